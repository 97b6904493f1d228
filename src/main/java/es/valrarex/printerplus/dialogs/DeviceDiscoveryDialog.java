/*
 * Finds network printers by UDP broadcast and lets the user pick one. A DiscoveryThread clears the
 * list, shows the wait view and broadcasts a request on port 8888, then collects "name;port"
 * replies for 20 seconds. Every UI change goes back as a numbered message to
 * DiscoveryMessageHandler, which owns the devices list and adapter. Discovery starts in onCreate,
 * and again from the search button when no thread is running. A row tap goes to
 * DeviceSelectListener, which reports to callbackHandler.
 */
package es.valrarex.printerplus.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.d.NetworkUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

public class DeviceDiscoveryDialog extends Dialog implements View.OnClickListener {

	private ImageButton searchButton;

    private LinearLayout waitLayout;
    private ListView deviceList;
    
    /**
     * Keeps one search at a time: onCreate and onClick start a new thread only when this is null
     * or has finished.
     */
    DiscoveryThread discoveryThread = null;
    
    private Handler handler;
	/**
	 * Owner's handler, which receives the chosen device from DeviceSelectListener as message 10003
	 * with DEV_NAME, DEV_ADDRESS and DEV_PORT.
	 */
	Handler callbackHandler;
	
	private Context context;
	
	/**
	 * Backs the adapter and is changed only inside DiscoveryMessageHandler, so list changes stay
	 * on the handler's thread.
	 */
	ArrayList<DeviceInfo2> devices;
	ArrayAdapter<DeviceInfo2> adapter;
	
	DeviceInfo2 selectedDevice;
	
	public DeviceDiscoveryDialog(Context act, Handler handler) {
		super(act, android.R.style.Theme_Holo_Light_Dialog);
		
		this.callbackHandler = handler;
		
		this.context = act;
	}

	@Override
	public void dismiss() {		
		// requestStop only sets a flag, which the thread checks once per pass. A pass takes up to
		// 100 ms of receive plus a 50 ms sleep, so a reply can still arrive shortly after the
		// dialog closes.
		if(discoveryThread.isAlive()) {
			discoveryThread.requestStop();
		}
		
		super.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		if(v == searchButton) {
			if(discoveryThread == null || (discoveryThread != null && !discoveryThread.isAlive())) {
				discoveryThread = new DiscoveryThread();
				discoveryThread.start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_list);
		
		searchButton = (ImageButton)findViewById(R.id.dialog_list_ibtn_search);
        waitLayout = (LinearLayout)findViewById(R.id.dialog_list_llwait);
        deviceList = (ListView)findViewById(R.id.dialog_list_lv_devices);
		
		handler = new DiscoveryMessageHandler();
		
		devices = new ArrayList<DeviceInfo2>();
		
		// The adapter and the dialog share one devices list, so handler changes appear after
		// notifyDataSetChanged.
		adapter = new DeviceListAdapter(context, R.layout.list_at, devices);
		
		deviceList.setAdapter(adapter);
		
		searchButton.setOnClickListener(this);
		
		deviceList.setOnItemClickListener(new DeviceSelectListener(this));
		
		if(discoveryThread == null || (discoveryThread != null && !discoveryThread.isAlive())) {
			discoveryThread = new DiscoveryThread();
			discoveryThread.start();
		}
	}
	
	/**
	 * Draws each DeviceInfo2 in the list_at layout as its name plus "address:port", reusing
	 * convertView when the list recycles a row.
	 */
	class DeviceListAdapter extends ArrayAdapter<DeviceInfo2> {
	    
		LayoutInflater inflater;

		int itemLayout;
		List<DeviceInfo2> devices;
		
		public DeviceListAdapter(Context context, int textViewResourceId, List<DeviceInfo2> objects) {
			super(context, textViewResourceId, objects);
			
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			this.itemLayout = textViewResourceId;
			this.devices = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = inflater.inflate(itemLayout, parent, false);
			}
			
			TextView PrinterName = (TextView)convertView.findViewById(R.id.PrinterName);
			TextView Address = (TextView)convertView.findViewById(R.id.Address);
			
			PrinterName.setText(devices.get(position).getName());
			Address.setText(devices.get(position).getAddress()+":"+devices.get(position).getPort());
			
			return convertView;
		}
		
		
		
	}

	class DeviceInfo2 {
		
		String name;
		String address;
		String port;
		
		public DeviceInfo2(String name, String address, String port) {
			this.name = name;
			this.address = address;
			this.port = port;
		}
		
		public String getPort(){
			return this.port;
		}

		public String getAddress() {
			return address;
		}
		
		public String getName() {
			return name;
		}
		
		@Override
		public String toString() {
			return address+":"+port;
		}
		
		
		
		
	}
	
