/*
 * Runs the main screen of a background print service: it binds to PrintService, starts or stops it
 * from one toggle button, and shows the service state. A StatusThread polls the bound service
 * every 500 ms and hands label and button updates to the UI thread, while the lifecycle callbacks
 * replace that thread and drop the binding. License and EULA flags kept in the "CUSTOM_PREFS"
 * preferences decide whether the demo banner, the license button and the ad view are shown, and
 * LicenseHandler rewrites those flags when license replies arrive. A menu popup, a settings dialog
 * and a devices dialog are built on demand. A test button builds a sample StructReport and sends
 * it to the service to print.
 */
package es.valrarex.printerplus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import es.valrarex.printerplus.dialogs.EULA;
import es.valrarex.printerplus.dialogs.NewVersionDialog;
import es.valrarex.printerplus.d.PrinterSettingsStore;
import es.valrarex.printerplus.service.ServiceRegistry;
import es.valrarex.printerplus.other.ActivityLauncher;
import es.valrarex.printerplus.other.PrintHelper;
import es.valrarex.printerplus.printcom.models.StructReport;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fields below are shared by the lifecycle callbacks, the click listeners and the
 * StatusThread. printService is read everywhere as the sign that the activity is bound, and this
 * class itself only ever sets it to null.
 */
public class MainActivity extends Activity{

    /**
     * Each call to onRestart or onRestoreInstanceState, and each onResume that finds no service,
     * replaces this with a fresh instance. The old instance is only asked to stop and is never
     * joined, so it may run one more pass alongside the new one.
     */
    StatusThread statusThread;
    /**
     * Created in onCreate on the UI thread, so the messages StatusThread sends to it (codes 10001
     * and 10002) are handled on that thread.
     */
    private Handler uiHandler;
    /**
     * Both permissions are requested together, with request code 1, when the test button finds
     * either one missing.
     */
    private static String [] PERMISSIONS_STORAGE={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    PrintService printService;
    /**
     * Passed to LicenseManager.loadLicense in onCreate so that license replies reach
     * LicenseHandler.dispatchMessage; it is created only if it is still null.
     */
    Handler licenseHandler;
    /**
     * Receives the result of ServiceRegistry.checkForUpdate; only message code 30577 has any
     * effect.
     */
    private MessageHandler dialogHandler;
    /**
     * Maps each HashMap in printerList to a list_at row by the keys "PrinterName" and "Address".
     * The devices dialog shows whatever the list holds when it opens.
     */
    private SimpleAdapter deviceAdapter;
    private MenuAdapter menuAdapter;
    private ArrayList<HashMap<String,String>> printerList;
    /**
     * At most one popup is kept. showMenuPopup dismisses the old one before replacing it, and
     * onResume and onActivityResult dismiss it as well.
     */
    private PopupWindow menuPopup;
    String statusMessage;

    /**
     * UI elements
     */
    TextView displayText, clearLabel, devicesLabel;
    ImageButton startButton;
    private ImageButton menuButton;
    private LinearLayout testLayout, clearLayout, licenseLayout, emailLayout, testExampleLayout, devicesLayout;
    private TextView licenseText, versionText;

    /**
     * Context
     */
    Context context;
    /**
     * Print service connection */
    private ServiceConnection serviceConnection = new PrintServiceConnection(this);

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // Set to 1 only when the launching intent asks to close the service; it then stops the
        // bind near the end of onCreate.
        int cerrar = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_service);
        menuAdapter = new MenuAdapter(this);
        dialogHandler = new MessageHandler();


        context = this;

        // A single listener serves all buttons and tells them apart by comparing the clicked view
        // with the fields below. Those fields must therefore be assigned before the listeners are
        // attached.
        ButtonClickListener onClick = new ButtonClickListener();
        statusMessage = "";
        uiHandler  = new UiHandler();


        printerList = new ArrayList<>();
        deviceAdapter = new SimpleAdapter( this, printerList,
                R.layout.list_at,
                new String[]{ "PrinterName", "Address" },
                new int[]{ R.id.PrinterName, R.id.Address } );

        /**
         * UI Elements
         */
        startButton = findViewById(R.id.frag_service_btn_service_start_stop);
        menuButton = findViewById(R.id.frag_service_btn_service_menu);
        displayText = findViewById(R.id.frag_service_tv_display);
        clearLayout = findViewById(R.id.frag_service_ll_btn_clear);
        devicesLayout = findViewById(R.id.frag_service_ll_btn_devicesr);
        testExampleLayout = findViewById(R.id.frag_service_ll_btn_test_example);
        testLayout = findViewById(R.id.frag_service_ll_btn_test);
        licenseLayout = findViewById(R.id.frag_service_ll_btn_getlicense);
        emailLayout = findViewById(R.id.frag_service_ll_btn_emailus);
        licenseText = findViewById(R.id.frag_service_tv_lic_not);
        versionText = findViewById(R.id.frag_service_tv_ver);


        // The thread is started before the close_service check so that setStopped has a live
        // thread to act on. It begins with state 102 and previousState 101, so code 10002 is sent
        // on each pass until a pass with a bound service, or a call to setStopped, makes the two
        // equal.
        statusThread = new StatusThread(uiHandler);
        statusThread.start();

