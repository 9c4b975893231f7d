/*
 * Stand-in for the TalkingData game analytics SDK's class com.tendcloud.tenddata.TDGAVirtualCurrency:
 * not the SDK; only the members the app's code calls. Nothing is sent or stored; calls are logged.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType) {
		Log.d(TalkingDataGA.TAG, "onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " " + currencyType + " " + virtualCurrencyAmount + " " + paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		Log.d(TalkingDataGA.TAG, "onChargeSuccess " + orderId);
	}

	public static void onReward(double currencyAmount, String reason) {
		Log.d(TalkingDataGA.TAG, "onReward " + currencyAmount + " " + reason);
	}
}
