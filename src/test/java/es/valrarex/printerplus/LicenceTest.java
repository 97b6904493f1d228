/*
 * Tests the licence, purchase and e-mail screens against a local HttpServer serving a versions
 * file, whose address reaches the app through the "printerplus.server" system property. The helper
 * dialogText waits for a new dialog and returns its message, and most tests compare that message
 * with a string resource. The tests check that the server's refusal or a failed billing call
 * leaves demo mode on with no stored certificate. Others check that a malformed key is rejected
 * without a request, which buttons the licence screen offers, how an e-mail gets stored, and that
 * the update check turns the server's rows into changelog HTML.
 */
package es.valrarex.printerplus;

import static es.valrarex.printerplus.PrintServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.sun.net.httpserver.HttpServer;

import es.valrarex.printerplus.dialogs.Buy_License;
import es.valrarex.printerplus.dialogs.Valid_License;
import es.valrarex.printerplus.dialogs.emailMan;
import es.valrarex.printerplus.service.ServiceRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the server address.
        server = StandInServer.start(0, "stubs/server/versions.json");
        System.setProperty("printerplus.server", "http://localhost:" + server.getAddress().getPort());
        // A fixed ANDROID_ID is placed in secure settings before any screen reads it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property keeps later tests from reaching a closed
        // port.
        server.stop(0);
        System.clearProperty("printerplus.server");
    }

    /** The text of the newest dialog once one shows it, or null. */
    private static String dialogText(Dialog before) throws InterruptedException {
        // Polls for up to 10000 ms until a dialog other than the given one is the latest. If none
        // appears, the result is null.
        await(() -> ShadowDialog.getLatestDialog() != before, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == before ? null : ((TextView) dialog.findViewById(R.id.message_text)).getText().toString();
    }

    private Valid_License validate(String key) {
        // Fills in the key and clicks validate but does not wait; callers wait through dialogText.
        Valid_License screen = Robolectric.buildActivity(Valid_License.class).setup().get();
        ((EditText) screen.findViewById(R.id.valid_license_et_key)).setText(key);
        screen.findViewById(R.id.valid_license_btn_validate).performClick();
        return screen;
    }

    @Test
    public void wellFormedKeyIsRefusedByTheServerAndDemoModeStays() throws Exception {
        Valid_License screen = validate("abc1234-def5678-ghi9012");
        // The button is disabled once a well-formed key is sent to the server, while a malformed
        // key leaves it enabled.
        assertFalse(screen.findViewById(R.id.valid_license_btn_validate).isEnabled());

        assertEquals(app.getString(R.string.message_license_refused), dialogText(null));
        assertTrue(LicenseManager.isDemoMode(app));
        // The refusal stores no certificate and leaves the result as cancelled.
        assertNull(prefs.getString("K_CERT", null));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void malformedKeyIsRefusedBeforeAnyRequest() throws Exception {
        Valid_License screen = validate("ABC1234-DEF567");
        assertEquals(app.getString(R.string.message_license_key_format), dialogText(null));
        assertTrue(screen.findViewById(R.id.valid_license_btn_validate).isEnabled());
    }

    @Test
    public void unpaidPurchaseEndsWithoutALicence() throws Exception {
        // APID is the app id the purchase is made for, matched later against owned purchases.
        Buy_License screen = Robolectric.buildActivity(Buy_License.class, new Intent().putExtra("APID", "APP1")).setup().get();
        ListView products = screen.findViewById(R.id.buy_license_lv);
        assertTrue(products.isEnabled());

        // The click is made with a null view, so the product list's listener must use only the
        // position.
        products.performItemClick(null, 0, 0);

        assertEquals(app.getString(R.string.message_billing_failed), dialogText(null));
        assertTrue(LicenseManager.isDemoMode(app));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void ownedLicenceOfThisAppIsConsumedAndItsOrderSentToTheRefusingServer() throws Exception {
        // Two owned purchases for APP1 are registered, but only "license_1_year" is consumed when
        // the screen opens, leaving one purchase behind.
        InAppBillingService.addPurchase(new InAppBillingService.Purchase("license_1_year", "GPA.1", "tok-1", "APP1", "card"));
        InAppBillingService.addPurchase(new InAppBillingService.Purchase("license_1_year_other", "GPA.2", "tok-2", "APP1", "card"));
        Robolectric.buildActivity(Buy_License.class, new Intent().putExtra("APID", "APP1")).setup();

        assertEquals(1, InAppBillingService.getPurchases().size());
        // Sending that order to the local server ends in the network error dialog, and no
        // certificate is stored.
        assertEquals(app.getString(R.string.dialog_network_error), dialogText(null));
        assertNull(prefs.getString("K_CERT", null));
        // InAppBillingService keeps purchases in static state, so the leftover purchase is
        // consumed here to keep it out of other tests.
        InAppBillingService.consume("tok-2");
    }

    @Test
    public void licenceScreenWithoutALicenceOffersBuyAndValidateButNotUnlink() throws Exception {
        LicActivity screen = Robolectric.buildActivity(LicActivity.class).setup().get();
        // Without a licence, unlink is disabled and the key line is hidden.
        assertFalse(screen.findViewById(R.id.activity_lic_btn_unlink).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_lic_tv_key).getVisibility());

        screen.findViewById(R.id.activity_lic_btn_validate).performClick();
        assertEquals(Valid_License.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // without an e-mail the purchase asks for one; with one, the refused purchase id shows the error
        PackageInfo store = new PackageInfo();
        // Installs a package with the store's package name so the buy path finds the store
        // present.
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        screen.findViewById(R.id.activity_lic_btn_buy_lic).performClick();
        assertEquals(app.getString(R.string.enteragoodemail), dialogText(null));
        prefs.edit().putString("EMAIL", "ana@example.com").commit();
        // Remembers the e-mail prompt so the next dialogText waits for a different dialog.
        Dialog first = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.activity_lic_btn_buy_lic).performClick();
        assertEquals(app.getString(R.string.dialog_network_error), dialogText(first));
        // After the error, buy stays enabled so the user can try again.
        assertTrue(screen.findViewById(R.id.activity_lic_btn_buy_lic).isEnabled());
    }

    @Test
    public void pickedAccountBecomesTheLicenceEmail() {
        LicActivity screen = Robolectric.buildActivity(LicActivity.class).setup().get();
        screen.findViewById(R.id.activity_lic_btn_chemail).performClick();
        // Answers the account picker that the screen started, with an account name as its result.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ana@example.com"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ana@example.com", prefs.getString("EMAIL", null));
        assertEquals("ana@example.com", ((TextView) screen.findViewById(R.id.activity_lic_tv_email)).getText().toString());
    }

    @Test
    public void emailManStoresAPickedAccountOrAValidTypedAddress() {
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("ana@example.com", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("not-an-email", "com.other"));
        emailMan picker = Robolectric.buildActivity(emailMan.class).setup().get();
        ListView accounts = picker.findViewById(R.id.dialog_emailman_lv);
        // Only the account whose name looks like an e-mail address is listed.
        assertEquals(1, accounts.getAdapter().getCount());
        accounts.performItemClick(null, 0, 0);
        assertEquals("ana@example.com", prefs.getString("EMAIL", null));
        assertTrue(picker.isFinishing());

        emailMan typed = Robolectric.buildActivity(emailMan.class).setup().get();
        ((EditText) typed.findViewById(R.id.dialog_emailman_et)).setText("no mail");
        typed.findViewById(R.id.dialog_emailman_btn).performClick();
        // Text that is not an e-mail address is refused and the dialog stays open.
        assertFalse(typed.isFinishing());
        ((EditText) typed.findViewById(R.id.dialog_emailman_et)).setText("luis@example.com");
        typed.findViewById(R.id.dialog_emailman_btn).performClick();
        assertEquals("luis@example.com", prefs.getString("EMAIL", null));
    }

    @Test
    public void loadLicenseWithoutACertificateReportsDemoMode() {
        // Without a stored certificate, the DEMO_MODE flag set to false is overridden: the status
        // reports demo mode with "0" days left, and isDemoMode then reads true.
        prefs.edit().putBoolean("DEMO_MODE", false).commit();
        LicenseManager.LicenseStatus status = LicenseManager.loadLicense(app, new Handler(Looper.getMainLooper()));
        assertTrue(status.demoMode);
        assertEquals("0", status.remainingDays);
        assertTrue(LicenseManager.isDemoMode(app));
    }

    @Test
    public void updateCheckTurnsTheServersRowsIntoChangelogHtml() throws Exception {
        AtomicReference<Bundle> answer = new AtomicReference<>();
        ServiceRegistry.checkForUpdate(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the message with the code the test waits for is kept, and its data bundle
                // carries the result.
                if (msg.what == 30577) answer.set(msg.getData());
            }
        });
        await(() -> answer.get() != null, 10000);
        // The served row becomes a version heading followed by its notes, with lines joined by
        // <br> and closed with a <br>.
        assertEquals("<h1> VERSION: 1.1</h1><p>Faster printing.<br>New settings.</p><br>", answer.get().getString("DTEXT"));
    }
}
