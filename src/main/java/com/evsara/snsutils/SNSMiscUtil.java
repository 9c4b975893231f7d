package com.evsara.snsutils;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SNSMiscUtil {

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Country of the default locale, e.g. "US"; "" when the locale has none.
	 */
	public static String getDeviceCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * Language of the default locale as its lower-case code, e.g. "en", "zh", "ko". It names the
	 * lang.<language> files and the snslocalize column, so those columns are named the same way.
	 * Falls back to "en" when the locale has no language, as callers take its first two
	 * characters.
	 */
	public static String getDeviceLanguage() {
		String language = Locale.getDefault().getLanguage();
		if (language == null || language.length() < 2) {
			language = "en";
		}
		return language;
	}

	/**
	 * Formats a time given in SECONDS since 1970 (as SNSConfigManager.getCurrentTime()) in the
	 * default time zone, with ASCII digits, e.g. pattern "yyyy-MM-dd HH:mm:ss".
	 */
	public static String convertTimestampToString(long seconds, String pattern) {
		// Locale.US keeps the digits ASCII. A new formatter is made per call because
		// SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		// Seconds to milliseconds: 90 gives 90000, which is 00:01:30 after the epoch in UTC.
		return format.format(new Date(seconds * 1000));
	}

	/**
	 * Copies every key of source into target, replacing values target already has.
	 */
	public static void joinJSONObjects(JSONObject target, JSONObject source) throws JSONException {
		Iterator<String> it = source.keys();
		while (it.hasNext()) {
			String key = it.next();
			// Values are stored by reference, so a nested object or array is then held by both
			// target and source.
			target.put(key, source.get(key));
		}
	}
}
