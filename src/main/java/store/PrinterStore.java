/*
 * Loads the JSON array of printer names from CUSTOM_PREFS when constructed, and falls back to an
 * empty array if the stored text does not parse. Each removal or reorder changes the array in
 * memory and then rewrites the whole array to PRINTER_LIST.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The stored list of printer names (PRINTER_LIST in CUSTOM_PREFS), in order; every change is
 * saved at once.
 */
public class PrinterStore {
    private final SharedPreferences prefs;
    public JSONArray printerList;

    public PrinterStore(Context context) {
        prefs = context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        try {
            printerList = new JSONArray(prefs.getString("PRINTER_LIST", "[]"));
        } catch (JSONException e) {
            printerList = new JSONArray();
        }
    }

    public String getPrinterName(int position) {
        // optString returns "" for an out-of-range position instead of throwing.
        return printerList.optString(position);
    }

    public void removePrinter(int position) {
        printerList.remove(position);
        save();
    }

    public void movePrinterToTop(int position) {
        // Moves the chosen entry to the front and keeps the rest in order: [A, B, C] with position
        // 2 becomes [C, A, B].
        JSONArray reordered = new JSONArray().put(printerList.opt(position));
        for (int i = 0; i < printerList.length(); i++) {
            if (i != position) reordered.put(printerList.opt(i));
        }
        printerList = reordered;
        save();
    }

    private void save() {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString("PRINTER_LIST", printerList.toString()).apply();
    }
}
