/*
 * Handles the billing inventory result for Buy_License. A null client or a failed result is
 * reported as a billing failure. Otherwise it walks the paired skuNames and productCodes arrays
 * and consumes each owned license that matchesLicense accepts. It then marks loading finished and
 * the connection as down.
 */
package es.valrarex.printerplus.dialogs;

import es.valrarex.printerplus.billing.BillingClient;
import es.valrarex.printerplus.billing.BillingResult;
import es.valrarex.printerplus.billing.Inventory;
import es.valrarex.printerplus.billing.LicenseInfo;

class InventoryResultHandler implements BillingClient.InventoryListener {

	final Buy_License activity;
	
	InventoryResultHandler(Buy_License activity) {
		this.activity = activity;
	}
	
	@Override
	public void onInventoryResult(BillingResult result, Inventory inv) {
		
		if(activity.billing == null) {
			activity.handleBillingFailure(true);
			return;
		}
		
		if(result.isFailure()) {
			activity.handleBillingFailure(true);
			return;
		}
		
		// selectedSku, selectedProductCode and licenseResponse are overwritten on each pass, so
		// consume callbacks and later code see the values from the last pass; productCodes must be
		// at least as long as skuNames.
		for(int i=0; i<activity.skuNames.length; i++) {
			activity.selectedSku = activity.skuNames[i];
			activity.selectedProductCode = activity.productCodes[i];
			
			LicenseInfo license = inv.getLicense(activity.selectedSku);
			
			if(license != null) {
				activity.licenseResponse = license.getPayload();
			}

			if (license != null && activity.matchesLicense(license)) {
				activity.billing.consume(inv.getLicense(activity.selectedSku), activity.validationCallback);
			}
		}
		
		activity.onLoadFinished();
		activity.onConnectionChanged(false);
	}
}
