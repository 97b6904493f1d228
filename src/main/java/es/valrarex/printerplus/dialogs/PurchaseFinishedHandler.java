/*
 * Handles the end of a purchase flow for Buy_License. A successful purchase of the selected SKU is
 * packed into a parameter map with the developer payload, product code, stored email and order
 * details. LicenseKeyParser.sendRequest sends that map, with the activity's handler passed along.
 * A failed purchase shows an error instead.
 */
package es.valrarex.printerplus.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

import es.valrarex.printerplus.billing.BillingClient;
import es.valrarex.printerplus.billing.BillingResult;
import es.valrarex.printerplus.billing.LicenseInfo;
import es.valrarex.printerplus.service.LicenseKeyParser;

import java.util.HashMap;

class PurchaseFinishedHandler implements BillingClient.PurchaseResultListener {

	final Buy_License activity;
	
	PurchaseFinishedHandler(Buy_License activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPurchaseResult(LicenseInfo license, BillingResult result) {
		if(activity.billing == null) return;
		
		if(result.isSuccess()) {
			
			// A success for any other SKU is ignored without feedback.
			if(license.getSku().equals(activity.selectedSku)) {
				
				SharedPreferences prefs = activity.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
				prefs.edit();
				
				HashMap<String, String> parameters = new HashMap<String, String>();
				
				parameters.put("APP_PAYLOAD", license.getPayload());
				parameters.put("DEV_PAYLOAD", activity.licenseResponse);
				parameters.put("DEV_VALUE", activity.selectedProductCode);
				// EMAIL is the value emailMan saves in the same CUSTOM_PREFS file; it is null if
				// it was never set.
				parameters.put("USR_EMAIL", prefs.getString("EMAIL", null));
				parameters.put("ORD_ID", license.getOrderId());
				parameters.put("ORD_PM", license.getPaymentMethod());
				parameters.put("ORD_TOKEN", license.getToken());
				parameters.put("MKT_PLACE", "MKT_GPLAY");
				parameters.put("ORD_PRODID", license.getSku());

				LicenseKeyParser.sendRequest(activity, 28676, activity.handler, parameters);
			}
		} else {
			activity.onError("No se pudo realizar la compra");
		}
		
	}
}
