/*
 * Reacts to a purchase update for Buy_License. It first clears the activity's license, then
 * reports a billing failure on a null client or failed result. It consumes the license, passing
 * validationCallback, only when matchesLicense accepts it and its SKU is the selected one.
 */
package es.valrarex.printerplus.dialogs;

import es.valrarex.printerplus.billing.BillingClient;
import es.valrarex.printerplus.billing.BillingResult;
import es.valrarex.printerplus.billing.LicenseInfo;

class PurchaseUpdateHandler implements BillingClient.PurchaseListener {

	final Buy_License activity;
	
	PurchaseUpdateHandler(Buy_License activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPurchaseUpdated(BillingResult result, LicenseInfo license) {
		
		activity.license = null;
		
		if(activity.billing == null) {
			activity.handleBillingFailure(true);
			return;
		}
		
		if(result.isFailure()) {
			activity.handleBillingFailure(true);
			return;
		}
		
		
		
		if(activity.matchesLicense(license)) {
			if(license.getSku().equals(activity.selectedSku)) {
				
				activity.billing.consume(license, activity.validationCallback);
			}
		}
		
	}

}
