/*
 * Binds the activity to PrintService. On connect it stores the service and sets the status thread
 * running or stopped according to isReady. On disconnect it clears the service and stops the
 * thread.
 */
package es.valrarex.printerplus;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PrintServiceConnection implements ServiceConnection {
	final MainActivity activity;
	
	PrintServiceConnection(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.printService = ((PrintService.LocalBinder) service).getService();
		if (activity.printService.isReady()) activity.statusThread.setRunning();
		else activity.statusThread.setStopped();
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.printService = null;
		activity.statusThread.setStopped();
	}
}
