/*
 * Stand-in for the Tencent GDT ads SDK's class com.qq.e.ads.banner.BannerView: not the SDK, and it
 * fetches no ads. A plain view, banner high, that turns into a solid grey strip when loadAD
 * "receives" an ad: loadAD reports onADReceiv on the main looper, or onNoAD when the app id or
 * position id is empty. It never refreshes.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.comm.util.AdError;

public class BannerView extends View {
	private final ADSize mSize;
	private final String mAppId;
	private final String mPosId;
	private BannerADListener mListener = null;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
		mSize = size;
		mAppId = appId;
		mPosId = posId;
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(BannerADListener listener) {
		mListener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mAppId == null || mAppId.length() == 0 || mPosId == null || mPosId.length() == 0) {
					mListener.onNoAD(new AdError("no app id or position id"));
					return;
				}
				setBackgroundColor(Color.GRAY);
				mListener.onADReceiv();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (mSize.height * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
