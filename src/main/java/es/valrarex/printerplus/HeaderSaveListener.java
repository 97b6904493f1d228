/*
 * Stores a given bitmap as the custom print header and records that a header is enabled. The image
 * is written through FileSizeUtils under the name header, the HEADER_EN flag is set to true, and a
 * toast tinted blue confirms it.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import es.valrarex.printerplus.other.FileSizeUtils;

class HeaderSaveListener implements View.OnClickListener {

    final DialogEditReport dialogEditReport;
    final Bitmap bitmap;

    HeaderSaveListener(DialogEditReport dialogEditReport,Bitmap bitmap){
        this.dialogEditReport=dialogEditReport;
        this.bitmap=bitmap;
    }
    @Override
    public void onClick(View view) {
        FileSizeUtils.saveBitmapAsNpg("header", this.bitmap);
        // CUSTOM_PREFS is the same private preferences file that SharedContent reads its options
        // from; apply stores the flag without blocking the click.
        SharedPreferences.Editor editor = this.dialogEditReport.context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).edit();
        editor.putBoolean("HEADER_EN", true);
        editor.apply();
        Toast t = Toast.makeText(this.dialogEditReport.context, this.dialogEditReport.context.getString(R.string.header_set), Toast.LENGTH_SHORT);
        //toast a color azul
        View toastview = t.getView();
        // Toast.getView returns null for text toasts on newer Android versions, so the tint is skipped there.
        if (toastview != null) toastview.setBackgroundColor(Color.rgb(1, 51, 132));
        t.show();
    }
}
