package com.evsara.snsutils;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import billing.StoreBilling;

/**
 * In-app billing through the app store (platforms 0, 13 and 15). A paid purchase is sent to the
 * server for verification (SNSPaymentSendRequest); it is granted and consumed only when the
 * server confirms it as new. One that fails verification stays owned, and queryInventory sends it
 * again.
 */
public class SNSGoogleBillingHelper implements SNSPaymentSendListener {
	private static SNSGoogleBillingHelper gHelper = null;

	/** Paid purchases waiting for the server's answer, by their receipt. */
	private HashMap<String, StoreBilling.Purchase> pending = new HashMap<String, StoreBilling.Purchase>();

	public static SNSGoogleBillingHelper getHelper() {
		// Created lazily without a lock, so the first call must not race another thread.
		if (gHelper == null) {
			gHelper = new SNSGoogleBillingHelper();
		}
		return gHelper;
	}

	/**
	 * The store needs no connection; purchases still owned from an earlier session are sent on.
	 */
	public void startGoogleBillingService(Activity act) {
		queryInventory();
	}

	/**
	 * Sends on every owned purchase that is not waiting for the server already.
	 */
	public void queryInventory() {
		for (StoreBilling.Purchase purchase : StoreBilling.queryOwned()) {
			// A receipt still pending is skipped, so one purchase is not sent twice while its
			// first answer is outstanding.
			if (!pending.containsKey(purchase.receipt)) {
				sendPayment(purchase);
			}
		}
	}

	public void buyItem(String sku) {
		StoreBilling.Purchase purchase = StoreBilling.purchase(sku);
		// null means the store took no payment: nothing is sent and nothing is granted.
		if (purchase == null) {
			SNSConfigManager.getConfigManager().logErrorInfo("purchase not paid: " + sku);
			return;
		}
		sendPayment(purchase);
	}

	/**
	 * The store's localised price, or null when the store does not know sku.
	 */
	public String getItemPrice(String sku) {
		return StoreBilling.getPrice(sku);
	}

	/**
	 * The store answers purchases at once, so no activity result belongs to it.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void sendPayment(StoreBilling.Purchase purchase) {
		// Stored before the request starts, so any answer finds the purchase by its receipt.
		pending.put(purchase.receipt, purchase);
		// The game's own integer price for sku, not the store's localised string.
		int price = SNSConfigManager.getConfigManager().getGameDataListener().getIAPItemPriceInt(purchase.sku);
		new SNSPaymentSendRequest(this, purchase.receipt).start(purchase.sku, purchase.orderId, price);
	}

	@Override
	public void onVerifyFailed(String transactionInfo) {
		// Removed but not consumed: the purchase stays owned, so the next queryInventory sends it
		// again.
		pending.remove(transactionInfo);
		SNSConfigManager.getConfigManager().logErrorInfo("purchase not verified: " + transactionInfo);
	}

	/**
	 * A purchase that is not new (seen by the server before, or a nonce that does not match) is
	 * consumed without being granted.
	 */
	@Override
	public void onVerifySuccess(boolean isInit, String transactionInfo) {
		StoreBilling.Purchase purchase = pending.remove(transactionInfo);
		// A receipt no longer pending has been answered already; it is ignored, so a purchase is
		// not granted twice.
		if (purchase == null) {
			return;
		}
		// Consumed whether or not it is new; only a new one is granted.
		StoreBilling.consume(purchase);
		if (isInit) {
			SNSConfigManager.getConfigManager().addIapItem(purchase.sku, purchase.orderId);
		} else {
			SNSConfigManager.getConfigManager().logErrorInfo("purchase not new: " + transactionInfo);
		}
	}
}
