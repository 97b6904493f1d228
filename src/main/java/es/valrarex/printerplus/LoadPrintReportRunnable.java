/*
 * Background job that flattens every adapter entry into one new StructReport for printing while it
 * reports progress to the activity's progressHandler. It announces the total, walks the items of
 * each PrintObj, sends IMAGE_PATH items to addImagePath and all others to addItem, and posts one
 * progress step per entry. It then adds a cut if that option is checked and posts
 * startPrintServiceRunnable to hand the report over. Message 21842 is sent at the end whether or
 * not the loop threw.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;

import es.valrarex.printerplus.other.PrintHelper;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;
import es.valrarex.printerplus.printcom.models.util.SReportItem;

class LoadPrintReportRunnable implements Runnable {
    final DialogEditReport activity;

    LoadPrintReportRunnable(DialogEditReport activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A Looper is prepared for this worker thread; calling quitSafely before loop at the end
        // lets loop run any messages already queued here and then return.
        Looper.prepare();
        try {
            SReportItem itm;
            SharedPreferences settings = this.activity.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
            int count = this.activity.adapter.getCount();
            Message msg = this.activity.progressHandler.obtainMessage();
            // Message 21844 carries the dialog text in PDTEXT and the maximum in VALMAX.
            msg.what = 21844;
            msg.getData().putString("PDTEXT", this.activity.context.getString(R.string.message_wait_report_loading_to_print));
            msg.getData().putInt("VALMAX", count);
            this.activity.progressHandler.sendMessage(msg);
            PrintHelper.getPaperWidth(settings);
            this.activity.report = new StructReport();
            for (int i = 0; i < count; i++) {
                Iterator it = ((PrintObj) this.activity.adapter.getItem(i)).getMsr().getItems().iterator();
                while (it.hasNext()) {
                    itm = (SReportItem) it.next();
                    // For image items only the first parameter, the path, is kept; every other key
                    // is copied in as a whole item.
                    if (itm.getIdKey() == StructReport.IMAGE_PATH) {
                        this.activity.report.addImagePath(itm.getParams()[0]);
                    } else {
                        this.activity.report.addItem(itm);
                    }
                }
                msg = this.activity.progressHandler.obtainMessage();
                // Message 21843 carries the number of entries done in VALPROG, e.g. 3 after the
                // third of 5.
                msg.what = 21843;
                msg.getData().putInt("VALPROG", i + 1);
                this.activity.progressHandler.sendMessage(msg);
            }
            if (this.activity.cutCheckBox.isChecked()) {
                this.activity.report.addCut();
            }
            // This is reached only if the loop completes; an exception skips printing but still
            // lets 21842 be sent below.
            this.activity.printServiceHandler.post(this.activity.startPrintServiceRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.progressHandler.sendEmptyMessage(21842);
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
