/*
 * Rebuilds the manage-report screen's list of report names from the RCTI/Printer+ public storage
 * folder, then sends message 34 to refreshHandler so the adapter reloads.
 */
package es.valrarex.printerplus;

import android.os.Environment;

import java.io.File;

class ReportFileLoader implements Runnable {
    final DialogManReport manReport;
    ReportFileLoader(DialogManReport manReport) {
        this.manReport = manReport;
    }

    @Override
    public void run() {
        //Carga una lista de los archivos de reportes
        try {
            //Cargamos los archivos del almacenamiento
            manReport.reports.clear();
            // The list is cleared before the folder is read, so a missing folder leaves an empty
            // list rather than stale entries.
            File dir = Environment.getExternalStoragePublicDirectory("/RCTI/Printer+");
            if (dir.exists()) {
                for (int i=0; i<dir.listFiles().length; i++) {
                    File file = dir.listFiles()[i];
                    if (!file.isDirectory()) {
                        String name = file.getName();
                        // A name is listed if it contains .rcti anywhere, so x.rcti.bak is listed
                        // as well. Only plain files count, never folders.
                        if (name.contains(".rcti")) {
                            manReport.reports.add(file.getName());
                        }
                    }
                }
            }
            //Notificar para recargar el adapter
            manReport.refreshHandler.sendEmptyMessage(34);
        } catch (Exception ex) {

        }
    }

}
