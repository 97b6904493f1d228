/*
 * Android print service that offers one virtual printer and passes each printed document on to the
 * app. Its discovery session reports that printer and, when tracking starts, builds its paper
 * sizes from the CUSTOM_PREFS settings. When a job is queued, the service starts it and copies the
 * PDF data into a private file. It then marks the job complete and opens the SharedContent
 * activity, passing a FileProvider URI for the file and the requested number of copies.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintJobInfo;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.support.v4.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ServicioImpresion extends PrintService {
    private Context baseContext;

    public ServicioImpresion(){
        super();
        // The service is its own Context; the inner session and the FileProvider call below both
        // use this field.
        this.baseContext = this;
    }


    @Override
    public PrinterDiscoverySession onCreatePrinterDiscoverySession() {
        return new TransferDiscoverySession(this);
    }


    @Override
    public void onPrintJobQueued(PrintJob printJob) {
        if (printJob.isQueued()) {
            // The job is moved to the started state before its data is read; the isStarted checks
            // below depend on this.
            printJob.start();
        }
        PrintJobInfo jobInfo = printJob.getInfo();

        String filename = "transferred.pdf";
        // Every job writes to the same file name, so each new job overwrites the copy left by the
        // previous one.
        File file = new File(getFilesDir(), filename);
        InputStream in = new BufferedInputStream(new FileInputStream(printJob.getDocument().getData().getFileDescriptor()));
        OutputStream out = null;

        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[8192];
            int bytesread;

            while (true) {
                if (isCancelRequested()) {
                    if (printJob.isStarted()) {
                        printJob.cancel();
                    }
                    break;
                }

                // Copies in 8192-byte chunks until read returns -1 at the end of the document
                // data.
                bytesread = in.read(buffer);
                if (bytesread < 0) {
                    break;
                }
                out.write(buffer, 0, bytesread);
            }
        } catch (Exception e) {
            // copy errors are ignored; the job goes on with whatever was written
        } finally {
            try {
                in.close();
                out.close();
            } catch (Exception e) {
            }
            if (isCancelRequested()) {
                file.delete();
            }
        }

        // The job is marked complete once the copy ends, before the activity is launched, so the
        // system's print queue is finished with the job at that point.
        if (printJob.isStarted()) {
            printJob.complete();
        }


        int copies = printJob.getInfo().getCopies();

        // Makes the file readable by all users, in addition to the read grant on the URI below.
        file.setReadable(true, false);
        // The authority is the package name plus a fixed suffix; FileProvider throws
        // IllegalArgumentException if no provider with that authority is configured to cover this
        // file.
        Uri localUri = FileProvider.getUriForFile(this.baseContext, this.baseContext.getApplicationContext().getPackageName() + ".vista.GenFileProvider", file);

        Intent intent = new Intent(this.baseContext, SharedContent.class);
        intent.putExtra("numcopies", copies);
        intent.setDataAndType(localUri, "application/pdf");
        // NEW_TASK is needed to start an activity from a service context, and
        // GRANT_READ_URI_PERMISSION lets SharedContent open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);


        startActivity(intent, null);
    }

    @Override
    public void onRequestCancelPrintJob(PrintJob printJob) {

    }

    private boolean isCancelRequested() {
        return false;
    }

    /**
     * Discovery session that offers the single "Transfer to Printer+" printer, and its
     * capabilities once the system starts tracking it.
     */
    private class TransferDiscoverySession extends PrinterDiscoverySession {

        private ServicioImpresion service;

        public TransferDiscoverySession(ServicioImpresion service) {
            this.service = service;
        }

        @Override
        public void onStartPrinterDiscovery(List<PrinterId> priorityList) {

            // Generate printer ID
            PrinterId printerId = service.generatePrinterId("Transfer to Printer+");

            // Generate printer info
            PrinterInfo.Builder builder = new PrinterInfo.Builder(printerId, "Transfer to Printer+", PrinterInfo.STATUS_IDLE);

            // Build the printer info
            PrinterInfo info = builder.build();

            List<PrinterInfo> list = new ArrayList<PrinterInfo>();
            list.add(info);

            // Indicate we found a printer
            this.addPrinters(list);
        }

        @Override
        public void onStopPrinterDiscovery() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onValidatePrinters(List<PrinterId> printerIds) {
        }

        @Override
        public void onStartPrinterStateTracking(PrinterId id) {
            SharedPreferences mSharedPreferences = baseContext.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
            // Extra page length setting; 0 when the key was never saved.
            int printer_plus = mSharedPreferences.getInt("PAGE_LARGE_PLUS", 0);

            PrinterInfo.Builder builder = new PrinterInfo.Builder(id, "Transfer to Printer+", PrinterInfo.STATUS_IDLE);

            PrinterCapabilitiesInfo.Builder capbuilder = new PrinterCapabilitiesInfo.Builder(id);

            boolean default58 = false;
            boolean default80 = false;
            boolean default110 = false;

            // The default case sits in the middle, but case 2 still matches: 0 picks 58 mm, 2
            // picks 110 mm, and any other value, including the default of 1 for a missing key,
            // picks 80 mm.
            switch (mSharedPreferences.getInt("PRINTER_SERVICE", 1)) {
                case 0:
                    default58 = true;
                    break;
                default:
                    default80 = true;
                    break;
                case 2:
                    default110 = true;
                    break;
            }

            // MediaSize takes thousandths of an inch, and each step of the setting adds 39; for
            // example a setting of 10 gives 64488 + 390 = 64878 for all three sizes.
            int length = 64488 + 39 * printer_plus;

            capbuilder.addMediaSize(new PrintAttributes.MediaSize("PageConf_A", "58 mm.", 3072, length), default58);
            capbuilder.addMediaSize(new PrintAttributes.MediaSize("PageConf_B", "80 mm.", 4032, length), default80);
            capbuilder.addMediaSize(new PrintAttributes.MediaSize("PageCong_C", "110 mm.", 4992, length), default110);
            capbuilder.addResolution(new PrintAttributes.Resolution("Default", "Default", 72, 72), true);
            // Color is the only mode offered, so it is also the default.
            capbuilder.setColorModes(PrintAttributes.COLOR_MODE_COLOR, PrintAttributes.COLOR_MODE_COLOR);
            capbuilder.setMinMargins(new PrintAttributes.Margins(0, 0, 0, 0));

            builder.setCapabilities(capbuilder.build());

            PrinterInfo info = builder.build();

            List<PrinterInfo> list = new ArrayList<PrinterInfo>();
            list.add(info);
            // The printer is reported again with the same id, this time with capabilities, which
            // replaces the info added during discovery.
            this.addPrinters(list);
        }

        @Override
        public void onStopPrinterStateTracking(PrinterId id) {
        }
    }

}
