/*
 * Background job that renders one preview bitmap per adapter entry into a new bitmaps array on the
 * activity while reporting progress, then posts reloadRunnable and sends 21842. The array is
 * replaced before it is filled, so its length matches the count read at the start.
 */
package es.valrarex.printerplus;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;

import es.valrarex.printerplus.printcom.models.PrintObj;

class PreviewLoadRunnable implements Runnable {
    final DialogEditReport activity;

    PreviewLoadRunnable(DialogEditReport activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A Looper is prepared here and quit at the end; calling quitSafely before loop makes loop
        // drain the queued messages and return.
        Looper.prepare();
        int count = this.activity.adapter.getCount();
        Message msg = this.activity.progressHandler.obtainMessage();
        msg.what = 21844;
        msg.getData().putString("PDTEXT", this.activity.context.getString(R.string.message_wait_report_preview_loading));
        msg.getData().putInt("VALMAX", count);
        this.activity.progressHandler.sendMessage(msg);
        this.activity.bitmaps = new Bitmap[count];
        // Each pass sends 21843 with VALPROG set to the number of entries done, e.g. 1 after the
        // first.
        for (int i = 0; i < count; i++) {
            this.activity.bitmaps[i] = this.activity.buildPreviewBitmap((PrintObj) this.activity.adapter.getItem(i));
            msg = this.activity.progressHandler.obtainMessage();
            msg.what = 21843;
            msg.getData().putInt("VALPROG", i + 1);
            this.activity.progressHandler.sendMessage(msg);
        }
        // reloadRunnable is posted only after every slot has been filled.
        this.activity.reloadHandler.post(this.activity.reloadRunnable);
        this.activity.progressHandler.sendEmptyMessage(21842);
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
