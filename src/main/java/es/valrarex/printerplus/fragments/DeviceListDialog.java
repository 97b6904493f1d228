/*
 * Scans the Wi-Fi subnet for hosts that accept TCP connections on port 9100 and lists them in a
 * dialog. onCreate builds the views, the shared device list, its adapter and DiscoveryHandler,
 * then starts a DiscoveryThread. The search button starts another scan only when none is alive.
 * The thread never touches views: it posts numbered messages to DiscoveryHandler, which clears or
 * extends the list and shows or hides the wait layout. dismiss asks a running scan to stop before
 * its next address.
 */
package es.valrarex.printerplus.fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class DeviceListDialog extends Dialog implements View.OnClickListener {

    /**
     * The same list object that the adapter renders. It is changed only inside DiscoveryHandler,
     * and each change is followed by notifyDataSetChanged.
     */
    ArrayList<Device> devices;
    ArrayAdapter<Device> adapter;
    private LinearLayout waitLayout;
    private ListView deviceList;
    private ImageButton searchButton;
    Device selectedDevice;
    Handler handler;
    private Context context;
    private Handler discoveryHandler;
    DiscoveryThread discoveryThread = null;

    public DeviceListDialog(Context context, Handler handler)
    {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        this.handler = handler;
        this.context = context;
    }

    /**
     * Created in onCreate without a Looper argument, so it is bound to that thread's looper. Its
     * dispatchMessage can therefore update views that the scan thread must not touch.
     */
    class DiscoveryHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // A found host. Missing bundle keys fall back to empty strings, and the row
                // appears once the adapter is notified.
                case 10003:
                    String Name = msg.getData().getString("DEVICE_NAME","");
                    String Address = msg.getData().getString("DEVICE_ADDRESS","");
                    String Port = msg.getData().getString("DEVICE_PORT","");
                    devices.add(new Device(Name,Address,Port));
                    adapter.notifyDataSetChanged();
                    break;
                case 10001:
                    waitLayout.setVisibility(LinearLayout.VISIBLE);
                    break;
                case 10002:
                    waitLayout.setVisibility(LinearLayout.GONE);
                    break;
                case 10004:
                    Toast.makeText(context,msg.getData().getString("MESSAGE",""),Toast.LENGTH_LONG).show();
                    break;
                // Each scan sends this first, so rows left from an earlier scan are dropped before
                // new ones arrive.
                case 10005:
                    devices.clear();
                    adapter.notifyDataSetChanged();
                default:
                    break;
            }
        }

    }

    class DiscoveryThread extends Thread {

        /**
         * volatile so that a stop set on the UI thread by dismiss is seen by the loop condition on
         * the scan thread.
         */
        private volatile boolean stopRequested = false;


        public DiscoveryThread() {
        }

        public void requestStop() {
            stopRequested = true;
        }

        public void run() {
            try {
                Looper.prepare();
                String IpOcteds;
                // send message
                Message pmesg = discoveryHandler.obtainMessage();
                // The clear and show-wait messages are posted before any probe, so the handler
                // processes them ahead of every found device.
                pmesg.what = 10005;
                discoveryHandler.sendMessage(pmesg);
                // Send message
                Message mesg = discoveryHandler.obtainMessage();
                mesg.what = 10001;
                discoveryHandler.sendMessage(mesg);
                // WIFI Lan
                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                final DhcpInfo dhcp = wifiManager.getDhcpInfo();
                int gateway = dhcp.gateway;
                IpOcteds = formatIpAddress(gateway);
                // The stop flag is checked once per address, so a stop takes effect after at most
                // one more attempt of up to 100 ms.
                for( int i = 1 ; i < 255 && !stopRequested ; i++) {
                    String ipTry = IpOcteds +"."+i;
                    Socket socket;
                    try {
                        socket = new Socket();
                        socket.connect(new InetSocketAddress(ipTry, 9100), 100); //Timeout of 100ms
                        Message msg = discoveryHandler.obtainMessage();
                        msg.what = 10003;
                        // The name comes from the connected address's host name, and the address
                        // is the IP with LAN in front of it. The port is always the probed 9100.
                        msg.getData().putString("DEVICE_NAME",socket.getInetAddress().getHostName());
                        msg.getData().putString("DEVICE_ADDRESS","LAN"+socket.getInetAddress().getHostAddress());
                        msg.getData().putString("DEVICE_PORT","9100");
                        discoveryHandler.sendMessage(msg);
                        socket.close();
                    } catch(Exception exc) {
                        // Hosts without an open printer port fail to connect; skip them
                    }
                }
                // Hides the wait layout once the loop ends, whether it ran to .254 or was stopped.
                Message msg = discoveryHandler.obtainMessage();
                msg.what = 10002;
                discoveryHandler.sendMessage(msg);

            }
            catch (Exception e) {
                // A failure outside the per-host probe, such as reading DHCP info, ends the scan
                // with 10002, which hides the wait layout.
                System.out.println("NO SE CREO EL DISCOVERY");
                e.printStackTrace();
                Message msg = discoveryHandler.obtainMessage();
                msg.what = 10002;
                msg.getData().putString("MESSAGE","ERROR en busqueda de dispositivos.");
                discoveryHandler.sendMessage(msg);
            }
        }
    }

    /**
     * DhcpInfo keeps the first octet in the lowest int bits, so masking bytes 0, 1 and 2 yields
     * the first three octets in order and drops the fourth.
     */
    private String formatIpAddress(int ipAdress) {
        return String.format("%d.%d.%d", Integer.valueOf(ipAdress & 0xFF), Integer.valueOf((ipAdress >> 8 ) & 0xFF), Integer.valueOf((ipAdress >> 16 ) & 0xFF));
    }

    @Override
    public void dismiss() {
        // This only requests a stop. The thread may still finish its current probe and post
        // messages after the dialog has closed.
        if (discoveryThread.isAlive()) {
            discoveryThread.requestStop();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            // A new scan starts only when there is no thread or the previous one has ended, so at
            // most one scan posts to the list at a time.
            if (discoveryThread == null || (discoveryThread != null && !discoveryThread.isAlive())) {
                discoveryThread = new DiscoveryThread();
                discoveryThread.start();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_list);
        searchButton = (ImageButton) findViewById(R.id.dialog_list_ibtn_search);
        waitLayout = (LinearLayout) findViewById(R.id.dialog_list_llwait);
        deviceList = (ListView) findViewById(R.id.dialog_list_lv_devices);
        // Must exist before the first DiscoveryThread starts, because run posts to it straight
        // away.
        discoveryHandler = new DiscoveryHandler();
        devices = new ArrayList<Device>();
        // The adapter shares the devices list, so additions made by the handler appear after
        // notifyDataSetChanged.
        adapter = new DeviceAdapter(context, R.layout.list_at, devices);
        deviceList.setAdapter(adapter);
        searchButton.setOnClickListener(this);
        deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
        if (discoveryThread == null || (discoveryThread != null && !discoveryThread.isAlive())) {
            discoveryThread = new DiscoveryThread();
            discoveryThread.start();
        }
    }

    class Device {

        String name;
        String address;
        String port;

        public Device(String name, String address, String port) {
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

        /**
         * Returns the address, which is what a plain ArrayAdapter row would show. DeviceAdapter
         * binds the name and address itself instead.
         */
        @Override
        public String toString() {
            return this.address;
        }

    }

    class DeviceAdapter extends ArrayAdapter<Device> {

        LayoutInflater inflater;
        int layoutId;
        List<Device> items;

        public DeviceAdapter(Context context, int layoutId, List<Device> objects) {
            super(context, layoutId, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = layoutId;
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Reuses a recycled row when one is offered and inflates only when convertView is
            // null.
            if (view == null) {
                view = inflater.inflate(layoutId, parent, false);
            }

            TextView lblName = (TextView) view.findViewById(R.id.PrinterName);
            TextView lblPrice = (TextView) view.findViewById(R.id.Address);

            lblName.setText(items.get(position).getName());
            lblPrice.setText(items.get(position).getAddress());

            return view;
        }
    }

}
