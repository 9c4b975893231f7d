/*
 * Stand-in for the TalkingData game analytics SDK's class com.tendcloud.tenddata.TalkingDataGA: not
 * the SDK; only the members the app's code calls. Nothing is sent or stored; events are logged.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class TalkingDataGA {
	static final String TAG = "TalkingDataGA";

	public static void init(Context context, String appId, String channel) {
		Log.d(TAG, "init " + appId + " " + channel);
	}

	/**
	 * A stable id made from the package name, the same on every call and every run.
	 */
	public static String getDeviceId(Context context) {
		return UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString();
	}

	public static void onEvent(String eventId) {
		Log.d(TAG, "onEvent " + eventId);
	}

	public static void onEvent(String eventId, Map<String, String> params) {
		Log.d(TAG, "onEvent " + eventId + " " + params);
	}
}
