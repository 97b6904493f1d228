/*
 * Records status codes on the LogoActivity. Codes 5000 and 1001001 are stored at once. Each
 * 1001003 bumps startCount and is stored only when the count is exactly 2, so a third arrival is
 * ignored. Other codes change nothing.
 */
package es.valrarex.printerplus;

import android.os.Handler;
import android.os.Message;

class LogoMessageHandler extends Handler {
	final LogoActivity activity;

	LogoMessageHandler(LogoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		int status = 0;

		switch (msg.what) {
		case 5000:
		case 1001001:
			status = msg.what;
			break;
		case 1001003:
			// only taken into account on the second arrival
			activity.startCount++;
			if (activity.startCount == 2) status = msg.what;
			break;
		}
		if (status != 0) activity.status = status;
	}
}
