/*
 * Click handler that acts only when its own Button is clicked. It captures the given layout as a
 * bitmap, stamps a half-size logo on it in demo mode, saves it as a PNG and opens a share of that
 * file with type image/png.
 */
package es.valrarex.printerplus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import es.valrarex.printerplus.other.FileShare;
import es.valrarex.printerplus.other.FileSizeUtils;
import es.valrarex.printerplus.other.PrintHelper;

class ShareImageClickListener implements View.OnClickListener {
    final Button button;
    final LinearLayout layout;
    final DialogEditReport activity;

    ShareImageClickListener(DialogEditReport activity, Button button, LinearLayout linearLayout) {
        this.activity = activity;
        this.button = button;
        this.layout = linearLayout;
    }

    @Override
    public void onClick(View view) {
        if (view == this.button) {
            // The drawing cache is enabled only for the capture and turned off again right after
            // the bitmap is made.
            this.layout.setDrawingCacheEnabled(true);
            this.layout.buildDrawingCache(true);
            Bitmap bitmap = Bitmap.createBitmap(this.layout.getDrawingCache());
            this.layout.setDrawingCacheEnabled(false);
            if (LicenseManager.isDemoMode(this.activity.context)) {
                Bitmap logo = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.printer_plus_logo);
                // The logo is scaled to half its width and height before the overlay, e.g. 400×200
                // becomes 200×100.
                bitmap = PrintHelper.overlayBitmap(bitmap, Bitmap.createScaledBitmap(logo, logo.getWidth()/2, logo.getHeight()/2, true), 1);
            }
            String path = FileSizeUtils.saveBitmapAsPng("image_to_share", bitmap);
            // Sharing is skipped when the save returns null or an empty path.
            if (path != null && !path.isEmpty()) {
                FileShare.shareFile(this.activity.context, path, "image/png");
            }
        }
    }
}
