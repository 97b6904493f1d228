/*
 * After billing setup succeeds, queries the inventory with the activity's purchaseListener; a
 * failed setup or a null client stops here with no further action.
 */
package es.valrarex.printerplus.dialogs;

import es.valrarex.printerplus.billing.BillingClient;
import es.valrarex.printerplus.billing.BillingResult;

class PurchaseResultHandler implements BillingClient.ResultListener {

	final Buy_License activity;
	
	PurchaseResultHandler(Buy_License activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(BillingResult result) {
		if(!result.isSuccess()) {
			return;
		}
		if (activity.billing == null) return;
		activity.billing.queryInventory(activity.purchaseListener);
	}
	
}
