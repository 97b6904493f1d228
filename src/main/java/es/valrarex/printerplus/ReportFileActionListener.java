/*
 * Acts on the option picked from a report's action list: 0 opens the editor, 1 duplicates the
 * file, 2 opens a rename dialog, and 3 asks for delete confirmation.
 */
package es.valrarex.printerplus;

import android.content.DialogInterface;
import android.content.Intent;

import es.valrarex.printerplus.dialogs.FileNameDialog;
import es.valrarex.printerplus.other.FileSizeUtils;

class ReportFileActionListener implements DialogInterface.OnClickListener {
    final DialogManReport manReport;
    final String fileName;
    ReportFileActionListener(DialogManReport dialog, String fileName) {
        manReport = dialog;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0://Modificar
                Intent intent = new Intent(manReport.context, DialogEditReport.class);
                intent.putExtra("FNAMEWTHEXT", fileName);
                // This uses the same request code 13105 as ReportEditClickListener, so editing
                // started from either place returns with one code.
                manReport.startActivityForResult(intent, 13105);
                break;
            case 2://Renombrar
                try {
                    FileNameDialog fileNameDialog = new FileNameDialog(manReport.context, manReport.handler);
                    // The rename dialog gets mode 770 and manReport.handler to report back
                    // through. Any exception while building or showing it is printed, and the
                    // option does nothing else.
                    fileNameDialog.setMode(770);
                    fileNameDialog.setFilename(fileName);
                    fileNameDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 1://Copiar
                // The list refreshes with message 257 only when duplication succeeds, so a failed
                // copy leaves the screen unchanged.
                if (FileSizeUtils.duplicateFile(fileName)) {
                    manReport.handler.sendEmptyMessage(257);
                }
                break;
            case 3://Eliminar
                // Nothing is deleted here. showMessage receives the confirmation text and the file
                // name.
                manReport.showMessage(manReport.context.getString(R.string.message_sure_to_delete), fileName);
                break;
        }
    }
}
