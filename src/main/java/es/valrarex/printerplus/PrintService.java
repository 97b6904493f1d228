/*
 * Runs as a foreground service that queues reports and prints them one at a time on a background
 * worker. onStartCommand does the one-time setup (worker, optional floating widget, demo ad), then
 * queues reports that arrive in intents, that are parsed from HTML, or that come from other
 * devices through the LAN share server. The worker, ServerThread, peeks at the queue head, makes
 * and connects a printer when none matches the saved settings, prints, and waits for UiHandler to
 * process the printer's messages before it decides success. UiHandler runs on the main thread and
 * reports failures through the shared volatile jobFailed, while all queue access locks on the
 * queue list.
 */
package es.valrarex.printerplus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import es.valrarex.printerplus.connection.AndroidBluetoothPrinter;
import es.valrarex.printerplus.connection.BasePrinter;
import es.valrarex.printerplus.connection.BasePrinter2;
import es.valrarex.printerplus.connection.BixolonSdkPrinter;
import es.valrarex.printerplus.connection.BluetoothSdkPrinter;
import es.valrarex.printerplus.connection.DocumentPortPrinter;
import es.valrarex.printerplus.connection.EscPosPrinter;
import es.valrarex.printerplus.connection.MultiPortPrinter;
import es.valrarex.printerplus.connection.NamedDevicePrinter;
import es.valrarex.printerplus.connection.NetworkPrinter;
import es.valrarex.printerplus.connection.ZebraPrinter;
import es.valrarex.printerplus.other.FileSizeUtils;
import es.valrarex.printerplus.other.PrintHelper;
import es.valrarex.printerplus.printcom.models.StructReport;
import es.valrarex.printerplus.printcom.models.util.SReportItem;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's print service. It keeps the queue of reports that MainActivity, the report editor and
 * share-to-print send it (S2PRINT with STRUCTREPORT), and its worker prints them in order on the
 * printer chosen in the printer configuration (MARK_POSITION). A job the printer refuses stays
 * queued and is tried again later, or at once when the floating widget is tapped.
 */
public class PrintService extends Service {
    /**
     * updateStatus notifies under the same id, so the foreground notification is replaced rather
     * than duplicated.
     */
    static final int NOTIFICATION_ID = 4554;
    /** How long the worker waits for a printer to connect, and before it tries a failed job again. */
    static final long CONNECT_TIME = 10000;
    /**
     * Also the idle wait when the queue is empty; enqueue, a connect message or a tap calls
     * touch() to end either wait early.
     */
    static final long RETRY_TIME = 15000;

    private final IBinder binder = new LocalBinder();
    /**
     * Shared by the worker, the LAN share threads and the main thread; every access locks on the
     * list itself. The head stays in place while it prints and is removed only after success, so a
     * failed job is tried first again.
     */
    final List<StructReport> queue = new ArrayList<>();
    /**
     * Each map holds PrinterName and Address; serve adds and removes them, under the list's own
     * lock.
     */
    final List<HashMap<String, String>> devices = new ArrayList<>();
    /**
     * Guards the one-time setup in onStartCommand and makes updateStatus do nothing before setup
     * and after onDestroy.
     */
    private volatile boolean ready;
    /**
     * Written on the main thread by UiHandler and read by the worker, so it is volatile; the
     * worker clears it before connecting and again before printing.
     */
    volatile boolean jobFailed;

    UiHandler uiHandler;
    ServerThread serverThread;
    /**
     * Replaced only by the worker in print; UiHandler reads it to pass link codes on.
     */
    BasePrinter printer;
    /** The MARK_POSITION and PRINTER_ADDRESS the printer was made for. */
    private String printerKey;
    /**
     * Stays null unless demo mode was on at the first start.
     */
    private InterstitialAd interstitial;
    /**
     * Non-null while LAN share runs; onStartCommand starts or closes it to match
     * SETTINGS_LANSHARE_E.
     */
    LanShareServer lanShare;

