/*
 * Opens the barcode scanner and the interstitial-ad screen under Robolectric and checks how each
 * closes and what result it leaves. CAMERA is granted before each test so the scanner can set up.
 */
package es.valrarex.printerplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import es.valrarex.printerplus.other.BarcodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void scannedBarcodeIsReturnedAndTheScannerCloses() {
        BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
        // Feeding an EAN-13 result straight to handleResult makes the scanner finish with result
        // code 0 and the scanned text in the "barcode" extra.
        scanner.handleResult(new Result("4006381333931", null, null, BarcodeFormat.EAN_13));
        assertTrue(scanner.isFinishing());
        assertEquals(0, shadowOf(scanner).getResultCode());
        assertEquals("4006381333931", shadowOf(scanner).getResultIntent().getStringExtra("barcode"));
    }

    @Test
    public void backFromTheScannerGives61937() {
        BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
        // Back sets result code 61937, unlike the 0 a scan leaves, and also finishes the scanner.
        scanner.onBackPressed();
        assertEquals(61937, shadowOf(scanner).getResultCode());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void interstitialScreenClosesOnceItsAdIsShown() {
        AdActivityInterstitial screen = Robolectric.buildActivity(AdActivityInterstitial.class).setup().get();
        // Idling the main looper runs the work the screen posted, after which the ad exists and
        // the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.interstitialAd != null && screen.isFinishing());
    }
}
