/*
 * Drives the printer configuration activity FragContainer under Robolectric and checks what its
 * save button writes to the "CUSTOM_PREFS" preferences. A spinner picks a printer page. Each test
 * opens the screen, moves to a page and triggers a discovery, which is either a picker activity
 * started for a result or a dialog listing found devices. It then picks the first entry, saves,
 * and reads the stored keys back. The shadowed system services set up before each test are shared
 * by all tests, and every helper idles the main looper after acting so that posted work has run
 * before any assertion. Some tests reopen the screen to check that saved values are shown again.
 */
package es.valrarex.printerplus;

import static es.valrarex.printerplus.PrintServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import es.valrarex.printerplus.connection.PrinterConnectionTest.LanPrinter;
import es.valrarex.printerplus.dialogs.BluetoothFinder;
import es.valrarex.printerplus.fragments.DiscoveryActivity_ZJ_USB;
import es.valrarex.printerplus.fragments.LanPrinterFragment;
import es.valrarex.printerplus.fragments.SunmiPrinterFragment;
import es.valrarex.printerplus.fragments.Zcs103PrinterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ConfigScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the screen saves into. Assertions read it back with defaults (-1 or
     * null) that no save writes, so a missing key fails the comparison.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // Grants the Bluetooth and location permissions up front so the discovery paths run
        // without stopping to request them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 1 << 24 | 127;
        dhcp.gateway = 1 << 24 | 127;
        dhcp.netmask = 0x00FFFFFF;
        // The shadowed WifiManager returns this DhcpInfo to any code that asks for the current
        // network.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /**
     * Builds the activity through create, start and resume, then idles the main looper so fragment
     * transactions posted during setup are done before the caller looks for views.
     */
    static FragContainer open() {
        FragContainer screen = Robolectric.buildActivity(FragContainer.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Selecting a spinner position is how the screen swaps printer pages. Idling lets the
     * selection listener and the fragment replacement run.
     */
    static void showPage(FragContainer screen, int page) {
        ((Spinner) screen.findViewById(R.id.fragcont_sp_mark)).setSelection(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performItemClick needs a row view, so getView builds one for that position. The position is
     * passed again as the row id.
     */
    static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the activity the screen started for a result, lets it pick, and hands its result back. */
    static void answer(FragContainer screen, Class<? extends Activity> picker, java.util.function.Consumer<Activity> choose) {
        // Peeks, without consuming, at the activity the screen last started for a result, and
        // requires it to be the expected picker.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), request.getComponent().getClassName());
        // The picker is built from that same intent, so it sees whatever extras the screen put in
        // the request.
        Activity activity = Robolectric.buildActivity(picker, request).setup().get();
        choose.accept(activity);
        // Hands the picker's result code and result intent back to the screen as if the picker had
        // finished, so the screen's result handling runs.
        shadowOf(screen).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the whole record a save writes. Model, language and type positions stay at 0 because
     * no test changes them.
     */
    private void assertSaved(int mark, String name, String address, int port) {
        assertEquals(mark, prefs.getInt("MARK_POSITION", -1));
        assertEquals(name, prefs.getString("PRINTER_NAME", null));
        assertEquals(address, prefs.getString("PRINTER_ADDRESS", null));
        assertEquals(port, prefs.getInt("PRINTER_PORT", -1));
        assertEquals(0, prefs.getInt("PRINTER_MODEL_POSITION", -1));
        assertEquals(0, prefs.getInt("PRINTER_LANG_POSITION", -1));
        assertEquals(0, prefs.getInt("PRINTER_TYPE", -1));
    }

    @Test
    public void savingWithNothingPickedKeepsTheScreenAndSpinnerFollowsThePager() {
        FragContainer screen = open();
        Spinner spinner = screen.findViewById(R.id.fragcont_sp_mark);
        // With nothing saved yet, the screen opens on page 2, which is the ZJ page used by the LAN
        // and USB tests below.
        assertEquals(2, spinner.getSelectedItemPosition());
        // Saving without a picked printer shows the no-changes toast and, unlike a real save,
        // leaves the activity open.
        click(screen, R.id.fragcont_btn_save);
        assertEquals(app.getString(R.string.message_database_no_changes), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Moving the spinner swaps the fragment in the container, and page 5 holds the Zcs103
        // fragment.
        showPage(screen, 5);
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.fragcont_container) instanceof Zcs103PrinterFragment);
        // Moving the pager directly must move the spinner too, so the two stay in step in both
        // directions.
        screen.pager.setCurrentItem(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, spinner.getSelectedItemPosition());
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.fragcont_container) instanceof LanPrinterFragment);
    }

    @Test
    public void bluetoothPrinterPickedInTheFinderIsSavedAndShownAgain() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is enabled with one bonded device named "InnerPrinter", so the finder's list
        // has that device at position 0.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice sunmi = adapter.getRemoteDevice("00:11:22:33:44:55");
        ShadowBluetoothDevice shadow = shadowOf(sunmi);
        shadow.setName("InnerPrinter");
        shadowOf(adapter).setBondedDevices(Set.of(sunmi));

        FragContainer screen = open();
        showPage(screen, 3);
        // The discover button on the Sunmi page starts BluetoothFinder for a result, and answer
        // picks its first row.
        click(screen, R.id.frag_sunmiv1_printer_btn_discover);
        answer(screen, BluetoothFinder.class, finder -> pick(finder.findViewById(R.id.dialog_list_lv_devices), 0));
        click(screen, R.id.fragcont_btn_save);
        assertTrue(screen.isFinishing());
        // Bluetooth needs no port, so 0 is stored alongside page 3, the device name and its MAC
        // address.
        assertSaved(3, "InnerPrinter", "00:11:22:33:44:55", 0);
        assertEquals(384, prefs.getInt("PRINTER_SIZE", 0));

        // Reopening restores page 3 from MARK_POSITION and shows the saved address on that page.
        FragContainer again = open();
        assertTrue(again.getFragmentManager().findFragmentById(R.id.fragcont_container) instanceof SunmiPrinterFragment);
        assertEquals("00:11:22:33:44:55", ((TextView) again.findViewById(R.id.frag_sunmiv1_printer_tv_selected_address)).getText().toString());
    }

    @Test
    public void withoutBluetoothTheSwitchesAndAFinderClosedWithoutAPickChangeNothing() {
        // Robolectric now reports Bluetooth as unsupported on this device.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        FragContainer screen = open();
        // Each row holds a page number, that page's Bluetooth switch and its discover button.
        int[][] pages = {{3, R.id.frag_sunmiv1_printer_sw_bt, R.id.frag_sunmiv1_printer_btn_discover},
                {5, R.id.frag_zcs103_printer_sw_bt, R.id.frag_zcs103_printer_btn_discover},
                {7, R.id.frag_star_dp8340_printer_sw_bt, R.id.frag_star_dp8340_printer_btn_discover}};
        for (int[] page : pages) {
            showPage(screen, page[0]);
            ((Switch) screen.findViewById(page[1])).setChecked(true);
            click(screen, page[2]);
            // The finder is closed with finish() and never sets a result, so the screen receives
            // no pick.
            answer(screen, BluetoothFinder.class, Activity::finish);
        }
        // After all three pages, nothing counts as a change, so saving still shows the no-changes
        // toast.
        click(screen, R.id.fragcont_btn_save);
        assertEquals(app.getString(R.string.message_database_no_changes), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zjLanSweepFindsThePrinterOnTheSubnet() throws Exception {
        // The printer stand listens on port 9100 and is closed in finally even when an assertion
        // fails.
        LanPrinter stand = new LanPrinter(9100);
        try {
            // No showPage is needed because the screen opens on the ZJ page, which stores mark 2.
            FragContainer screen = open();
            ((RadioGroup) screen.findViewById(R.id.frag_zj_printer_bt_usb_rg)).check(R.id.frag_zj_printer_lan);
            click(screen, R.id.frag_zj_printer_btn_discover);
            // A LAN sweep lists what it finds in a dialog rather than a picker activity.
            Dialog sweep = ShadowDialog.getLatestDialog();
            ListView list = sweep.findViewById(R.id.dialog_list_lv_devices);
            // The sweep fills the list asynchronously, so the test polls for up to 20000 ms until
            // at least one address is listed.
            await(() -> list.getAdapter().getCount() > 0, 20000);
            pick(list, 0);
            click(screen, R.id.fragcont_btn_save);
            assertEquals(2, prefs.getInt("MARK_POSITION", -1));
            // LAN addresses are saved with a "LAN" prefix, where USB ones start with "USB", so one
            // address key serves both connection kinds.
            assertEquals("LAN127.0.0.1", prefs.getString("PRINTER_ADDRESS", null));

            FragContainer again = open();
            assertEquals("LAN127.0.0.1", ((TextView) again.findViewById(R.id.frag_zj_printer_tv_selected_address)).getText().toString());
            // Reopening restores the LAN radio choice from that prefix along with the shown
            // address.
            assertEquals(R.id.frag_zj_printer_lan, ((RadioGroup) again.findViewById(R.id.frag_zj_printer_bt_usb_rg)).getCheckedRadioButtonId());
        } finally {
            stand.server.close();
        }
    }

    @Test
    public void lanShareDiscoveryFindsTheDeviceThatAnswers() throws Exception {
        // Binds UDP port 8888, where the LAN share discovery sends its probe. The socket closes at
        // the end of the try, which ends the responder thread.
        try (DatagramSocket responder = new DatagramSocket(8888)) {
            Thread answer = new Thread(() -> {
                try {
                    // Only the sender's address and port are needed from the probe, so its content
                    // is ignored.
                    DatagramPacket probe = new DatagramPacket(new byte[64], 64);
                    responder.receive(probe);
                    // The reply format is "name;port", here a device called "Front desk" serving
                    // on 4555.
                    byte[] reply = "Front desk;4555".getBytes(StandardCharsets.UTF_8);
                    responder.send(new DatagramPacket(reply, reply.length, probe.getAddress(), probe.getPort()));
                } catch (Exception closed) {
                    // the test ended
                }
            });
            answer.start();
            FragContainer screen = open();
            showPage(screen, 8);
            click(screen, R.id.frag_lan_printer_btn_discover);
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_lv_devices);
            await(() -> list.getAdapter().getCount() > 0, 10000);
            pick(list, 0);
            click(screen, R.id.fragcont_btn_save);
            assertSaved(8, "Front desk", "127.0.0.1", 4555);
        }
    }

    @Test
    public void usbPrinterChosenFromTheListIsSavedWithItsIds() throws Exception {
        // Registers the USB printer described in PrinterConnectionTest, with permission already
        // granted (the true argument).
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(
                es.valrarex.printerplus.connection.PrinterConnectionTest.usbPrinter(), true);
        FragContainer screen = open();
        ((RadioGroup) screen.findViewById(R.id.frag_zj_printer_bt_usb_rg)).check(R.id.frag_zj_printer_usb);
        click(screen, R.id.frag_zj_printer_btn_discover);
        answer(screen, DiscoveryActivity_ZJ_USB.class, picker -> pick(picker.findViewById(R.id.dialog_list_lv_devices), 0));
        click(screen, R.id.fragcont_btn_save);
        // The saved address starts with "USB", and the device's vendor and product ids are stored
        // in their own keys.
        assertTrue(prefs.getString("PRINTER_ADDRESS", "").startsWith("USB"));
        assertEquals(0x0416, prefs.getInt("PRINTER_USB_VID", 0));
        assertEquals(0x5011, prefs.getInt("PRINTER_USB_PID", 0));
        assertTrue(screen.isFinishing());
    }
}
