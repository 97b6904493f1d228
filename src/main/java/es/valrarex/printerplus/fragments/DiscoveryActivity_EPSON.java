/*
 * Shows Epson discovery results in a list. Discovery starts in onCreate with an
 * EpsonDiscoveryListener built with this activity and stops in onDestroy. Each row in models holds
 * PrinterName and Target, which list_at displays.
 */
package es.valrarex.printerplus.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.FilterOption;

import es.valrarex.printerplus.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the Epson printers that discovery finds; a tap returns the printer's target under the
 * title_target key.
 */
public class DiscoveryActivity_EPSON extends Activity implements AdapterView.OnItemClickListener {
    ArrayList<HashMap<String, String>> models = new ArrayList<>();
    SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        // The search button is hidden because discovery starts by itself.
        findViewById(R.id.dialog_list_ibtn_search).setVisibility(View.GONE);
        ListView list = (ListView) findViewById(R.id.dialog_list_lv_devices);
        // The keys map in order to the two view ids: name to PrinterName, target to Address.
        adapter = new SimpleAdapter(this, models, R.layout.list_at, new String[]{"PrinterName", "Target"}, new int[]{R.id.PrinterName, R.id.Address});
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        try {
            Discovery.start(this, new FilterOption(), new EpsonDiscoveryListener(this));
        } catch (Epos2Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extra key is the title_target string resource, so the caller must read the same
        // resource.
        setResult(RESULT_OK, new Intent().putExtra(getString(R.string.title_target), models.get(position).get("Target")));
        finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // Stopping here ends the search on every exit, including after a tap. A failure to
            // stop is only logged.
            Discovery.stop();
        } catch (Epos2Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
