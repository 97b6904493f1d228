/*
 * Edits the list of print items for one report file. The user can add text, date-time, counter,
 * HTML, image, barcode and QR items through full-screen editor dialogs, preview or print the list,
 * and save it. onCreate wires every button to onClick and builds the adapter over the shared items
 * list. It then either restores that list from Gson JSON saved in the instance state or starts a
 * background load. onClick sends each button to an editor dialog, a file picker or a runnable on a
 * new thread, and that work reports back through ProgressHandler, whose message codes open, update
 * and close one progress dialog or refresh the list. The license status read in onCreate, and
 * later LicenseHandler, decide whether the ad banner shows.
 */
package es.valrarex.printerplus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import es.valrarex.printerplus.Adapter.PrintItemAdapter;
import es.valrarex.printerplus.other.BitmapAlignHelper;
import es.valrarex.printerplus.other.DialogUtils;
import es.valrarex.printerplus.other.FileSizeUtils;
import es.valrarex.printerplus.other.PrintHelper;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;
import es.valrarex.printerplus.printcom.models.util.ImgTools;
import es.valrarex.printerplus.printcom.models.util.SReportItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class DialogEditReport extends Activity implements View.OnClickListener
{

    /**
     * Requested together by saveBitmapToFile with request code 1 when either one is missing.
     */
    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Button btnPrint;
    private Button btnView;
    private Button btnSave;
    private ImageView btnClose;
    private ImageView btnAddText;
    private ImageView btnAddImage;
    private ImageView btnAddBarcode;
    private ImageView btnAddQrCode;
    private ImageView btnAddHtml;
    private ImageView btnAddDateTime;
    private ImageView btnAddCounter;
    /**
     * Enabled by default; onCreate disables it for some printer settings read from CUSTOM_PREFS.
     */
    CheckBox cutCheckBox;
    StructReport report;
    ListView listView;
    /**
     * Built in onCreate over the same items instance, so changes made to items show once
     * notifyDataSetChanged runs.
     */
    PrintItemAdapter adapter;
    ArrayList<PrintObj> items;
    /**
     * Zero means no orientation has been recorded yet; checkOrientation stores the first value it
     * sees here.
     */
    private int lastOrientation = 0;
    /**
     * Set to true by checkOrientation when the orientation differs from the one stored before.
     */
    private boolean rotating = false;
    Context context;
    /**
     * Set by onPause when the activity is not finishing; onSaveInstanceState writes the item list
     * only while this is true.
     */
    boolean paused;
    /**
     * Taken from the FNAMEWTHEXT intent extra, or empty when that extra is absent; saveReport does
     * nothing while it is empty.
     */
    String fileName;
    Bitmap[] bitmaps;
    Bitmap previewBitmap;
    Typeface fontRegular;
    Typeface fontMono;
    /**
     * Created in onCreate; message codes 21841 to 21845 drive the progress dialog and list
     * refresh.
     */
    ProgressHandler progressHandler;


    /**
     * Handlers built without a Looper bind to the thread that creates the activity, so Runnables
     * posted to them run on the main thread.
     */
    Handler reloadHandler = new Handler();
    Runnable reloadRunnable = new ReloadTask(this);

    /**
     * Passed to LicenseManager.loadLicense in onCreate.
     */
    private LicenseHandler licenseHandler;

    Handler printServiceHandler = new Handler();
    Runnable startPrintServiceRunnable = new StartPrintServiceRunnable(this);


    Handler refreshHandler = new Handler();
    Runnable refreshRunnable = new ReportRefresher(this);

    /**
     * Scales by densityDpi / 160, the baseline density. For example, 10 dp at 480 dpi gives 10 * 3
     * = 30 px.
     */
    public static float dpToPx(float dp, Context context)
    {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Walks the item's StructReport entries in order, keeping style state in locals. Entries for
     * alignment, size, bar settings and flags change that state for later entries. Each TEXT,
     * IMAGE_PATH, BARCODE_DATA or QR_DATA entry draws a fresh bitmap and overwrites bmp, so the
     * result is the last one drawn. It is null when msr is null or no drawing entry is present.
     * For example, ALIGNMENT 90002 followed by TEXT "Hi" gives "Hi" rendered centred across the
     * paper width.
     */
    Bitmap buildPreviewBitmap(PrintObj item) {

        // Reads the same CUSTOM_PREFS store that onCreate and LicenseHandler use; the text
        // multiplier defaults to 1.0.
        SharedPreferences prefs = getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        Bitmap bmp = null;

        float fontSizeMultiplier = prefs.getFloat("TEXT_SIZE_MULTIPLIER", 1.0f);
        // Starts at size 1, so a TEXT entry with no SIZE_FONT entry before it uses size 1.
        float textHeight = PrintHelper.computeTextSize(fontSizeMultiplier, 1);

        int paperWidth = PrintHelper.getPaperWidth(prefs);

        // Defaults used until an entry changes them: left position, size 1, no style flags, bar
        // height 60 and bar width 0.
        int position = 0;
        int size  = 1;
        int bold = 0;
        int underline = 0;
        int reverse = 0;
        int barHeight = 60;
        int barWidth = 0;

        StructReport sreport;

        sreport = item.getMsr();

        if (sreport != null) {
            for (SReportItem it : sreport.getItems()) {
                switch (it.getIdKey()) {
                    case StructReport.ALIGNMENT:

                        // Maps 90001, 90002 and 90003 to positions 0, 1 and 2; any other value
                        // leaves the position unchanged. A non-numeric parameter throws
                        // NumberFormatException out of this method.
                        int t = Integer.parseInt(it.getParams()[0]);
                        if (t == 90001)
                            position = 0;

                        if (t == 90002)
                            position = 1;

                        if (t == 90003)
                            position = 2;
                        break;

                    case StructReport.SIZE_FONT:

                        // Recomputes the height right away, so the size applies only to TEXT
                        // entries that come after it in the list.
                        size = Integer.parseInt(it.getParams()[0]);
                        textHeight = PrintHelper.computeTextSize(fontSizeMultiplier, size);
                        break;

                    case StructReport.TEXT:

                        String text = it.getParams()[0];
                        bmp = PrintHelper.renderTextBitmap(getBaseContext(), fontRegular,fontMono, text, paperWidth, fontSizeMultiplier, textHeight, bold, underline, reverse, position);

                        break;
                    case StructReport.IMAGE_PATH:

                        Bitmap mybmp;

                        String show_image = it.getParams()[0];

                        // A missing file falls back to the not-found drawable, so the resize and
                        // align steps below still get a bitmap.
                        if (FileSizeUtils.fileExists(show_image))
                        {
                            final BitmapFactory.Options options = new BitmapFactory.Options();


                            mybmp = BitmapFactory.decodeFile(it.getParams()[0], options);

                        } else {
                            mybmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_image_not_found);
                        }

                        // Scales the image to the paper width, then places it in a paper-wide
                        // bitmap of the same height at the chosen position, then runs
                        // processBitmap with false.
                        mybmp =         ImgTools.getResizedBitmap(mybmp, paperWidth);

                        bmp = BitmapAlignHelper.alignBitmap(paperWidth, mybmp.getHeight(), mybmp, position);
                        bmp =    BitmapAlignHelper.processBitmap(bmp, false);
                        break;
                    case StructReport.BARCODE_DATA:

                        try {
                            // Uses the current barHeight and barWidth. On WriterException, bmp
                            // keeps whatever an earlier entry drew, or null.
                            bmp = PrintHelper.createBarcodeBitmap(it.getParams()[0], barHeight, barWidth, fontRegular);
                            bmp = BitmapAlignHelper.alignBitmap(paperWidth, bmp.getHeight(), bmp, position);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }

                        break;

                    case StructReport.QR_DATA:

                        try {
                            // On WriterException, bmp keeps the bitmap drawn by an earlier entry,
                            // or null if there is none.
                            bmp = PrintHelper.createQrCodeBitmap(it.getParams()[0]);
                            bmp = BitmapAlignHelper.alignBitmap(paperWidth, bmp.getHeight(), bmp, position);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }

                        break;

                    case StructReport.BARCODE_HEIGHT:

                        // Affects only barcodes drawn by BARCODE_DATA entries later in the list.
                        barHeight = Integer.parseInt(it.getParams()[0]);
                        break;
                    case StructReport.BARCODE_HRI:
                        barWidth = Integer.parseInt(it.getParams()[0]);
                        break;
                    case StructReport.UNDERLINED:
                        // Each flag becomes 1 only when its parameter parses as "true", ignoring
                        // case. A later "false" entry does not set it back to 0.
                        if (Boolean.parseBoolean(it.getParams()[0]))
                            bold = 1;
                        break;
                    case StructReport.BOLD:
                        if (Boolean.parseBoolean(it.getParams()[0]))
                            underline = 1;
                        break;
                    case StructReport.REVERSE:
                        if (Boolean.parseBoolean(it.getParams()[0]))
                            reverse = 1;
                        break;
                }
            }
        }

        return bmp;
    }

    /**
     * In demo mode the banner is shown, MobileAds is initialised with the app id string and an ad
     * request is loaded. Otherwise the banner is hidden and no ad is requested. The context check
     * matters because context is set in onCreate, before the first call here.
     */
    private void setAdVisible(boolean demoMode)
    {

        final AdView adv = (AdView)findViewById(R.id.adView2);
        if(demoMode)
        {

            adv.setVisibility(AdView.VISIBLE);
            if(context!=null) {

                MobileAds.initialize(context, context.getString(R.string.adappid));
                AdRequest adRequest = new AdRequest.Builder().build();
                adv.loadAd(adRequest);

            }
        }
        else
        {
            adv.setVisibility(AdView.GONE);
        }

    }
    @Override
    public void onBackPressed() {

        // The confirm dialog's only button goes through DismissSetResultClickListener with flag
        // true; the back key itself does not finish the activity here.
        this.showMessageDialog(this.getString(R.string.exit_confirm), true);
    }
    /**
     * The first call only records the orientation. A later call that sees a change records it and
     * sets rotating. For example, portrait recorded and then landscape seen sets rotating to true.
     */
    private void checkOrientation() {

        int currentOrientation = getResources().getConfiguration().orientation;
        if (lastOrientation == 0) {
            lastOrientation = currentOrientation;
        } else {
            if (lastOrientation != currentOrientation) {
                lastOrientation = currentOrientation;
                rotating = true;
            }
        }
    }
    private void loadItems() {
        // ReportLoadTask runs off the main thread, so any view change it makes has to be posted
        // back, for example through progressHandler.
        new Thread(new ReportLoadTask(this)).start();
    }
    /**
     * Reads a file under the public external directory /RCTI/Printer+/ followed by menu, adding
     * the platform line separator after every line, the last one included. For example, lines "a"
     * and "b" give "a\nb\n" on Android. Returns null when opening or reading fails, for example
     * when the file is absent.
     */
    public String readReportFile(String menu) {

        File f;
        String sz = null;


        try {
            f = Environment.getExternalStoragePublicDirectory("/RCTI/Printer+/" + menu);
            FileInputStream is = new FileInputStream(f);
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + System.getProperty("line.separator"));
            }
            is.close();
            sz = sb.toString();
            reader.close();
        } catch (IOException ioe) {


        }
        return sz;
    }

    /**
     * Unlike the other editor dialogs, this one takes no existing item, so it always opens empty.
     * The listeners get the views themselves and read their contents when clicked.
     */
    void showQrCodeTestDialog()
    {

        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_test_qrcode);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);

        ImageView btnclose = (ImageView) dialog.findViewById(R.id.dialog_test_qrcode_btn_close);
        RadioGroup rgAlign = (RadioGroup) dialog.findViewById(R.id.dialog_test_qrcode_rg_align);
        EditText etMessage = (EditText) dialog.findViewById(R.id.dialog_test_qrcode_et_message);
        Button btnClear = (Button) dialog.findViewById(R.id.dialog_test_qrcode_btn_clear);
        Button btnView = (Button) dialog.findViewById(R.id.dialog_test_qrcode_btn_view);
        Button btnAddPrint = (Button) dialog.findViewById(R.id.dialog_test_qrcode_btn_add_print);

        btnclose.setOnClickListener(new CancelDialogClickListener(this, dialog));
        btnClear.setOnClickListener(new ClearEditTextListener(this, etMessage));
        btnView.setOnClickListener(new PreviewQrListener(this, etMessage, rgAlign));
        btnAddPrint.setOnClickListener(new AddQrToPrintListener(this, etMessage, rgAlign, dialog));

        dialog.show();

    }
    /**
     * Not cancelable by back or outside touch, so only the close button, through
     * ButtonDismissListener with flag, dismisses it.
     */
    void showImageDialog(Bitmap bmp, boolean flag) {



        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog_NoActionBar));
        dialog.setTitle(getResources().getString(R.string.dialog_print_preview));


        dialog.setContentView(R.layout.dialog_msg_image);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);




        ImageView iv =  (ImageView) dialog.findViewById(R.id.diag_msg_im);


        Button btn = (Button) dialog.findViewById(R.id.diag_msg_btn_close);
        btn.setOnClickListener(new ButtonDismissListener(this,btn, dialog,flag));





        iv.setImageBitmap(bmp);

        dialog.show();

    }
    /**
     * The views are handed to the listeners, which read the message, alignment, code choice and
     * height at click time.
     */
    void showBarcodeTestDialog(StructReport sReport)
    {

        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_test_bcode);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);

        ImageView btnclose = (ImageView) dialog.findViewById(R.id.dialog_test_bcode_btn_close);
        RadioGroup rgAlign = (RadioGroup) dialog.findViewById(R.id.dialog_test_bcode_rg_align);
        RadioGroup rgPcode = (RadioGroup) dialog.findViewById(R.id.dialog_test_bcode_rg_pcode);
        EditText etHeight = (EditText) dialog.findViewById(R.id.dialog_test_bcode_et_height);
        EditText etMessage = (EditText) dialog.findViewById(R.id.dialog_test_bcode_et_message);
        Button btnClear = (Button) dialog.findViewById(R.id.dialog_test_bcode_btn_clear);
        Button btnView = (Button) dialog.findViewById(R.id.dialog_test_bcode_btn_view);
        Button btnAddPrint = (Button) dialog.findViewById(R.id.dialog_test_bcode_btn_add_print);



        btnclose.setOnClickListener(new CloseDialogListener(this, dialog));

        btnClear.setOnClickListener(new ClearReportTextListener(this, etMessage));

        btnView.setOnClickListener(new PreviewClickListener2(this, etMessage, rgAlign, rgPcode, etHeight));

        //Add the item to the list
        btnAddPrint.setOnClickListener(new BarcodeDialogListener(this, etMessage, rgAlign, rgPcode, etHeight, dialog));

        dialog.show();



    }
    /**
     * Writes only when both storage permissions are granted. Otherwise it requests them with code
     * 1 and returns without writing, so the caller has to try again after a grant. It creates
     * /RCTI and then /RCTI/Printer+ if needed, and writes PNG, where the quality value of 100 has
     * no effect because PNG is lossless.
     */
    public void saveBitmapToFile(String fileName, Bitmap bitmap)
    {
        //Check permissions
        int pre_write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int pre_read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if ((pre_write == PackageManager.PERMISSION_GRANTED) && (pre_read == PackageManager.PERMISSION_GRANTED))
        {
            File parentDir = Environment.getExternalStoragePublicDirectory("/RCTI/");

            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            parentDir = Environment.getExternalStoragePublicDirectory("/RCTI/Printer+/");

            if (!parentDir.exists())
                parentDir.mkdirs();
            FileOutputStream fos = null;
            File file = new File(parentDir, fileName);
            try {
                // createNewFile returns false for an existing file, so isFile lets an existing
                // file be overwritten. An IOException skips the write without any report.
                if (file.createNewFile() || file.isFile()) {

                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();


                }
            } catch (IOException ioe) {

            }
        }
        else
        {
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        }
    }
    void showMessageDialog(String message, boolean flag) {



        // A small dialog with no title; the OK button passes flag on to
        // DismissSetResultClickListener.
        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog_NoActionBar));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);



        TextView tv = (TextView) dialog.findViewById(R.id.message_text);
        Button btn = (Button) dialog.findViewById(R.id.btn);
        btn.setText(getBaseContext().getString(R.string.dialog_advertencia_btn_ok));
        btn.setOnClickListener(new DismissSetResultClickListener(this, btn, dialog, flag));

        tv.setText(message);
        dialog.show();

    }
    /**
     * Adds one ImageView per bitmap, with 10 dp side margins, and also merges all bitmaps into one
     * image in array order. For three bitmaps that is merge(merge(b0, b1), b2). When bmp is empty,
     * image stays null and null reaches both save listeners.
     */
    void showImagesPreview(Bitmap[] bmp, boolean closeActivity) {


        Bitmap image;
        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog_NoActionBar));
        dialog.setTitle(getResources().getString(R.string.dialog_print_preview));


        dialog.setContentView(R.layout.dialog_msg_image);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);





        LinearLayout ll =  (LinearLayout) dialog.findViewById(R.id.diag_msg_im_parent);

        ImageView img;
        image = null;
        for (int i=0; i < bmp.length; i++) {

            img = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int)dpToPx(10, this), 0, (int)dpToPx(10, this), 0);
            img.setLayoutParams(params);
            img.setImageBitmap(bmp[i]);

            ll.addView(img);

            if (i == 0)
                image = bmp[i];
            else
                image = BitmapAlignHelper.mergeBitmaps(image, bmp[i]);

        }

        // Removes the layout's own single image view, since this dialog shows the added views
        // instead.
        ll.removeView((ImageView) dialog.findViewById(R.id.diag_msg_im));

        Button btnSaveBannerHeader =  (Button) dialog.findViewById(R.id.diag_msg_btn_save_header);
        Button btnSaveBannerFooter =  (Button) dialog.findViewById(R.id.diag_msg_btn_save_footer);
        Button btn =  (Button) dialog.findViewById(R.id.diag_msg_btn_close);
        Button btnShare =  (Button) dialog.findViewById(R.id.diag_msg_btn_share);

        btnSaveBannerHeader.setVisibility(View.VISIBLE);
        btnSaveBannerFooter.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);

        final Bitmap image2 = image;
        // Both save buttons get the merged image, while the share button gets the layout holding
        // the separate views.
        btnSaveBannerHeader.setOnClickListener(new HeaderSaveListener(this, image2));

        btnSaveBannerFooter.setOnClickListener(new FooterSetListener(this, image2));

        btn.setOnClickListener(new DismissFinishClickListener2(this, btn, dialog, closeActivity));
        btnShare.setOnClickListener(new ShareImageClickListener(this, btnShare,ll));



        dialog.show();
    }
    /**
     * Saving runs on a new thread; an empty file name skips it silently.
     */
    public void saveReport() {
        if (!fileName.isEmpty())
        {
            new Thread(new SaveReportRunnable(this)).start();
        }
    }
    /**
     * The same structure as the text editor, with its own listener classes. When no item is given,
     * DefaultSizeSetter is posted to etMessage, so it runs after the dialog's current work on the
     * main thread.
     */
    void showCounterTestDialog(StructReport sReport)
    {

        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_test_counter);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);

        final ImageView btnclose = (ImageView) dialog.findViewById(R.id.dialog_test_text_btn_close);
        final RadioGroup rgAlign = (RadioGroup) dialog.findViewById(R.id.dialog_test_text_rg_align);
        final CheckBox       cbBold = (CheckBox) dialog.findViewById(R.id.dialog_test_text_cb_style_bold);
        final CheckBox       cbTest = (CheckBox) dialog.findViewById(R.id.dialog_test_text_cb_style_underline);
        final CheckBox       cbInverse = (CheckBox) dialog.findViewById(R.id.dialog_test_text_cb_style_inverse);
        final SeekBar sbFontSize = (SeekBar) dialog.findViewById(R.id.dialog_test_text_sb_fontsize);
        final TextView tvFontSizeDisplay =(TextView) dialog.findViewById(R.id.dialog_test_text_tv_fontsize_display);
        final EditText etMessage = (EditText) dialog.findViewById(R.id.dialog_test_text_et_message);
        Button btnClear =(Button) dialog.findViewById(R.id.dialog_test_text_btn_clear);
        Button btnView = (Button) dialog.findViewById(R.id.dialog_test_text_btn_view);
        Button btnAddPrint = (Button) dialog.findViewById(R.id.dialog_test_btn_add_print);




        // The bar is set up before the prefill, so a saved size stays. The range is 0..7,
        // meaning sizes 1 to 8.
        sbFontSize.setMax(7);
        sbFontSize.setProgress(0);
        sbFontSize.setOnSeekBarChangeListener(new SizeSeekBarListener(this, tvFontSizeDisplay, sbFontSize));
        // These editor dialogs prefill their controls from an existing item: 30305 underline,
        // 30306 bold and 30308 reverse. Size n maps to seek-bar progress n-1.
        if (sReport != null) {
            for (SReportItem it : sReport.getItems()) {

                switch (it.getIdKey()) {
                    case StructReport.ALIGNMENT:

                        int tp = Integer.parseInt(it.getParams()[0]);
                        if (tp == 90001)
                            rgAlign.check(R.id.dialog_test_text_rg_align_left);
                        if (tp == 90002)
                            rgAlign.check(R.id.dialog_test_text_rg_align_center);
                        if (tp == 90003)
                            rgAlign.check(R.id.dialog_test_text_rg_align_right);
                        break;
                    case StructReport.SIZE_FONT:
                        int sz = Integer.parseInt(it.getParams()[0]);
                        // A size of 0 or less leaves the bar at 0. Progress above the max of 7 is
                        // clamped by the SeekBar, so a size of 12 shows as 8.
                        if (sz > 0) {
                            sbFontSize.setProgress((sz - 1));
                        }
                        break;
                    case StructReport.UNDERLINED:
                        cbTest.setChecked(Boolean.parseBoolean(it.getParams()[0]));
                        break;
                    case StructReport.BOLD:
                        cbBold.setChecked(Boolean.parseBoolean(it.getParams()[0]));
                        break;
                    case StructReport.REVERSE:
                        cbInverse.setChecked(Boolean.parseBoolean(it.getParams()[0]));
                        break;
                    case StructReport.TEXT:
                        etMessage.setText(it.getParams()[0]);
                        break;
                }
            }
        } else {
            // Runs only for a new item, so an existing item's text is never replaced here.
            etMessage.post(new DefaultSizeSetter(this, etMessage));
        }


        btnclose.setOnClickListener(new DialogDismissListener3(this, dialog));
        btnClear.setOnClickListener(new IncrementClickListener(this, etMessage));
        btnView.setOnClickListener(new PreviewButtonListener(this, etMessage, sbFontSize, cbBold, cbTest, cbInverse, rgAlign));
        btnAddPrint.setOnClickListener(new AddTextClickListener(this, etMessage, rgAlign, sbFontSize, cbBold, cbTest, cbInverse, dialog));

        dialog.show();


    }
    /**
     * Prefills from an existing item exactly like the counter editor, and for a new item posts
     * DialogEditTextInitializer to etMessage instead.
     */
    void showDateTimeTestDialog(StructReport sReport)
    {

        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_test_datetime);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);

        final ImageView btnclose = (ImageView) dialog.findViewById(R.id.dialog_test_text_btn_close);
        final RadioGroup rgAlign = (RadioGroup) dialog.findViewById(R.id.dialog_test_text_rg_align);
        final CheckBox       cbBold = (CheckBox) dialog.findViewById(R.id.dialog_test_text_cb_style_bold);
        final CheckBox       cbTest = (CheckBox) dialog.findViewById(R.id.dialog_test_text_cb_style_underline);
        final CheckBox       cbInverse = (CheckBox) dialog.findViewById(R.id.dialog_test_text_cb_style_inverse);
        final SeekBar sbFontSize = (SeekBar) dialog.findViewById(R.id.dialog_test_text_sb_fontsize);
        final TextView tvFontSizeDisplay =(TextView) dialog.findViewById(R.id.dialog_test_text_tv_fontsize_display);
        final EditText etMessage = (EditText) dialog.findViewById(R.id.dialog_test_text_et_message);
        Button btnClear =(Button) dialog.findViewById(R.id.dialog_test_text_btn_clear);
        Button btnView = (Button) dialog.findViewById(R.id.dialog_test_text_btn_view);
        Button btnAddPrint = (Button) dialog.findViewById(R.id.dialog_test_btn_add_print);




        // The bar is set up before the prefill, so a saved size stays. The range is 0..7,
        // meaning sizes 1 to 8.
        sbFontSize.setMax(7);
        sbFontSize.setProgress(0);
        sbFontSize.setOnSeekBarChangeListener(new FontSizeSeekListener(this, tvFontSizeDisplay, sbFontSize));
        if (sReport != null) {
            for (SReportItem it : sReport.getItems()) {

                switch (it.getIdKey()) {
                    case StructReport.ALIGNMENT:

                        // 90001, 90002 and 90003 select left, centre and right; any other value
                        // leaves the group's default selection.
                        int tp = Integer.parseInt(it.getParams()[0]);
                        if (tp == 90001)
                            rgAlign.check(R.id.dialog_test_text_rg_align_left);
                        if (tp == 90002)
                            rgAlign.check(R.id.dialog_test_text_rg_align_center);
                        if (tp == 90003)
                            rgAlign.check(R.id.dialog_test_text_rg_align_right);
                        break;
                    case StructReport.SIZE_FONT:
                        int sz = Integer.parseInt(it.getParams()[0]);
                        if (sz > 0) {
                            sbFontSize.setProgress((sz - 1));
                        }
                        break;
                    case StructReport.UNDERLINED:
                        cbTest.setChecked(Boolean.parseBoolean(it.getParams()[0]));
                        break;
                    case StructReport.BOLD:
                        cbBold.setChecked(Boolean.parseBoolean(it.getParams()[0]));
                        break;
                    case StructReport.REVERSE:
                        cbInverse.setChecked(Boolean.parseBoolean(it.getParams()[0]));
                        break;
                    case StructReport.TEXT:
                        etMessage.setText(it.getParams()[0]);
                        break;
                }
            }
        } else
        {
            etMessage.post(new DialogEditTextInitializer(this, etMessage));
        }


        btnclose.setOnClickListener(new DismissClickListener(this, dialog));
        btnClear.setOnClickListener(new ReportFieldClickListener(this, etMessage));
        btnView.setOnClickListener(new PreviewClickListener(this, etMessage, sbFontSize, cbBold, cbTest, cbInverse, rgAlign));
        btnAddPrint.setOnClickListener(new AddItemClickListener(this, etMessage, rgAlign, sbFontSize, cbBold, cbTest, cbInverse, dialog));

        dialog.show();


    }
    /**
     * Only TEXT entries are read when prefilling. If there are several, the last one's text stays
     * in the box.
     */
    void showHtmlTestDialog(StructReport sReport)
    {

        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_test_html);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);

        final ImageView btnclose = (ImageView) dialog.findViewById(R.id.dialog_test_text_btn_close);

        final EditText etMessage = (EditText) dialog.findViewById(R.id.dialog_test_text_et_message);
        Button btnClear =(Button) dialog.findViewById(R.id.dialog_test_text_btn_clear);
        Button btnView = (Button) dialog.findViewById(R.id.dialog_test_text_btn_view);
        Button btnAddPrint = (Button) dialog.findViewById(R.id.dialog_test_btn_add_print);
        final Button bt_example = (Button) dialog.findViewById(R.id.dialog_test_text_btn_example);

        if (sReport != null) {
            for (SReportItem it : sReport.getItems()) {

                switch (it.getIdKey()) {


                    case StructReport.TEXT:
                        etMessage.setText(it.getParams()[0]);
                        break;
                }
            }
        }




        btnclose.setOnClickListener(new DialogDismissListener2(this, dialog));
        btnClear.setOnClickListener(new ClearTextListener(this, etMessage));
        btnView.setOnClickListener(new PreviewClickListener3(this, etMessage));
        btnAddPrint.setOnClickListener(new AddHtmlClickListener(this, etMessage, dialog));
        // The example button fills etMessage through SampleClickListener.
        bt_example.setOnClickListener(new SampleClickListener(this, etMessage));

        dialog.show();



    }
    /**
     * Unlike the counter and date-time editors, it posts no initializer for a new item, so the
     * message box opens with the layout's default.
     */
    void showTextTestDialog(StructReport sReport) {

        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_test_text);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);

        final ImageView btnclose = (ImageView) dialog.findViewById(R.id.dialog_test_text_btn_close);
        final RadioGroup rgAlign = (RadioGroup) dialog.findViewById(R.id.dialog_test_text_rg_align);
        final CheckBox       cbBold = (CheckBox) dialog.findViewById(R.id.dialog_test_text_cb_style_bold);
        final CheckBox       cbTest = (CheckBox) dialog.findViewById(R.id.dialog_test_text_cb_style_underline);
        final CheckBox       cbInverse = (CheckBox) dialog.findViewById(R.id.dialog_test_text_cb_style_inverse);
        final SeekBar sbFontSize = (SeekBar) dialog.findViewById(R.id.dialog_test_text_sb_fontsize);
        final TextView tvFontSizeDisplay =(TextView) dialog.findViewById(R.id.dialog_test_text_tv_fontsize_display);
        final EditText etMessage = (EditText) dialog.findViewById(R.id.dialog_test_text_et_message);
        Button btnClear =(Button) dialog.findViewById(R.id.dialog_test_text_btn_clear);
        Button btnView = (Button) dialog.findViewById(R.id.dialog_test_text_btn_view);
        Button btnAddPrint = (Button) dialog.findViewById(R.id.dialog_test_btn_add_print);




        // The bar is set up before the prefill, so a saved size stays. The range is 0..7,
        // meaning sizes 1 to 8.
        sbFontSize.setMax(7);
        sbFontSize.setProgress(0);
        sbFontSize.setOnSeekBarChangeListener(new ProgressChangeListener(this, tvFontSizeDisplay, sbFontSize));
        if (sReport != null) {
            for (SReportItem it : sReport.getItems()) {

                switch (it.getIdKey()) {
                    case StructReport.ALIGNMENT:

                        int tp = Integer.parseInt(it.getParams()[0]);
                        if (tp == 90001)
                            rgAlign.check(R.id.dialog_test_text_rg_align_left);
                        if (tp == 90002)
                            rgAlign.check(R.id.dialog_test_text_rg_align_center);
                        if (tp == 90003)
                            rgAlign.check(R.id.dialog_test_text_rg_align_right);
                        break;
                    case StructReport.SIZE_FONT:
                        int sz = Integer.parseInt(it.getParams()[0]);
                        if (sz > 0) {
                            sbFontSize.setProgress((sz - 1));
                        }
                        break;
                    case StructReport.UNDERLINED:
                        cbTest.setChecked(Boolean.parseBoolean(it.getParams()[0]));
                        break;
                    case StructReport.BOLD:
                        cbBold.setChecked(Boolean.parseBoolean(it.getParams()[0]));
                        break;
                    case StructReport.REVERSE:
                        cbInverse.setChecked(Boolean.parseBoolean(it.getParams()[0]));
                        break;
                    case StructReport.TEXT:
                        etMessage.setText(it.getParams()[0]);
                        break;
                }
            }
        }


        btnclose.setOnClickListener(new DialogDismissListener(this, dialog));
        btnClear.setOnClickListener(new ClearTextClickListener(this, etMessage));
        btnView.setOnClickListener(new PreviewTestClickListener(this, etMessage, sbFontSize, cbBold, cbTest, cbInverse, rgAlign));
        btnAddPrint.setOnClickListener(new TextPrintListener(this, etMessage, rgAlign, sbFontSize, cbBold, cbTest, cbInverse, dialog));

        dialog.show();


    }
    /**
     * Code 522 is forwarded to the adapter unchanged. Code 527 is the image picker started from
     * onClick, and the loader thread starts only when resultCode is 0. The superclass call comes
     * last, after either branch.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        if (reqCode == 522) {
            adapter.handleFileResult(reqCode, resultCode, data);
        } else if (reqCode == 527) {
            if (resultCode == 0) {
                Thread loadImages = new Thread(new ReportImageLoader(this, data));
                loadImages.start();
            }
        }

        super.onActivityResult(reqCode, resultCode, data);

    }
    @Override
    public void onClick(View v)
    {
        // Buttons are matched by reference against the fields set in onCreate, so a view not
        // stored in one of them is ignored.
        if (v == btnAddText) {

            showTextTestDialog(null);

        } else if (v == btnAddDateTime) {

            showDateTimeTestDialog(null);

        } else if (v == btnAddCounter) {

            showCounterTestDialog(null);

        } else if (v == btnAddHtml) {

            showHtmlTestDialog(null);

        } else if (v == btnAddImage) {
            //Add image
            Intent i = new Intent(this, FileSearchActivity.class);
            // Asks FileSearchActivity to allow picking several files and passes the prompt text it
            // shows.
            i.putExtra("MULTIPLE", true);
            i.putExtra("SEARCHFOR", getResources().getString(R.string.req_admin_pick_image));
            startActivityForResult(i, 527);


        } else if (v == btnAddBarcode) {

            showBarcodeTestDialog(null);

        } else if (v == btnClose) {

            // Sets result code 333 before finishing, so the caller receives it.
            setResult(333);
            finish();

        } else if (v == btnView) {

            // Preview and print each build their data on a new thread rather than on the main
            // thread.
            Thread preview = new Thread(new PreviewLoadRunnable(this));
            preview.start();
        } else if (v == btnPrint) {

            Thread printThread = new Thread(new LoadPrintReportRunnable(this));
            printThread.start();
        }else if (v== btnAddQrCode)
        {

            showQrCodeTestDialog();

        } else if (v == btnSave) {
            // Does nothing while fileName is empty.
            this.saveReport();
        }
    }
    /**
     * The order matters. context is set before the handlers and before setAdVisible, which needs
     * it, and the adapter is attached before the list is restored or loaded, so
     * notifyDataSetChanged has a view to refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_test);

        // Falls back to an empty name when the extra is absent.
        fileName = getIntent().hasExtra("FNAMEWTHEXT") ? getIntent().getStringExtra("FNAMEWTHEXT") : "";

        context = this;

        progressHandler = new DialogEditReport.ProgressHandler();

        licenseHandler = new DialogEditReport.LicenseHandler();


        btnPrint = (Button) findViewById(R.id.dialog_test_btn_print);
        btnView = (Button) findViewById(R.id.dialog_test_btn_view);
        btnSave = (Button) findViewById(R.id.dialog_test_btn_save);
        btnClose = (ImageView) findViewById(R.id.dialog_test_btn_close);
        btnAddText = (ImageView) findViewById(R.id.diag_test_btn_addText);
        btnAddImage = (ImageView) findViewById(R.id.diag_test_btn_addImage);
        btnAddBarcode = (ImageView) findViewById(R.id.diag_test_btn_addBarcode);
        btnAddQrCode = (ImageView) findViewById(R.id.diag_test_btn_addQRcode);

        btnAddHtml = (ImageView) findViewById(R.id.diag_test_btn_addHtml);
        cutCheckBox = (CheckBox) findViewById(R.id.dialog_test_cb_cut);
        btnAddDateTime = (ImageView) findViewById(R.id.diag_test_btn_datetime);
        btnAddCounter = (ImageView) findViewById(R.id.diag_test_btn_counter);
        listView = (ListView) findViewById(R.id.dialog_test_lv);

        btnPrint.setOnClickListener(this);
        btnView.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnAddHtml.setOnClickListener(this);



        btnAddText.setOnClickListener(this);
        btnAddImage.setOnClickListener(this);
        btnAddBarcode.setOnClickListener(this);
        btnAddQrCode.setOnClickListener(this);
        btnAddDateTime.setOnClickListener(this);
        btnAddCounter.setOnClickListener(this);

        paused = false;

        // Both typefaces load from the same asset file.
        fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/NotoMono-Regular.ttf");
        fontMono = Typeface.createFromAsset(context.getAssets(), "fonts/NotoMono-Regular.ttf");

        items = new ArrayList<PrintObj>();
        adapter = new PrintItemAdapter(this, items, null);
        listView.setAdapter(adapter);

        // JSON under "myalist" exists only if onSaveInstanceState ran while paused was true.
        // Without it, the list is loaded again in the background.
        if (savedInstanceState != null) {
            Gson g = new Gson();
            String item = savedInstanceState.getString("myalist", null);

            if (item != null) {
                items.clear();

                Type itemsListType;
                // A TypeToken subclass carries the full ArrayList<PrintObj> type, which Gson needs
                // to build PrintObj elements rather than plain maps.
                itemsListType = new PrintObjListTypeToken(this).getType();
                ArrayList<PrintObj> newItems = new ArrayList();
                newItems = g.fromJson(item, itemsListType);

                items.addAll(newItems);
                // Clears the bundle after restoring so the same JSON is not read again.
                savedInstanceState.clear();

                adapter.notifyDataSetChanged();
            } else {
                items.clear();
                this.loadItems();
            }
        } else
        {
            items.clear();
            this.loadItems();
        }

        if (this.getIntent().hasExtra("FNAMEWTHEXT"))
            fileName = this.getIntent().getStringExtra("FNAMEWTHEXT");

        SharedPreferences prefs = this.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        // The mark position defaults to -1 and the cutter flag to true. The cut box is disabled
        // for positions 3 and 4, or for position 2 when the printer has no cutter. For example,
        // position 2 with PRINTER_HAVE_CUTTER false disables it, while position 2 with the default
        // true leaves it enabled.
        int markPosition = prefs.getInt("MARK_POSITION", -1);
        boolean theppCanCut = prefs.getBoolean("PRINTER_HAVE_CUTTER", true);

        if (
                (markPosition == 3)
                        || (markPosition == 4)
                        || ((markPosition == 2) && (!theppCanCut))) {
            cutCheckBox.setEnabled(false);
        }

        LicenseManager.LicenseStatus LS =  LicenseManager.loadLicense(this, licenseHandler);

        // Demo is the default. It is cleared only when the license is not in demo mode and
        // remainingDays parses to a number above 0, so "0" or null keeps ads on. A non-numeric
        // value throws NumberFormatException.
        boolean demo = true;

        if (!LS.demoMode)
        {
            if (LS.remainingDays!=null && Integer.parseInt(LS.remainingDays)>0)
                demo = false;
        }
        setAdVisible(demo);

    }


    @Override
    protected void onDestroy() {
        // Sets the same 333 result as the close button before the superclass teardown.
        setResult(333);
        super.onDestroy();


    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both non-finishing paths set paused; the early return on rotation only skips the second
        // log line.
        if (isFinishing()) {
            Log.v("onPause", "Finishing");
        } else {
            checkOrientation();

            if (rotating) {
                Log.v("onPause", "Rotating");
                paused = true;
                return;
            } else {
                paused = true;
                Log.v("onPause", "Not rotating (task switch / home etc)");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The list is written only after onPause has set paused, so onCreate restores from JSON
        // only in that case.
        if (paused) {
            Gson g = new Gson();
            String json = g.toJson(adapter.getItems());
            outState.putString("myalist", json);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Overriding dispatchMessage means every message is handled here directly. A Runnable posted
     * to this handler is not run, because the default dispatch that would call it is replaced.
     * Created in onCreate on the main thread, so the dialog work below runs there.
     */
    public class ProgressHandler extends Handler {

        /**
         * At most one progress dialog is kept. Each new one dismisses the previous, and 21842
         * clears it.
         */
        ProgressDialog pd = null;

        @Override
        public void dispatchMessage(Message m) {

            switch (m.what) {
                // Opens a spinner dialog with the PDTEXT text, which defaults to empty, after
                // closing any earlier one.
                case 21841:

                    if (pd != null)
                        pd.dismiss();
                    pd = DialogUtils.showProgressDialog(context, m.getData().getString("PDTEXT", ""));

                    break;
                // Sets progress from VALPROG, default 1; it is ignored when no dialog is open.
                case 21843:


                    int v = m.getData().getInt("VALPROG", 1);
                    if (pd != null)
                        pd.setProgress(v);

                    break;
                // Opens a horizontal bar dialog whose max is VALMAX, default 1, replacing any
                // earlier dialog.
                case 21844:


                    if (pd != null)

                        pd.dismiss();
                    int val = m.getData().getInt("VALMAX", 1);
                    pd = DialogUtils.showHorizontalProgressDialog(context, m.getData().getString("PDTEXT", ""), val);

                    break;
                case 21842:


                    // Closes the dialog and drops the reference, so a later 21843 is ignored.
                    if (pd != null)
                        pd.dismiss();
                    pd = null;
                    break;
                case 21845:

                    // Refreshes the list after background work has changed items.
                    adapter.notifyDataSetChanged();

                    break;

            }
        }

    }

    /**
     * Reads its codes from the message bundle, not from m.what. It acts only when MSG_WAHT is
     * 28679 and MSG_ARG1 is 1. A status of 7 with a non-zero MSG_RESPON leaves demo off; any other
     * result removes the stored license keys and saves DEMO_MODE as true. Either way the banner is
     * then updated.
     */
    private class LicenseHandler extends Handler
    {
        @Override
        public void dispatchMessage(Message m)
        {
            SharedPreferences prefs = getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            boolean demo = true;
            Bundle data = m.getData();
            if (data.getInt("MSG_WAHT")== 28679)
            {
                if (data.getInt("MSG_ARG1")==1)
                {

                    // parseInt throws NumberFormatException if MSG_STATUS or MSG_RESPON is missing
                    // or not numeric.
                    int st = Integer.parseInt(data.getString("MSG_STATUS"));
                    if ((st == 7)&&(Integer.parseInt(data.getString("MSG_RESPON"))!=0))
                    {
                        demo = false;
                    }
                    else
                    {

                        ed.remove("K_MOD");
                        ed.remove("K_MAN");
                        ed.remove("K_IDENT");
                        ed.remove("KEY");
                        ed.remove("ACT_DATE");
                        ed.remove("EXP_DATE");
                        ed.remove("R_DAYS");
                        ed.remove("K_LIC");
                        ed.remove("STATE");
                        ed.remove("K_CERT");


                        demo = true;

                        ed.putBoolean("DEMO_MODE", demo);
                        // apply writes the removals and the demo flag in one asynchronous commit.
                        ed.apply();


                    }

                    setAdVisible(demo);

                }
            }
        }
    }

}
