/*
 * Saves and loads a serialized PrinterSettings object that holds the printer width, in the app's
 * data file on external storage. savePrinterWidth copies the PRINTER_RWIDTH preference into the
 * file, and readPrinterWidth returns the stored width. Both methods report failure as -1 instead
 * of throwing.
 */
package es.valrarex.printerplus.d;

import android.content.Context;
import android.content.SharedPreferences;

import es.valrarex.printerplus.a.StoragePaths;
import es.valrarex.printerplus.printcom.models.util.PrinterSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class PrinterSettingsStore {
    public static int readPrinterWidth(Context ctx) {
        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(StoragePaths.getDataFilePath(ctx)))) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    String settingsName = PrinterSettings.class.getName();
                    // The trailing dot is kept, so the prefix is
                    // es.valrarex.printerplus.printcom.models.util. and a class in a sibling
                    // package whose name merely starts the same way does not match.
                    String settingsPackage = settingsName.substring(0, settingsName.lastIndexOf('.') + 1);
                    if (!name.startsWith(settingsPackage) && !name.startsWith("java.lang.")) {
                        // Any other class in the stream stops reading. The exception is caught
                        // below, and the method returns -1.
                        throw new InvalidClassException(name);
                    }
                    return super.resolveClass(desc);
                }
            };
            PrinterSettings cfg = (PrinterSettings) ois.readObject();
            ois.close();
            return cfg.getmWidth();
        } catch (Exception e) {
            // A missing file, unreadable data or an allowed object of another type all end here.
            return -1;
        }
    }

    public static int savePrinterWidth(Context ctx) {
        ObjectOutputStream oos;
        SharedPreferences sp = ctx.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        PrinterSettings cfg = new PrinterSettings();
        // Without a stored preference, the width is 2.
        cfg.setmWidth(sp.getInt("PRINTER_RWIDTH", 2));
        try {
            File f = new File(StoragePaths.getAppDirectory(ctx));
            if (!f.exists()) {
                f.mkdirs();
            }
            oos = new ObjectOutputStream(new FileOutputStream(new File(StoragePaths.getDataFilePath(ctx))));
            oos.writeObject(cfg);
            oos.close();
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }
}
