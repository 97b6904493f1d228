/*
 * Runs the licence purchase screen. onCreate fills the list, shows the busy state and starts
 * billing setup with a PurchaseResultHandler built with this activity. The sku, product-code and
 * title arrays are read by list position, so a tap picks matching entries from all three. A
 * purchase is launched with apid as its payload; matchesLicense compares owned licences against
 * that same value. The server's reply comes to RegisterHandler, which stores the licence through
 * Valid_License.storeLicense.
 */
package es.valrarex.printerplus.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.billing.BillingClient;
import es.valrarex.printerplus.billing.LicenseInfo;

/**
 * Buys a licence in the store. Billing is set up, licences already owned for this app (their
 * payload is the APID the licence server gave) are consumed, and a picked product is bought and
 * consumed; each consumed order is registered with the licence server (28676), whose reply stores
 * the licence and ends the screen with result 1.
 */
public class Buy_License extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * These package-visible fields and methods sit beside the listener objects, which are each
     * built with this activity.
     */
    BillingClient billing;
    String[] skuNames;
    String[] productCodes;
    /**
     * selectedSku and selectedProductCode are set on each tap, before the purchase is launched.
     */
    String selectedSku;
    String selectedProductCode;
    String licenseResponse;
    LicenseInfo license;
    BillingClient.InventoryListener purchaseListener = new InventoryResultHandler(this);
    BillingClient.PurchaseResultListener validationCallback = new PurchaseFinishedHandler(this);
    BillingClient.PurchaseListener updateListener = new PurchaseUpdateHandler(this);
    Handler handler;

    private String apid;
    private ListView productList;
    private ProgressBar progress;
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_license);
        // With no APID extra, matchesLicense is false for every licence.
        apid = getIntent().getStringExtra("APID");
        skuNames = getResources().getStringArray(R.array.license_skus);
        productCodes = getResources().getStringArray(R.array.license_product_codes);
        productList = (ListView) findViewById(R.id.buy_license_lv);
        // The titles must have the same length and order as license_skus and
        // license_product_codes, because one position indexes all three.
        productList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.license_titles)));
        productList.setOnItemClickListener(this);
        progress = (ProgressBar) findViewById(R.id.buy_license_pb);
        closeButton = (Button) findViewById(R.id.buy_license_btn_close);
        closeButton.setOnClickListener(this);
        handler = new RegisterHandler();

        // The list stays disabled while billing sets up; onLoadFinished enables it again.
        onConnectionChanged(true);
        billing = new BillingClient();
        billing.startSetup(new PurchaseResultHandler(this));
    }

    /**
     * Safe when apid is null. A licence with a null payload also gives false.
     */
    boolean matchesLicense(LicenseInfo license) {
        return apid != null && apid.equals(license.getPayload());
    }

    /**
     * With showError false, the busy state just ends and no message is shown.
     */
    void handleBillingFailure(boolean showError) {
        onConnectionChanged(false);
        if (showError) onError(getString(R.string.message_billing_failed));
    }

    void onLoadFinished() {
        productList.setEnabled(true);
    }

    /**
     * Disabling the list while busy stops a second purchase from being launched before the first
     * answers.
     */
    void onConnectionChanged(boolean busy) {
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        productList.setEnabled(!busy);
    }

    void onError(String text) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_msg);
        ((TextView) dialog.findViewById(R.id.message_text)).setText(text);
        Button ok = (Button) dialog.findViewById(R.id.btn);
        ok.setText(R.string.dialog_advertencia_btn_ok);
        ok.setOnClickListener(new DismissOnClickListener(this, ok, dialog));
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedSku = skuNames[position];
        selectedProductCode = productCodes[position];
        onConnectionChanged(true);
        // apid goes into the purchase as its payload; this is the value matchesLicense checks
        // later.
        billing.launchPurchase(selectedSku, apid, updateListener);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) finish();
    }

    /**
     * The server's reply to 28676: a status below 300 carries the licence certificate.
     */
    private class RegisterHandler extends Handler {

        /**
         * The handler is created in onCreate, so it runs on the main thread. Overriding
         * dispatchMessage handles every message here, whatever its what value.
         */
        @Override
        public void dispatchMessage(Message msg) {
            onConnectionChanged(false);
            Bundle data = msg.getData();
            // MSG_STATUS is parsed only when MSG_ARG1 is 1. For example, "200" stores the licence
            // and "404" shows the network error.
            if (data.getInt("MSG_ARG1") == 1 && Integer.parseInt(data.getString("MSG_STATUS")) < 300) {
                Valid_License.storeLicense(Buy_License.this, data.getString("MSG_RESPON"));
                // Result 1 tells the caller that a licence is now stored.
                setResult(1);
                finish();
            } else {
                onError(getString(R.string.dialog_network_error));
            }
        }
    }
}
