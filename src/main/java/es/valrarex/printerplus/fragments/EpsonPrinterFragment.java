/*
 * Builds the Epson settings page: a spinner of printer series, a view showing the chosen address
 * and a search button that opens Epson discovery. Saved choices are restored from CUSTOM_PREFS
 * through posted runnables. Each change of model, and each address coming back from discovery, is
 * sent to the container activity's handler as a device message. The search button launches
 * discovery with request code 50, and onActivityResult takes the chosen target back, shows it and
 * reports it.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import es.valrarex.printerplus.FragContainer;
import es.valrarex.printerplus.R;
import es.valrarex.printerplus.d.PrinterSeries;

import java.util.ArrayList;
import java.util.HashMap;

// Settings fragment for Epson printers
public class EpsonPrinterFragment extends Fragment {

    View rootView;
    ArrayList<HashMap<String, String>> models = null;
    SimpleAdapter adapter = null;
    Spinner modelSpinner;
    TextView addressView;
    private Button searchButton;
    Handler handler = new Handler();
    private FragContainer fragContainer;
    /**
     * Set to 0 in onCreateView and sent as DEV_MARKPOS; restoreSelection restores saved values
     * only when MARK_POSITION in preferences equals it.
     */
    private int markPosition;
    SharedPreferences prefs;

    /**
     * Saved values are restored only when MARK_POSITION matches markPosition and an address is
     * stored; with the default of -1, nothing is restored. Both updates are posted rather than
     * applied at once. This method runs before the spinner has its adapter and before
     * setSelection(0), so a posted selection lands after them instead of being overwritten.
     */
    private void restoreSelection() {
        int markpos = prefs.getInt("MARK_POSITION", -1);
        String address = prefs.getString("PRINTER_ADDRESS", "");
        if ((markpos == markPosition) && (!address.isEmpty())) {
            modelSpinner.post(new EpsonModelRunnable(this));
            addressView.post(new EpsonAddressRunnable(this));
        }

    }

    /**
     * Builds the message from the live controls: the spinner's selected position and the address
     * view's current text, with DEV_LANGPOS always 0. It carries no DEV_NAME or DEV_TYPE, unlike
     * the Zj listeners' messages that share what code 10003.
     */
    final void sendDeviceMessage() {
        int mp = markPosition;
        int md = modelSpinner.getSelectedItemPosition();
        int lg = 0;

        Handler mH = fragContainer.mHandler;
        Message msg = mH.obtainMessage();

        msg.what = 10003;

        msg.getData().putInt("DEV_MARKPOS", mp);
        msg.getData().putString("DEV_ADDRESS", addressView.getText().toString());
        msg.getData().putInt("DEV_MODELPOS", md);
        msg.getData().putInt("DEV_LANGPOS", lg);
        mH.sendMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 50 is the request code SearchClickListener passes when it starts
        // DiscoveryActivity_EPSON.
        if (requestCode == 50) {
            if (null != intent) {
                // A cancelled or empty result leaves the address unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    String mTarget = intent
                            .getStringExtra(getString(R.string.title_target));
                    if (mTarget != null) {
                        // This is the same view as addressView. Its text must be set first because
                        // sendDeviceMessage reads the address from it.
                        TextView mTextView = (TextView) rootView.findViewById(R.id.frag_epson_tv_selected_address);
                        mTextView.setText(mTarget);
                        sendDeviceMessage();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Leer el layout y generar el View
        rootView = inflater.inflate(
                R.layout.frag_epson, container, false);

        // Must be set before restoreSelection, which compares it with the saved MARK_POSITION.
        markPosition = 0;
        prefs = getActivity().getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        fragContainer = (FragContainer) getActivity();

        modelSpinner = (Spinner) rootView.findViewById(R.id.frag_epson_sp_modelo);
        addressView = (TextView) rootView.findViewById(R.id.frag_epson_tv_selected_address);
        searchButton = (Button) rootView.findViewById(R.id.frag_epson_btn_search);

        restoreSelection();

        //populate spinner
        ArrayAdapter<PrinterSeries> mPrinterSeriesArrayAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        mPrinterSeriesArrayAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        // Entries are added in order with numbers 0 to 18, so each item's spinner position equals
        // the number it was built with. For example, position 9 is the t81 entry, and that
        // position is what sendDeviceMessage sends as DEV_MODELPOS.
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_m10), 0
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_m30), 1
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_p20), 2
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_p60), 3
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_p60ii), 4
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_p80), 5
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_t20), 6
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_t60), 7
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_t70), 8
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_t81), 9
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_t82), 10
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_t83), 11
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_t88), 12
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_t90), 13
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_t90kp), 14
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_u220), 15
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_u330), 16
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_l90), 17
        ));
        mPrinterSeriesArrayAdapter.add(new PrinterSeries(
                getString(R.string.printerseries_h6000), 18
        ));
        modelSpinner.setAdapter(mPrinterSeriesArrayAdapter);

        // The spinner starts on the first series; a restore posted earlier runs after this and can
        // replace it.
        modelSpinner.setSelection(0);

        //Respond when user changes spinner
        modelSpinner.setOnItemSelectedListener(new ModelSelectionListener(this));

        // The discovery result returns through onActivityResult.
        searchButton.setOnClickListener(new SearchClickListener(this));

        return rootView;
    }

}
