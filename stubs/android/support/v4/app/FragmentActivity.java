/*
 * Stand-in for the Android support library's FragmentActivity (Google's Maven only): an Activity
 * whose support fragment manager hands on to the framework's fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // A new wrapper on each call, unlike the library's single manager.
        return new FragmentManager(getFragmentManager());
    }
}