    /* The floating widget */
    volatile boolean dragging;
    WindowManager windowManager;
    View widgetView;
    WindowManager.LayoutParams widgetParams;
    /**
     * The bubble's side in pixels; it also sets the drag threshold (one eighth of it) and the
     * starting y offset (twice it).
     */
    int widgetSize;
    /**
     * Only one snap runs at a time: a new one starts only when this is null or finished.
     */
    SnapThread snapThread;
    FloatingWidget floatingWidget;

    /**
     * Gives clients bound in the same process the service object itself.
     */
    public class LocalBinder extends Binder {
        PrintService getService() {
            return PrintService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** True from the first start until the service stops. */
    public boolean isReady() {
        return ready;
    }

    /** Reports queued and not printed yet. */
    public int getJobCount() {
        synchronized (queue) {
            return queue.size();
        }
    }

    /**
     * Empties the queue, even a head the worker is printing; the worker's later remove then finds
     * nothing to remove.
     */
    public void clearReports() {
        synchronized (queue) {
            queue.clear();
        }
        // A null result makes the notification show the job count.
        updateStatus(null);
    }

    /** Devices connected to this service's LAN share. */
    public int getDeviceCount() {
        synchronized (devices) {
            return devices.size();
        }
    }

    /**
     * Read fresh on each use, so a changed setting applies from the next job or start command.
     */
    SharedPreferences settings() {
        return getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start command, so the service stays in the foreground and the
        // notification shows the current count.
        startForeground(NOTIFICATION_ID, buildNotification(null));
        // Setup runs once per service life; later start commands only sync LAN share and queue
        // reports.
        if (!ready) {
            uiHandler = new UiHandler(this);
            serverThread = new ServerThread();
            // The worker must exist before any enqueue below, since enqueue calls
            // serverThread.touch().
            serverThread.start();
            if (settings().getBoolean("SETTINGS_GLOBO_WIDGET_E", true)) {
                floatingWidget = new FloatingWidget(this);
                floatingWidget.show();
            }
            if (LicenseManager.isDemoMode(this)) loadAd();
            // Set after setup; until then updateStatus does nothing.
            ready = true;
        }
        // Checked on every start command; a changed name or port takes effect only after sharing
        // is switched off and on again, since a running server is kept.
        boolean share = settings().getBoolean("SETTINGS_LANSHARE_E", false);
        if (share && lanShare == null) {
            lanShare = new LanShareServer(settings().getString("SETTINGS_DEVNAME", "Default Device Name"), devicePort(settings()));
            lanShare.start();
        } else if (!share && lanShare != null) {
            lanShare.close();
            lanShare = null;
        }
        // A report from share-to-print or the editor is queued at once.
        if (intent != null && intent.getBooleanExtra("S2PRINT", false)) {
            StructReport report = intent.getParcelableExtra("STRUCTREPORT");
            if (report != null) enqueue(report);
        }
        if (intent != null && intent.hasExtra("PSERVPARSEHTML")) {
            String html = intent.getStringExtra("PSERVPARSEHTML");
            // Parsing may fetch images over the network, so it runs off the main thread; the
            // report is queued only when parsing ends, so it may land after jobs sent later.
            new Thread(() -> enqueue(parseHtml(html))).start();
        }
        // START_STICKY lets the system restart the service with a null intent, which the null
        // checks above allow.
        return START_STICKY;
    }

    /**
     * Callable from any thread: the lock covers the list, updateStatus posts widget work to the
     * main thread, and touch wakes the worker from its wait.
     */
    void enqueue(StructReport report) {
        synchronized (queue) {
            queue.add(report);
        }
        updateStatus(null);
        serverThread.touch();
    }

    @Override
    public void onDestroy() {
        // Cleared first so updateStatus calls from threads still running do nothing.
        ready = false;
        if (serverThread != null) serverThread.finish();
        if (floatingWidget != null) floatingWidget.hide();
        if (lanShare != null) lanShare.close();
        // The printer is released on a new thread rather than on the main thread that runs
        // onDestroy.
        if (uiHandler != null) new Thread(new DisconnectRunnable(uiHandler)).start();
        stopForeground(true);
        super.onDestroy();
    }

    /** (Re)loads the interstitial shown after a print in demo mode. */
    void loadAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.adunitid));
        interstitial.setAdListener(new AdClosedListener(this));
        // Loading runs in the background; print shows the ad only if isLoaded() is true by then.
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    private Notification buildNotification(String text) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from API 26; creating an existing channel again has no effect, so
        // this can run on every rebuild.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("print_service", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "print_service");
        } else {
            builder = new Notification.Builder(this);
        }
        // CLEAR_TOP brings an existing MainActivity forward instead of stacking another.
        Intent open = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same target with close_service set to 2; request codes 0 and 1 keep the two
        // PendingIntents apart, and FLAG_UPDATE_CURRENT refreshes the extra.
        Intent close = new Intent(open).putExtra("close_service", 2);
        // Without a result text the notification shows the job count through the
        // service_notification format.
        return builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text != null ? text : getString(R.string.service_notification, getJobCount()))
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .addAction(R.drawable.stop39, getString(R.string.service_stop), PendingIntent.getActivity(this, 1, close, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true)
                .build();
    }

    /**
     * Shows the queue on the notification and the widget; with notifications on, a print result
     * replaces the queue count.
     */
    void updateStatus(String result) {
        if (!ready) return;
        // With notifications off, results are dropped and the count is shown instead.
        boolean notify = settings().getBoolean("SETTINGS_NOTIFICATIONS_E", true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification(notify ? result : null));
        // The widget is a view, so it is updated on the main thread even when a worker or network
        // thread calls this.
        if (floatingWidget != null) uiHandler.post(floatingWidget::update);
    }

    /** The printer of the family saved as MARK_POSITION, not connected yet. */
    BasePrinter createPrinter(SharedPreferences prefs) {
        // Value 2, the default, has no case and falls to the default branch, as does any unknown
        // value.
        switch (prefs.getInt("MARK_POSITION", 2)) {
            case 0:
                return new NetworkPrinter(this, prefs.getInt("PRINTER_MODEL_POSITION", 0), prefs.getInt("PRINTER_LANG_POSITION", 0), uiHandler);
            case 1:
                return new BixolonSdkPrinter(this, uiHandler, new BixolonPrinter(this, uiHandler, null));
            case 3:
                return new AndroidBluetoothPrinter(this, "printer", 2, 0, uiHandler);
            case 4:
                return new ZebraPrinter(this, prefs.getString("PRINTER_ADDRESS", ""), uiHandler);
            case 5:
                return new EscPosPrinter(this, "printer", uiHandler, uiHandler);
            case 6:
                return new DocumentPortPrinter(this, prefs.getInt("PRINTER_PORT", 0), 0, uiHandler);
            case 7:
                return new BluetoothSdkPrinter(this, "printer", 2, 0, uiHandler);
            case 8:
                return new NamedDevicePrinter(this, uiHandler, prefs.getString("SETTINGS_DEVNAME", "Default Device Name"));
            default:
                return new MultiPortPrinter(this, "printer", 2, prefs.getInt("PRINTER_ENCODING", 0), uiHandler, uiHandler);
        }
    }

    /**
     * What goes to the printer for a job: the header image, the job, the footer image, the demo
     * text in demo mode and the lines to feed, then the job's closing cut.
     */
    StructReport compose(StructReport job, SharedPreferences prefs) {
        // Builds a new report each call, leaving the queued job unchanged; print calls it once per
        // copy.
        StructReport full = new StructReport();
        File header = FileSizeUtils.getPublicFile("header.npg");
        if (prefs.getBoolean("HEADER_EN", false) && header.exists()) full.addImagePath(header.getAbsolutePath());
        List<SReportItem> items = job.getItems();
        int end = items.size();
        // A trailing CUT is held back so the cut comes after the footer, demo text and feed lines.
        // Example: items [text, CUT] give text, footer, feeds, then the cut.
        boolean cut = end > 0 && items.get(end - 1).getIdKey() == StructReport.CUT;
        for (int i = 0; i < (cut ? end - 1 : end); i++) full.addItem(items.get(i));
        File footer = FileSizeUtils.getPublicFile("footer.npg");
        if (prefs.getBoolean("FOOTER_EN", false) && footer.exists()) full.addImagePath(footer.getAbsolutePath());
        if (LicenseManager.isDemoMode(this)) {
            // parseHtml maps align 0 to 2 onto 90001 to 90003, so this is the value it gives align
            // 1.
            full.addItemAlignment(90002);
            full.addText(getString(R.string.demo_str) + "\n" + getString(R.string.demo_str2));
        }
        // Each fed line is one space text item; a count of zero or less adds none.
        for (int i = prefs.getInt("TEXT_LINES_TO_FEED", 0); i > 0; i--) full.addText(" ");
        if (cut) full.addCut();
        return full;
    }

    /** The LAN share port: SETTINGS_DEVPORT, which the settings dialog keeps as text. */
    static int devicePort(SharedPreferences prefs) {
        try {
            // Trimmed because the dialog keeps free text: " 9000 " gives 9000, while "abc" falls
            // back to 4554.
            return Integer.parseInt(prefs.getString("SETTINGS_DEVPORT", "4554").trim());
        } catch (NumberFormatException e) {
            return 4554;
        }
    }

    private static int attribute(Element element, String name, int fallback) {
        try {
            // jsoup reads a missing attribute as an empty string, which fails to parse and so
            // yields the fallback.
            return Integer.parseInt(element.attr(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The Printer+ HTML interpreter: h1 to h7, p, b and br, text (size 1 to 8, align 0 to 2, bold,
     * under, reversed), img (src, align), qr (align) and barcode (align, height, hri 0 to 3), in
     * the order they come, then a cut. An image that can't be fetched is left out.
     */
    static StructReport parseHtml(String html) {
        StructReport report = new StructReport();
        // Only top-level body elements are read; nested tags count only through element.text().
        for (Element element : Jsoup.parseBodyFragment(html).body().children()) {
            String tag = element.tagName();
            // Every element first sets an alignment: align is clamped to 0..2 and added to 90001,
            // so align="5" gives 90003 and a missing align gives 90001.
            report.addItemAlignment(90001 + Math.max(0, Math.min(2, attribute(element, "align", 0))));
            switch (tag) {
                case "br":
                    report.addText(" ");
                    break;
                case "img":
                    // The fetch runs on the calling thread; a stream that doesn't decode gives
                    // null and adds nothing.
                    try (InputStream in = new URL(element.attr("src")).openStream()) {
                        Bitmap image = BitmapFactory.decodeStream(in);
                        if (image != null) report.addImageBitmap(image);
                    } catch (IOException | RuntimeException unreachable) {
                        // left out, as a missing image is
                    }
                    break;
                case "qr":
                    report.addQRData(element.text());
                    break;
                case "barcode":
                    // HRI and height are set before the data they apply to; a missing height gives
                    // 60.
                    report.addBarcodeHRI(attribute(element, "hri", 0));
                    report.addBarcodeHeight(attribute(element, "height", 60));
                    report.addBarcodeData(element.text());
                    break;
                default:
                    boolean heading = tag.matches("h[1-7]");
                    // text uses its size attribute; a heading gives 5 minus its digit, at least 1
                    // (h1 4, h2 3, h3 2, h4 to h7 1); other tags 1. The result is then clamped to
                    // 1..8.
                    int size = tag.equals("text") ? attribute(element, "size", 1) : heading ? Math.max(1, 5 - (tag.charAt(1) - '0')) : 1;
                    report.addItemSizeFont(Math.max(1, Math.min(8, size)));
                    // Headings and b are always bold; other tags only with bold="1".
                    report.addTextBold(heading || tag.equals("b") || attribute(element, "bold", 0) == 1);
                    report.addTextUnderlined(attribute(element, "under", 0) == 1);
                    report.addTextReverseMode(attribute(element, "reversed", 0) == 1);
                    report.addText(element.text());
                    break;
            }
        }
        // Every parsed report ends with a cut, which compose moves after the footer.
        report.addCut();
        return report;
    }

    /**
     * LAN share: answers the "PRINT_SERVICE" broadcast on UDP port 8888 with "name;port", and takes
     * on its TCP port the reports other devices running the app send: an int and the device's name,
     * then StructReport objects, each queued as a local job. Connected devices are in devices.
     */
    class LanShareServer extends Thread {
        private final String name;
        private final int port;
        /**
         * Set on the server threads and read by close() from another thread, hence volatile.
         */
        private volatile DatagramSocket discovery;
        private volatile ServerSocket server;
        /**
         * Open client sockets, kept so close() can end their blocking reads.
         */
        private final List<Socket> clients = new ArrayList<>();

        LanShareServer(String name, int port) {
            this.name = name;
            this.port = port;
        }

        @Override
        public void run() {
            // Discovery runs on its own thread so the accept loop below can block.
            new Thread(this::answerDiscovery).start();
            try {
                server = new ServerSocket(port);
                // Ends only when close() closes the server socket and accept throws.
                while (true) {
                    Socket client = server.accept();
                    // One thread per client, each blocking on that client's object stream.
                    new Thread(() -> serve(client)).start();
                }
            } catch (IOException closed) {
                // the server was closed
            }
        }

        private void answerDiscovery() {
            try {
                discovery = new DatagramSocket(8888);
                // A probe longer than 64 bytes is cut short and then fails the match.
                byte[] buffer = new byte[64];
                while (true) {
                    DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
                    discovery.receive(probe);
                    // Only an exact PRINT_SERVICE payload is answered, sent back to the probe's
                    // address and port, e.g. "Default Device Name;4554".
                    if ("PRINT_SERVICE".equals(new String(probe.getData(), 0, probe.getLength(), StandardCharsets.UTF_8))) {
                        byte[] reply = (name + ";" + port).getBytes(StandardCharsets.UTF_8);
                        discovery.send(new DatagramPacket(reply, reply.length, probe.getAddress(), probe.getPort()));
                    }
                }
            } catch (IOException closed) {
                // the socket was closed
            }
        }

        private void serve(Socket client) {
            HashMap<String, String> device = new HashMap<>();
            synchronized (clients) {
                clients.add(client);
            }
            try (Socket socket = client) {
                // The output stream is made and flushed first so its header reaches the peer; the
                // ObjectInputStream constructor blocks until it reads the peer's header, so
                // building the input first on both ends would block both.
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                out.flush();
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                byte[] deviceName = new byte[in.readInt()];
                in.readFully(deviceName);
                device.put("PrinterName", new String(deviceName, StandardCharsets.UTF_8));
                device.put("Address", socket.getInetAddress().getHostAddress());
                synchronized (devices) {
                    devices.add(device);
                }
                // Reads until the stream fails; objects of any other class are skipped.
                while (true) {
                    Object report = in.readObject();
                    if (report instanceof StructReport) enqueue((StructReport) report);
                }
            } catch (IOException | ClassNotFoundException linkEnded) {
                // the device went away
            } finally {
                // Runs however the link ended, so a gone device leaves the count.
                synchronized (devices) {
                    devices.remove(device);
                }
                synchronized (clients) {
                    clients.remove(client);
                }
            }
        }

        /**
         * Closing the sockets makes the blocked receive, accept and readObject calls throw, which
         * ends the LAN share threads.
         */
        void close() {
            try {
                if (discovery != null) discovery.close();
                if (server != null) server.close();
                synchronized (clients) {
                    for (Socket client : clients) client.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The print worker. It prints the head of the queue and drops it once printed; after a failure
     * it waits RETRY_TIME, or until touch(), before trying again.
     */
    class ServerThread extends Thread {
        private volatile boolean running = true;
        /**
         * The monitor that pause waits on and touch notifies.
         */
        private final Object signal = new Object();

        void touch() {
            synchronized (signal) {
                signal.notifyAll();
            }
        }

        /**
         * Clears running, then wakes the worker so it leaves its loop without waiting out a pause;
         * a print already running still finishes.
         */
        void finish() {
            running = false;
            touch();
        }

        private void pause(long millis) {
            synchronized (signal) {
                try {
                    // Returns after millis or at the first touch; the caller checks state again
                    // either way.
                    signal.wait(millis);
                } catch (InterruptedException e) {
                    // An interrupt stops the worker loop.
                    running = false;
                }
            }
        }

        /** Waits until the handler has dealt with every message the printer has posted so far. */
        private void waitForHandler() {
            // Messages the printer posted earlier run before this task on the main looper, so once
            // the latch opens jobFailed reflects them; the wait is capped at CONNECT_TIME.
            CountDownLatch latch = new CountDownLatch(1);
            uiHandler.post(latch::countDown);
            try {
                latch.await(CONNECT_TIME, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                running = false;
            }
        }

        @Override
        public void run() {
            while (running) {
                StructReport job;
                synchronized (queue) {
                    // Only peeked, not removed, so the job stays first in line until print
                    // succeeds.
                    job = queue.isEmpty() ? null : queue.get(0);
                }
                if (job == null) {
                    pause(RETRY_TIME);
                } else if (!print(job) && running) {
                    pause(RETRY_TIME);
                }
            }
        }

        private boolean print(StructReport job) {
            SharedPreferences prefs = settings();
            // A local copy, since the field may be replaced below.
            BasePrinter current = printer;
            int mark = prefs.getInt("MARK_POSITION", 2);
            String address = prefs.getString("PRINTER_ADDRESS", "");
            // A new printer is made when none exists, when the saved family or address changed, or
            // when the link is lost. Example: MARK_POSITION 4 with address A gives key "4A";
            // saving address B gives "4B" and forces a reconnect.
            if (current == null || !(mark + address).equals(printerKey) || !current.isConnected()) {
                // Releases the old link before the new printer is made.
                new DisconnectRunnable(uiHandler).run();
                // Cleared so a failure from the previous link doesn't end the wait below.
                jobFailed = false;
                current = printer = createPrinter(prefs);
                printerKey = mark + address;
                // connect's first argument: PRINTER_TYPE for families 1 and 4, PRINTER_PORT for 8,
                // otherwise 0.
                int type = mark == 1 || mark == 4 ? prefs.getInt("PRINTER_TYPE", 0) : mark == 8 ? prefs.getInt("PRINTER_PORT", 0) : 0;
                current.connect(type, address);
                // Polls every 200 ms until connected, until an error sets jobFailed, until
                // finish() is called, or until CONNECT_TIME passes; waitForHandler lets the main
                // thread process connect messages between checks.
                for (long end = System.currentTimeMillis() + CONNECT_TIME; running && !jobFailed && !current.isConnected() && System.currentTimeMillis() < end; ) {
                    pause(200);
                    waitForHandler();
                }
                // Not connecting in time counts as a failed job, which stays queued.
                if (!current.isConnected()) {
                    new DisconnectRunnable(uiHandler).run();
                    return false;
                }
            }
            // Cleared again so only errors from this print count.
            jobFailed = false;
            if (current instanceof BasePrinter2) {
                BasePrinter2 escPos = (BasePrinter2) current;
                // At least one copy, even when NUMCOPIES is 0 or negative.
                int copies = Math.max(1, prefs.getInt("NUMCOPIES", 1));
                for (int copy = 1; copy <= copies; copy++) {
                    // Each copy gets the header, footer, demo text and feed lines; other printers
                    // get the job as queued.
                    escPos.printReport(compose(job, prefs));
                    // The drawer kick comes only after the last copy, and only with OCDAP on.
                    if (copy == copies && prefs.getBoolean("OCDAP", false)) escPos.kickDrawers(null);
                    escPos.finishDocument();
                }
            } else {
                current.printReport(job);
            }
            // Lets errors the printer posted while printing reach jobFailed before it is checked.
            waitForHandler();
            if (jobFailed) {
                new DisconnectRunnable(uiHandler).run();
                // result posts to the main thread, where the sound and notification are handled.
                uiHandler.result(false);
                return false;
            }
            synchronized (queue) {
                queue.remove(job);
            }
            uiHandler.result(true);
            // With KEEPCONALIVE off the link is dropped after each job, so the next job reconnects
            // through the branch above.
            if (!prefs.getBoolean("KEEPCONALIVE", true)) new DisconnectRunnable(uiHandler).run();
            if (interstitial != null && LicenseManager.isDemoMode(PrintService.this)) {
                // Shown on the main thread and only if the load has finished; otherwise this print
                // shows no ad.
                uiHandler.post(() -> {
                    if (interstitial.isLoaded()) interstitial.show();
                });
            }
            return true;
        }
    }

    /**
     * Takes the printers' messages: 50001 connected, 50007 a text to show (TEXTO), 50008 an error
     * and 50009 the end of a failed link (the job stays queued), 50000 and 50012 progress, and the
     * transports' raw link codes, which go to the printer.
     */
    static class UiHandler extends Handler {
        final PrintService service;

        UiHandler(PrintService service) {
            // Bound to the main looper, so messages and result() run on the main thread whichever
            // thread posts them.
            super(Looper.getMainLooper());
            this.service = service;
        }

        void result(boolean printed) {
            post(() -> {
                SharedPreferences prefs = service.settings();
                service.updateStatus(service.getString(printed ? R.string.message_print_done : R.string.message_print_failed));
                if (prefs.getBoolean("SETTINGS_SOUNDS_E", true)) {
                    new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80).startTone(printed ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_NACK, 200);
                }
            });
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50001:
                case 50012:
                    // Wakes the worker early so the connect loop checks isConnected again without
                    // waiting out its pause.
                    if (service.serverThread != null) service.serverThread.touch();
                    break;
                case 50007:
                    Toast.makeText(service, msg.getData().getString("TEXTO", ""), Toast.LENGTH_LONG).show();
                    break;
                case 50008:
                case 50009:
                    // The worker reads this after waitForHandler, then drops the link and keeps
                    // the job queued.
                    service.jobFailed = true;
                    break;
                case 16777220:
                case 16777221:
                case 16777260:
                    // Passed on only when the current printer is a BasePrinter2; otherwise
                    // ignored.
                    if (service.printer instanceof BasePrinter2) ((BasePrinter2) service.printer).setStatus(msg.what);
                    break;
            }
        }
    }

    /** A thread that runs one snap of the widget to the nearest edge. */
    static class SnapThread extends Thread {
        /**
         * The touch listener starts a new snap only once this is true.
         */
        volatile boolean finished;

        SnapThread(Runnable slide) {
            super(slide);
        }
    }

    /** The floating bubble over other apps: it shows the queued jobs, a tap retries the queue now. */
    static class FloatingWidget {
        final PrintService service;

        FloatingWidget(PrintService service) {
            this.service = service;
        }

        void show() {
            service.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            service.widgetSize = PrintHelper.dpToPixels(service, 56);
            TextView bubble = new TextView(service);
            bubble.setGravity(Gravity.CENTER);
            bubble.setTextColor(Color.WHITE);
            bubble.setTextSize(20);
            bubble.setBackgroundResource(R.drawable.bg_service_btn_blue_greened_round);
            // The touch listener handles drags and turns an unmoved touch into performClick, which
            // runs the click listener.
            bubble.setOnTouchListener(new WidgetTouchListener(service));
            bubble.setOnClickListener(new ServiceButtonListener(service));
            // TYPE_APPLICATION_OVERLAY from API 26, TYPE_PHONE before; NOT_FOCUSABLE leaves key
            // input to the app underneath.
            service.widgetParams = new WindowManager.LayoutParams(service.widgetSize, service.widgetSize,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // With TOP|START gravity, x and y are offsets from the top-left corner, which the drag
            // code adds its deltas to.
            service.widgetParams.gravity = Gravity.TOP | Gravity.START;
            // Starts two bubble heights below the top.
            service.widgetParams.y = service.widgetSize * 2;
            try {
                service.windowManager.addView(bubble, service.widgetParams);
                service.widgetView = bubble;
                update();
            } catch (RuntimeException noOverlayPermission) {
                // Without overlay permission addView throws; the widget is dropped, so
                // updateStatus and onDestroy skip it.
                service.floatingWidget = null;
            }
        }

        void update() {
            // Shows the queue size; runs on the main thread through updateStatus.
            if (service.widgetView != null) ((TextView) service.widgetView).setText(String.valueOf(service.getJobCount()));
        }

        void hide() {
            // widgetView is null when adding failed, so nothing is removed then.
            if (service.widgetView != null) service.windowManager.removeView(service.widgetView);
            service.widgetView = null;
        }
    }

    /** Drags the widget; on release it snaps to the nearer side edge, and a touch that did not move is a tap. */
    static class WidgetTouchListener implements View.OnTouchListener {
        final PrintService service;
        /**
         * Window position and raw finger position at ACTION_DOWN; moves are applied as deltas from
         * them.
         */
        private int startX, startY;
        private float touchX, touchY;
        private boolean moved;

        WidgetTouchListener(PrintService service) {
            this.service = service;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    service.dragging = true;
                    moved = false;
                    startX = service.widgetParams.x;
                    startY = service.widgetParams.y;
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    // Consuming the down makes the following move and up events come here.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - touchX), dy = (int) (event.getRawY() - touchY);
                    // Once any move passes one eighth of the bubble (more than 7 px for a 56 px
                    // bubble), moved stays true for this touch, so small jitter still counts as a
                    // tap.
                    moved |= Math.abs(dx) > service.widgetSize / 8 || Math.abs(dy) > service.widgetSize / 8;
                    service.widgetParams.x = startX + dx;
                    service.widgetParams.y = startY + dy;
                    service.windowManager.updateViewLayout(view, service.widgetParams);
                    return true;
                case MotionEvent.ACTION_UP:
                    service.dragging = false;
                    // An unmoved touch becomes a click, handled by ServiceButtonListener.
                    if (!moved) return view.performClick();
                    Point screen = new Point();
                    service.windowManager.getDefaultDisplay().getSize(screen);
                    // A release while a snap runs starts no other; the bubble stays where it was
                    // dropped.
                    if (service.snapThread == null || service.snapThread.finished) {
                        // A widget in the right half uses SlideRunnable, one in the left half
                        // WindowSlideTask; on a 1080 px wide screen, x 600 takes SlideRunnable and
                        // x 300 the other.
                        service.snapThread = new SnapThread(service.widgetParams.x >= screen.x / 2
                                ? new SlideRunnable(this, screen) : new WindowSlideTask(service.floatingWidget, screen));
                        service.snapThread.start();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
