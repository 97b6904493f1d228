/*
 * Drives MainActivity and LogoActivity under Robolectric: the launcher, the EULA, the clock check,
 * demo mode, the service button, the sample report, the settings dialog, the menu and the update
 * dialog. setUp writes the preferences every test starts from and creates one PrintService whose
 * binder is registered for binds, so the activity and the test share that instance. Starts the
 * activity asks for are only recorded, so tests forward them to the controller themselves. start()
 * keeps the activity in main, which tearDown needs to stop its status thread before destroying the
 * service.
 */
package es.valrarex.printerplus;

import static es.valrarex.printerplus.PrintServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import es.valrarex.printerplus.dialogs.EULA;
import es.valrarex.printerplus.dialogs.NewVersionDialog;
import es.valrarex.printerplus.printcom.models.StructReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import server.StandInServer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests write the keys they need here before calling start(), so the activity reads them when
     * it is created.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
    private ServiceController<PrintService> service;
    private MainActivity main;

    @Before
    public void setUp() {
        // commit() writes synchronously, so the values are in place before any activity is built.
        // EULA_AGREED true keeps start() from opening the EULA screen, and the EULA test overrides
        // it.
        prefs.edit().putBoolean("EULA_AGREED", true).putBoolean("SETTINGS_SOUNDS_E", false).putBoolean("SETTINGS_GLOBO_WIDGET_E", false).commit();
        ShadowSettings.setCanDrawOverlays(true);
        // A bind reaches the one service instance (Robolectric alone hands a null binder).
        service = Robolectric.buildService(PrintService.class).create();
        // The service is only created here. onStartCommand runs only when a test forwards an
        // intent with startCommand or calls it directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PrintService.class), service.get().onBind(null));
    }

    @After
    public void tearDown() {
        // main stays null in tests that never call start(), such as the launcher test.
        if (main != null) main.statusThread.requestStop();
        service.destroy();
    }

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs the create, start and resume steps. Idling the main looper then runs the
        // work they posted, such as dialogs and bind callbacks, so assertions see a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The next service start, past the binds that Robolectric records as starts. */
    private Intent nextStart() {
        // If no start carrying S2PRINT was recorded, intent becomes null and hasExtra throws,
        // which fails the test.
        Intent intent = shadowOf(app).getNextStartedService();
        while (!intent.hasExtra("S2PRINT")) intent = shadowOf(app).getNextStartedService();
        return intent;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsTheLogoThenOpensTheMainScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launch intent must point at the logo screen, not straight at MainActivity.
        assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        // await returns quietly on timeout, so a logo that never finishes is caught by the
        // assertion that follows.
        await(logo::isFinishing, 6000);
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartOpensTheEulaAndDecliningClosesTheApp() {
        // Overrides setUp so that start() opens the EULA screen instead of the main screen.
        prefs.edit().putBoolean("EULA_AGREED", false).commit();
        start();
        Intent eula = shadowOf(main).getNextStartedActivity();
        assertEquals(EULA.class.getName(), eula.getComponent().getClassName());

        EULA screen = Robolectric.buildActivity(EULA.class, eula).setup().get();
        screen.findViewById(R.id.eula_btn_decline).performClick();
        // Hands the EULA's result code back to main as if the EULA had returned, with no result
        // data.
        shadowOf(main).receiveResult(eula, shadowOf(screen).getResultCode(), null);
        assertTrue(main.isFinishing());
        // Declining must leave no agreement stored.
        assertFalse(LicenseManager.isEulaAgreed(app));
    }

    @Test
    public void clockMovedBackShowsTheMessageAndOkClosesTheApp() {
        // 86400000 ms is 24 hours, so the last session lies a day in the future and the current
        // time looks as if the clock went back.
        prefs.edit().putLong("LAST SESION", System.currentTimeMillis() + 86400000L).commit();
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_tiempo_modificado), ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        // The dialog's only button closes the whole app, not just the dialog.
        dialog.findViewById(R.id.btn).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void demoModeShowsTheLicenceNoticeEntryAndBanner() {
        // No licence is stored, so the screen starts in demo mode.
        start();
        assertEquals(app.getString(R.string.Test_mode_activated), text(R.id.frag_service_tv_lic_not));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_service_ll_btn_getlicense).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frag_service_ll_btn_devicesr).getVisibility());
    }

    @Test
    public void serviceButtonStartsAndStopsThePrintServiceAndTheLabelCountsItsJobs() throws Exception {
        // Same printer values as PrintServiceTest.setUp: MARK_POSITION 2 and a LAN-prefixed
        // address of 127.0.0.1.
        prefs.edit().putInt("MARK_POSITION", 2).putString("PRINTER_ADDRESS", "LAN127.0.0.1").commit();
        start();
        main.findViewById(R.id.frag_service_btn_service_start_stop).performClick();
        Intent started = nextStart();
        // The start request carries S2PRINT=false. The default passed here is true, so a missing
        // extra fails the check.
        assertFalse(started.getBooleanExtra("S2PRINT", true));
        // Robolectric only records the start, so the intent is delivered to the created service by
        // hand with startId 1.
        service.withIntent(started).startCommand(0, 1);
        // The display label changes to service_stop once the activity sees the service running.
        await(() -> text(R.id.frag_service_tv_display).equals(app.getString(R.string.service_stop)), 5000);
        assertEquals(app.getString(R.string.service_stop), text(R.id.frag_service_tv_display));

        // A job goes straight into the service. The label then shows the queue size, 1 for this
        // job.
        service.get().onStartCommand(PrintServiceTest.print(PrintServiceTest.job("Queued")), 0, 2);
        await(() -> main.clearLabel.getText().toString().equals("1"), 5000);
        assertEquals("1", main.clearLabel.getText().toString());
        main.findViewById(R.id.frag_service_ll_btn_clear).performClick();
        // Clearing empties the service queue itself, not just the label, as the next assertion
        // checks.
        await(() -> main.clearLabel.getText().toString().equals("0"), 5000);
        assertEquals(0, service.get().getJobCount());

        main.findViewById(R.id.frag_service_btn_service_start_stop).performClick();
        // A second press on the same button records a stop of PrintService.
        assertEquals(PrintService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void sampleReportReachesThePrintServiceWithTheSavedPrinter() {
        // A 576 printer width with no cutter. The report must carry both of these settings.
        prefs.edit().putInt("MARK_POSITION", 2).putInt("PRINTER_SIZE", 576).putBoolean("PRINTER_HAVE_CUTTER", false).commit();
        start();
        main.findViewById(R.id.frag_service_ll_btn_test_example).performClick();
        Intent print = nextStart();
        assertTrue(print.getBooleanExtra("S2PRINT", false));
        // commands() flattens the report into "key=params" strings, one per item.
        List<String> report = ReportEditorTest.commands((StructReport) print.getParcelableExtra("STRUCTREPORT"));
        // Finds the line naming the saved printer. If it is missing, indexOf gives -1 and the next
        // check compares the first line instead, which fails.
        int printer = report.indexOf(StructReport.TEXT + "=" + app.getString(R.string.test_report_printer) + "Printer BT (ZJ, Hoin, etc)");
        // The line after the printer name gives the paper width, and a size of 576 shows the
        // 3-inch label.
        assertEquals(StructReport.TEXT + "=" + app.getString(R.string.test_report_paperw) + app.getString(R.string.frag_3_inch), report.get(printer + 1));
        // With PRINTER_HAVE_CUTTER false, the last item must not be a cut command.
        assertFalse(report.get(report.size() - 1).startsWith(StructReport.CUT + "="));
    }

    private ListView openMenu() {
        main.findViewById(R.id.frag_service_btn_service_menu).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.popmenu_lv);
        // The menu tests click entries by position, so the entry count is checked first.
        assertEquals(6, menu.getAdapter().getCount());
        return menu;
    }

    @Test
    public void settingsDialogShowsTheSavedValuesAndSavesThemClamped() {
        // PRINTER_SERVICE 2 is expected to check the 4-inch radio button when the dialog opens.
        prefs.edit().putInt("PRINTER_SERVICE", 2).putInt("NUMCOPIES", 3).commit();
        start();
        // Position 1 in the menu opens the settings dialog.
        openMenu().performItemClick(null, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.id.seting_rb_4i, ((RadioGroup) dialog.findViewById(R.id.setting_rg_page)).getCheckedRadioButtonId());
        assertEquals("3", ((EditText) dialog.findViewById(R.id.dialog_settings_et_ncopies)).getText().toString());
        // No port is saved, so the field shows 4554.
        assertEquals("4554", ((EditText) dialog.findViewById(R.id.dialog_settings_et_devport)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_settings_et_tsm)).setText(".");
        dialog.findViewById(R.id.dialog_settings_btn_save_changes).performClick();
        // "." does not parse as a number, so save is refused and the dialog stays open.
        assertTrue(dialog.isShowing());

        ((RadioGroup) dialog.findViewById(R.id.setting_rg_page)).check(R.id.seting_rb_2i);
        ((EditText) dialog.findViewById(R.id.dialog_settings_et_ncopies)).setText("50");
        ((EditText) dialog.findViewById(R.id.dialog_settings_et_tsm)).setText("0.2");
        // The click toggles the share checkbox from off to on, which saves SETTINGS_LANSHARE_E as
        // true.
        dialog.findViewById(R.id.dialog_settings_chk_share_printer).performClick();
        dialog.findViewById(R.id.dialog_settings_btn_save_changes).performClick();

        // The 2-inch button saves PRINTER_SERVICE 0.
        assertEquals(0, prefs.getInt("PRINTER_SERVICE", -1));
        // 50 copies is saved as 20 and 0.2 is saved as 0.5, so both values are clamped to a range.
        assertEquals(20, prefs.getInt("NUMCOPIES", 0));
        assertEquals(0.5f, prefs.getFloat("TEXT_SIZE_MULTIPLIER", 0), 0);
        assertTrue(prefs.getBoolean("SETTINGS_LANSHARE_E", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachMenuEntryAndTheEmailEntryOpenTheirTarget() {
        start();
        ListView menu = openMenu();
        // A stop of PrintService is already recorded by the time the screen is up and the menu is
        // open.
        assertEquals(PrintService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The targets follow menu order. Position 1, the settings dialog, starts no activity and
        // is skipped.
        String[] targets = {FragContainer.class.getName(), null, LicActivity.class.getName(), "https://app.example/en?gt=tutoriales",
                "https://play.google.com/store/apps/details?id=es.valrarex.printerplus", app.getString(R.string.vendor_web)};
        for (int i = 0; i < targets.length; i++) {
            if (targets[i] == null) continue;
            menu.performItemClick(null, i, 0);
            Intent opened = shadowOf(app).getNextStartedActivity();
            // Screens inside the app are matched by class name, and web targets by the intent's
            // data URI.
            assertEquals(targets[i], opened.getComponent() != null ? opened.getComponent().getClassName() : opened.getDataString());
        }

        main.findViewById(R.id.frag_service_ll_btn_emailus).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
        // mailto data is read from inside it.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + app.getString(R.string.support_email), mail.getDataString());

        main.findViewById(R.id.frag_service_ll_btn_getlicense).performClick();
        // The get-licence entry starts LicActivity for a result, unlike the menu's licence entry.
        assertEquals(LicActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void newVersionFromTheServerOpensTheDialogWhoseButtonOpensTheStore() throws Exception {
        // Port 0 lets the system pick a free port. The server answers with the versions stub file,
        // and the property points the app at it.
        HttpServer server = StandInServer.start(0, "stubs/server/versions.json");
        System.setProperty("printerplus.server", "http://localhost:" + server.getAddress().getPort());
        try {
            start();
            await(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog, 10000);
        } finally {
            server.stop(0);
            System.clearProperty("printerplus.server");
        }
        NewVersionDialog dialog = (NewVersionDialog) ShadowDialog.getLatestDialog();
        // Idles again so that the dialog's content is filled in before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The version text comes from the stub's response.
        assertTrue(((TextView) dialog.findViewById(R.id.dnv_tv_content)).getText().toString().contains("VERSION: 1.1"));
        dialog.findViewById(R.id.dnv_btn_syncapp).performClick();
        // The sync button opens the store with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }
}
