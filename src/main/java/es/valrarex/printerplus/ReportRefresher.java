/*
 * Shows the edit screen's stored previewBitmap in its image dialog, reading the field at the
 * moment this runs.
 */
package es.valrarex.printerplus;

class ReportRefresher implements Runnable {
    final DialogEditReport editReport;
    ReportRefresher(DialogEditReport editReport) {
        this.editReport = editReport;
    }

    @Override
    public void run() {
        editReport.showImageDialog(editReport.previewBitmap,false);
    }
}
