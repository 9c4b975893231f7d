package com.evsara.snsutils;

/**
 * The hash functions of the game's native library, used to sign requests and local files.
 */
public class SNSJNIHelper {
	private static SNSJNIHelper gHelper = null;

	/**
	 * Native methods throw UnsatisfiedLinkError until SNSNativeLibLoader has loaded the library.
	 */
	public static SNSJNIHelper getHelper() {
		if (gHelper == null) {
			gHelper = new SNSJNIHelper();
		}
		return gHelper;
	}

	// 32-character hash of an MD5 hex string
	public native String getHashOfString(String md5Hex);

	/**
	 * Takes any text; getHashOfString takes an MD5 hex string instead.
	 */
	public native String getHashOfStringCommon(String text);
}
