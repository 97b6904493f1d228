package es.valrarex.printerplus.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;

/**
 * Renders report content the way the printer prints it: text, barcodes and QR codes as black on
 * white bitmaps at the paper width in dots.
 */
public class PrintHelper {

    /** Height of a page of rendered text, in dots. */
    static final int PAGE_HEIGHT = 1000;

    /**
     * The paper width in dots that the printer configuration stored.
     */
    public static int getPaperWidth(SharedPreferences prefs) {
        // Falls back to 384 dots when no width was stored.
        return prefs.getInt("PRINTER_SIZE", 384);
    }

    /**
     * Text size in dots for a size level (1 to 8; 0 is the smallest) and the text size multiplier.
     */
    public static float computeTextSize(float multiplier, int level) {
        // For example, level 0 gives 16 and level 2 with multiplier 1.5 gives 1.5 * 32 = 48.
        return multiplier * (16 + 8 * level);
    }

    private static StaticLayout layoutText(Typeface font, String text, int paperWidth, float textSize, int underline, int bold, int reverse, int align) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(font);
        paint.setTextSize(textSize);
        paint.setUnderlineText(underline == 1);
        paint.setFakeBoldText(bold == 1);
        // Reverse text is white; drawLayout paints the background black to match, so the two must
        // change together.
        paint.setColor(reverse == 1 ? Color.WHITE : Color.BLACK);
        Layout.Alignment alignment = align == 1 ? Layout.Alignment.ALIGN_CENTER
                : align == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        // Without extra padding, line bottoms are the real line edges that the page cuts in
        // renderTextBitmaps rely on.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, paperWidth).setAlignment(alignment).setIncludePad(false).build();
    }

    private static Bitmap drawLayout(StaticLayout layout, int paperWidth, int reverse) {
        // At least 1 dot high, because a bitmap cannot have zero height.
        Bitmap bitmap = Bitmap.createBitmap(paperWidth, Math.max(layout.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(reverse == 1 ? Color.BLACK : Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * Draws text, wrapped at the paper width, into one bitmap of that width. The flags are 0 or 1;
     * align is 0 left, 1 centre, 2 right. The text size already holds the multiplier.
     */
    public static Bitmap renderTextBitmap(Context context, Typeface regular, Typeface mono, String text, int paperWidth,
                                          float multiplier, float textSize, int underline, int bold, int reverse, int align) {
        return drawLayout(layoutText(regular, text, paperWidth, textSize, underline, bold, reverse, align), paperWidth, reverse);
    }

    /**
     * As renderTextBitmap, cut into pages of whole lines, none taller than PAGE_HEIGHT unless one
     * line is.
     */
    public static ArrayList<Bitmap> renderTextBitmaps(Context context, Typeface regular, Typeface mono, String text, int paperWidth,
                                                      float multiplier, float textSize, int underline, int bold, int reverse, int align) {
        StaticLayout layout = layoutText(regular, text, paperWidth, textSize, underline, bold, reverse, align);
        Bitmap whole = drawLayout(layout, paperWidth, reverse);
        ArrayList<Bitmap> pages = new ArrayList<>();
        int top = 0;
        for (int line = 0; line < layout.getLineCount(); line++) {
            int bottom = layout.getLineBottom(line);
            boolean last = line == layout.getLineCount() - 1;
            // A page is cut when the next line would reach past PAGE_HEIGHT from its top. With
            // 40-dot lines, 25 lines (1000 dots) fit on a page. A single taller line becomes a
            // page of its own.
            if (last || layout.getLineBottom(line + 1) - top > PAGE_HEIGHT) {
                // Each page starts at the bottom of the previous one, so pages join without gaps
                // or overlap.
                pages.add(Bitmap.createBitmap(whole, 0, top, paperWidth, bottom - top));
                top = bottom;
            }
        }
        return pages;
    }

    private static Bitmap toBitmap(BitMatrix matrix, int moduleWidth) {
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth() * moduleWidth, matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Each module becomes moduleWidth dots wide, so with 2 a 100-column matrix gives
                // 200 dots; the height is unchanged.
                bitmap.setPixel(x, y, matrix.get(x / moduleWidth, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * A CODE 128 barcode, with its human readable text (HRI) drawn in the given font: 0 none,
     * 1 above, 2 below, 3 both.
     */
    public static Bitmap createBarcodeBitmap(String data, int height, int hriPosition, Typeface font) throws WriterException {
        // Width 0 leaves the column count to the writer's minimum, and toBitmap doubles each
        // column.
        Bitmap bars = toBitmap(new Code128Writer().encode(data, BarcodeFormat.CODE_128, 0, height), 2);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(font);
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.CENTER);
        // The band for the HRI reaches from ascent to descent. A baseline at -ascent puts the top
        // of the text at the top of the band.
        int textHeight = (int) Math.ceil(paint.descent() - paint.ascent());
        boolean above = hriPosition == 1 || hriPosition == 3;
        boolean below = hriPosition == 2 || hriPosition == 3;
        // The bitmap is only as wide as the bars, so HRI text wider than the bars is cut on both
        // sides.
        Bitmap bitmap = Bitmap.createBitmap(bars.getWidth(), height + (above ? textHeight : 0) + (below ? textHeight : 0), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        int barsTop = above ? textHeight : 0;
        canvas.drawBitmap(bars, 0, barsTop, null);
        if (above) canvas.drawText(data, bitmap.getWidth() / 2f, -paint.ascent(), paint);
        // The lower band starts right under the bars, at barsTop + height.
        if (below) canvas.drawText(data, bitmap.getWidth() / 2f, barsTop + height - paint.ascent(), paint);
        return bitmap;
    }

    /**
     * A QR code of 240 by 240 dots.
     */
    public static Bitmap createQrCodeBitmap(String data) throws WriterException {
        // Module width 1, because the writer already sizes the matrix to 240 by 240.
        return toBitmap(new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 240, 240), 1);
    }

    /**
     * A copy of base with overlay drawn on it: at the bottom right for position 1, otherwise at the
     * top left.
     */
    public static Bitmap overlayBitmap(Bitmap base, Bitmap overlay, int position) {
        // The copy is mutable, which Canvas needs, and base stays unchanged.
        Bitmap bitmap = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        if (position == 1) {
            canvas.drawBitmap(overlay, bitmap.getWidth() - overlay.getWidth(), bitmap.getHeight() - overlay.getHeight(), null);
        } else {
            canvas.drawBitmap(overlay, 0, 0, null);
        }
        return bitmap;
    }

    public static int dpToPixels(Context context, int dp) {
        // Multiplies before dividing to keep precision. For example, 10 dp at 480 dpi gives 30,
        // and 1 dp at 240 dpi truncates to 1.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160;
    }
}
