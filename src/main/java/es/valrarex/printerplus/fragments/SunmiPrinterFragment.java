/*
 * Sets up the Sunmi printer screen: a Bluetooth switch, a discover button and two labels for the
 * chosen device. A device arrives either through onActivityResult, which also writes fixed printer
 * preferences, or through the inner handler. Either way, the name and address are shown and sent
 * to the container activity's handler as message 10003 with mark position 3 and type 0. On
 * creation the stored device is restored only if it was saved under mark position 3.
 */
package es.valrarex.printerplus.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import es.valrarex.printerplus.FragContainer;
import es.valrarex.printerplus.R;
import es.valrarex.printerplus.b.PrinterHandler;
import es.valrarex.printerplus.other.DiscoveryLauncher;

public class SunmiPrinterFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    private boolean initialized;

    private int state;


    private FragContainer container;

    /**
     * Puntero para el bluetoothAdapter
     */
    BluetoothAdapter bluetoothAdapter;

    /**
     * Pointer para el deviceHandler de escucha
     */
    private Handler deviceHandler;

    /**
     * Switch para saber si esta el bluetooth encendido o apagado
     */
    private Switch btSwitch;

    /**
     * Boton para descubrir dispositivos
     */
    Button discoverButton;

    /**
     * Texts para el nombre y la direccion del dispositivo seleccionado
     */
    TextView selectedNameView, selectedAddressView;

    /**
     * Los datos del dispositivo seleccionado
     */
    String deviceName, deviceAddress;

    /**
     * Markposition
     */
    private int markPosition;

    /**
     * Shared Preferences
     */
    SharedPreferences prefs;
    /**
     * Tipo de impresora que se esta añadiendo
     */
    private int deviceType = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_sunmiv1, container, false);
        /**
         * Está inicializado
         */
        initialized = true;
        /**
         * Estado por defecto
         */
        state = -1;
        /**
         * Inicializar el Bluetooth Adapter, el handler y el container
         */
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        deviceHandler = new SunmiDeviceMessageHandler();
        // The hosting activity must be a FragContainer or this cast throws; its mHandler receives
        // the device notifications.
        this.container = (FragContainer) getActivity();
        // The value 3 marks this fragment's slot in restoreSelection and in each outgoing message.
        markPosition = 3;
        prefs = getActivity().getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);

        /**
         * Cadenas por defecto
         */
        deviceName = "";
        deviceAddress = "";
        /**
         * Obtener los elementos del Layout
         */
        btSwitch = (Switch) v.findViewById(R.id.frag_sunmiv1_printer_sw_bt);
        discoverButton = (Button) v.findViewById(R.id.frag_sunmiv1_printer_btn_discover);
        selectedNameView = (TextView) v.findViewById(R.id.frag_sunmiv1_printer_tv_selected_name);
        selectedAddressView = (TextView) v.findViewById(R.id.frag_sunmiv1_printer_tv_selected_address);

        selectedNameView.setText("");
        selectedAddressView.setText("");
        // This must run after prefs and both labels are assigned, since it reads them.
        restoreSelection();


        boolean btOn = false;
        try {
            // getDefaultAdapter returns null on a device without Bluetooth. The call then throws,
            // the exception is caught, and the switch starts off.
            btOn = bluetoothAdapter.isEnabled();
        } catch (Exception ignored) {

        }
        // The state is set before the switch listener is attached, so this initial value does not
        // reach the listener.
        btSwitch.setChecked(btOn);
        // Discovery is offered only while the switch is on.
        discoverButton.setEnabled(this.btSwitch.isChecked());
        /**
         * Toggle de Bluetooth
         */
        btSwitch.setOnCheckedChangeListener(new SimpleBluetoothSwitchListener(this));

        /**
         * Establecer los callbacks*/
        discoverButton.setOnClickListener(this);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == discoverButton) {
            // Only the discover button is acted on; clicks on any other view are ignored.
            DiscoveryLauncher.requestBluetoothPermissions(this);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 521 with result code 0 is acted on. Other request codes go to the
        // superclass, and other result codes are dropped.
        switch (requestCode) {
            case 521:
                switch (resultCode) {
                    case 0:
                        // A finder that closes without a pick gives no data.
                        if (data == null) break;
                        // getStringExtra returns null for a missing extra, and that null would
                        // then be shown and sent.
                        deviceName = data.getStringExtra("DEV_NAME");
                        deviceAddress = data.getStringExtra("DEV_ADDRESS");

                        selectedNameView.setText(deviceName);
                        selectedAddressView.setText(deviceAddress);

                        /**
                         * A certeza
                         */
                        SharedPreferences.Editor editor = prefs.edit();
                        // Sunmi values are fixed: speed 90, size 384, width 2, no cutter and
                        // encoding 0, replacing whatever was stored.
                        editor.putInt("PSPEED", 90);
                        editor.putInt("PRINTER_SIZE", 384);
                        editor.putInt("PRINTER_RWIDTH", 2);
                        editor.putBoolean("PRINTER_HAVE_CUTTER", false);
                        editor.putInt("PRINTER_ENCODING", 0);
                        // commit() is synchronous, so the values are in place before the container
                        // handles the message.
                        editor.commit();
                        /**
                         * Notificar que se cambiaron los datos
                         */
                        Handler handler = container.mHandler;
                        Message msg = handler.obtainMessage();
                        msg.what = 10003;
                        msg.getData().putString("DEV_NAME", deviceName);
                        msg.getData().putString("DEV_ADDRESS", deviceAddress);
                        msg.getData().putInt("DEV_MARKPOS", markPosition);
                        msg.getData().putInt("DEV_TYPE", 0);
                        handler.sendMessage(msg);

                        break;
                    default:
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Restaurar la seleccion anterior
     */
    private void restoreSelection() {
        // A missing MARK_POSITION reads as -1, which never equals 3, so nothing is restored before
        // a value has been saved.
        int savedMarkPosition = prefs.getInt("MARK_POSITION", -1);

        if (savedMarkPosition == markPosition) {
            if (!prefs.getString("PRINTER_ADDRESS", "").isEmpty()) {
                // Posting queues these tasks to run later on the UI thread instead of inside
                // onCreateView.
                selectedNameView.post(new SimpleRestoreNameTask(this));
                selectedAddressView.post(new SimpleRestoreAddressTask(this));

            }
        }
    }

    /**
     * Handler para los mensajes de cambio de dispositivo
     */
    public class SunmiDeviceMessageHandler extends PrinterHandler {

        /**
         * Overriding dispatchMessage handles each message here directly. Only code 10003 is acted
         * on; any other message is dropped.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 10003) {

                deviceType = 0;
                // Missing keys fall back to empty strings, unlike the intent path.
                deviceName = msg.getData().getString("DEV_NAME", "");
                deviceAddress = msg.getData().getString("DEV_ADDRESS", "");

                /**
                 * Notificar que se cambiaron los datos
                 */
                Handler handler = container.mHandler;
                // A new message is built for the container, with markPosition and deviceType added
                // to the received name and address.
                Message msgs = handler.obtainMessage();
                msgs.what = 10003;
                msgs.getData().putString("DEV_NAME", deviceName);
                msgs.getData().putString("DEV_ADDRESS", deviceAddress);
                msgs.getData().putInt("DEV_MARKPOS", markPosition);
                msgs.getData().putInt("DEV_TYPE", deviceType);
                handler.sendMessage(msgs);

                selectedNameView.setText(deviceName);
                selectedAddressView.setText(deviceAddress);
            }

        }
    }
}
