package es.valrarex.printerplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The README's start command: plays the host's part of starting the app in Robolectric. It starts
 * the launcher activity, or the activity or intent URI given in -Dstart, grants what the manifest
 * asks for, saves -Dprinter as the printer's address (the generic printer's "LAN<ip>", say), runs the main looper through start-up and follows the activities it starts, taps the
 * views named in -Dtap (ids, comma-separated) one after another, then prints
 * the foreground activity and its texts and saves its window as target/screen.png. The app's
 * starts, stops and binds of its own PrintService reach one service instance, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppRunner.Host.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Grants every permission the manifest asks for, so start-up does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        // A fixed ANDROID_ID keeps the device id the same from run to run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5b1e07c9a43d2f86");
        String printer = System.getProperty("printer", "");
        // commit() writes before the activity starts, so the app reads the address during
        // start-up.
        if (!printer.isEmpty()) app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).edit().putString("PRINTER_ADDRESS", printer).commit();

        String start = System.getProperty("start", "");
        Intent intent;
        // A value containing ";end" is taken as an intent URI, and any other value as an activity
        // class name.
        if (start.isEmpty()) intent = pm.getLaunchIntentForPackage(app.getPackageName());
        else if (start.contains(";end")) intent = Intent.parseUri(start, Intent.URI_INTENT_SCHEME);
        else intent = new Intent().setClassName(app, start);
        // launch() needs a component to find the activity class.
        if (intent.getComponent() == null) intent.setComponent(intent.resolveActivity(pm));

        Deque<Activity> stack = new ArrayDeque<>();
        stack.push(launch(intent));
        // Runs 8 seconds unless -Dseconds says otherwise.
        run(app, stack, Long.getLong("seconds", 8) * 1000);
        for (String tap : System.getProperty("tap", "").split(",")) {
            // An empty -Dtap splits into one empty name, which is skipped.
            if (tap.isEmpty()) continue;
            System.out.println("Tap " + tap);
            // Taps on the top activity. Each tap is followed by 3 seconds of looper time.
            stack.peek().findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
            run(app, stack, 3000);
        }
        Activity activity = stack.peek();

        System.out.println("Foreground activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The window is laid out at a fixed 480 by 800, the size of the saved image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved as target/screen.png");
    }

    /**
     * Plays Android's part for the app's own PrintService, on the main thread in call order: a
     * start runs onStartCommand on the one instance, creating it when there is none; a stop
     * destroys it; a bind (never BIND_AUTO_CREATE here) reaches the live instance, or the one
     * that a later start creates. Other services are left to Robolectric.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Host extends ShadowContextImpl {
        /**
         * Null while no instance is running.
         */
        static ServiceController<PrintService> service;
        /**
         * Keeps bind order, so connections are connected in the order they were bound.
         */
        static final Set<ServiceConnection> bound = new LinkedHashSet<>();
        static int startId;

        static boolean ours(Intent intent) {
            return intent.getComponent() != null && intent.getComponent().getClassName().equals(PrintService.class.getName());
        }

        static void onMain(Runnable runnable) {
            // Posting lets each call return before the service work runs, as on a device.
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        static void connect(ServiceConnection connection) {
            connection.onServiceConnected(new ComponentName(service.get(), PrintService.class), service.get().onBind(null));
        }

        @Implementation
        protected ComponentName startService(Intent intent) {
            if (!ours(intent)) return super.startService(intent);
            onMain(() -> {
                if (service == null) {
                    service = Robolectric.buildService(PrintService.class).create();
                    // Iterates over a copy because a connection callback may bind or unbind, which
                    // changes the set.
                    new ArrayList<>(bound).forEach(Host::connect);
                }
                // startId grows with every start, as Android's does.
                service.withIntent(intent).startCommand(0, ++startId);
            });
            return intent.getComponent();
        }

        @Implementation
        protected ComponentName startForegroundService(Intent intent) {
            return ours(intent) ? startService(intent) : super.startForegroundService(intent);
        }

        @Implementation
        protected boolean stopService(Intent intent) {
            if (!ours(intent)) return super.stopService(intent);
            onMain(() -> {
                // Bound connections stay registered and get no disconnect call. A later start
                // connects them to the new instance.
                if (service != null) service.destroy();
                service = null;
            });
            return true;
        }

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            if (!ours(intent)) return super.bindService(intent, connection, flags);
            // Added before the post, so an unbind that comes before the post runs cancels the
            // connect through the contains check.
            bound.add(connection);
            onMain(() -> {
                if (service != null && bound.contains(connection)) connect(connection);
            });
            return true;
        }

        @Implementation
        protected void unbindService(ServiceConnection connection) {
            // Connections that are not ours go to Robolectric.
            if (!bound.remove(connection)) super.unbindService(connection);
        }
    }

    /**
     * Runs the main looper for the given time, starting the app's activities that the top one
     * starts, and closing finished ones, handing their result back to the one below.
     */
    private static void run(android.app.Application app, Deque<Activity> stack, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // The real sleep lets work on other threads move on, while idleFor advances the looper
            // clock by 100 ms.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity top = stack.peek();
            // Taking the intent removes it. Intents for other packages, such as a chooser or
            // browser, are ignored.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                stack.push(launch(next));
            }
            // Iterates over a copy because the loop removes from the stack.
            for (Activity finished : new ArrayList<>(stack)) {
                // The bottom activity is never removed, so peek always returns an activity.
                if (!finished.isFinishing() || stack.size() == 1) continue;
                boolean wasTop = finished == stack.peek();
                stack.remove(finished);
                // Only a finished top activity hands back its result; a finished lower one is
                // dropped without a result.
                if (wasTop) shadowOf(stack.peek()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started " + cls.getName());
        // setup() takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
