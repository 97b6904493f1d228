/*
 * Sends byte arrays to a TCP host from a background thread, opening a fresh socket for each array.
 * start creates the sender thread, send puts the data into that thread's ten-slot ring and spins
 * until the thread clears its pending flag, and stop asks the thread to end and closes any open
 * socket. The status field is written both by the calling thread and by the sender thread;
 * getStatus only reads it. start must run before send or stop, since both use sendThread directly.
 */
package es.valrarex.printerplus.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class LanConnection {
	
	SendThread sendThread;
	String host;
	int port;
	int timeout;
	Handler handler;
	int status;
	
	public LanConnection(Context context, String host, int port, Handler handler) {
		this.host = host;
		this.port = port;
		// The timeout only bounds the probe in isConnected; the per-send connect in the sender
		// loop is called without one.
		this.timeout = 60000;	// 60s
		this.handler = handler;
		status = 17432580;
	}
	
	public void start() {
		sendThread = this.new SendThread();
		sendThread.start();
	}
	
	/**
	 * pending is set by enqueue and cleared only inside the sender loop after a write attempt, so
	 * this returns once the queued array has been tried.
	 */
	public void send(byte[] data) {
		sendThread.enqueue(data);
		// Bloque todo el thread de interface a la espera de que el thread responsable de comunicar finalice.
		while (sendThread.isPending()) {}
	}
	
	public int getStatus() {
		return status;
	}
	
	/**
	 * Opens and closes a throwaway socket within timeout ms; any exception, such as an unresolved
	 * host or an expired timeout, gives false. No field is changed.
	 */
	public boolean isConnected() {
		try {
			Socket s = new Socket();
			SocketAddress addr = new InetSocketAddress(host, port);
			s.connect(addr, timeout);
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * requestStop closes the live socket first, so a blocked socket call ends with an exception
	 * and the loop can see stopped. Because sendThread becomes null, start must be called again
	 * before the next send.
	 */
	public void stop() {
		sendThread.requestStop();
		sendThread.interrupt();
		sendThread = null;
		status = 17432580;
	}
	
	private class SendThread extends Thread {
		
		int counter = 0;
		
		private OutputStream output;
		private PacketWriter writer;
		
		private volatile boolean pending = false;
		boolean connected = false;
		volatile boolean stopped = false;
		Socket socket = null;
		
		/**
		 * writeIndex and readIndex walk a ten-slot ring, and equal indices mean empty. Example:
		 * three enqueues from 0 give writeIndex 3 while readIndex is 0, so hasData is true; three
		 * dequeues bring readIndex to 3 and it turns false.
		 */
		volatile int writeIndex = 0;
		int readIndex = 0;
		private byte[][] queue = new byte[10][];
		
		long startTime;
		long now;
		
		private boolean hasData() {
			return (writeIndex != readIndex);
		}
		
		public void requestStop() {
			stopped = true;
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * pending is set before the slot is filled, so the wait in send starts out true. Example:
		 * with writeIndex at 9, data goes to slot 9 and the index wraps to 0.
		 */
		public void enqueue(byte[] data) {
			Log.d("ROFL", "add- index " + writeIndex);
			pending = true;
			queue[writeIndex] = data;
			writeIndex ++;
			if (writeIndex > 9) {
				writeIndex = 0;
			}
		}
		
		/**
		 * Returns null when the ring is empty; otherwise it advances readIndex with the same
		 * 9-to-0 wrap as enqueue.
		 */
		public byte[] dequeue() {
			if (hasData()) {
				byte[] result = queue[readIndex];
				Log.d("ROFL", "get- index " + readIndex);
				readIndex ++;
				if (readIndex > 9) {
					readIndex = 0;
				}
				return result;
			}
			return null;
		}
		
		public boolean isPending() {
			return pending;
		}
		
		@Override
		public void run() {
			Looper.prepare();
			
			try {
				// If the one-off probe fails, the thread goes straight to cleanup and never reads
				// the ring.
				if (isConnected()) {
					now = SystemClock.uptimeMillis();
					startTime = now;
					connected = true;
					status = 16777220;
					handler.sendEmptyMessage(50012);
					Log.d("LAWL", "WORKING: ");
					
					while (!stopped) {
						if (hasData()) {
							try {
								socket = new Socket();
								socket.setReuseAddress(true);
								socket.setSendBufferSize(256);
								
								SocketAddress addr = new InetSocketAddress(host, port);
								socket.connect(addr);
								
								try {
									output = socket.getOutputStream();
									writer = new PacketWriter(output, 256);
								} catch (IOException e) {
									e.printStackTrace();
									status = 17432580;
									socket = null;
									output = null;
								}
							} catch (Exception e) {
								Log.d("LAWL", e.toString());
								status = 17432580;
								try {
									socket.close();
								} catch (IOException ex) {
									ex.printStackTrace();
								}
								socket = null;
								writer = null;
								output = null;
							}
							
							if (writer != null) {
								try {
									writer.send(dequeue());
									
									// Cerrado del flujo
									if (writer != null) {
										writer = null;
									}
									
									if (socket != null) {
										socket.close();
										socket = null;
									}
									
									// pending is cleared here and in the catch below, so send is
									// released whether the write succeeds or throws.
									pending = false;
								} catch (Exception e) {
									e.printStackTrace();
									status = 17432580;
									pending = false;
								}
							}
						}
					}
				}
				else {
					connected = false;
					stopped = false;
					if (socket != null) {
						socket.close();
					}
					status = 17432580;
				}
			} catch (Exception e) {
				Log.d("ERROR", "Error connection: " + e.toString());
				connected = false;
				status = 17432580;
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			} finally {
				connected = false;
				status = 17432580;
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					status = 17432580;
				}
			}
			
			// quitSafely is requested before loop, so loop returns right away and the thread ends.
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
}
