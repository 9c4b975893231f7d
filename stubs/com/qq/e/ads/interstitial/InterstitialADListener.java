/*
 * Stand-in for the Tencent GDT ads SDK's interface com.qq.e.ads.interstitial.InterstitialADListener:
 * not the SDK; only the callbacks the app's code implements.
 */
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public interface InterstitialADListener {
	void onADReceive();

	void onNoAD(AdError adError);

	void onADOpened();

	void onADExposure();

	void onADClicked();

	void onADLeftApplication();

	void onADClosed();
}
