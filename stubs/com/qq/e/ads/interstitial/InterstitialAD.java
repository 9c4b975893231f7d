/*
 * Stand-in for the Tencent GDT ads SDK's class com.qq.e.ads.interstitial.InterstitialAD: not the SDK,
 * and it fetches no ads. loadAD reports onADReceive on the main looper, or onNoAD when the app id or
 * position id is empty. show() puts up a plain dialog in place of the ad and reports onADOpened and
 * onADExposure; dismissing the dialog reports onADClosed.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
	private final Activity mActivity;
	private final String mAppId;
	private final String mPosId;
	private InterstitialADListener mListener = null;

	public InterstitialAD(Activity activity, String appId, String posId) {
		mActivity = activity;
		mAppId = appId;
		mPosId = posId;
	}

	public void setADListener(InterstitialADListener listener) {
		mListener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mAppId == null || mAppId.length() == 0 || mPosId == null || mPosId.length() == 0) {
					mListener.onNoAD(new AdError("no app id or position id"));
					return;
				}
				mListener.onADReceive();
			}
		});
	}

	public void show() {
		new AlertDialog.Builder(mActivity)
			.setMessage("Interstitial ad (stand-in)")
			.setPositiveButton("Close", null)
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					mListener.onADClosed();
				}
			})
			.show();
		mListener.onADOpened();
		mListener.onADExposure();
	}
}
