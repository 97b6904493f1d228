/*
 * Takes content shared or opened from another app, turns it into preview bitmaps or text, and
 * sends it to PrintService as a StructReport. Handled content is plain text, text files, images,
 * PDFs, or a view link carrying a text= parameter. onCreate sets up state and views, then
 * dispatchIntent picks a loader by action and MIME type; loading runs on background threads
 * started here. ReportHandler, on message 273, refreshes the grid and prints at once when the
 * print checkbox is on. Fields such as text, uri, bitmaps, previews and copies carry data between
 * those threads and printReport, and the license state decides whether the ad banner shows.
 */
package es.valrarex.printerplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import es.valrarex.printerplus.dialogs.EULA;
import es.valrarex.printerplus.other.MyRCDither;
import es.valrarex.printerplus.other.BitmapAlignHelper;
import es.valrarex.printerplus.other.DialogUtils;
import es.valrarex.printerplus.other.FileSizeUtils;
import es.valrarex.printerplus.other.PermissionUtils;
import es.valrarex.printerplus.printcom.models.StructReport;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class SharedContent extends Activity {

    /**
     * Request code that onRequestPermissionsResult checks before dispatching the launch intent
     * again.
     */
    private static final int RC_HANDLE_EXTERNAL_STORAGE_PERM = 1;
    private Button printButton, shareButton;
    private CheckBox printCheckBox;
    Context context;
    /**
     * bitmaps holds the images to print and previews the images shown in the grid; GridAdapter
     * reads previews directly, so a new array needs notifyDataSetChanged.
     */
    Bitmap[] bitmaps, previews;
    /**
     * When set, printReport prints these paths in place of the bitmaps.
     */
    String imagePaths[];
    private Activity activity;
    Handler licenseHandler;
    ReportHandler reportHandler;
    ProgressHandler progressHandler;
    private GridAdapter adapter;
    /**
     * Text printed when no bitmaps are loaded; onCreate starts it as the empty string.
     */
    String text;
    /**
     * How many times printReport repeats the whole image set.
     */
    int copies;
    /**
     * Text file to read, set only for ACTION_VIEW in readTextFromIntent.
     */
    private Uri fileUri;
    /**
     * Source of a shared image or PDF; it is set just before the loader thread starts, and that
     * loader receives this activity.
     */
    Uri uri;
    private GridView imageGrid;

    /**
     * Carga un Bitmap pero rellenando todas las areas transparentes con color blanco
     *
     * @return El bitmap
     * @throws IOException
     */
    public static Bitmap loadWhiteBackgroundBitmap(Context c, Uri uri) throws IOException {
        ContentResolver cr = c.getContentResolver();
        Bitmap input;
        // The stream is closed by try-with-resources as soon as decoding finishes.
        try (InputStream in = cr.openInputStream(uri)) {
            input = BitmapFactory.decodeStream(in);
        }

        // The overlay is filled with white and the image is drawn over it at 0,0, so transparent
        // pixels come out white; a 200x100 PNG with alpha gives a 200x100 ARGB_8888 bitmap with a
        // white background.
        Bitmap overlay = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(input, 0, 0, null);

        return overlay;
    }

    private void dispatchIntent(SharedPreferences prefs, Intent intent, String action, String type) {
        // Prepared before any branch; the PDF path copies its source with
        // FileSizeUtils.copyUriToTmpFile.
        FileSizeUtils.prepareTmpDirectory();
        //Abrir un archivo desde el intent
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                readTextFromIntent(intent);
            } else if (type.startsWith("image/")) {
                loadImageFromIntent(intent);
            } else {
                loadPdfFromIntent(intent);
            }
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            Toast.makeText(getBaseContext(), R.string.message_multiple_images_not_available_yet, Toast.LENGTH_LONG).show();
        }
        else if (Intent.ACTION_VIEW.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                readTextFromIntent(intent);
            } else if (type.startsWith("image/")) {
                loadImageFromIntent(intent);
            } else if (type.startsWith("application/pdf")) {
                loadPdfFromIntent(intent);
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            String access = intent.getData().toString();
            // A data string ending in send?text=Hola+mundo splits into the part before send? and
            // text=Hola+mundo, which the loop turns into text and Hola+mundo.
            String data[] = access.split("send\\?");
            String surl = "";
            for (int i = 0; i < data.length; i++) {
                //separar por grupo
                String expr = data[i].replace("text=", "text;=;");
                // -1 keeps an empty text after "text=" as its own part.
                String finaldata[] = expr.split(";=;", -1);
                //traducir grupo
                if (finaldata[0].equals("text")) {
                    try {
                        // Plus signs are changed to %2B first, so they stay plus signs instead of
                        // becoming spaces: Hola+mundo stays Hola+mundo, while a%20b becomes a b.
                        // If several parts carry text, the last one wins.
                        surl = URLDecoder.decode(finaldata[1].replace("+", "%2B"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                }
            }

            text = surl;

            // With PRINT_STARTING off the text goes through startWorker. With it on, the text is
            // sent straight to PrintService under PSERVPARSEHTML with S2PRINT false, and this
            // activity closes.
            if (!prefs.getBoolean("PRINT_STARTING", false)) startWorker();
            else {//cola de impresión
                Intent intent_sharetoprint = new Intent(context, PrintService.class);
                intent_sharetoprint.putExtra("S2PRINT", false);
                intent_sharetoprint.putExtra("PSERVPARSEHTML", text);
                // On API 26 and above the service is started as a foreground service, as Android
                // requires for services that may run while the app is in the background.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent_sharetoprint);
                } else {
                    startService(intent_sharetoprint);
                }
                finish();
            }

        } else {
            //No hay intent del que abrir un archivo
            if (action == null && type.startsWith("application/pdf")) {
                // With no action, only a PDF type is loaded.
                loadPdfFromIntent(intent);
            }
        }
    }

    /**
     * Visible shows the banner and requests an ad, while hidden uses GONE so the banner takes no
     * layout space. MobileAds is initialized on each visible call, but only once context is set,
     * which onCreate does before anything can call here.
     */
    private void setAdVisible(boolean visible) {
        AdView banner = (AdView) findViewById(R.id.adView2);
        if (visible) {
            banner.setVisibility(View.VISIBLE);
            if (context != null) {
                MobileAds.initialize(context, context.getString(R.string.adappid));
                banner.loadAd(new AdRequest.Builder().build());
            }
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one StructReport from the loaded content and hands it to PrintService. When bitmaps
     * are loaded, image paths are used if set, and each full set is repeated copies times in
     * order, so copies 2 with pages A,B gives A,B,A,B. With no bitmaps, non-empty text is added
     * once. A cut is appended only when something was added, and nothing is sent otherwise.
     */
    final void printReport() {
        try {
            //Imprimir
            StructReport r = new StructReport();
            boolean print = false;
            if (bitmaps != null) {
                if (imagePaths != null) {
                    for (int i = 0; i < copies; i++) {
                        for (int j = 0; j < imagePaths.length; j++) {
                            r.addImagePath(imagePaths[j]);
                        }
                    }
                } else {
                    for (int i = 0; i < copies; i++) {
                        for (int j = 0; j < bitmaps.length; j++) {
                            r.addImageBitmap(bitmaps[j]);
                        }
                    }
                }
                print = true;
            } else if (!text.isEmpty()) {
                r.addText(text);
                print = true;
            }

            if (print) {
                r.addCut();
                Intent intent = new Intent(this, PrintService.class);
                intent.putExtra("S2PRINT", true);
                // The report travels as a Parcelable extra with S2PRINT true, unlike the text path
                // in dispatchIntent, which sends S2PRINT false.
                intent.putExtra("STRUCTREPORT", (Parcelable) r);
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                // With the print-at-start box checked the activity closes after sending; otherwise
                // it stays open for another print.
                if (printCheckBox.isChecked())
                    finish();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dispatches the activity's current intent again with the same CUSTOM_PREFS preferences
     * onCreate uses.
     */
    final void handleLaunchIntent() {
        SharedPreferences prefs = getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        dispatchIntent(prefs, intent, action, type);
    }

    /**
     * Comienza el hilo de trabajo
     */
    void startWorker() {
        // Runs a ReportBitmapLoader for this activity on a new thread; nothing here waits for it
        // to finish.
        ReportBitmapLoader loader = new ReportBitmapLoader(this);

        Thread th = new Thread(loader);
        th.start();
    }

    /*
    Cargar una imagen compartida desde un intent
      */
    void loadImageFromIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        // ACTION_SEND carries the image in EXTRA_STREAM and ACTION_VIEW in the data URI; any other
        // action leaves uri as it was.
        if (Intent.ACTION_SEND.equals(action)) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            uri = intent.getData();
        }

        // The preview renderer thread starts only when a URI was found.
        if (uri != null) {
            ReportPreviewRenderer r = new ReportPreviewRenderer(this);
            Thread t = new Thread(r);
            t.start();
        }
    }

    /**
     * Extrae el contenido del PDF y lo dibuja en la imagen especificada
     */
    public Bitmap[] renderPdfPagesForWidth(Context context, Uri uri, int pixwidth, int offset, float scale) {

        // Widths above 800 are rendered at 1000: 384 stays 384 but 1200 becomes 1000. offset and
        // scale pass through unchanged.
        if (pixwidth > 800) {
            return renderPdfPages(context, uri, 1000, offset, scale);
        } else {
            return renderPdfPages(context, uri, pixwidth, offset, scale);
        }
    }

    /*
    Cargar un PDF desde un intent
      */
    void loadPdfFromIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        // Unlike loadImageFromIntent, every action other than ACTION_SEND reads the data URI,
        // which covers the no-action PDF case from dispatchIntent.
        if (Intent.ACTION_SEND.equals(action)) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else {
            uri = intent.getData();
        }

        if (uri != null) {
            SharedFilesBuilder r = new SharedFilesBuilder(this);
            Thread t = new Thread(r);
            t.start();
        }
    }

    /**
     * Extrae el contenido del PDF y lo dibuja en la imagen especificada
     *
     * @return Bitmap[] el array con las imagenes
     */
    public Bitmap[] renderPdfPages(Context context, Uri uri, int pixwidth, int offset, float scale) {
        PdfiumCore pdfiumCore = new PdfiumCore(context);
        ArrayList<Bitmap> finalimages = new ArrayList<>();
        Bitmap[] res = null;
        PdfDocument pdfDocument = null;
        // The URI is first copied to a temp file so Pdfium gets a file descriptor. The descriptor
        // is closed by try-with-resources, and the document is closed in finally.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(FileSizeUtils.copyUriToTmpFile(context, uri), ParcelFileDescriptor.MODE_READ_ONLY)) {
            pdfDocument = pdfiumCore.newDocument(fd);
            int pageCount = pdfiumCore.getPageCount(pdfDocument);

            for (int pageNum = 0; pageNum < pageCount; pageNum++) {
                pdfiumCore.openPage(pdfDocument, pageNum);

                int w = pdfiumCore.getPageWidth(pdfDocument, pageNum);
                int h = pdfiumCore.getPageHeight(pdfDocument, pageNum);

                Log.d("LAWL", "w: " + w);
                Log.d("LAWL", "h: " + h);

                // Each page is rendered pixwidth times scale wide, and its height keeps the page
                // ratio; pixwidth 384, scale 1.5 and a 612x792 page give w2 576 and h2 745.
                int w2 = (int) (pixwidth * scale);  //trb declarar según doc
                int h2 = (int) (w2 * ((float) h / w));
                Bitmap bmp = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);

                Log.d("LAWL", "w2: " + w2);
                Log.d("LAWL", "h2: " + h2);

                pdfiumCore.renderPageBitmap(pdfDocument, bmp, pageNum, 0, 0, w2, h2);

                // top is used below as the y offset, and top + bot as the number of rows removed
                // from h2.
                int top = MyRCDither.findtop(bmp);
                int bot = MyRCDither.findbot(bmp);

                // A page is skipped when top equals its full height. Otherwise it is copied into a
                // white, pixwidth-wide bitmap of h2 - (top + bot) rows, shifted left by offset and
                // up by top; h2 745, top 20 and bot 30 give 695 rows.
                if (top != h2) {
                    //recortar desde constantes tirando necesitaria calcular top y bot mas escalados
                    Bitmap overlay = Bitmap.createBitmap(pixwidth, h2 - (top + bot), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(overlay);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bmp, offset * -1, top * -1, null);

                    // The cropped page is split by BitmapAlignHelper, and its pieces are appended
                    // in order, so pages follow each other in the result.
                    ArrayList<Bitmap> imagestmp = BitmapAlignHelper.splitBitmap(overlay);

                    for (int i = 0; i < imagestmp.size(); i++)
                        finalimages.add(imagestmp.get(i));
                }
            }

            // res stays null if an exception is thrown before this point, so callers get null on
            // failure; a document whose pages are all skipped gives an empty array.
            res = new Bitmap[finalimages.size()];
            for (int i = 0; i < res.length; i++)
                res[i] = finalimages.get(i);

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (pdfDocument != null) pdfiumCore.closeDocument(pdfDocument);
        }
        return res;
    }

    //extraer texto de un intent
    void readTextFromIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        //Obtener el texto compartido
        if (Intent.ACTION_SEND.equals(action)) {
            // ACTION_SEND takes the text from EXTRA_TEXT, while ACTION_VIEW instead points fileUri
            // at a file to read.
            text = intent.getStringExtra(Intent.EXTRA_TEXT);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            fileUri = intent.getData();
        }

        //Abrir archivo de texto si es que se especifica
        if (fileUri != null) {
            BufferedReader r = null;
            //Leer un archivo de texto
            try {
                // Lines are read one by one and each gets a trailing newline, so a file holding a
                // CRLF b becomes a newline b newline. The worker starts only after the whole file
                // has been read.
                InputStream input = getContentResolver().openInputStream(fileUri);
                r = new BufferedReader(new InputStreamReader(input));
                String s = "", line;
                while ((line = r.readLine()) != null) {
                    s += line + "\n";
                }
                text = s;
                startWorker();
            } catch (Exception e) {
            } finally {
                if (r != null) {
                    try {
                        r.close();
                    } catch (Exception e) {
                    }
                    ;
                }
            }
        } else {
            // Shared text starts the worker only when it is non-null and non-empty.
            if (text != null && !text.isEmpty()) startWorker();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the EULA started in onCreate, and result 3 from it closes this activity; on
        // any result, ad visibility is refreshed from the demo-mode check.
        if (requestCode == 0 && resultCode == 3) {
            finish();
        }
        setAdVisible(LicenseManager.isDemoMode(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_content);
        // A missing extra and a numcopies of 0 both become 1 copy.
        if (getIntent().hasExtra("numcopies")) {
            copies = getIntent().getExtras().getInt("numcopies");
        } else
            copies = 1;
        if (copies == 0) copies = 1;
        // Content fields are cleared before dispatch, so the loaders and printReport start with no
        // content.
        uri = null;
        fileUri = null;
        text = "";
        //handlers
        licenseHandler = new LicenseHandler();
        progressHandler = new ProgressHandler();
        context = this;
        activity = this;
        imagePaths = null;
        previews = new Bitmap[1];
        reportHandler = new ReportHandler();
        //Views
        printButton = (Button) findViewById(R.id.btn_print);
        shareButton = (Button) findViewById(R.id.btn_share);
        imageGrid = (GridView) findViewById(R.id.ll_images);
        printCheckBox = (CheckBox) findViewById(R.id.cb_print);
        Button openSettings = (Button) findViewById(R.id.asc_btn_settings);

        openSettings.setOnClickListener(new SettingsDialogOpener(this));

        adapter = new GridAdapter(context);
        imageGrid.setAdapter(adapter);

        final SharedPreferences prefs = getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);
        if (!LicenseManager.isEulaAgreed(this)) {
            //mostrar eula
            Intent eulaShow = new Intent(this, EULA.class);
            eulaShow.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The EULA opens with request code 0, which onActivityResult checks; the dispatch
            // below still runs at once.
            startActivityForResult(eulaShow, 0);
        }
        // Obtener info del intent
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Without storage permission nothing is loaded and a toast asks for a reload; if access is
        // later granted under request code 1, onRequestPermissionsResult runs the same dispatch.
        if (PermissionUtils.checkStoragePermissions(this)) {
            dispatchIntent(prefs, intent, action, type);
        } else {
            DialogUtils.showToastRes(context, R.string.message_check_file_permissions_reload);
        }
        // The checkbox mirrors PRINT_STARTING; dispatchIntent reads the preference and
        // ReportHandler reads the checkbox to decide whether content prints without a button
        // press.
        printCheckBox.setChecked(prefs.getBoolean("PRINT_STARTING", false));
        printCheckBox.setOnCheckedChangeListener(new PrintStartingCheckListener(this, prefs));

        printButton.setOnClickListener(new RenderButtonListener(this));
        shareButton.setOnClickListener(new ShareImageListener(this));

        // Ads stay on unless the license is not in demo mode and has more than zero remaining
        // days: a remainingDays of 12 hides the banner, while 0 or null keeps it.
        LicenseManager.LicenseStatus ls = LicenseManager.loadLicense(this, licenseHandler);
        boolean ads = true;
        if (!ls.demoMode) {
            if (ls.remainingDays != null && Integer.parseInt(ls.remainingDays) > 0) {
                ads = false;
            }
        }
        setAdVisible(ads);
    }

    public class ProgressHandler extends Handler {
        //Dialog de progreso
        ProgressDialog pDialog = null;

        @Override
        public void dispatchMessage(Message msg) {
            // One progress dialog is driven by message codes, with its text taken from PDTEXT.
            // 21841 and 21844 replace any open dialog with a plain or a horizontal one, whose max
            // is VALMAX (default 1). 21843 sets the progress to VALPROG, and 21842 closes the
            // dialog.
            switch (msg.what) {
                case 21841: {
                    String text = msg.getData().getString("PDTEXT", "");
                    // An open dialog is dismissed first, so only one is on screen at a time.
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                    pDialog = DialogUtils.showProgressDialog(context, text);
                    break;
                }
                case 21844: {
                    String text = msg.getData().getString("PDTEXT", "");
                    int max = msg.getData().getInt("VALMAX", 1);
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                    pDialog = DialogUtils.showHorizontalProgressDialog(context, text, max);
                    break;
                }
                case 21842: {
                    if (pDialog != null) pDialog.dismiss();
                    pDialog = null;
                    break;
                }
                case 21843: {
                    int val = msg.getData().getInt("VALPROG", 1);
                    if (pDialog != null) pDialog.setProgress(val);
                    break;
                }
            }
        }
    }

    ;

    @Override
    protected void onDestroy() {
        if (bitmaps != null)
            bitmaps = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Comprobar que sea el codigo de solicitud asociado al callback
        if (requestCode == RC_HANDLE_EXTERNAL_STORAGE_PERM) {

            //Si se aceptó el permiso:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once the permission is granted, the launch intent is read and dispatched just as
                // onCreate would have done.
                SharedPreferences prefs = getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);
                Intent intent = getIntent();
                String action = intent.getAction();
                String type = intent.getType();
                dispatchIntent(prefs, intent, action, type);
            } else {
                DialogUtils.showToastRes(context, R.string.message_check_file_permissions_reload);
            }
        }
    }

    /**
     * Backs the grid with the activity's previews field, read again on every call, so a new array
     * shows after notifyDataSetChanged. onCreate sets previews to a one-slot array, so the grid
     * starts with one empty cell.
     */
    private class GridAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public GridAdapter(Context c) {
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = c;
        }

        @Override
        public int getCount() {
            return previews != null ? previews.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return previews != null ? previews[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // Recycled views are reused, and only their image is replaced.
            if (convertView == null) {
                v = mInflater.inflate(R.layout.grid_item_iv, parent, false);
            } else {
                v = convertView;
            }

            if (previews != null) {
                ImageView iv = (ImageView) v.findViewById(R.id.grid_item_i_iv);
                iv.setImageBitmap(previews[position]);
            }

            return v;
        }
    }

    class ReportHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Message 273 first prints when the print-at-start box is checked, then refreshes
                // the grid.
                case 273: {
                    //Si display preview se puede imprimir
                    if (printCheckBox.isChecked())
                        printReport();
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    ;

    //Handler que gestiona una resupuesta de la licencia
    private class LicenseHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            SharedPreferences prefs = getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            Bundle data = msg.getData();

            // The what and arg values come from the bundle keys MSG_WAHT and MSG_ARG1, not from
            // the Message fields.
            int what = data.getInt("MSG_WAHT");
            int msgarg = data.getInt("MSG_ARG1");

            if (what == 28679) {//solicitud exitosa
                switch (msgarg) {
                    case 1: {
                        String status = data.getString("MSG_STATUS");
                        String response = data.getString("MSG_RESPON");
                        int rcode = Integer.parseInt(status);
                        int rescode = Integer.parseInt(response);
                        // Only status 7 with a nonzero response hides the ads. Any other answer
                        // removes the license entries listed below, sets DEMO_MODE and shows the
                        // banner.
                        if (rcode == 7 && rescode != 0) {//Licencia oficial
                            setAdVisible(false);
                        } else {
                            editor.remove("K_MOD");
                            editor.remove("K_MAN");
                            editor.remove("K_IDENT");
                            editor.remove("KEY");
                            editor.remove("ACT_DATE");
                            editor.remove("EXP_DATE");
                            editor.remove("R_DAYS");
                            editor.remove("K_LIC");
                            editor.remove("STATE");
                            editor.remove("K_CERT");
                            editor.putBoolean("DEMO_MODE", true);

                            editor.apply();
                            //versión demo
                            setAdVisible(true);
                        }
                        break;
                    }
                }
            }
        }
    }

}
