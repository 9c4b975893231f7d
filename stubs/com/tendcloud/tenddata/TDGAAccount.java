/*
 * Stand-in for the TalkingData game analytics SDK's class com.tendcloud.tenddata.TDGAAccount: not
 * the SDK; only the members the app's code calls. It keeps the current account object; the level is
 * only logged.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TDGAAccount {
	private static TDGAAccount mAccount = null;
	private final String mAccountId;

	private TDGAAccount(String accountId) {
		mAccountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		mAccount = new TDGAAccount(accountId);
		return mAccount;
	}

	/**
	 * The account from the last setAccount, or null before any.
	 */
	public static TDGAAccount getTDGAccount(Context context) {
		return mAccount;
	}

	public void setLevel(int level) {
		Log.d(TalkingDataGA.TAG, "setLevel " + mAccountId + " " + level);
	}
}