        // An extra value of 2 resets the service controls through setStopped and stops the
        // service; cerrar then keeps the bind below from reconnecting.
        if (getIntent().getIntExtra("close_service", 0) == 2) {
            cerrar = 1;
            if (statusThread != null){
                statusThread.setStopped();
            }
            stopService(new Intent(MainActivity.this, PrintService.class));
        }


        // The version name is read only to fill the version label; the test report repeats the
        // same lookup.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;

        versionText.setText(getResources().getString(R.string.version) + " " + version );

        // The third child (index 2) of each layout is cast to TextView, and StatusThread posts its
        // runnables through these views. The layouts must keep a TextView at that index, or the
        // cast throws ClassCastException.
        clearLabel = (TextView) clearLayout.getChildAt(2);
        devicesLabel = (TextView) devicesLayout.getChildAt(2);

        startButton.setOnClickListener(onClick);
        menuButton.setOnClickListener(onClick);
        clearLayout.setOnClickListener(onClick);
        testLayout.setOnClickListener( onClick );
        testExampleLayout.setOnClickListener( onClick );
        devicesLayout.setOnClickListener(onClick);
        licenseLayout.setOnClickListener(onClick);
        emailLayout.setOnClickListener(onClick);

        // The devices and license buttons start hidden; the license button is shown again further
        // down when the license check leaves demo mode active.
        devicesLayout.setVisibility(View.GONE);
        licenseLayout.setVisibility(View.GONE);

        displayText.setText(getResources().getString(R.string.service_start));

        // A new activity has not assigned printService yet, so in practice cerrar alone decides
        // whether to bind.
        if (printService == null) {
            if (cerrar == 0){
                bindPrintService();
            }
        }

        if (licenseHandler == null)
        {
            licenseHandler = new LicenseHandler();
        }

