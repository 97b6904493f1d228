/*
 * Stand-in for the Android support library's Fragment (served on Google's Maven only, which is not
 * reachable here): the framework's own Fragment does the work.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
