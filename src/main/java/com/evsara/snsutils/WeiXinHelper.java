package com.evsara.snsutils;

/**
 * The WeChat plugin, loaded by name through SNSConfigManager.getPlugin. This build holds only its
 * payment, WeChat Pay; its social calls are answered by no method here, so they give null.
 */
public class WeiXinHelper extends SNSPluginBase {
	private static WeiXinHelper gHelper = null;

	public static WeiXinHelper getHelper() {
		if (gHelper == null) {
			gHelper = new WeiXinHelper();
		}
		return gHelper;
	}

	/**
	 * Pays for itemID with WeChat Pay. Platform 16, like platform 4, reports a paid purchase at
	 * once and grants it, so the store flow of SNSMaxisBillingHelper.buyItem serves it.
	 */
	public void IWXBilling(String itemID) {
		// No step of its own: the store flow pays, reports and grants the item, however the report
		// to the server ends.
		SNSMaxisBillingHelper.getHelper().buyItem(itemID);
	}
}
