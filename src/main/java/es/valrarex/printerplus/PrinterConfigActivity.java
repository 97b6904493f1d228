/*
 * Lists saved printers and lets the user test, remove, reorder or add one; it also builds and
 * sends the printer test page. onCreate wires the close and add buttons and fills the list through
 * refreshPrinterList, which builds a new PrinterStore and binds a fresh PrinterAdapter. Every
 * remove, every move to top and every result from the add screen triggers that rebuild.
 * printTestReport is static so any Context can call it: it reads settings from the CUSTOM_PREFS
 * preferences, assembles a StructReport as an ordered sequence of formatting and content items,
 * and hands it to PrintService in an intent.
 */
package es.valrarex.printerplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import store.PrinterStore;

import es.valrarex.printerplus.other.PrintHelper;
import es.valrarex.printerplus.printcom.models.StructReport;

public class PrinterConfigActivity extends Activity {

    /**
     * Assigned in onCreate and used as the Context by the listeners and the adapter, so it is null
     * before onCreate runs.
     */
    private Activity activity;
    /**
     * Replaced with a new instance on every refresh.
     */
    private PrinterStore printerStore;
    /**
     * onActivityResult compares against this code to recognise the return from the add-printer
     * screen.
     */
    public static int printerRequestCode = 99999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.activity_printer_config);
        ImageView btnClose = (ImageView) findViewById(R.id.activity_printer_config_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        Button btn_add_printer = (Button) findViewById(R.id.activity_printer_config_btn_addnewprinter);
        btn_add_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that onActivityResult can refresh the list once the add
                // screen closes.
                Intent intent = new Intent(activity, FragContainer.class );
                startActivityForResult(intent,printerRequestCode );
            }
        });

        refreshPrinterList();
    }

    /**
     * Builds a new store and adapter instead of updating the existing ones, so the old rows,
     * together with the positions their listeners captured, are discarded.
     */
    private void refreshPrinterList(){
        printerStore = new PrinterStore(activity);

        ListView LV = (ListView) findViewById(R.id.activity_printer_config_lv);
        PrinterAdapter adapter = new PrinterAdapter(activity,printerStore);
        LV.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Rows are identified only by position: getItem returns null and getItemId returns 0, so all
     * data flows through getView and the store methods it calls.
     */
    public class PrinterAdapter extends BaseAdapter {
        Context context;
        PrinterStore printers;
        LayoutInflater inflater;

        public PrinterAdapter(Context context, PrinterStore printers) {
            this.context = context;
            this.printers = printers;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // Positions 0 to length minus 1 are what getView later passes to getPrinterName,
            // removePrinter and movePrinterToTop.
            return printers.printerList.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row gets new
            // listeners that capture its own position.
            View v =  inflater.inflate(R.layout.activity_printer_config_lv_item, null);

            TextView printername = (TextView) v.findViewById(R.id.activity_printer_config_lv_item_tv_printername);
            // For example, position 2 is labelled "Printer2-" followed by the stored name.
            printername.setText("Printer" + position + "-" + printers.getPrinterName(position));

            ImageView img_test = (ImageView) v.findViewById(R.id.activity_printer_config_lv_item_btn_test);
            ImageView img_remove = (ImageView) v.findViewById(R.id.activity_printer_config_lv_item_btn_remove);
            ImageView img_top = (ImageView) v.findViewById(R.id.activity_printer_config_lv_item_btn_top);

            img_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("rofl", "pressed printer " + position);
                    // The target name is built from the row position, so row 0 sends to
                    // "printer0", rather than from the stored name shown in the label.
                    printTestReport(activity,"printer" + position);
                }
            });

            img_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is rebuilt after the store changes so that every row's captured
                    // position matches the new order.
                    printers.removePrinter(position);
                    refreshPrinterList();
                }
            });

            img_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilding here also refreshes the labels, because each label includes its
                    // row position.
                    printers.movePrinterToTop(position);
                    refreshPrinterList();
                }
            });
            return v;
        }
    }

    /**
     * Formatting such as bold, font size, alignment, underline and reverse mode is added as
     * separate items ahead of the content it should affect and switched back afterwards, so the
     * order of the calls below defines the layout of the page.
     */
    public static void printTestReport(Context context,String printerName){
        // REPORT STRUCTURE
        // Alignment codes: 90001 left, 90002 center, 90003 right
        StructReport sRpt = new StructReport();
        // The first item names the target printer, before any formatting or content.
        sRpt.addPrinterName(printerName);
        sRpt.addTextBold(true);
        sRpt.addItemSizeFont(1);
        sRpt.addItemAlignment(90002);
        sRpt.addText( " " );
        sRpt.addText(context.getString(R.string.test_report_tittle));
        sRpt.addItemSizeFont(7);
        sRpt.addText( "Printer+" );
        sRpt.addItemAlignment(90001);
        // The logo is decoded from a drawable resource and embedded in the report as a bitmap.
        Bitmap originalBitmapRctiLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.rctilogo);
        sRpt.addImageBitmap(originalBitmapRctiLogo);
        sRpt.addTextBold(false);
        sRpt.addItemSizeFont(0);
        sRpt.addText( " " );

        // When unset, MARK_POSITION reads as -1, which matches no case below, so no printer or
        // paper-width lines are printed; PRINTER_HAVE_CUTTER defaults to true.
        SharedPreferences sp = context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        int markPossition = sp.getInt("MARK_POSITION",-1);
        boolean hacecutter = sp.getBoolean("PRINTER_HAVE_CUTTER",true);

        // Positions 0 and 1 always report 3-inch paper and position 3 always reports 2-inch;
        // positions 2 and 4 take the width from PrintHelper.getPaperWidth.
        switch (markPossition) {
            case 0:
                sRpt.addText( context.getString(R.string.test_report_printer) + "EPSON" );
                sRpt.addText( context.getString(R.string.test_report_paperw) + context.getString(R.string.frag_3_inch) );
                break;
            case 1:
                sRpt.addText( context.getString(R.string.test_report_printer) + "SAMSUNG Bixolon" );
                sRpt.addText( context.getString(R.string.test_report_paperw) + context.getString(R.string.frag_3_inch) );
                break;
            case 3:
                sRpt.addText( context.getString(R.string.test_report_printer) + "SUNMI V1" );
                sRpt.addText( context.getString(R.string.test_report_paperw) + context.getString(R.string.frag_2_inch) );
                break;
            case 4:
                sRpt.addText( context.getString(R.string.test_report_printer) + "ZEBRA" );
                // 384 maps to the 2-inch label, 576 to 3-inch and 800 to 4-inch; any other value
                // falls back to 2-inch, so a stored width of 576 prints the 3-inch string.
                final int pwidth = PrintHelper.getPaperWidth(sp);
                if (pwidth == 384) {
                    sRpt.addText(context.getString(R.string.test_report_paperw) + context.getString(R.string.frag_2_inch));
                }else if (pwidth == 576){
                    sRpt.addText(context.getString(R.string.test_report_paperw) + context.getString(R.string.frag_3_inch));
                }
                else if (pwidth == 800){
                    sRpt.addText(context.getString(R.string.test_report_paperw) + context.getString(R.string.frag_4_inch));
                }
                else{
                    sRpt.addText(context.getString(R.string.test_report_paperw) + context.getString(R.string.frag_2_inch));
                }
                break;
            case 2:
                sRpt.addText( context.getString(R.string.test_report_printer) + "Printer BT (ZJ, Hoin, etc)" );
                // Uses the same width-to-label mapping as the case above, including the 2-inch
                // fallback.
                final int pwidth2 = PrintHelper.getPaperWidth(sp);
                if (pwidth2 == 384) {
                    sRpt.addText(context.getString(R.string.test_report_paperw) + context.getString(R.string.frag_2_inch));
                }else if (pwidth2 == 576){
                    sRpt.addText(context.getString(R.string.test_report_paperw) + context.getString(R.string.frag_3_inch));
                }
                else if (pwidth2 == 800){
                    sRpt.addText(context.getString(R.string.test_report_paperw) + context.getString(R.string.frag_4_inch));
                }
                else{
                    sRpt.addText(context.getString(R.string.test_report_paperw) + context.getString(R.string.frag_2_inch));
                }
                break;
        }

        // The same flag later decides whether the page ends with a cut or with blank lines.
        if (hacecutter){
            sRpt.addText( context.getString(R.string.test_report_cute) + context.getString(R.string.test_report_yes));
        }else{
            sRpt.addText( context.getString(R.string.test_report_cute) + context.getString(R.string.test_report_no));
        }

        sRpt.addText( " " );
        sRpt.addTextBold(true);
        sRpt.addText( context.getString(R.string.test_report_uncode));
        sRpt.addTextBold(false);
        sRpt.addItemAlignment(90001);
        // These multi-script sample lines check how the printer renders Unicode, printed with left
        // alignment.
        sRpt.addText( "Spanish:   Hola Mundo" );
        sRpt.addText( "Chinese:   你好，世界" );
        sRpt.addText( "English:   Hello World" );
        sRpt.addText( "Czech:     Ahoj světe" );
        sRpt.addText( "German:    Hallo Welt" );
        sRpt.addText( "Catalan:   Hola món" );
        sRpt.addText( "French:    Bonjour le monde" );
        sRpt.addText( "Japanese:  こんにちは世界" );
        sRpt.addText( "Korean:    안녕 세상" );
        sRpt.addText( "Norwegian: Hei Verden" );
        sRpt.addText( "Russian:   Привет мир" );
        sRpt.addText( "Swedish:   Hej världen" );
        sRpt.addText( "AND MUCH MORE!!!" );

        sRpt.addText( " " );
        sRpt.addItemAlignment(90001);
        sRpt.addTextBold(true);
        sRpt.addText( context.getString(R.string.test_report_text));
        sRpt.addTextBold(false);
        sRpt.addItemSizeFont(7);
        // Each alignment sample follows the same pattern: a size 7 symbol line, then a size 1
        // caption.
        sRpt.addText( "☺✌");
        sRpt.addItemSizeFont(1);
        sRpt.addText( context.getString(R.string.test_report_text_left) );
        sRpt.addItemAlignment(90002);
        sRpt.addTextBold(true);
        sRpt.addItemSizeFont(7);
        sRpt.addText( "☺✌");
        sRpt.addItemSizeFont(1);
        sRpt.addText( context.getString(R.string.test_report_text_center) );
        sRpt.addItemAlignment(90003);
        sRpt.addTextBold(false);
        // Underline switched on here remains on through the right and inverted samples until it is
        // reset below.
        sRpt.addTextUnderlined(true);
        sRpt.addItemSizeFont(7);
        sRpt.addText( "☺✌");
        sRpt.addItemSizeFont(1);
        sRpt.addText( context.getString(R.string.test_report_text_right) );
        sRpt.addItemAlignment(90002);
        sRpt.addTextBold(true);
        sRpt.addTextUnderlined(true);
        // The block labelled inversed prints in reverse mode.
        sRpt.addTextReverseMode(true);
        sRpt.addItemSizeFont(7);
        sRpt.addText( "☺✌");
        sRpt.addItemSizeFont(1);
        sRpt.addText( context.getString(R.string.test_report_text_inversed));
        // Bold, underline and reverse mode are reset and the size returns to 0, so the later
        // sections start plain.
        sRpt.addTextBold(false);
        sRpt.addTextUnderlined(false);
        sRpt.addTextReverseMode(false);
        sRpt.addItemSizeFont(0);
        sRpt.addText( " " );
        sRpt.addItemAlignment(90001);
        sRpt.addTextBold(true);
        sRpt.addText( context.getString(R.string.test_report_img));
        sRpt.addTextBold(false);
        sRpt.addItemAlignment(90002);
        Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rctilogo);
        sRpt.addImageBitmap(originalBitmap);
        sRpt.addText( " " );
        sRpt.addItemAlignment(90001);
        sRpt.addTextBold(true);
        sRpt.addText( context.getString(R.string.test_report_bcodes));
        sRpt.addTextBold(false);
        sRpt.addItemAlignment(90002);
        // The HRI setting is added before the barcode data it belongs to.
        sRpt.addBarcodeHRI(2);
        sRpt.addBarcodeData("DEMO BARCODE");
        sRpt.addText( " " );
        sRpt.addItemAlignment(90001);
        sRpt.addTextBold(true);
        sRpt.addText( context.getString(R.string.test_report_qr));
        sRpt.addTextBold(false);
        sRpt.addItemAlignment(90002);
        // The same address is printed as text below the QR code so it can also be read directly.
        sRpt.addQRData("https://www.vendor.example");
        sRpt.addText("https://www.vendor.example");

        sRpt.addText( " " );
        sRpt.addItemSizeFont(7);
        // Written as a surrogate pair, which together form a single supplementary-plane character,
        // printed at size 7.
        sRpt.addText( "\uD83D\uDC4D");
        sRpt.addItemSizeFont(1);
        sRpt.addText( context.getString(R.string.test_report_thx));
        sRpt.addItemAlignment(90001);
        sRpt.addText( context.getString(R.string.test_report_supp));

        // The cutter flag chooses between a cut item and two blank lines at the end of the page.
        if (hacecutter) {
            // PART AND CUT
            sRpt.addCut();
        }else{
            sRpt.addText( " " );
            sRpt.addText( " " );
        }

        // SEND REPORT TO OUR PRINTERS
        Intent serviceIntent = new Intent(context, PrintService.class);
        serviceIntent.putExtra("S2PRINT", true);
        // The report is passed as a Parcelable extra under STRUCTREPORT, with S2PRINT set to true,
        // so StructReport must implement Parcelable for this cast to succeed.
        serviceIntent.putExtra("STRUCTREPORT", (Parcelable) sRpt);

        // On Android 8.0 and later the service is started with startForegroundService, which
        // obliges it to call startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only requestCode is checked and resultCode is ignored, so returning from the add screen
        // refreshes the list even when nothing was added.
        if (requestCode == printerRequestCode) {
            Log.d("ROFL","ACTIVITY RESULT RECEIVED");
            refreshPrinterList();
        }
    }
}
