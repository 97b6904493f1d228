package es.valrarex.printerplus.connection;

import android.content.Context;
import android.content.SharedPreferences;

import app.printer.command.PrinterFactory;

/**
 * The Star-style printer chosen in the printer configuration: its port name (PRINTER_ADDRESS),
 * port settings and command emulation, kept in CUSTOM_PREFS.
 */
public class PortHelper {
    private final SharedPreferences prefs;

    public PortHelper(Context context) {
        prefs = context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * Falls back to StarPRNT when nothing is saved; a saved name that is not a PrinterModel
     * constant makes valueOf throw IllegalArgumentException.
     */
    public PrinterFactory.PrinterModel getModel() {
        return PrinterFactory.PrinterModel.valueOf(prefs.getString("STAR_EMULATION", PrinterFactory.PrinterModel.StarPRNT.name()));
    }

    public String getPortName() {
        // Empty until a printer has been chosen.
        return prefs.getString("PRINTER_ADDRESS", "");
    }

    public String getPortSettings() {
        return prefs.getString("STAR_PORT_SETTINGS", "");
    }

    /**
     * Keeps a printer that was found as the chosen one. Its port name, settings and emulation are
     * what opens it again; an emulation it could not tell (null) keeps the saved one.
     */
    public void savePrinter(String modelName, String macAddress, String portName, String portSettings, PrinterFactory.PrinterModel emulation, boolean replace) {
        // A null settings value is stored as an empty string, the same value getPortSettings gives
        // when nothing is saved.
        SharedPreferences.Editor editor = prefs.edit().putString("PRINTER_ADDRESS", portName).putString("STAR_PORT_SETTINGS", portSettings == null ? "" : portSettings);
        if (emulation != null) editor.putString("STAR_EMULATION", emulation.name());
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }
}
