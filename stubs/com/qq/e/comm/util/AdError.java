/*
 * Stand-in for the Tencent GDT ads SDK's class com.qq.e.comm.util.AdError: not the SDK; the app's
 * code only prints it.
 */
package com.qq.e.comm.util;

public class AdError {
	private final String mMessage;

	public AdError(String message) {
		mMessage = message;
	}

	@Override
	public String toString() {
		return mMessage;
	}
}
