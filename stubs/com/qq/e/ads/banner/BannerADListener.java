/*
 * Stand-in for the Tencent GDT ads SDK's interface com.qq.e.ads.banner.BannerADListener: not the SDK;
 * only the callbacks the app's code implements.
 */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {
	void onNoAD(AdError adError);

	void onADReceiv();

	void onADExposure();

	void onADClosed();

	void onADClicked();

	void onADLeftApplication();

	void onADOpenOverlay();

	void onADCloseOverlay();
}
