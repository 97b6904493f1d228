/*
 * Background job that refreshes dynamic entries in activity.items, then writes the whole list as
 * JSON to fileName plus ".rcti". Date-time entries get the current timestamp in every TEXT item.
 * Serial-number entries have each numeric TEXT item raised by one. Each new value is also copied
 * into the entry's description. A toast reports either success or a file-permission problem.
 * Progress messages frame the work: 21841 with its text first, 21845 before writing, and 21842 at
 * the end.
 */
package es.valrarex.printerplus;

import android.os.Looper;
import android.os.Message;

import es.valrarex.printerplus.a.StoragePaths;
import es.valrarex.printerplus.other.DialogUtils;
import es.valrarex.printerplus.other.FileWriter;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;
import es.valrarex.printerplus.printcom.models.util.SReportItem;

class SaveReportRunnable implements Runnable {
    final DialogEditReport activity;

    SaveReportRunnable(DialogEditReport activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        Message msg = this.activity.progressHandler.obtainMessage();
        msg.what = 21841;
        msg.getData().putString("PDTEXT", this.activity.context.getString(R.string.message_wait_report_saving));
        this.activity.progressHandler.sendMessage(msg);
        int count = this.activity.items.size();
        int i = 0;
        // Refresh date/time items and increment serial numbers before saving
        while (i < count) {
            PrintObj item = (PrintObj) this.activity.items.get(i);
            if (item.getImgid() == StoragePaths.PrintItemType.DATE_TIME.id) {
                for (SReportItem itr : item.getMsr().getItems()) {
                    if (itr.getIdKey() == StructReport.TEXT) {
                        String[] params = itr.getParams();
                        // The date is formatted by DateUtils.nowTimestamp as YYYY-MM-DD HH:MM:SS.
                        params[0] = DateUtils.nowTimestamp();
                        // The description is read back through getParams after the write.
                        item.setDesctext(itr.getParams()[0]);
                    }
                }
            } else if (item.getImgid() == StoragePaths.PrintItemType.SERIAL_NUMBER.id) {
                for (SReportItem itr2 : item.getMsr().getItems()) {
                    if (itr2.getIdKey() == StructReport.TEXT) {
                        try {
                            // Example: "41" becomes "42"; text that is not an integer is left as
                            // it is because the exception is caught and skipped.
                            int serial = Integer.parseInt(itr2.getParams()[0]);
                            String[] params2 = itr2.getParams();
                            params2[0] = String.valueOf(serial + 1);
                            item.setDesctext(itr2.getParams()[0]);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            i++;
        }
        this.activity.progressHandler.sendEmptyMessage(21845);
        // Gson serializes the same list that was just updated, after the 21845 message.
        if (FileWriter.writeTextFile(this.activity.fileName + ".rcti", new com.google.gson.Gson().toJson(this.activity.items))) {
            DialogUtils.showToastRes(this.activity.context, R.string.message_report_saved);
        } else {
            DialogUtils.showToastRes(this.activity.context, R.string.message_check_file_permissions);
        }
        // 21842 is sent after either toast.
        this.activity.progressHandler.sendEmptyMessage(21842);
        Looper.loop();
    }
}
