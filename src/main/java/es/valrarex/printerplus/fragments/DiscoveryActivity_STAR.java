/*
 * Searches for printers on a background thread, one port type after another, and lists each
 * result. Rows are added to printers on the UI thread because that list backs the adapter. The
 * wait indicator hides once all port types are done, and a tap returns that row's target.
 */
package es.valrarex.printerplus.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.printer.net.StarDiscovery;
import app.printer.net.StarDiscoveryException;
import app.printer.net.StarPrinterInfo;

import es.valrarex.printerplus.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the printers the port search finds on the network, Bluetooth and USB; a tap returns the
 * printer's port name under the title_target key.
 */
public class DiscoveryActivity_STAR extends Activity implements AdapterView.OnItemClickListener {
    final ArrayList<HashMap<String, String>> printers = new ArrayList<>();
    SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        findViewById(R.id.dialog_list_ibtn_search).setVisibility(View.GONE);
        ListView list = (ListView) findViewById(R.id.dialog_list_lv_devices);
        adapter = new SimpleAdapter(this, printers, R.layout.list_at, new String[]{"PrinterName", "Target"}, new int[]{R.id.PrinterName, R.id.Address});
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // searchPrinter runs off the main thread because each call waits for its search to end.
        new Thread(this::search).start();
    }

    private void search() {
        // The order is TCP, then Bluetooth, then USB. A failure in one type still lets the later
        // ones run.
        for (String portType : new String[]{"TCP:", "BT:", "USB:"}) {
            try {
                for (StarPrinterInfo info : StarDiscovery.searchPrinter(portType, this)) {
                    HashMap<String, String> row = new HashMap<>();
                    // A blank model name falls back to the target, so every row shows something.
                    row.put("PrinterName", info.getModelName().isEmpty() ? info.getTarget() : info.getModelName());
                    row.put("Target", info.getTarget());
                    // Each row is a fresh local, so each posted task adds its own row.
                    runOnUiThread(() -> {
                        printers.add(row);
                        adapter.notifyDataSetChanged();
                    });
                }
            } catch (StarDiscoveryException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Hidden after all three searches, even when each of them failed.
        runOnUiThread(() -> findViewById(R.id.dialog_list_llwait).setVisibility(View.GONE));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match printers because that list backs the adapter.
        setResult(RESULT_OK, new Intent().putExtra(getString(R.string.title_target), printers.get(position).get("Target")));
        finish();
    }
}
