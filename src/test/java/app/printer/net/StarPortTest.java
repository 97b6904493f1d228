/*
 * Robolectric tests of the StarDiscovery port factory and of StatusParser. The first checks that a
 * "TCP:" name yields a NetworkPrinter whose socket is not yet connected, and that other names
 * throw StarDiscoveryException. The second parses a fixed nine-byte status reply and checks the
 * decoded flags and counters. It then checks that clone gives the copy its own raw array.
 */
package app.printer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarPortTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fails with the port name as the message if getPort returns instead of throwing
     * StarDiscoveryException.
     */
    static void assertRefused(String portName, Context context) {
        try {
            StarDiscovery.getPort(portName, "", 1000, context);
            fail(portName);
        } catch (StarDiscoveryException expected) {
            // no such port
        }
    }

    @Test
    public void factoryPicksThePortByItsPrefix() throws Exception {
        StarDiscovery tcp = StarDiscovery.getPort("TCP:127.0.0.1", "", 1000, context);
        assertTrue(tcp instanceof NetworkPrinter);
        // getPort leaves the socket unconnected at this point.
        assertFalse(((NetworkPrinter) tcp).socket.isConnected());
        StarDiscovery.releasePort(tcp);
        assertRefused("USB:SN:123", context);
        assertRefused("LPT1", context);
    }

    @Test
    public void statusReplyDecodesIntoTheFlags() {
        PrinterStatus status = new PrinterStatus();
        status.raw = new byte[]{0x23, (byte) 0x86, 0x28, 0x08, 0x00, 0x08, 0x00, 0x6E, 0x0A};
        status.rawLength = 9;
        StatusParser.parseStatusFlags(status);
        assertTrue(status.coverOpen);
        assertTrue(status.offline);
        assertFalse(status.compulsionSwitch);
        assertTrue(status.cutterError);
        assertTrue(status.receiptPaperEmpty);
        assertFalse(status.receiptPaperNearEmptyInner);
        assertTrue(status.etbAvailable);
        assertEquals(31, status.etbCounter);
        assertEquals(5, status.presenterState);

        // Changing the original's raw array after cloning must leave the copy's byte at 0x28; this
        // shows the clone does not share the array.
        PrinterStatus copy = (PrinterStatus) status.clone();
        status.raw[2] = 0;
        assertEquals(0x28, copy.raw[2]);
    }
}
