/*
 * Checks only a key's shape. After upper-casing, it must be three groups of seven letters or
 * digits joined by hyphens, or 21 such characters with no hyphens.
 */
package es.valrarex.printerplus.a;

import java.util.regex.Pattern;

public class LicenseKeyValidator {
    public static boolean isValidKey(String key) {
        Pattern lkType1 = Pattern.compile("[A-Z0-9]{7}\\-[A-Z0-9]{7}\\-[A-Z0-9]{7}");
        Pattern lkType2 = Pattern.compile("[A-Z0-9]{21}");
        if (lkType1.matcher(key.toUpperCase()).matches()) {
            return true;
        }
        return lkType2.matcher(key.toUpperCase()).matches();
    }
}
