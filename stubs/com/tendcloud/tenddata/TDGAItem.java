/*
 * Stand-in for the TalkingData game analytics SDK's class com.tendcloud.tenddata.TDGAItem: not the
 * SDK; only the members the app's code calls. Nothing is sent or stored; calls are logged.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {
	public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
		Log.d(TalkingDataGA.TAG, "onPurchase " + item + " " + itemNumber + " " + priceInVirtualCurrency);
	}

	public static void onUse(String item, int itemNumber) {
		Log.d(TalkingDataGA.TAG, "onUse " + item + " " + itemNumber);
	}
}
