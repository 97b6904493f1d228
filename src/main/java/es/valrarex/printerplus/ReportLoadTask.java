/*
 * Loads a saved report file into the report's item list on a worker thread. It sends progress
 * message 21841 with a waiting text, reads fileName plus ".rcti", and parses the JSON into
 * PrintObj items with Gson. It then posts a list refresh to the list view and sends 21842 when
 * finished.
 */
package es.valrarex.printerplus;

import android.os.Looper;
import android.os.Message;

import es.valrarex.printerplus.other.FileSizeUtils;
import es.valrarex.printerplus.printcom.models.PrintObj;

import java.util.ArrayList;

class ReportLoadTask implements Runnable {
	final DialogEditReport report;

	ReportLoadTask(DialogEditReport report) {
		this.report = report;
	}
	
	@Override
	public void run() {
		String reportStr;

		// The looper is quit before Looper.loop(), so this thread ends after the load finishes.
		Looper.prepare();
		Message msg = report.progressHandler.obtainMessage();
		msg.what = 21841;
		msg.getData().putString("PDTEXT", report.context.getString(R.string.message_wait_report_loading));
		report.progressHandler.sendMessage(msg);
		// With an empty file name the list is left as it is, and only the two progress messages go
		// out.
		if (!report.fileName.isEmpty()) {
			try {
				com.google.gson.Gson gson = new com.google.gson.Gson();
				reportStr = report.readReportFile(report.fileName + ".rcti");
				// A null or empty file text, or a length under 1 from getFileLength, empties the
				// list instead of parsing it.
				if (reportStr != null && !reportStr.isEmpty() && FileSizeUtils.getFileLength(report.fileName) >= 1) {
					report.items.clear();
					ArrayList<PrintObj> reportArray = (ArrayList<PrintObj>) gson.fromJson(reportStr, new FileListTypeToken(this).getType());
					report.items.addAll(reportArray);
				} else report.items.clear();
				report.listView.post(new FileListRefresher(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		report.progressHandler.sendEmptyMessage(21842);
		Looper.myLooper().quitSafely();
		Looper.loop();
	}
}
