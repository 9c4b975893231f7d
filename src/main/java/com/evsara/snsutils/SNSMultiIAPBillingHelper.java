package com.evsara.snsutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;

import billing.StoreBilling;

/**
 * Payment with a choice of pay types (platform 6: China Mobile MM or Alipay) or through the
 * channel's own payment (platform 10). Neither platform sends a verify request, so
 * SNSPaymentSendRequest only reports a paid purchase and the item is granted at once.
 */
public class SNSMultiIAPBillingHelper {
	private static SNSMultiIAPBillingHelper gHelper = null;

	/**
	 * Set by init; while null, purchaseProductAuto skips the popup.
	 */
	private Activity activity = null;
	/** Maps of "title" (String) and "platform_type" (Integer: 3 MM, 2 Alipay). */
	private ArrayList<HashMap<String, Object>> payTypes = null;
	private AlertDialog popup = null;

	public static SNSMultiIAPBillingHelper getHelper() {
		if (gHelper == null) {
			gHelper = new SNSMultiIAPBillingHelper();
		}
		return gHelper;
	}

	public void init(Activity act, ArrayList<HashMap<String, Object>> payTypes) {
		this.activity = act;
		this.payTypes = payTypes;
	}

	/** Whether the pay-type popup is showing. */
	public boolean isVisible() {
		return popup != null && popup.isShowing();
	}

	public void closePopupView() {
		if (isVisible()) {
			popup.dismiss();
		}
		// Cleared even when not showing, so no dismissed dialog is kept.
		popup = null;
	}

	/**
	 * Lets the player choose a pay type from the popup, then buys; without pay types (init not
	 * called) it buys at once. The caller always asks for one (count 1): one purchase is made.
	 */
	public void purchaseProductAuto(final String productID, int count) {
		// No activity or no pay types: buy at once through the channel's own payment ("").
		if (activity == null || payTypes == null || payTypes.isEmpty()) {
			purchase(productID, "");
			return;
		}
		String[] titles = new String[payTypes.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = (String) payTypes.get(i).get("title");
		}
		// Kept so closePopupView can dismiss it. Cancelling the popup without picking an item
		// makes no purchase.
		popup = new AlertDialog.Builder(activity).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cleared first, since the dialog dismisses itself after an item click.
				popup = null;
				Object type = payTypes.get(which).get("platform_type");
				// Type 3 gives "MM"; any other value, or none, gives "alipay".
				purchase(productID, Integer.valueOf(3).equals(type) ? "MM" : "alipay");
			}
		}).show();
	}

	/**
	 * Buys through the channel's own payment; count is 1, as for purchaseProductAuto.
	 */
	public void purchaseProductByMultiIAPId(String productID, int count) {
		purchase(productID, "");
	}

	/**
	 * @param iapType
	 * 		the pay type SNSPaymentSendRequest names the order by ("MM", "alipay" or "").
	 */
	private void purchase(String productID, String iapType) {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		StoreBilling.Purchase purchase = StoreBilling.purchase(productID);
		if (purchase == null) {
			mgr.logErrorInfo("purchase not paid: " + productID);
			return;
		}
		int price = mgr.getGameDataListener().getIAPItemPriceInt(productID);
		SNSPaymentSendRequest request = new SNSPaymentSendRequest(null, purchase.receipt);
		// Set before start, so the order is named by the pay type.
		request.setIAPType(iapType);
		request.start(productID, purchase.orderId, price);
		StoreBilling.consume(purchase);
		// Granted at once, without waiting for the server.
		mgr.addIapItem(productID, purchase.orderId);
	}
}
