package com.evsara.snsutils;

import android.content.Context;
import android.util.Log;

/**
 * Loads the game's native library before any of its native methods is called.
 */
public class SNSNativeLibLoader {
	private static final String TAG = "SNSNativeLibLoader";

	/**
	 * Tries the library by name, then by its file in the app's native library folder. A library
	 * that can't be loaded is only logged.
	 */
	public static void initNativeLib(Context context, String libName, String fileName) {
		try {
			System.loadLibrary(libName);
		} catch (UnsatisfiedLinkError e) {
			try {
				// loadLibrary takes the bare name, e.g. "game" for libgame.so; load needs a full
				// path, so fileName is the file's own name.
				System.load(context.getApplicationInfo().nativeLibraryDir + "/" + fileName);
			} catch (UnsatisfiedLinkError e2) {
				// Only logged. The first native call will then throw UnsatisfiedLinkError.
				Log.e(TAG, "failed to load " + fileName + ": " + e2.getMessage());
			}
		}
	}
}
