package com.bixolon.printer.connectivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bixolon.printer.BixolonPrinter;
import com.bixolon.printer.service.LogService;

/**
 * Base for connection services. The state is 0 after construction and after stop(), and write()
 * only forwards data while the state is 2.
 */
public abstract class ConnectivityService {
	private static final String TAG = ConnectivityService.class.getSimpleName();
	protected static final boolean D = BixolonPrinter.D;

	/** ConnectivityService state. */
	protected int mState;
	
	/** This thread runs while attempting to make a outgoing connection */
	protected ConnectThread mConnectThread;
	
	/** This thread runs during a connection with a remote device. */
	protected ConnectedThread mConnectedThread;
	
	/** This Handler communicated with the Activity. */
	protected final Handler mHandler;
	
	ConnectivityService(Handler handler) {
		mState = 0;
		mHandler = handler;
	}

	protected void connectionFailed() {
		// Message 5 carries the text under the "toast" key. stop() then sets the state back to 0.
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "Unable to connect device");
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		/** Stop the service and reset the state */
		ConnectivityService.this.stop();
	}

	protected void connectionLost() {
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		/** Notify the failure of connection to the activity. */
		bundle.putString("toast", "Device connection was lost");
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		/** Stop the service and reset the state */
		ConnectivityService.this.stop();
	}

	/**
	 * Return the current connection state.
	 * 
	 */
	synchronized int getState() {
		return mState;
	}
	
	/**
	 * Set the current state of the service
	 * 
	 * @param state
	 *            An integer defining the current connection state
	 */
	protected synchronized void setState(int state) {
		if (D) LogService.d(TAG, "setState() " + mState + " -> " + state);
		// The handler is only told about real changes, so calling stop() twice in a row sends one
		// state message, not two.
		if (mState != state) {
			mState = state;

			/** Notify the state change of the activity. */
			mHandler.obtainMessage(1, state, -1).sendToTarget();
		}
	}

	/**
	 * Stop all threads
	 */
	synchronized void stop() {
		if (D) LogService.d(TAG, "stop");

		// Both threads are cancelled and cleared, so calling stop() again changes nothing except
		// the logging.
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		setState(0);
	}

	/**
	 * Write to the ConnectedThread while holding the lock
	 * 
	 * @param out
	 *            The bytes to write
	 * @see ConnectedThread#write(byte[])
	 */
	void write(byte[] out) {
		// stop() locks the same object, so mConnectedThread cannot be cleared between the state
		// check and the write.
		synchronized (this) {
			// Only write while in state 2
			if (mState != 2)
				return;
			mConnectedThread.write(out);
		}
	}

	abstract class ConnectThread extends Thread {
		abstract void cancel();
	}
	
	/**
	 * This thread runs during a connection with a remote device. It handles all incoming and outgoing transmissions.
	 */
	abstract class ConnectedThread extends Thread {
		/**
		 * Write to the connected OutStream.
		 * 
		 * @param buffer
		 *            The bytes to write
		 */
		abstract void write(byte[] buffer);

		/** Shut down the connection. */
		abstract void cancel();
	}
}
