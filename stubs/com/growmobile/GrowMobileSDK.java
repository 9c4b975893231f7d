/*
 * Stand-in for the GrowMobile SDK's class com.growmobile.GrowMobileSDK: not the SDK; only the members
 * the app's code calls. Nothing is reported anywhere; each call writes a log line.
 */
package com.growmobile;

import android.util.Log;

public class GrowMobileSDK {
	private static final String TAG = "GrowMobileSDK";

	public static void reportOpen() {
		Log.d(TAG, "reportOpen");
	}

	public static void reportInAppPurchase(String currency, float amount) {
		Log.d(TAG, "reportInAppPurchase " + currency + " " + amount);
	}
}
