/*
 * Connects to a host, sends a device name, then streams queued report objects with Java object
 * serialization. connect starts a writer thread and a ConnectionMonitor thread. The writer opens
 * the socket, starts a SocketReader, writes the name as a length-prefixed UTF-8 block, and then
 * writes the head of the queue roughly every 50 ms. printReport queues only while the writer
 * thread is alive, and disconnect sets the flag that the loop polls. Progress and failures reach
 * the caller as Handler messages.
 */
package es.valrarex.printerplus.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import es.valrarex.printerplus.log.AppLogger;
import es.valrarex.printerplus.printcom.models.StructReport;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NamedDevicePrinter implements BasePrinter {
	
	private Context context;
	private Handler handler;
	SocketWriterThread writer;
	private String name;
	boolean active;
	
	public NamedDevicePrinter(Context context, Handler handler, String devName) {
		this.context = context;
		this.handler = handler;
		writer = null;
		this.name = devName;
		active = true;
	}
	
	class SocketWriterThread extends Thread {
		
		ObjectOutputStream output;
		ObjectInputStream input;
		Socket socket;
		
		private String host;
		private int port;
		boolean stopped;
		private boolean nameSent;
		private List<StructReport> queue;
		boolean running;
		
		public SocketWriterThread(String host, int port) {
			this.host = host;
			this.port = port;
			stopped = false;
			queue = Collections.synchronizedList(new ArrayList<StructReport>());
			running = false;
			nameSent = false;
		}
		
		public void requestStop() {
			stopped = true;
		}
		
		public void enqueue(StructReport report) {
			queue.add(report);
		}
		
		public boolean isNameSent() {
			return nameSent;
		}
		
		public boolean isRunning() {
			return running;
		}
		
		@Override
		public void run() {
			try {
				running = true;
				socket = new Socket(host, port);
				// The output stream is created and flushed before the input stream, because the
				// ObjectInputStream constructor blocks until it reads the peer's stream header.
				output = new ObjectOutputStream(socket.getOutputStream());
				output.flush();
				input = new ObjectInputStream(socket.getInputStream());
				
				Thread tRead = new Thread(new SocketReader(SocketWriterThread.this));
				tRead.start();
				
				
				
				try {
					
					// The name goes out as an int length followed by its bytes. Example: "ABC"
					// writes 3 and then three bytes.
					byte[] data = name.getBytes("UTF-8");
					// The 5000 ms timeout applies to reads on this socket, including any made by
					// the reader thread started above.
					socket.setSoTimeout(5000);
					
					output.writeInt(data.length);
					output.write(data, 0, data.length);
					output.flush();
					
					AppLogger.log("ENVIADO EL NOMBRE");
					Message msg = handler.obtainMessage();
					msg.what = 50001;
					msg.arg1 = 3;
					handler.sendMessage(msg);
					nameSent = true;
					
					while (!stopped) {
						try {
							// The head is written, freed and only then removed. If the write
							// throws, an error message is sent and the loop ends, and the queue is
							// cleared after the loop.
							if (!stopped && queue.size() > 0) {
								try {
									output.writeObject(queue.get(0));
									queue.get(0).freeMem();
									queue.remove(0);
									Message msgOK = handler.obtainMessage();
									msgOK.what = 50000;
									handler.sendMessage(msgOK);
								} catch (Exception e) {
									Message msgErr = handler.obtainMessage();
									msgErr.what = 50001;
									handler.sendMessage(msgErr);
									stopped = true;
									running = false;
								}
							}
	
							if (!stopped) {
								Thread.sleep(50);
							}
						} catch (InterruptedException e) {}
					}
				} catch (Exception e) {
					stopped = true;
					running = false;
				}
				
				queue.clear();
				output.close();
				socket.close();
				running = false;
			} catch (Exception e) {
				// Any failure while opening the socket or streams, or during cleanup, sends two
				// messages in this order and marks the thread as ended.
				Message msgOK = handler.obtainMessage();
				msgOK.what = 50008;
				handler.sendMessage(msgOK);
				Message msgEnd = handler.obtainMessage();
				msgEnd.what = 50009;
				handler.sendMessage(msgEnd);
				stopped = true;
				running = false;
			}
		}
	}

	@Override
	public void connect(int port, String address) {
		AppLogger.log("INICIO EL THREAD");
		writer = new SocketWriterThread(address, port);
		writer.start();
		
		Thread th = new Thread(new ConnectionMonitor(this));
		th.start();
	}

	@Override
	public void printReport(StructReport report) {
		if (writer != null && writer.isAlive()) {
			writer.enqueue(report);
		}
	}

	@Override
	public void disconnect() {
		// Requires an earlier connect, since writer is used directly. The loop sees the flag after
		// its 50 ms sleep, or straight away if no report is pending.
		writer.requestStop();
	}

	@Override
	public int getStatus() {
		// Gives 0 only when the writer thread is alive, has set running, has not been asked to
		// stop, and active is set; otherwise it gives -1.
		return writer != null && writer.isAlive() && writer.running && writer.isAlive() && !writer.stopped && active ? 0 : -1;
	}

	@Override
	public boolean isConnected() {
		// Unlike getStatus, this does not check stopped, so it can stay true after requestStop
		// until the thread clears running.
		return writer != null && writer.isAlive() && writer.isAlive() && active && writer.isRunning();
	}
}