        PrinterSettingsStore.readPrinterWidth(this);
        //Se muestra el EULA si no ha sido aceptado anteriormente
        SharedPreferences prefs = getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);
        // The flag defaults to false, so the EULA screen is shown on the first launch and on every
        // launch until that flag is stored as true.
        boolean eulaAceptada = prefs.getBoolean("EULA_AGREED", false);

        // While the EULA is unaccepted, polling is reset and the service stopped before the EULA
        // screen opens with request code 0. onActivityResult finishes this activity if that screen
        // returns result code 3.
        if (!eulaAceptada){
            statusThread.setStopped();
            stopService(new Intent(MainActivity.this, PrintService.class));
            Intent eulaIntent = new Intent(this, EULA.class);
            eulaIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivityForResult(eulaIntent, 0);
        }
        LicenseManager.LicenseStatus licenseResult = LicenseManager.loadLicense(this, licenseHandler);

        // "LAST SESION" is written in onDestroy. If the clock now reads earlier than the saved
        // time, a warning is shown with endApp true. For example, a saved value of 1,000,000 and a
        // current time of 900,000 show the warning, while 0 means no session was recorded and
        // skips the check.
        long lastSession = prefs.getLong("LAST SESION", 0);
        if (lastSession != 0){
            long currentTime = DateUtils.currentTimeMillis();
            if (currentTime < lastSession) {
                showMessage(getResources().getString(R.string.dialog_tiempo_modificado), true);
            }
        }

        // ld stays true, which keeps the demo banner and ads, unless the license is not in demo
        // mode and remainingDays is present and parses above zero. For example, "15" hides both,
        // while "0" or null keeps demo mode.
        boolean ld = true;
        if (!licenseResult.demoMode && licenseResult.remainingDays != null
                && Integer.parseInt(licenseResult.remainingDays) > 0){
            licenseText.setVisibility(View.GONE);
            licenseLayout.setVisibility(View.GONE);
            ld = false;
        }else{
            licenseText.setText(getBaseContext().getString(R.string.Test_mode_activated));
            licenseLayout.setVisibility(View.VISIBLE);
        }
        updateAdVisibility(ld);
        // The update check reports back through dialogHandler, which opens the new-version dialog
        // for message code 30577.
        ServiceRegistry.checkForUpdate(context, dialogHandler);
    }

    /**
     * if 'activeFlag' is true it will set's to visible Ad and initialize it.
     * if 'activeFlag' is false it will set's to gone Ad.
     *
     * @param activeFlag
     */
    private void updateAdVisibility(boolean activeFlag) {
        // Each call with true initializes the ads SDK and issues a new ad request, so the repeated
        // calls from onActivityResult and LicenseHandler each load an ad again.
        AdView adv = findViewById(R.id.adView);
        if (activeFlag) {
            adv.setVisibility(View.VISIBLE);
            MobileAds.initialize(context, getString(R.string.adappid));
            adv.loadAd(new AdRequest.Builder().build());
        }
        else {
            adv.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the license UI from DEMO_MODE, whose default of true shows the license prompt when
     * the key is missing. It then reconciles the polling thread with the binding: no service means
     * a new thread and a rebind, a ready service means the thread is set running if alive, and
     * otherwise the controls are reset through setStopped.
     */
    protected void onResume() {
        SharedPreferences prefs = getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);
        boolean activeDemoMode = prefs.getBoolean("DEMO_MODE", true);
        if (activeDemoMode) {
            licenseText.setVisibility(View.VISIBLE);
            licenseLayout.setVisibility(View.VISIBLE);
        }
        else {
            licenseText.setVisibility(View.GONE);
            licenseLayout.setVisibility(View.GONE);
        }

        if (printService == null) {
            if (statusThread != null && !statusThread.stopRequested) {
                statusThread.requestStop();
            }
            statusThread = null;
            // A fresh thread is needed because onPause unbinds and clears printService, so each
            // return from the background passes through this branch.
            statusThread = new StatusThread(uiHandler);
            statusThread.start();
            bindPrintService();
        }
        else if (printService != null && printService.isReady()){
            if (statusThread != null && statusThread.isAlive()) {
                statusThread.setRunning();
            }
        }
        else {
            if (statusThread == null || (statusThread != null && !statusThread.isAlive()) || printService == null) {
                statusThread.setStopped();
            }
        }
        // The popup is dismissed so that it does not stay open after returning from a screen
        // opened through the menu.
        if (menuPopup != null){
            menuPopup.dismiss();
        }
        super.onResume();
    }

    /**
     * Same stop-and-replace pattern as onRestart: the old thread only gets a stop request and
     * keeps running until its next check of stopRequested.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (statusThread != null && !statusThread.stopRequested) {
            statusThread.requestStop();
        }
        statusThread = null;
        // Start a new status thread.
        statusThread = new StatusThread(uiHandler);
        statusThread.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (statusThread != null && !statusThread.stopRequested) {
            statusThread.requestStop();
        }
        statusThread = null;
        // Start a new status thread.
        statusThread = new StatusThread(uiHandler);
        statusThread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Destroy
     */
    @Override
    protected void onDestroy() {
        // The saved session time only ever moves forward: it is written only when the current time
        // is later than the stored one. For example, with 2,000 stored and a clock that now reads
        // 1,500, the value stays 2,000, so the check in onCreate still sees a time that went
        // backwards.
        SharedPreferences prefs = getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        long sharedLong = (long)prefs.getLong("LAST SESION", 0);
        long currentTime = (long)DateUtils.currentTimeMillis();
        if (currentTime > sharedLong){
            editor.putLong("LAST SESION", (long)DateUtils.currentTimeMillis());
            editor.apply();
        }
        // The loop sees the request at its next check, at most one 500 ms sleep later.
        statusThread.requestStop();
        if (printService != null)
        {
            // Any exception from unbinding is swallowed, and finally clears printService whatever
            // the outcome.
            try { unbindService(serviceConnection); }
            catch (Exception e) { }
            finally { printService = null; }
        }
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        // onPause has already unbound and cleared printService, so this branch runs only if
        // printService was set again after that pause.
        if (printService != null)
        {
            unbindService(serviceConnection);
            printService = null;
        }
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        // Unbinding on each pause is what sends onResume into its rebind branch when the activity
        // comes back.
        if (printService != null)
        {
            unbindService(serviceConnection);
            printService = null;
        }
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// Request code 0 is the EULA launch, and result code 3 ends this activity. Every other
    	// result, including the return from LicActivity (request 82), falls through and refreshes
    	// the license UI and ads from DEMO_MODE.
    	if ((requestCode == 0)&&(resultCode==3)) finish(); 
    	if (menuPopup != null){
    		menuPopup.dismiss();
    	}

        SharedPreferences prefs = getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);
        boolean activeDemoMode = prefs.getBoolean("DEMO_MODE", true);
        if (activeDemoMode) {
            licenseText.setText(getBaseContext().getString(R.string.Test_mode_activated));
            licenseText.setVisibility(View.VISIBLE);
            licenseLayout.setVisibility(View.VISIBLE);
            updateAdVisibility(true);
        }
    	else
    	{
            licenseText.setVisibility(View.GONE);
            licenseLayout.setVisibility(View.GONE);
            updateAdVisibility(false);
        }
    }

    /**
     * Override the menu button (device) with this event handle.
     */
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        // The hardware menu key opens the same popup as the on-screen menu button and consumes the
        // event; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenuPopup();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void checkPrinterService() {
		if (printService != null){

		}
	}


    /**
     * Builds a one-button message dialog from dialog_msg. Touching outside does not cancel it, so
     * only the button closes it; endApp is handed to DismissFinishClickListener, which decides
     * what happens after the dialog closes.
     */
    void showMessage(String message, boolean endApp){
        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog_NoActionBar));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);

        TextView text = (TextView) dialog.findViewById(R.id.message_text);
        Button btn = (Button) dialog.findViewById(R.id.btn);
        btn.setText(getBaseContext().getString(R.string.dialog_advertencia_btn_ok));
        btn.setOnClickListener(new DismissFinishClickListener(this, btn, dialog, endApp));
        text.setText(message);
        dialog.show();
    }

	private void resetStatus() {
	}

    /**
     * Fills every settings widget from CUSTOM_PREFS, each with its own default, then wires the
     * buttons. Saving goes only through SaveSettingsClickListener, which receives the preferences,
     * all the input widgets and the dialog.
     */
    final void showSettingsDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dialog.setTitle(getResources().getString(R.string.dialog_settings_title));
        dialog.setContentView(R.layout.dialog_settings);

        final SharedPreferences prefs = getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);

        final CheckBox chkBoxOpenDrawer = (CheckBox)dialog.findViewById(R.id.dialog_settings_chk_kca);
        final RadioGroup optGroup_prin = (RadioGroup) dialog.findViewById(R.id.setting_rg_page);
        final CheckBox chkBoxOCDAP = (CheckBox)dialog.findViewById(R.id.dialog_settings_chk_ocdap);
        final CheckBox cbxSettingsPrintHeaderImage = (CheckBox) dialog.findViewById(R.id.dialog_settings_chk_header);
        final CheckBox cbxSettingsPrintfooterImage = (CheckBox) dialog.findViewById(R.id.dialog_settings_chk_footer);
        final EditText PageLargePlusfraction = (EditText)dialog.findViewById(R.id.dialog_settings_et_pl);
        final EditText ImageTransproportion = (EditText)dialog.findViewById(R.id.dialog_settings_et_im);
        final EditText textSizeMultiplier = (EditText)dialog.findViewById(R.id.dialog_settings_et_tsm);
        final EditText linesToFeed = (EditText)dialog.findViewById(R.id.dialog_settings_et_ltf);
        final EditText marginLateral = (EditText)dialog.findViewById(R.id.dialog_settings_et_ml);
        final EditText qtyCopies = (EditText)dialog.findViewById(R.id.dialog_settings_et_ncopies);
        Button btnDialogCancel = (Button) dialog.findViewById(R.id.dialog_settings_btn_cancel);
        Button btnDialogSaveChanges = (Button) dialog.findViewById(R.id.dialog_settings_btn_save_changes);
        final EditText devName = (EditText)dialog.findViewById(R.id.dialog_settings_et_devname);
        final EditText devPort = (EditText)dialog.findViewById(R.id.dialog_settings_et_devport);
        final CheckBox cbxGloboWidget = (CheckBox) dialog.findViewById(R.id.dialog_settings_chk_globow);
        final CheckBox cbxSendNotifications = (CheckBox) dialog.findViewById(R.id.dialog_settings_chk_notif);
        final CheckBox cbxSendSounds = (CheckBox) dialog.findViewById(R.id.dialog_settings_chk_sounds);
        final CheckBox cbxPrintStarting = (CheckBox)dialog.findViewById(R.id.dialog_settings_chk_directprint);
        final CheckBox cbxLanShare = (CheckBox)dialog.findViewById(R.id.dialog_settings_chk_share_printer);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.dialog_settings_btn_close);


        // The stored printer type picks the radio button: 0 checks seting_rb_2i, 2 checks
        // seting_rb_4i, and any other value, including the default 1, checks seting_rb_3i.
        int TipoImpresora = prefs.getInt("PRINTER_SERVICE", 1);
        switch(TipoImpresora)
        {
            case 0:
            {
                optGroup_prin.check(R.id.seting_rb_2i);
                break;
            }
            case 2:
            {
                optGroup_prin.check(R.id.seting_rb_4i);
                break;
            }
            default:
            {
                optGroup_prin.check(R.id.seting_rb_3i);
                break;
            }
        }
        chkBoxOCDAP.setChecked(prefs.getBoolean("OCDAP", false));
        qtyCopies.setText(Integer.toString(prefs.getInt("NUMCOPIES",1)));
        chkBoxOpenDrawer.setChecked(prefs.getBoolean("KEEPCONALIVE", true));
        devName.setText(prefs.getString("SETTINGS_DEVNAME", "Default Device Name"));
        devPort.setText(prefs.getString("SETTINGS_DEVPORT", "4554"));
        cbxGloboWidget.setChecked(prefs.getBoolean("SETTINGS_GLOBO_WIDGET_E", true));
        cbxPrintStarting.setChecked(prefs.getBoolean("PRINT_STARTING", false));
        cbxSendNotifications.setChecked(prefs.getBoolean("SETTINGS_NOTIFICATIONS_E", true));
        cbxSendSounds.setChecked(prefs.getBoolean("SETTINGS_SOUNDS_E", true));
        cbxLanShare.setChecked(prefs.getBoolean("SETTINGS_LANSHARE_E", false));
        cbxSettingsPrintHeaderImage.setChecked(prefs.getBoolean("HEADER_EN", false));
        cbxSettingsPrintfooterImage.setChecked(prefs.getBoolean("FOOTER_EN", false));
        textSizeMultiplier.setText(Float.toString(prefs.getFloat("TEXT_SIZE_MULTIPLIER", 1)));
        linesToFeed.setText(Integer.toString(prefs.getInt("TEXT_LINES_TO_FEED", 0)));
        marginLateral.setText(Integer.toString(prefs.getInt("MARGIN_LATERAL", 0)));
        ImageTransproportion.setText(Float.toString(prefs.getFloat("IMAGE_MULT", 1)));
        PageLargePlusfraction.setText(Integer.toString(prefs.getInt("PAGE_LARGE_PLUS", 0)));


        // The close image and the cancel button use different listeners, and neither of them
        // receives the preferences, so only the save button writes anything.
        btnClose.setOnClickListener(new DismissDialogClickListener(this, dialog));
        btnDialogSaveChanges.setOnClickListener(new SaveSettingsClickListener(this, prefs, textSizeMultiplier, linesToFeed, marginLateral, ImageTransproportion, PageLargePlusfraction, optGroup_prin, qtyCopies, chkBoxOCDAP, chkBoxOpenDrawer, devName, devPort, cbxSettingsPrintHeaderImage, cbxSettingsPrintfooterImage, cbxGloboWidget, cbxSendNotifications, cbxSendSounds, cbxLanShare, cbxPrintStarting, dialog));
        btnDialogCancel.setOnClickListener(new CloseMainDialogListener(this, dialog));
        dialog.show();
    }

    /**
     * Supplies the rows of the menu popup. The row count comes from the menu_texts array, and each
     * row's icon is read from menu_imgs at the same index.
     */
    private class MenuAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private Context context;
        private TypedArray menuIcons;
        private String[] menuTexts;

        public MenuAdapter(Context context){
            this.inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            this.context = context;

            menuTexts = context.getResources().getStringArray(R.array.menu_texts);
            menuIcons = context.getResources().obtainTypedArray(R.array.menu_imgs);
        }

        @Override
        public int getCount()
        {
            return menuTexts.length;
        }

        /**
         * getItem returns null and getItemId returns 0, so a click handler cannot get a menu entry
         * from the adapter and has to go by position.
         */
        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent)
        {
            // A recycled row is reused when the ListView supplies one; a new row is inflated only
            // when none is given.
            if (itemView==null){
                itemView = inflater.inflate(R.layout.list_item_menu, parent, false);
            }

            TextView tv = (TextView) itemView.findViewById(R.id.list_item_menu_tv);
            ImageView iv = (ImageView) itemView.findViewById(R.id.list_item_menu_iv);

            tv.setText(menuTexts[position]);
            // If menu_imgs has no resource at this index, ic_launcher is used, so a menu_imgs
            // array shorter than menu_texts still yields an icon.
            iv.setImageResource(menuIcons.getResourceId(position, R.drawable.ic_launcher));

            return itemView;

        }
    }

    /**
     * Listener all button click event and check what action to
     * apply.
     */
    private class ButtonClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {

            // Views are matched by identity against the activity fields, so a view with no
            // matching branch does nothing.
            if (v ==licenseLayout)
            {
                Intent intent = new Intent(MainActivity.this, LicActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivityForResult(intent, 82);

            }
            else if (v == emailLayout){
                ActivityLauncher.openEmail(context);
            }
            else if (v == startButton){
            	Intent intent;
                // On API 23 and above, the overlay permission is checked first. Without it, the
                // settings screen is opened and the click returns with nothing bound or started.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(getBaseContext())) { // Verificar el permiso Display Over Other Apps
                        Intent checkIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivity(checkIntent);
                        return;
                    }
                    
                    // Unbound: bind, then start the service with S2PRINT false, as a foreground
                    // service on API 26 and above. Bound and ready: stop the service. Bound but
                    // not ready: bind again and start it the same way as when unbound.
                    if (printService == null) {
						bindPrintService();
						intent = new Intent(MainActivity.this,
								PrintService.class);
						intent.putExtra("S2PRINT",
								false);
						if (android.os.Build.VERSION.SDK_INT >= 26) {
							startForegroundService(intent);
						} else {
							startService(intent);
						}
					} else if (printService.isReady()) {
						stopService(new Intent(MainActivity.this,
								PrintService.class));
					} else {
						bindPrintService();
						intent = new Intent(MainActivity.this,
								PrintService.class);
						intent.putExtra("S2PRINT",
								false);
						if (android.os.Build.VERSION.SDK_INT >= 26) {
							startForegroundService(intent);						
						} else {
							startService(intent);
						}
					}
                } else {
                    // Below API 23 the branches differ: stopping also resets the controls through
                    // setStopped, and the not-ready case starts the service without binding again.
                    if (printService == null) {
                        bindPrintService();
                        intent = new Intent(MainActivity.this, PrintService.class);
                        intent.putExtra("S2PRINT", false);
                        if (android.os.Build.VERSION.SDK_INT >= 26) {
                        	startForegroundService(intent);
                        }
                        else 
                        {
                        	startService(intent);
                        }
                    } else if (printService.isReady()) {
                        statusThread.setStopped();
                        stopService(new Intent(MainActivity.this, PrintService.class));
                    } else {
                        intent = new Intent(MainActivity.this, PrintService.class);
                        intent.putExtra("S2PRINT", false);
                        if (android.os.Build.VERSION.SDK_INT >= 26) {
                        	startForegroundService(intent);
                        }
                        else 
                        {
                        	startService(intent);
                        }
                    }
                }

            }
            else if (v == menuButton)
            {
                // Opening the menu stops the service first, so the print service is not left
                // running behind the menu.
                stopService(new Intent(MainActivity.this, PrintService.class));
                showMenuPopup();

            }
            else if (v == testLayout){
                // Both storage permissions are needed. If either is missing, both are requested
                // and the report screen does not open, so a single click either requests the
                // permissions or opens the screen, never both.
                int permiso_escritura = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permiso_lectura = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permiso_escritura != PackageManager.PERMISSION_GRANTED || permiso_lectura != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(MainActivity.this,
                            PERMISSIONS_STORAGE,1);

                }else {
                    startActivity(new Intent(MainActivity.this, DialogManReport.class));

                }
            }
            else if (v == testExampleLayout)
            {
                PackageInfo pInfo = null;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = pInfo.versionName;
                // Items are added to the report in print order, with style calls placed between
                // the content, and each style is switched back off explicitly after use, for
                // example addTextBold(false) after the title.
                StructReport structReport = new StructReport();
                structReport.addTextBold(true);
                structReport.addItemSizeFont(1);
                structReport.addItemAlignment(90002);
                structReport.addText(" ");
                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_tittle));
                structReport.addImageBitmap( BitmapFactory.decodeResource(context.getResources(), R.drawable.rctilogo));
                structReport.addItemSizeFont(7);
                structReport.addText( "Printer+" );
                structReport.addItemAlignment(90001);
                structReport.addTextBold(false);
                structReport.addItemSizeFont(0);
                structReport.addText(" ");
                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_version)+version);
                SharedPreferences prefs = MainActivity.this.getBaseContext().getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);
                // MARK_POSITION defaults to -1, which matches no case, so no printer or
                // paper-width lines are printed. Cases 2 and 4 choose the paper text from
                // PrintHelper.getPaperWidth: 384 gives frag_2_inch, 576 gives frag_3_inch, 800
                // gives frag_4_inch, and any other width falls back to frag_2_inch.
                int markPosition = prefs.getInt("MARK_POSITION", -1);
                // Defaults to true. It picks the yes or no cutter line and decides whether the
                // report ends with addCut or with two blank lines.
                boolean HAVE_CUTTER = prefs.getBoolean("PRINTER_HAVE_CUTTER", true);

                switch(markPosition){
                    case 0:
                        structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_printer)+"EPSON");
                        structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_paperw)+ MainActivity.this.getBaseContext().getString(R.string.frag_3_inch));

                        break;
                    case 1:
                        structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_printer)+"SAMSUNG Bixolon");
                        structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_paperw)+ MainActivity.this.getBaseContext().getString(R.string.frag_3_inch));

                        break;
                    case 2:
                        structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_printer)+"Printer BT (ZJ, Hoin, etc)");
                        int btPaperWidth = PrintHelper.getPaperWidth(prefs);
                        if (btPaperWidth == 384){
                            structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_paperw)+ MainActivity.this.getBaseContext().getString(R.string.frag_2_inch));
                        }
                        else if (btPaperWidth == 576){
                            structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_paperw)+ MainActivity.this.getBaseContext().getString(R.string.frag_3_inch));
                        }
                        else if (btPaperWidth == 800){
                            structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_paperw)+ MainActivity.this.getBaseContext().getString(R.string.frag_4_inch));
                        }
                        else{
                            structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_paperw)+ MainActivity.this.getBaseContext().getString(R.string.frag_2_inch));
                        }

                        break;
                    case 3:
                        structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_printer)+"SUNMI V1");
                        structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_paperw)+ MainActivity.this.getBaseContext().getString(R.string.frag_2_inch));
                        break;
                    case 4:
                        structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_printer)+"ZEBRA");
                        int zebraPaperWidth = PrintHelper.getPaperWidth(prefs);
                        if (zebraPaperWidth == 384){
                            structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_paperw)+ MainActivity.this.getBaseContext().getString(R.string.frag_2_inch));
                        }
                        else if (zebraPaperWidth == 576){
                            structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_paperw)+ MainActivity.this.getBaseContext().getString(R.string.frag_3_inch));
                        }
                        else if (zebraPaperWidth == 800){
                            structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_paperw)+ MainActivity.this.getBaseContext().getString(R.string.frag_4_inch));
                        }
                        else{
                            structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_paperw)+ MainActivity.this.getBaseContext().getString(R.string.frag_2_inch));
                        }

                        break;
                }
                if (HAVE_CUTTER) {
                    structReport.addText(MainActivity.this.getBaseContext().getString(R.string.test_report_cute) + MainActivity.this.getBaseContext().getString(R.string.test_report_yes));
                }else{
                    structReport.addText(MainActivity.this.getBaseContext().getString(R.string.test_report_cute) + MainActivity.this.getBaseContext().getString(R.string.test_report_no));
                }
                structReport.addText(" ");
                structReport.addTextBold(true);

                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_uncode));
                structReport.addTextBold(false);
                structReport.addItemAlignment(90001);
                // These sample lines use several scripts, so the printed test shows how the
                // printer path handles text outside ASCII.
                structReport.addText( "Spanish:   Hola Mundo");
                structReport.addText( "Chinese:   你好，世界");
                structReport.addText( "English:   Hello World");
                structReport.addText( "Czech:     Ahoj světe");
                structReport.addText( "German:    Hallo Welt");
                structReport.addText( "Catalan:   Hola món");
                structReport.addText( "French:    Bonjour le monde");
                structReport.addText( "Japanese:  こんにちは世界");
                structReport.addText( "Korean:    안녕 세상");
                structReport.addText( "Norwegian: Hei Verden");
                structReport.addText( "Russian:   Привет мир");
                structReport.addText( "Swedish:   Hej världen");
                structReport.addText( "AND MUCH MORE!!!");


                structReport.addText(" ");
                structReport.addItemAlignment(90001);
                structReport.addTextBold(true);
                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_text));
                structReport.addTextBold(false);
                structReport.addItemSizeFont(7);
                structReport.addText("☺✌");
                structReport.addItemSizeFont(1);
                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_text_left));

                structReport.addItemAlignment(90002);
                structReport.addTextBold(true);
                structReport.addItemSizeFont(7);
                structReport.addText("☺✌");
                structReport.addItemSizeFont(1);
                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_text_center));

                structReport.addItemAlignment(90003);
                structReport.addTextBold(false);
                structReport.addTextUnderlined(true);
                structReport.addItemSizeFont(7);
                structReport.addText("☺✌");
                structReport.addItemSizeFont(1);
                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_text_right));

                structReport.addItemAlignment(90002);
                structReport.addTextBold(true);
                structReport.addTextUnderlined(true);
                structReport.addTextReverseMode(true);
                structReport.addItemSizeFont(7);
                structReport.addText("☺✌");
                structReport.addItemSizeFont(1);
                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_text_inversed));
                structReport.addTextBold(false);
                structReport.addTextUnderlined(false);
                structReport.addTextReverseMode(false);
                structReport.addItemSizeFont(0);
                structReport.addText(" ");
                structReport.addItemAlignment(90001);
                structReport.addTextBold(true);
                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_img));
                structReport.addTextBold(false);
                structReport.addItemAlignment(90002);
                structReport.addImageBitmap( BitmapFactory.decodeResource(context.getResources(), R.drawable.rctilogo) );
                structReport.addText(" ");
                structReport.addItemAlignment(90001);
                structReport.addTextBold(true);
                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_bcodes));
                structReport.addTextBold(false);
                structReport.addItemAlignment(90002);
                structReport.addBarcodeHRI(2);
                structReport.addBarcodeData("SAMPLE PRINTER+");
                structReport.addText(" ");
                structReport.addItemAlignment(90001);
                structReport.addTextBold(true);
                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_qr));
                structReport.addTextBold(false);
                structReport.addItemAlignment(90002);
                structReport.addQRData("https://www.printvendor.example");
                structReport.addText("https://www.printvendor.example");
                structReport.addText(" ");
                structReport.addItemSizeFont(7);
                structReport.addText("👍");
                structReport.addItemSizeFont(1);
                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_thx));
                structReport.addItemAlignment(90001);
                structReport.addText( MainActivity.this.getBaseContext().getString(R.string.test_report_supp));
                // Without a cutter, two blank lines stand in at the end of the report where the
                // cut would otherwise be.
                if (HAVE_CUTTER){
                    structReport.addCut();

                }else{
                    structReport.addText(" ");
                    structReport.addText(" ");
                }
                // The report travels in the start intent under "STRUCTREPORT" with S2PRINT true.
                // This path does not bind, so printing does not wait on printService.
                Intent intent = new Intent(MainActivity.this, PrintService.class);
                intent.putExtra("S2PRINT", true);


                intent.putExtra("STRUCTREPORT", (Parcelable)structReport);
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                	startForegroundService(intent);
                }
                else 
                {
                	startService(intent);
                }

            }
            else if (v == clearLayout)
            {
            // Clearing reports and opening the devices list both need a bound service; while
            // unbound, these clicks do nothing.
            if (printService != null){
            printService.clearReports();
          }

            }
            else if (v == devicesLayout){
            if (printService != null){
            showDevicesDialog();
          }

         }
        }
    }

    /**
     * Polls the PrintService status every 500 ms and updates the
     * service controls accordingly until a stop is requested.
     */
    class StatusThread extends Thread
    {
        /**
         * state is 101 when the bound service reports ready and 102 otherwise. previousState lets
         * a change be detected, so the start and stop button runnables fire once per change
         * instead of on every pass.
         */
        private int state, previousState;
        private Handler uiHandler;
        final MainActivity activity = MainActivity.this;
        private boolean stopRequested, restarting;
        public StatusThread(Handler uiHandler)
        {
            this.uiHandler = uiHandler;
            stopRequested = false;
            restarting = false;
            // The two start values differ on purpose, so the first pass counts as a change.
            state = 102;
            previousState = 101;
        }

        public void requestStop()
        {
            stopRequested = true;
        }

        /**
         * Called from the UI thread. It records the current state as previous, forces 102 and
         * resets the service controls on the UI thread; while a service is bound, the next poll
         * overwrites state from isReady.
         */
        public void setStopped()
        {
            previousState = state;
            state = 102;
            runOnUiThread(new ResetServiceUiRunnable(this));
        }

        /**
         * The counterpart of setStopped: it forces 101 and switches the button to its stop form on
         * the UI thread. The poll loop can still revert this on its next pass.
         */
        public void setRunning()
        {
            previousState = state;
            state = 101;
            runOnUiThread(new StopServiceButtonRunnable(this));
        }

        @Override
        public void run(){

            Message msg;
            try
            {
                // Each pass reports the state to uiHandler, then checks the service and updates
                // the views, then sleeps 500 ms. State 101 sends 10001 on every pass, while 102
                // sends 10002 only while previousState differs from state.
                while (!stopRequested){

                    switch(state)
                    {

                        case 101:
                        {
                            msg = uiHandler.obtainMessage();
                            msg.what = 10001;
                            uiHandler.sendMessage(msg);
                            break;
                        }

                        case 102:
                        {

                            if (previousState != state)
                            {
                                msg = uiHandler.obtainMessage();
                                msg.what = 10002;
                                uiHandler.sendMessage(msg);
                            }
                            break;
                        }
                        default:
                        {
                            break;
                        }
                    }

                    // The thread reads printService once a pass, as the UI thread clears it on
                    // pause, and the views owned by the activity. Every view update goes through
                    // post or runOnUiThread.
                    PrintService service = printService;
                    if (service != null &&  !stopRequested){
                        clearLabel.post(new SetCountTextRunnable(this));

                        // For example, with previousState 102 and a service that becomes ready,
                        // state turns 101 and StopServiceUiRunnable runs once. previousState then
                        // becomes 101, so later ready passes run no button runnable.
                        if (service.isReady()){
                            state = 101;
                        }else{
                            state = 102;
                        }

                        if (state != previousState){
                            switch(state){
                                case 101:
                                {
                                    runOnUiThread(new StopServiceUiRunnable(this));
                                    break;
                                }
                                case 102:
                                {
                                    runOnUiThread(new StartServiceUiRunnable(this));
                                    break;
                                }
                            }
                            previousState = state;
                        }
                        devicesLabel.post(new SetValueTextRunnable(this));
                    }else if (service == null){
                        // This branch runs every 500 ms for as long as the service is unbound.
                        runOnUiThread(new StartServiceUiRunnable(this));
                    }
                    // An interrupted sleep is ignored and the loop goes on to check stopRequested
                    // again. The outer catch ends the thread silently on any other exception.
                    try{
                        Thread.sleep(500);
                    }catch(Exception e){

                    }
                }

            }
            catch (Exception e) { }
        }
    }

    /**
     * Binds to the print service of this application.
     */
    public void bindPrintService()
    {
        // The flags include BIND_NOT_FOREGROUND but not BIND_AUTO_CREATE, so the bind does not
        // create the service; it connects only once the service has been started, which is why the
        // start button both binds and starts it.
        Intent intent = new Intent(context, PrintService.class);
        bindService(intent, serviceConnection, BIND_NOT_FOREGROUND);
    }

    /**
     * Each call builds a new dialog around the shared deviceAdapter, so it shows printerList as it
     * is at that moment.
     */
    public void showDevicesDialog(){

        Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.sub_header_devices_online));
        dialog.setContentView(R.layout.dialog_list);
        ListView lv = (ListView) dialog.findViewById(R.id.dialog_list_lv_devices);
        lv.setAdapter(deviceAdapter);
        dialog.show();

    }

	/**
	 * A new popup view is inflated on every call and the old popup is dismissed first. The width
	 * is 350 dp converted to pixels, and the popup drops down under the menu button.
	 */
	public void showMenuPopup() {
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popmenu, null);
        ListView listView = (ListView) view.findViewById(R.id.popmenu_lv);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener( new MainMenuItemClickListener(this) );

        if (menuPopup != null){
            menuPopup.dismiss();
        }

        menuPopup = new PopupWindow(view, PrintHelper.dpToPixels(this, 350), ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setFocusable(true);
        // A background drawable is set because on older Android versions a PopupWindow is
        // dismissed by an outside touch only when it has a background.
        menuPopup.setBackgroundDrawable( new BitmapDrawable(getResources(), "") );
        menuPopup.setOutsideTouchable(true);
        menuPopup.showAsDropDown(menuButton);
	}

    /**
     * Overrides dispatchMessage, so the usual handleMessage and callback paths are bypassed. Only
     * code 30577 acts, opening NewVersionDialog with the HTML from "DTEXT", which falls back to an
     * empty string when the key is missing.
     */
    public class MessageHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 30577 ) {
                Bundle bundle = msg.getData();
                String message = bundle.getString("DTEXT", "" );
                NewVersionDialog newVersionDialog;
                        newVersionDialog = new NewVersionDialog( context );
                        newVersionDialog.setHtml( message );
                        newVersionDialog.show();


            }
        }
    }

    /**
     * Reads its codes from the message bundle under the keys as spelled, not from msg.what, and
     * acts only when MSG_WAHT is 28679 and MSG_ARG1 is 1. For example, status "7" with response
     * "2" hides the ads and the license button and returns without touching the preferences, while
     * status "7" with "0", or any other status, erases the stored license keys and turns demo mode
     * on.
     */
    private class LicenseHandler extends Handler
    {
        @Override
        public void dispatchMessage(Message msg)
        {

            SharedPreferences prefs = getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            Bundle bundle = msg.getData();
            if (bundle.getInt("MSG_WAHT") == 28679){
                if (bundle.getInt("MSG_ARG1") == 1){
                    if (Integer.parseInt(bundle.getString("MSG_STATUS")) == 7){
                        if (Integer.parseInt(bundle.getString("MSG_RESPON")) != 0){
                            updateAdVisibility(false);
                            licenseLayout.setVisibility(View.GONE);
                            return;
                        }else{
                            licenseText.setText(getBaseContext().getString(R.string.Test_mode_activated));
                            licenseText.setVisibility(View.VISIBLE);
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
                        }
                    }else{
                        licenseText.setText(getBaseContext().getString(R.string.Test_mode_activated));
                        licenseText.setVisibility(View.VISIBLE);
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
                    }

                    // Every path that reaches here ends in demo mode: DEMO_MODE is stored as true,
                    // the key removals are applied in the same commit, and ads and the license
                    // button are shown again.
                    editor.putBoolean("DEMO_MODE", true);
                    editor.apply();
                    updateAdVisibility(true);
                    licenseLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs on the UI thread and routes the StatusThread codes: 10001 goes to checkPrinterService
     * and 10002 to resetStatus, and any other code is ignored.
     */
    private class UiHandler extends Handler
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            int what = msg.what;
            if (what == 10001) {
                checkPrinterService();
            } else if (what == 10002) {
                resetStatus();
            }
        }
    }

}
