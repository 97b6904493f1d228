/*
 * Splash screen that shows an animated GIF while a background thread waits three seconds, then
 * opens MainActivity and finishes itself. The thread is started from onCreate, onResume and
 * onRestoreInstanceState, each time only when no earlier thread is still alive, so creating and
 * then resuming the activity runs a single wait. A permission result under request code 32767
 * restarts the wait when every entry is granted and closes the splash otherwise.
 */
package es.valrarex.printerplus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import es.valrarex.printerplus.other.AnimatedGifImageView;

public class LogoActivity extends Activity{
	
	private AnimatedGifImageView logoView;
	
	private static String[] PERMISSIONS = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.SYSTEM_ALERT_WINDOW,
    };	
	
	private Handler handler;
	int status;
	int startCount;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		
		logoView = (AnimatedGifImageView)findViewById(R.id.logo_aiv);
		logoView.setAnimatedGif(R.raw.rcti_rotxy, AnimatedGifImageView.ScaleType.FIT_CENTER);
        
		startCount = 0;
		status = 1001003;
		
        //Create the new handler for current thread
		handler = new LogoMessageHandler(this);
        
		// onResume runs right after this and finds the thread alive, so it does not start a second
		// one.
		if(splashThread == null || !splashThread.isAlive()){
			splashThread = new SplashThread();
			splashThread.start();
		}
    }
	
	@Override
	protected void onDestroy() {
		status = 5003;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		status = 5003;
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 32767) {
            boolean allGranted = true;

            // A single denied entry turns allGranted false; an empty result array leaves it true
            // but fails the length check below.
            for(int i = 0; i < grantResults.length; i++){
                allGranted &= (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }

			// The result must have as many entries as PERMISSIONS, four, all granted; anything
			// else finishes the splash.
			if(grantResults.length == PERMISSIONS.length && allGranted) {
				status = 1001003;
				splashThread = new SplashThread();
				splashThread.start();
			} else {
				status = 5003;
				finish();
			}
        } else {
        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (splashThread == null || !splashThread.isAlive()){
			status = 1001003;
			splashThread = new SplashThread();
			splashThread.start();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		if (splashThread == null || !splashThread.isAlive()){
			status = 1001003;
			splashThread = new SplashThread();
			splashThread.start();
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		status = 5003;
		super.onSaveInstanceState(outState);
	}

	private Thread splashThread;
	
	private class SplashThread extends Thread {
		public void run() {
			try {
				sleep(3000);
			} catch (Exception e) {
				// an interrupted wait still opens the main screen below
			} finally {
				// A splash destroyed by a configuration change leaves this to the new instance's
				// thread, so the main screen opens once.
				if (!isChangingConfigurations()) {
					Intent intent = new Intent(LogoActivity.this, MainActivity.class);
					// CLEAR_TOP removes activities above an existing MainActivity in the task
					// instead of stacking another one, and finish then removes the splash from the
					// back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		}
	}
}
