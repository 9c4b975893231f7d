package com.evsara.snsutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The build flavour of this package (multi-channel packaging). initSession reads it from the
 * manifest meta-data: PACKAGE_TYPE (the store or channel build), OPEN_SHAKE (non-zero turns on the
 * shake helper) and APP_KEYWORD (the game's keyword).
 */
public class PackageType {
	// 0 keeps the cloud load and save of game data enabled.
	public static final int SNS_DISABLE_GAME_LOADSAVE = 0;

	private static PackageType gInstance = null;
	private int packageType = 0;
	private int openShake = 0;
	private String appKeyword = "";

	public static PackageType instance() {
		// Created lazily; getters return the defaults 0, 0 and "" until initSession runs.
		if (gInstance == null) {
			gInstance = new PackageType();
		}
		return gInstance;
	}

	public void initSession(Context context) {
		Object type = readManifestMeta(context, "PACKAGE_TYPE");
		Object shake = readManifestMeta(context, "OPEN_SHAKE");
		Object keyword = readManifestMeta(context, "APP_KEYWORD");
		// Only an Integer value counts; a missing key or a value of another type gives 0.
		packageType = type instanceof Integer ? (Integer) type : 0;
		openShake = shake instanceof Integer ? (Integer) shake : 0;
		// toString, not a cast, since the manifest may turn a numeric keyword into an Integer.
		appKeyword = keyword != null ? keyword.toString() : "";
	}

	public int getPackageType() {
		return packageType;
	}

	public int getOpenShake() {
		return openShake;
	}

	public String getPackageAppKeyword() {
		return appKeyword;
	}

	/**
	 * Returns the application meta-data value of the key, or null when the key is absent. Throws
	 * NullPointerException if the manifest has no meta-data at all.
	 */
	public Object readManifestMeta(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
