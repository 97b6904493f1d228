/*
 * Redraws the DialogEditReport preview from its current bitmaps, passing false as the second
 * argument.
 */
package es.valrarex.printerplus;

 class ReloadTask implements Runnable {
    final DialogEditReport dialogEditReport;
    ReloadTask(DialogEditReport dialogEditReport)
    {
        this.dialogEditReport=dialogEditReport;
    }
    @Override
    public void run() {
        dialogEditReport.showImagesPreview(dialogEditReport.bitmaps, false);
    }
}
