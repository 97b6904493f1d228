package es.valrarex.printerplus;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import es.valrarex.printerplus.other.PrintHelper;
import es.valrarex.printerplus.a.StoragePaths;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

//Tarea para cargar las imagenes en el reporte
class ReportImageLoader implements Runnable {
    final DialogEditReport editReport;
    final Intent intent;
    ReportImageLoader(DialogEditReport editReport, Intent intent) {
        this.editReport = editReport;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Runs off the main thread; a looper is prepared so handler-based calls made from this
        // thread have a queue, and loop() at the end runs it before the thread ends.
        Looper.prepare();
        //Progress dialog
        Message m = editReport.progressHandler.obtainMessage();
        // 21841 asks progressHandler to show the wait dialog with the "PDTEXT" text; 21842 below
        // dismisses it.
        m.what = 21841;
        m.getData().putString("PDTEXT", editReport.context.getString(R.string.message_wait_report_image_loading));
        editReport.progressHandler.sendMessage(m);
        //Obtenemos el ancho del papel
        SharedPreferences sharedPreferences = editReport.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        // The returned width is discarded here.
        PrintHelper.getPaperWidth(sharedPreferences);

        //Cargamos los archivos que estan pendientes por agregar
        //Los archivos pedidos pueden ser *.jpg *.jpeg *.png y *.pdf
        String[] files = intent.getStringArrayExtra("FILES");
        // files comes straight from the "FILES" extra; if the intent lacks it, files is null and
        // this loop throws.
        for (int i=0; i<files.length; i++) {
            // Matching is by substring, case-insensitive, so "a.png.txt" counts as an image; a
            // name matching no extension is skipped silently.
            if (files[i].toUpperCase().contains(".JPG") || files[i].toUpperCase().contains(".JPEG") || files[i].toUpperCase().contains(".PNG")) {
                //Es un JPG o un PNG
                StructReport structreport = new StructReport();
                // 90002 is the centre alignment code, the same value TextPrintListener uses for
                // its centre button.
                structreport.addItemAlignment(90002);
                structreport.addImagePath(files[i]);
                PrintObj pobj = new PrintObj(StoragePaths.PrintItemType.IMAGEN.id, files[i], structreport);
                // Items are added to the list directly off the UI thread; the adapter is only told
                // afterwards through NotifyAdapterRunnable.
                editReport.items.add(pobj);
            } else {
                //Es un PDF, habria que cargar todas las paginas
                if (files[i].toUpperCase().contains(".PDF")) {
                    //Preparamos el core de PDF
                    PdfiumCore pdfiumCore = new PdfiumCore(editReport.context);
                    PdfDocument pdfDocument = null;
                    // A missing file throws FileNotFoundException here and that PDF is
                    // skipped; the loop moves on to the next file.
                    try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(files[i]), ParcelFileDescriptor.MODE_READ_ONLY)) {

                        pdfDocument = pdfiumCore.newDocument(fd);

                        //Solo cargamos la primera página
                        pdfiumCore.openPage(pdfDocument, 0);
                        // The bitmap uses the page size in points, so a 595x842 pt page gives a
                        // 595x842 pixel ARGB bitmap of about 2 MB.
                        int width = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
                        int height = pdfiumCore.getPageHeightPoint(pdfDocument, 0);
                        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        pdfiumCore.renderPageBitmap(pdfDocument, bmp, 0, 0, 0, width, height);
                        //Guardamos la imagen
                        // Each PDF gets its own file name, so a later PDF doesn't overwrite the
                        // image that an earlier item points at.
                        String filename = "PDFIMG" + System.currentTimeMillis() + "_" + i + ".png";
                        editReport.saveBitmapToFile(filename, bmp);
                        File dir = Environment.getExternalStoragePublicDirectory("/RCTI/Printer+/");
                        String imagePath = dir.getAbsolutePath() + "/" + filename;
                        StructReport structreport = new StructReport();
                        structreport.addItemAlignment(90002);
                        structreport.addImagePath(imagePath);
                        // The item keeps the PDF path as its label while the structure points at
                        // the rendered PNG.
                        PrintObj pobj = new PrintObj(StoragePaths.PrintItemType.IMAGEN.id, files[i], structreport);
                        editReport.items.add(pobj);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (pdfDocument != null) pdfiumCore.closeDocument(pdfDocument); // close the document
                    }
                }
            }
        }

        //Actualizamos el adapter del listview
        editReport.runOnUiThread(new NotifyAdapterRunnable(this));

        //dismiss progress dialog
        editReport.progressHandler.sendEmptyMessage(21842);
        // The looper is quit first, so loop() returns once the queue is run.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

}
