package com.evsara.snsutils;

/**
 * The Alipay plugin, loaded by name through SNSConfigManager.getPlugin. This build holds only its
 * payment; its other calls (onCreate) are answered by no method here, so they give null.
 */
public class AlipayHelper extends SNSPluginBase {
	private static AlipayHelper gHelper = null;

	public static AlipayHelper getHelper() {
		// Created on first call; every caller then shares this one instance.
		if (gHelper == null) {
			gHelper = new AlipayHelper();
		}
		return gHelper;
	}

	/**
	 * Pays for itemID with Alipay. Platform 16, like platform 4, reports a paid purchase at once
	 * and grants it, so the store flow of SNSMaxisBillingHelper.buyItem serves it.
	 */
	public void AliBilling(String itemID) {
		// Payment goes through the shared store billing, so itemID must be an id buyItem accepts.
		SNSMaxisBillingHelper.getHelper().buyItem(itemID);
	}
}
