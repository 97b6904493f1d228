/*
 * Settings screen for Star printers with mark 6. It restores the saved address and size, lets
 * StarSizeChangeListener save size changes, and starts discovery through
 * StarDiscoverClickListener. A discovery result under request code 51 sets the address and
 * notifies the host activity's handler with message 10003 and the name STAR. Settings are kept in
 * the CUSTOM_PREFS preferences, the same file the other printer screens use.
 */
package es.valrarex.printerplus.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import es.valrarex.printerplus.FragContainer;
import es.valrarex.printerplus.R;

public class StarPrinterFragment extends Fragment {
    private Button discoverButton;
    SharedPreferences prefs;
    View rootView;
    TextView addressText;
    RadioGroup printerGroup;
    /**
     * Fixed at 6; the saved address is restored only when MARK_POSITION equals it.
     */
    int markPosition;
    FragContainer container;

    /**
     * The address is restored only for a matching mark and a non-empty saved address. The size
     * button is always restored: 576 selects rb80, 800 selects rb100, and 384 or anything else
     * selects rb58.
     */
    private void restoreState() {
        if (this.prefs.getInt("MARK_POSITION", -1) == this.markPosition && !this.prefs.getString("PRINTER_ADDRESS", "").isEmpty()) {
            this.addressText.post(new StarRestoreAddressTask(this));
        }

        int printerSize = this.prefs.getInt("PRINTER_SIZE", 384);
        switch (printerSize) {
            case 384:
                this.printerGroup.post(new StarCheckRb58Task(this));
                break;
            case 576:
                this.printerGroup.post(new StarCheckRb80Task(this));
                break;
            case 800:
                this.printerGroup.post(new StarCheckRb100Task(this));
                break;
            default:
                this.printerGroup.post(new StarCheckRb58Task(this));
        }

    }

    /**
     * Unlike the Samsung screen, sends no language or type, and the name is always the fixed text
     * STAR.
     */
    private void notifyDevice() {
        int mark = this.markPosition;
        Handler h = this.container.mHandler;
        Message msg = h.obtainMessage();
        msg.what = 10003;
        msg.getData().putInt("DEV_MARKPOS", mark);
        msg.getData().putString("DEV_NAME", "STAR");
        msg.getData().putString("DEV_ADDRESS", this.addressText.getText().toString());
        h.sendMessage(msg);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 51:
                // Cancelling discovery leaves the current address unchanged. The data extra is
                // read under the key taken from the title_target string.
                if (resultCode == Activity.RESULT_OK) {
                    String address = data.getStringExtra(this.getString(R.string.title_target));
                    this.addressText.setText(address);
                    this.notifyDevice();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.frag_star, container, false);
        this.markPosition = 6;
        this.prefs = this.getActivity().getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        this.container = (FragContainer) this.getActivity();
        this.addressText = this.rootView.findViewById(R.id.frag_star_printer_tv_selected_address);
        this.discoverButton = this.rootView.findViewById(R.id.frag_star_printer_btn_discover);
        this.printerGroup = this.rootView.findViewById(R.id.frag_star_printer_rg);
        // The size task is posted, so it runs after the listener below is attached. If it changes
        // the checked button, StarSizeChangeListener fires and writes the size preferences again.
        this.restoreState();
        this.printerGroup.setOnCheckedChangeListener(new StarSizeChangeListener(this));
        this.discoverButton.setOnClickListener(new StarDiscoverClickListener(this));
        return this.rootView;
    }
}
