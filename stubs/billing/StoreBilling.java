/*
 * Stand-in for the app-store billing services behind SNSGoogleBillingHelper,
 * SNSMaxisBillingHelper and SNSMultiIAPBillingHelper (Google Play in-app billing, carrier and
 * channel payment SDKs) and behind WeiXinHelper and AlipayHelper (WeChat Pay, Alipay), which
 * cannot be had here. It always answers unpaid unless a test's own
 * call sets paid (setPaid); it knows no prices and signs nothing.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

public class StoreBilling {

	/** A paid purchase: the product, the store's order id and the receipt text. */
	public static class Purchase {
		public final String sku;
		public final String orderId;
		public final String receipt;

		Purchase(String sku, String orderId, String receipt) {
			this.sku = sku;
			this.orderId = orderId;
			this.receipt = receipt;
		}
	}

	private static boolean paid = false;
	private static int orders = 0;
	/** Paid purchases not yet consumed. */
	private static final List<Purchase> owned = new ArrayList<Purchase>();

	/** For tests only: whether the purchases that follow come back paid. */
	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Buys sku: null when unpaid (the default), else the purchase, which stays owned until
	 * consumed.
	 */
	public static synchronized Purchase purchase(String sku) {
		if (!paid) {
			return null;
		}
		orders++;
		String orderId = "order-" + System.currentTimeMillis() + "-" + orders;
		String receipt = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\"}";
		Purchase purchase = new Purchase(sku, orderId, receipt);
		owned.add(purchase);
		return purchase;
	}

	/** The paid purchases not yet consumed. */
	public static synchronized List<Purchase> queryOwned() {
		return new ArrayList<Purchase>(owned);
	}

	public static synchronized void consume(Purchase purchase) {
		owned.remove(purchase);
	}

	/** The store's localised price of sku; null, as the stand-in has no product catalogue. */
	public static String getPrice(String sku) {
		return null;
	}
}
