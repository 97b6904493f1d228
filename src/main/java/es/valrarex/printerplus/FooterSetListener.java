/*
 * Click handler that stores the bitmap given at construction as the footer image, turns on the
 * FOOTER_EN flag in the private CUSTOM_PREFS preferences, and confirms with a short toast. The
 * save call runs before the flag is stored, and the toast appears last.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import es.valrarex.printerplus.other.FileSizeUtils;

class FooterSetListener implements View.OnClickListener {
    final DialogEditReport activity;
    final Bitmap footerBitmap;

    FooterSetListener(DialogEditReport activity, Bitmap bitmap) {
        this.activity = activity;
        this.footerBitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        FileSizeUtils.saveBitmapAsNpg("footer", this.footerBitmap);
        // The application context is used so the same preference file is reached no matter which
        // context built the activity.
        SharedPreferences sharedPreferences = this.activity.context.getApplicationContext().getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("FOOTER_EN", true);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the click does not wait on storage.
        editor.apply();
        Toast t = Toast.makeText(this.activity.context, this.activity.context.getString(R.string.footer_set), Toast.LENGTH_SHORT);
        // Tints the toast background when the toast has its own view; getView() is null for text
        // toasts on newer Android versions.
        if (t.getView() != null) t.getView().setBackgroundColor(Color.rgb(1, 51, 132));
        t.show();
    }
}