	/**
	 * Created in onCreate, so it runs on that thread's Looper and all list and view changes happen
	 * there rather than on the discovery thread. A missing bundle key becomes an empty string, so
	 * the row is still listed with blanks.
	 */
	class DiscoveryMessageHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what) {
			
			// show the wait indicator
			case 10001:
				
				waitLayout.setVisibility(View.VISIBLE);
				break;
				
			// hide the wait indicator
			case 10002:
			
				waitLayout.setVisibility(View.GONE);
				break;
				
			// a device answered
			case 10003:
				
				String device_name = "";
				String device_address = "";
				String device_port = "";
				
				device_name = msg.getData().getString("DEVICE_NAME", "");
				device_address = msg.getData().getString("DEVICE_ADDRESS", "");
				device_port = msg.getData().getString("DEVICE_PORT", "");

				devices.add(new DeviceInfo2(device_name, device_address, device_port));
				adapter.notifyDataSetChanged();
				
				break;
				
			// show an error message
			case 10004:
				
				Toast.makeText(context, msg.getData().getString("MESSAGE", ""), Toast.LENGTH_LONG).show();
				break;

			// clear the device list
			case 10005:
				
				devices.clear();
				adapter.notifyDataSetChanged();
				
				break;
			}
		}
		
	}
	
	class DiscoveryThread extends Thread {
		
		/**
		 * Written by requestStop from the UI side and read by the receive loop.
		 */
		private boolean stopped = false;
		
		public DiscoveryThread() {
		}
		
		public void requestStop() {
			this.stopped = true;
		}

		@Override
		public void run() {
			
			try {
				// Messages reach the handler in send order, so the list is cleared before the wait
				// view shows and before any reply is added.
				Message msg_clear = handler.obtainMessage();
				msg_clear.what = 10005;
				handler.sendMessage(msg_clear);
				
				Message msg = handler.obtainMessage();
				msg.what = 10001;
				handler.sendMessage(msg);
				
				// The socket is unbound, so it takes an ephemeral local port; replies must return
				// to that port because receive reads from this same socket.
				DatagramSocket udpSocket = new DatagramSocket();
				udpSocket.setBroadcast(true);				
								
				// The request payload is the 13 bytes of "PRINT_SERVICE", sent to the broadcast
				// address from NetworkUtils on port 8888.
				DatagramPacket packet = null;
				
				// broadcast the discovery request, then collect replies for up to 20 seconds
				try {
                    // A failed send is logged and ends the search through the error message
                    // below, since no reply can come.
                    packet = new DatagramPacket("PRINT_SERVICE".getBytes(), 13, NetworkUtils.getBroadcastAddress(context), 8888);
                    udpSocket.send(packet);
                } catch(Exception ex) {
					System.out.println("BROADCAST SEND FAIL");
                    ex.printStackTrace();
                    udpSocket.close();
                    // The outer catch does not close the socket, so it is closed here before
                    // rethrowing.
                    throw ex;
                }
								
				long startTime = System.currentTimeMillis();
				long currentTime = startTime;
								
				// With no replies, each pass waits 100 ms for a packet and then sleeps 50 ms, so
				// the loop makes roughly 130 passes before reaching 20000 ms.
				while(!stopped) {					
					if(currentTime - startTime >= 20000) {
						break;
					}
					
					try {
						String receive_data = "";
						byte[] receive_buffer = new byte[1024];
						packet = new DatagramPacket(receive_buffer, receive_buffer.length);
						
						udpSocket.setSoTimeout(100);
						udpSocket.receive(packet);
						
						// The whole 1024-byte buffer is decoded, and trim strips the zero padding
						// after a shorter reply. For example, "Printer1;9100" gives name
						// "Printer1" and port "9100". A reply without ";" throws at index 1 and is
						// skipped by the empty catch, as are receive timeouts.
						receive_data = new String(packet.getData()).trim();
						
						String device_name = receive_data.split(";")[0];
						String device_port = receive_data.split(";")[1];
						String device_address = packet.getAddress().getHostAddress();
						
						Message msg_new = handler.obtainMessage();
						msg_new.what = 10003;
						
						msg_new.getData().putString("DEVICE_NAME", device_name);
						msg_new.getData().putString("DEVICE_ADDRESS", device_address);
						msg_new.getData().putString("DEVICE_PORT", device_port);
						
						handler.sendMessage(msg_new);
					} catch(Exception ex) {
						
					}
					
					try {
						Thread.sleep(50);
					} catch(Exception ex) {}
					
					currentTime = System.currentTimeMillis();
				}

				// Reached when stopped or after 20 s: hides the wait view and closes the socket.
				Message msg2 = handler.obtainMessage();
				msg2.what = 10002;
				handler.sendMessage(msg2);
				
				udpSocket.close();
			} catch(Exception ex) {
				System.out.println("NO SE CREO EL DISCOVERY");
				ex.printStackTrace();
				
				Message msg_error = handler.obtainMessage();
				// 10004 shows the MESSAGE text; 10002 then hides the wait view.
				msg_error.what = 10004;
				msg_error.getData().putString("MESSAGE", "ERROR en busqueda de dispositivos.");
				handler.sendMessage(msg_error);
				handler.sendEmptyMessage(10002);
			}
			
		}
		
	}

}
