package es.valrarex.printerplus.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.FilterOption;

/**
 * Searches again, with no window of its own, for the Epson printer that could not be reached; the
 * first one found becomes PRINTER_ADDRESS. It gives up after SEARCH_TIME milliseconds.
 */
public class DiscoveryActivity_EPSON_invi extends Activity {
    static final long SEARCH_TIME = 15000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If discovery cannot start, the screen closes at once.
            Discovery.start(this, new FilterOption(), new DiscoveryFoundListener(this, getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE)));
        } catch (Epos2Exception e) {
            finish();
            return;
        }
        // Closes after 15000 ms even when nothing was found; a posted finish after an earlier one
        // has no further effect.
        new Handler().postDelayed(this::finish, SEARCH_TIME);
    }

    @Override
    protected void onDestroy() {
        try {
            // Runs whether the screen ended by timeout or earlier, so discovery never outlives it.
            Discovery.stop();
        } catch (Epos2Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
