package ads;

import android.app.Application;

import es.valrarex.printerplus.R;

/**
 * The app's ad units. The interstitial's id is the string resource adunitid, read from the
 * running application.
 */
public class AdUnits {

    public static String getAdUnitId() {
        try {
            // Reached by reflection because no Context is passed in. Any reflective failure is
            // rethrown as an IllegalStateException.
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getString(R.string.adunitid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
