/*
 * Checks the bitmap helpers under Robolectric's native graphics, so the pixels are really drawn.
 * PrintHelper's text rendering and its splitting of long text into pages are measured by bitmap
 * sizes. Barcodes and QR codes are decoded back with ZXing through decode. BitmapAlignHelper's
 * placing, merging, splitting and clearing are checked at single pixels, and MyRCDither's search
 * for inked rows is run on small hand-drawn bitmaps.
 */
package es.valrarex.printerplus.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same asset font is passed as both typeface arguments in every call below.
     */
    private final Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/NotoMono-Regular.ttf");

    /**
     * Hands the bitmap's ARGB pixels to ZXing as a luminance source, binarizes them and returns
     * the decoded text; MultiFormatReader throws NotFoundException when it finds no code, which
     * fails the test.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void textBitmapIsPaperWideAndGrowsWithTheText() {
        float size = PrintHelper.computeTextSize(1f, 1);
        // 384 and 576 are paper widths in dots; the bitmap takes exactly that width, whatever the
        // length of the text.
        Bitmap one = PrintHelper.renderTextBitmap(context, font, font, "Hello", 384, 1f, size, 0, 0, 0, 0);
        Bitmap wrapped = PrintHelper.renderTextBitmap(context, font, font, "Hello world, this line is too long for two inches", 384, 1f, size, 0, 0, 0, 0);
        Bitmap twoLines = PrintHelper.renderTextBitmap(context, font, font, "Hello\nworld", 576, 1f, size, 0, 0, 0, 0);
        assertEquals(384, one.getWidth());
        assertEquals(576, twoLines.getWidth());
        // The long sentence does not fit in 384 dots, so it wraps to at least two lines, while an
        // explicit newline gives exactly two line heights.
        assertTrue(wrapped.getHeight() >= 2 * one.getHeight());
        assertEquals(2 * one.getHeight(), twoLines.getHeight());
        assertTrue(PrintHelper.computeTextSize(1f, 7) > PrintHelper.computeTextSize(1f, 1));

        // With the last two arguments set to 1 and 2 the top-left corner is black, so the
        // background itself is painted.
        Bitmap reversed = PrintHelper.renderTextBitmap(context, font, font, "Hi", 384, 1f, size, 0, 0, 1, 2);
        assertEquals(Color.BLACK, reversed.getPixel(0, 0));
        // findtop returns the full height only for a bitmap with no ink (see the blank case
        // below), so a smaller value means text was found.
        assertTrue(MyRCDither.findtop(one) < one.getHeight());
    }

    @Test
    public void longTextIsCutIntoPagesOfWholeLines() {
        StringBuilder text = new StringBuilder();
        // 120 lines, each ending in a newline.
        for (int i = 0; i < 120; i++) text.append("line ").append(i).append('\n');
        float size = PrintHelper.computeTextSize(1f, 1);
        // One rendered line gives the height that every page must be a multiple of.
        int lineHeight = PrintHelper.renderTextBitmap(context, font, font, "x", 384, 1f, size, 0, 0, 0, 0).getHeight();
        int total = 0;
        for (Bitmap page : PrintHelper.renderTextBitmaps(context, font, font, text.toString(), 384, 1f, size, 0, 0, 0, 0)) {
            assertTrue(page.getHeight() <= PrintHelper.PAGE_HEIGHT);
            assertEquals(0, page.getHeight() % lineHeight);
            total += page.getHeight();
        }
        // The final newline leaves an empty 121st line that is rendered too, so the pages together
        // measure 121 × lineHeight.
        assertEquals(121 * lineHeight, total);
    }

    @Test
    public void barcodeAndQrDecodeBackToTheirData() throws Exception {
        Bitmap plain = PrintHelper.createBarcodeBitmap("SAMPLE PRINTER+", 60, 0, font);
        // A third argument of 3 adds human-readable rows under the bars, while with 0 the bitmap
        // is exactly the 60-pixel height asked for.
        Bitmap both = PrintHelper.createBarcodeBitmap("SAMPLE PRINTER+", 60, 3, font);
        assertEquals(60, plain.getHeight());
        assertTrue(both.getHeight() > plain.getHeight() + 20);
        assertEquals("SAMPLE PRINTER+", decode(plain));
        assertEquals("https://www.printvendor.example", decode(PrintHelper.createQrCodeBitmap("https://www.printvendor.example")));
    }

    @Test
    public void alignmentPlacesTheImage() {
        Bitmap dot = Bitmap.createBitmap(10, 5, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.BLACK);
        // A 10 × 5 black block on a 100-wide canvas: left fills x 0 to 9, centre fills x 45 to 54
        // since (100 − 10) / 2 = 45, and right fills x 90 to 99.
        Bitmap left = BitmapAlignHelper.alignBitmap(100, 5, dot, 0);
        Bitmap centre = BitmapAlignHelper.alignBitmap(100, 5, dot, 1);
        Bitmap right = BitmapAlignHelper.alignBitmap(100, 5, dot, 2);
        assertEquals(Color.BLACK, left.getPixel(0, 2));
        assertEquals(Color.WHITE, left.getPixel(10, 2));
        assertEquals(Color.WHITE, centre.getPixel(44, 2));
        assertEquals(Color.BLACK, centre.getPixel(45, 2));
        assertEquals(Color.BLACK, centre.getPixel(54, 2));
        assertEquals(Color.WHITE, centre.getPixel(55, 2));
        assertEquals(Color.WHITE, right.getPixel(89, 2));
        assertEquals(Color.BLACK, right.getPixel(99, 2));

        // With null as the second bitmap the first one is returned; Bitmap does not override
        // equals, so this checks that it is the same object.
        Bitmap merged = BitmapAlignHelper.mergeBitmaps(left, null);
        assertEquals(left, merged);
        // Stacking 5 rows over 5 rows gives 10; the 10-pixel-wide block leaves x 50 of its rows
        // white.
        merged = BitmapAlignHelper.mergeBitmaps(left, dot);
        assertEquals(10, merged.getHeight());
        assertEquals(Color.WHITE, merged.getPixel(50, 7));
        assertEquals(3, BitmapAlignHelper.splitBitmap(Bitmap.createBitmap(4, 2500, Bitmap.Config.ARGB_8888)).size());

        Bitmap clear = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is fully transparent, and processing turns such pixels white.
        assertEquals(Color.WHITE, BitmapAlignHelper.processBitmap(clear, false).getPixel(1, 1));
    }

    @Test
    public void findTopAndBottomFindTheInkedRows() {
        Bitmap page = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        page.setPixel(7, 4, Color.BLACK);
        // The grey pixel on row 25 does not count as ink, so both searches stop at the black pixel
        // on row 4.
        page.setPixel(19, 25, Color.GRAY);
        assertEquals(4, MyRCDither.findtop(page));
        assertEquals(4, MyRCDither.findbot(page));
        Bitmap blank = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        // This bitmap is transparent, not white; findtop finds no inked row and returns the
        // height, 30.
        assertEquals(30, MyRCDither.findtop(blank));
        assertNotEquals(0, MyRCDither.findbot(blank));
    }
}
