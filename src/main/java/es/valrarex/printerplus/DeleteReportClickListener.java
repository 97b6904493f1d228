/*
 * Deletes a stored report file when the confirm button is clicked, asks the manage-report screen
 * to refresh through its handler, and closes the confirmation dialog.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import es.valrarex.printerplus.other.FileSizeUtils;

class DeleteReportClickListener implements View.OnClickListener {
    final DialogManReport manReport;
    final Button button;
    final String fileName;
    final Dialog dialog;
    DeleteReportClickListener(DialogManReport manReport, Button button, String fileName, Dialog dialog) {
        this.manReport = manReport;
        this.button = button;
        this.fileName = fileName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the stored button act. Message 257 goes out only when the delete
        // succeeds, but the dialog closes either way.
        if(view==button) {
            //Eliminar el archivo
            if (FileSizeUtils.deleteFile(fileName)) {
                manReport.handler.sendEmptyMessage(257);
            }
            dialog.dismiss();
        }
    }
}
