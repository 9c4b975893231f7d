/*
 * Stand-in for the Umeng push SDK's class com.umeng.message.PushAgent: not the SDK; only the members
 * the app's code calls. It cannot reach the push service, so register always reports onFailure
 * through the callback (on the main looper) and no device token is ever made.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PushAgent {
	private static final String TAG = "PushAgent";
	private static PushAgent mInstance = null;

	public static PushAgent getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PushAgent();
		}
		return mInstance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void register(final IUmengRegisterCallback callback) {
		Log.d(TAG, "register: no push service here");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onFailure("stand-in", ": push service not available");
			}
		});
	}

	public void onAppStart() {
		Log.d(TAG, "onAppStart");
	}
}
