package com.evsara.snsutils;

import android.app.Activity;

import billing.StoreBilling;

/**
 * Maxis carrier billing (platform 4). Platform 4 sends no verify request, so SNSPaymentSendRequest
 * only reports a paid purchase and the item is granted at once. Platform 16's WeChat Pay and Alipay
 * (WeiXinHelper, AlipayHelper) go the same way.
 */
public class SNSMaxisBillingHelper {
	private static SNSMaxisBillingHelper gHelper = null;

	public static SNSMaxisBillingHelper getHelper() {
		if (gHelper == null) {
			gHelper = new SNSMaxisBillingHelper();
		}
		return gHelper;
	}

	/**
	 * The carrier's billing needs no setup.
	 */
	public void init(Activity act) {
	}

	public void buyItem(String itemID) {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		StoreBilling.Purchase purchase = StoreBilling.purchase(itemID);
		if (purchase == null) {
			mgr.logErrorInfo("purchase not paid: " + itemID);
			return;
		}
		int price = mgr.getGameDataListener().getIAPItemPriceInt(itemID);
		// With a null listener no verify answer is expected, so the item is granted below without
		// waiting.
		new SNSPaymentSendRequest(null, purchase.receipt).start(itemID, purchase.orderId, price);
		// Consumed and granted as soon as the report starts; the server's answer does not change
		// the grant.
		StoreBilling.consume(purchase);
		mgr.addIapItem(itemID, purchase.orderId);
	}
}
