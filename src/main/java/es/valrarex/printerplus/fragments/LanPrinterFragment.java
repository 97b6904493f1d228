/*
 * Lets the user pick a network printer and reports the choice to the hosting activity. The
 * discover button opens a DeviceDiscoveryDialog and gives it this fragment's LanMessageHandler.
 * When that handler gets message 10003, it forwards name, address and port to the container's
 * handler, tagged with mark position 8, and shows the name and address. onCreateView sets the mark
 * position before restoreSelection runs, because restoreSelection only acts when the saved
 * MARK_POSITION in CUSTOM_PREFS equals it.
 */
package es.valrarex.printerplus.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import es.valrarex.printerplus.FragContainer;
import es.valrarex.printerplus.R;
import es.valrarex.printerplus.dialogs.DeviceDiscoveryDialog;
import es.valrarex.printerplus.b.PrinterHandler;

public class LanPrinterFragment extends Fragment implements View.OnClickListener {
	TextView selectedNameText;
	SharedPreferences preferences;
	private FragContainer container;
	private Handler messageHandler;
	TextView selectedAddressText;
	/**
	 * Set to 8 in onCreateView; it is sent as DEV_MARKPOS and compared with the saved
	 * MARK_POSITION.
	 */
	private int markPosition;
	private Button discoverButton;

	/**
	 * Both the saved position must match and the saved address must be non-empty, so a selection
	 * saved from another printer screen (a different mark position) or an empty address leaves the
	 * views untouched.
	 */
	private void restoreSelection() {
		if (((preferences.getInt("MARK_POSITION", -1)) == (markPosition))
				&& (!(preferences.getString("PRINTER_ADDRESS", ""))
						.isEmpty())) {
			// The updates are posted to the views' message queues, so they run after onCreateView
			// returns rather than inline.
			selectedNameText
					.post(new NetworkNameRunnable(this));
			selectedAddressText
					.post(new NetworkAddressRunnable(this));
		}
	}

	/**
	 * Handler gestor de mensajes de la impresora
	 * 
	 * DEV_NAME: nombre del dispositivo seleccionado 
	 * DEV_ADDRESS: dirección del dispositivo seleccionado
	 * 
	 */
	public class LanMessageHandler extends PrinterHandler {

		@Override
		public void dispatchMessage(Message msg) {
			// Only code 10003 is handled; every other message is ignored. A missing key reads as
			// an empty string, not null.
			if (msg.what == 10003) {
				// RECIBIMOS el nombre y dirección del dispositivo
				String dev_name = msg.getData().getString("DEV_NAME", "");
				String dev_address = msg.getData().getString("DEV_ADDRESS", "");
				String dev_port = msg.getData().getString("DEV_PORT", "");
				// PASAMOS los datos, junto con la etiqueta correspondiente, al contenedor
				Handler messageHandler = container.mHandler;
				Message newmsg = messageHandler.obtainMessage();
				newmsg.what = 10003;
				newmsg.getData().putString("DEV_NAME", dev_name);
				newmsg.getData().putString("DEV_ADDRESS", dev_address);
				newmsg.getData().putString("DEV_PORT", dev_port);
				// The mark position (8) tells the receiver which printer screen made the
				// selection.
				newmsg.getData().putInt("DEV_MARKPOS", markPosition);
				messageHandler.sendMessage(newmsg);
				// ACTUALIZAMOS las vistas
				selectedNameText.setText(dev_name);
				selectedAddressText.setText(dev_address);
			}
		}
	}

	/** 
	 * Evento Clic
	 */
	@Override
	public void onClick(View v) {
		
		// Botón Descubrimiento
		if (v == discoverButton) {
			// Passing this fragment's handler is what routes the dialog's result back into
			// LanMessageHandler.
			new DeviceDiscoveryDialog(getActivity(), messageHandler).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_lan_printer, container, false);
		// Must be assigned before restoreSelection, which compares it against the saved
		// MARK_POSITION.
		markPosition = 8;
		preferences = this.getActivity()
				.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
		discoverButton = (Button) v
				.findViewById(R.id.frag_lan_printer_btn_discover);
		selectedNameText = (TextView) v
				.findViewById(R.id.frag_lan_printer_tv_selected_name);
		selectedAddressText = (TextView) v
				.findViewById(R.id.frag_lan_printer_tv_selected_address);
		restoreSelection();
		// Assigned after restoreSelection; LanMessageHandler reads container only when a message
		// arrives.
		this.container = (FragContainer) this.getActivity();
		messageHandler = new LanMessageHandler();
		discoverButton.setOnClickListener(this);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
