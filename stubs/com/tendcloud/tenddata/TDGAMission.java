/*
 * Stand-in for the TalkingData game analytics SDK's class com.tendcloud.tenddata.TDGAMission: not
 * the SDK; only the members the app's code calls. Nothing is sent or stored; calls are logged.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {
	public static void onBegin(String missionId) {
		Log.d(TalkingDataGA.TAG, "onBegin " + missionId);
	}

	public static void onCompleted(String missionId) {
		Log.d(TalkingDataGA.TAG, "onCompleted " + missionId);
	}

	public static void onFailed(String missionId, String cause) {
		Log.d(TalkingDataGA.TAG, "onFailed " + missionId + " " + cause);
	}
}
