/*
 * Holds one shared set of settings and services for an Android game. These cover the bundled
 * system config from a raw resource, a server-fed remote config saved as a hash-prefixed
 * config.dat, localized strings, a corrected game clock, notices and popups, alert dialogs, store
 * links and support or invite mails. getConfigManager creates the single instance, and setContext
 * must then receive the running Activity, because most methods reach preferences, files, resources
 * and intents through it. Config lookups try the remote config first, then the system config.
 * Strings fall back from the downloaded file to the bundled CSV table, then Android resources,
 * then the caller's default. Game time is device time plus timeDelay, which comes from a server
 * time when one arrived and otherwise from a boot-clock checkpoint kept in preferences.
 */
package com.evsara.snsutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evsara.apphelper.SNSGameHelper;
import com.evsara.apphelper.SplashActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SNSConfigManager {

	// common config flags
	public static int PLATFORM_CURRENT = 0;

	public static boolean AMAZON_GAMECIRCLE_USE = true;

	public static final int DEVICE_KINDLE_HD_1280 = 0;

	public static final int DEVICE_KINDLE_HD_1920 = 1;
	/**
	 * Compared with DEVICE_KINDLE_HD_1920 by isUseHDResource when the platform is Amazon; the
	 * default 0 equals DEVICE_KINDLE_HD_1280, so HD resources stay off until a caller sets it.
	 */
	public static int DEVICE_KINDLE_HD_CURRENT = 0;

	/**
	 * Values for PLATFORM_CURRENT. They choose store links, the online-version key, the stat app
	 * id suffix, the platform flag in support mails and which offers and hints may appear. The
	 * numbers are not contiguous; PLATFORM_ITUNES is 99.
	 */
	public static final int PLATFORM_GOOGLE = 0;
	public static final int PLATFORM_AMAZON = 1;
	public static final int PLATFORM_ALIPAY = 2;
	public static final int PLATFORM_MM = 3;
	public static final int PLATFORM_MAXIS = 4;
	public static final int PLATFORM_CHANGYOU = 5;
	public static final int PLATFORM_MM_ALIPAY = 6; // MM, Alipay mixed
	public static final int PLATFORM_MOL = 7; // MOL Global
	public static final int PLATFORM_PARBATFTM = 8; // parbat ftm mobile
	public static final int PLATFORM_PARBATTHAI = 9; // parbat thailand mobile
	public static final int PLATFORM_MM_TUYOO = 10; // tuyoo
	public static final int PLATFORM_BAIDU = 11; // baidu
	public static final int PLATFORM_QIHU = 12; // 360
	public static final int PLATFORM_UC = 13; // UC
	public static final int PLATFORM_MIGU = 14; // MIGU
	public static final int PLATFORM_GOOGLE_UC = 15; // UC use google score.
	public static final int PLATFORM_WELMELIO = 16; // qi miao
	public static final int PLATFORM_ITUNES = 99; // iTunes

	/**
	 * Type codes accepted by checkFeature.
	 */
	public static final int FEATURE_AD_VISIBLE = 1;
	public static final int FEATURE_FLURRY = 2;
	public static final int FEATURE_TINYMOBI = 3;
	public static final int FEATURE_TAPJOY = 4;
	public static final int FEATURE_CHARTBOOST = 5;
	public static final int FEATURE_PLAYHAVEN = 6;

	/**
	 * Compared with the number getGameGroup parses from the listener's game-group param. Farm
	 * games get the rating dialog instead of a review notice and always show server notices as
	 * popups.
	 */
	public static final int GAMEGROUP_FARM = 1;
	public static final int GAMEGROUP_SLOTS = 2;
	public static final int GAMEGROUP_BINGO = 3;

	/**
	 * Resource codes passed to the listener's getGameResource: writeEmailToSupport reads GEM and
	 * LEVEL, and isNoticeValid reads LEVEL for its level gate.
	 */
	public static final int RESOURCE_TYPE_COIN = 1;
	public static final int RESOURCE_TYPE_LEAF = 2;
	public static final int RESOURCE_TYPE_GEM = 2;
	public static final int RESOURCE_TYPE_EXP = 3;
	public static final int RESOURCE_TYPE_LEVEL = 4;

	/**
	 * Boxed Boolean compared with == true, which unboxes it. When set, it turns on the log output
	 * of logException and logErrorInfo, appends D to getPackageVersion and lets
	 * showSpecialIapOffer skip its repeat delay.
	 */
	public static Boolean DEBUG_MODE = false;
	/**
	 * When true, getCurrentTime returns plain device seconds and setCurrentTime does nothing, so
	 * server time and the boot checkpoint are bypassed.
	 */
	public static Boolean LOCAL_TIME = false;

	public static boolean UM_DEBUG_MODE = false;

	/**
	 * System config parsed from the snssystemconfig raw resource, with the package-specific
	 * sub-object merged in. It is null until loadSystemInfo runs, and several getters
	 * (getGameServerName, getRemoteConfigFileNames, verifyAllConfigFiles) then dereference it
	 * directly.
	 */
	private JSONObject config = null;
	/**
	 * The singleton. onDestroy clears it, so the next getConfigManager builds a new instance and
	 * reruns the constructor's clock reset and handler setup.
	 */
	private static SNSConfigManager gManager = null;

	/**
	 * Set once saveDeviceTimeCheckPoint has computed timeDelay, so the checkpoint runs once.
	 * setCheckTime clears it to force a recomputation on the next getCurrentTime.
	 */
	private boolean m_checkTime;

	/**
	 * Activity given to setContext. Preferences, private files, resources, dialogs and intents go
	 * through it, so most members throw NullPointerException when called before setContext.
	 */
	private Activity context = null;

	/**
	 * Activities that exitApplication finishes in addition to context.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	public static boolean s_hasBanner = false;

	/**
	 * Server-supplied config. It also carries the persisted fields timeDelay, baseTime, bootTime,
	 * insTime, userID and origCountry. loadConfigInfo fills it from config.dat or makes it an
	 * empty object, setRemoteConfigInfo merges server replies into it, and saveConfigInfo writes
	 * it back.
	 */
	public JSONObject remoteConfig = null;

	/**
	 * Seconds added to device time by getCurrentTime. Either server time minus device time, or the
	 * device clock's drift against the boot clock since the stored checkpoint.
	 */
	private long timeDelay = 0;
	/**
	 * Device seconds at the last clock anchor; persisted as baseTime.
	 */
	private long baseTimestamp = 0;
	/**
	 * Seconds since boot, from SystemClock.elapsedRealtime, at the last clock anchor; persisted as
	 * bootTime. A stored value larger than the current seconds since boot shows that the device
	 * has rebooted since it was saved.
	 */
	private long baseTimeSinceBoot = 0;

	/**
	 * Install time in epoch seconds, persisted as insTime. setCurrentTime sets it only while it is
	 * still 0 and a positive time is passed.
	 */
	private long _gInstallTime = 0;
	private String currentUserID = "0";
	private String currentSaveID = "0";

	/**
	 * Game-side callback for config params, resources, extra info and purchases. Many methods
	 * (getGameGroup, isFreeCoinsVisible, isNoticeValid, the mail builders) call it without a null
	 * check, so it must be set before them.
	 */
	private SNSGameDataListener gameDataListener = null;

	/**
	 * Downloaded strings for the device language, cached from the private file lang.<language>;
	 * null until loaded or set.
	 */
	private JSONObject langInfo = null;
	/**
	 * Bundled strings flattened to ID -> text for the device language by loadDefaultLanguageInfo;
	 * an empty object when the CSV could not be read.
	 */
	private JSONObject localLangInfo = null;

	/**
	 * Maps each shown AlertDialog to its listener. The entry is removed when a button or the back
	 * key fires it, so each listener runs at most once.
	 */
	private HashMap<AlertDialog, SNSDialogListener> dialogListeners = null;
	public boolean m_bIsGrowMobileEnabled = false;

	/**
	 * True once setCurrentTime received a real server time. Until then getCurrentTime keeps
	 * calling saveDeviceTimeCheckPoint, which does its work only while m_checkTime is false.
	 */
	private boolean haveServerTime = false;
	/**
	 * Static cache of the digest CSV, shared by all instances and surviving onDestroy; loaded on
	 * the first checkConfigFileDigest.
	 */
	private static JSONObject configFileHash = null;

	private String googleAdID = "";
	/**
	 * Makes loadConfigDatas parse the system config only once per instance, even if setContext is
	 * called again with a new Activity.
	 */
	boolean _hasloaedConfig = false;
	boolean isGetingADID = false;

	/**
	 * Boot-clock seconds when the 10 s clock probe in setCurrentTime was scheduled.
	 */
	private long elapsedRealtimeStart = 0;
	/**
	 * Ensures the clock probe is scheduled at most once per instance.
	 */
	private boolean checkUseDateTime = false;
	/**
	 * Switched on by the probe when 10 s of Handler delay did not measure 9 to 11 boot-clock
	 * seconds. getCurrentTime then uses device time plus timeDelay without re-anchoring.
	 */
	private boolean useDateTime = false;

	/**
	 * Created by the constructor on that thread's Looper; showAlertDialog posts to it, so dialogs
	 * are built on that thread.
	 */
	private Handler dialogHandler = null;

	public static final int POPUP_WINDOW_TYPE_SPECIALIAP = 0;
	public static final int POPUP_WINDOW_TYPE_IMAGENOTICE = 1;

	/**
	 * Tells the popup listener what to show: POPUP_WINDOW_TYPE_SPECIALIAP from showSpecialIapOffer
	 * or POPUP_WINDOW_TYPE_IMAGENOTICE from an image notice.
	 */
	public static int popupWindowType = 0;
	public static String kFlurryRewardsSigKey = "FLURRY_REWARDS_SIG_KEY";

	/**
	 * The three popup fields are filled before popupHandler fires and are read back by the
	 * listener through the getters.
	 */
	private String popupWindowImagePath = null;
	private String popupWindowCloseImagePath = null;
	private String popupWindowImageLink = null;
	private SNSPopupWindowListener popupWindowlistener = null;
	/**
	 * Created by registerPopupWindowlistener and null before that. showSpecialIapOffer and image
	 * notices send to it, so the listener must be registered first.
	 */
	private Handler popupHandler = null;

	SNSFacebookListener facebookListener = null;

	/**
	 * Flags read from data.dat on external storage by readSDFlags; setSDFlag and getSDFlag do
	 * nothing useful while it is null.
	 */
	JSONObject sdcardFlags = null;

	/**
	 * Created by initActionHandler in the constructor; sendNotification delivers through it.
	 */
	private Handler messageHandler = null;

	/**
	 * Id given to the rate-hint notice that addReviewHintNotice adds to the promotion list.
	 */
	private static final int RESERVE_NOTICE_ID_RATE_HINT = -100;

	public final static int kFacebookNotificationOnReceiveTicket = 0;

	private String showDialogEditTextValue = "";

	/**
	 * Folder and file name used only by write, under the external storage data directory.
	 */
	private String DIR = "com.naughtycat.restaurant";// 这里可以取一个文件目录名
	private String FILENAME = "_data_.dat";// 文件名

	/**
	 * Resets the clock without a server time and creates both Handlers. Handler() binds to the
	 * current thread's Looper, so the first getConfigManager call needs a Looper thread.
	 * setCurrentTime(0) already runs the boot checkpoint, which reads preferences through
	 * SplashActivity.mContext, so that context must exist by then.
	 */
	public SNSConfigManager() {
		setCurrentTime(0);
		
		initDialogHandler();
		initActionHandler();
	}

	/**
	 * Lazily creates the single instance on first use and returns the same object afterwards until
	 * onDestroy.
	 */
	public static SNSConfigManager getConfigManager() {
		if (gManager == null) {
			gManager = new SNSConfigManager();
		}
		return gManager;
	}

	/**
	 * Makes the next getCurrentTime rebuild timeDelay from the boot checkpoint and treat the
	 * server time as unknown.
	 */
	public void setCheckTime() {
		m_checkTime = false;
		haveServerTime = false;
		Log.i("devlog", "devlog snsconfigManager m_checkTime = false");
	}

	/**
	 * The order matters. The bundled string table loads first. loadConfigInfo then replaces
	 * remoteConfig and the clock anchor from config.dat. The system config is parsed last, only
	 * once. The last two read files and the package name through the context field, so it is
	 * assigned first.
	 */
	public void setContext(Activity ct) {
		context = ct;
		loadDefaultLanguageInfo(ct);
		loadConfigInfo(ct);
		loadConfigDatas(ct);
	}

	public void loadConfigDatas(Context ct) {
		if (!_hasloaedConfig) {
			_hasloaedConfig = true;
			loadSystemInfo(ct);
		}
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Looks a resource up by name in the app's own package; returns 0 when it is missing or before
	 * setContext.
	 */
	public int getResourceID(String name, String type) {
		if(context == null)
			return 0;
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	// returns defValue if the resource is not found
	public String getResourceString(String name, String defValue) {
		int id = getResourceID(name, "string");
		return (id != 0) ? context.getResources().getString(id) : defValue;
	}

	/**
	 * Reads the snssystemconfig raw resource as JSON. It then merges in the object whose key is
	 * the last package-name segment plus Config, so one resource can carry settings for several
	 * packages. Example: package a.b.farm merges the farmConfig object into config through
	 * SNSMiscUtil.joinJSONObjects.
	 */
	private void loadSystemInfo(Context context) {
		int resID = 0;
		InputStream in = null;
		String text = null;

		// because it only load once, so we do it in main thread
		resID = getResourceID("snssystemconfig", "raw");
		in = context.getResources().openRawResource(resID);
		text = SNSFileUtil.readTextFromInputStream(in);

		try {
			if (text != null) {
				config = new JSONObject(text);

				String pid = this.getPackageID();

				logErrorInfo("loadSystemInfo: pid=" + pid);
				// split takes a regex, so the dot is escaped; a package name without dots yields
				// one part, which is used whole.
				String[] parts = pid.split("\\.");
				logErrorInfo("loadSystemInfo: parts.length=" + parts.length);
				pid = parts[parts.length - 1] + "Config";
				logErrorInfo("loadSystemInfo: pid2=" + pid);

				JSONObject obj = config.optJSONObject(pid);
				if (obj != null) {
					SNSMiscUtil.joinJSONObjects(config, obj);
					logErrorInfo("config:" + obj.toString());
				}
			}
			in.close();
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Returns null only while config is not loaded; a missing key gives the empty string from
	 * optString.
	 */
	public String getSystemInfoValue(String key) {
		String res = null;
		if (config == null) {
			logErrorInfo("empty systemInfo:");
			res = null;
		} else {
			res = config.optString(key);
			if ((res == null || res.length() == 0)
					&& key.equals("kFlurryAppIdKeyAndroid")) {
				logErrorInfo("kFlurryAppIdKeyAndroid not found:"
						+ config.toString());
			}
		}
		return res;
	}

	/**
	 * 0 when config is not loaded or the key is missing or not numeric.
	 */
	public int getSystemInfoInt(String key) {
		return (config == null) ? 0 : config.optInt(key);
	}

	public JSONObject getSystemInfoDict(String key) {
		return (config == null) ? null : config.optJSONObject(key);
	}

	public String getSubAppID() {
		return gameDataListener.getGameConfigParam(SNSGameDataListener.PARAMTYPE_SUB_APP_ID);
	}

	/**
	 * Parses the listener's game-group param; a null or non-numeric value throws
	 * NumberFormatException, and a missing listener throws NullPointerException.
	 */
	public int getGameGroup() {
		String intVal = this.getGameDataListener().getGameConfigParam(SNSGameDataListener.PARAMTYPE_GAME_GROUP);
		return Integer.valueOf(intVal);
	}

	// getter/setter for remote info
	public String getConfigValue(String key) {
		// A non-empty remote value wins. Otherwise the system value is used, so an empty string in
		// remoteConfig does not hide the bundled default.
		String s = null;
		if (remoteConfig != null) {
			s = remoteConfig.optString(key);
			if (s != null && s.length() > 0) {
				return s;
			}
		}
		s = this.getSystemInfoValue(key);
		return s;
	}

	/**
	 * Same remote-first lookup, but with checkSystemInfo false it returns null instead of
	 * consulting the system config.
	 */
	public String getConfigValue(String key, boolean checkSystemInfo) {
		String s = null;
		if (remoteConfig != null) {
			s = remoteConfig.optString(key);
			if (s != null && s.length() > 0) {
				return s;
			}
		}
		if (checkSystemInfo) {
			s = this.getSystemInfoValue(key);
		} else {
			s = null;
		}
		return s;
	}

	/**
	 * Unlike getConfigValue, it uses the remote config whenever that object exists, so a key
	 * missing there gives 0 rather than the system value.
	 */
	public int getConfigInt(String key) {
		return (remoteConfig != null) ? remoteConfig.optInt(key)
				: getSystemInfoInt(key); 
	}

	/**
	 * Changes remoteConfig in memory only; saveConfigInfo must run to persist. While remoteConfig
	 * is null the write is dropped.
	 */
	public void setConfigValue(String key, Object val) {
		if (remoteConfig != null) {
			try {
				remoteConfig.put(key, val);
			} catch (Exception e) {
				logException(e);
			}
		}
	}

	public void setConfigInt(String key, int val) {
		if (remoteConfig != null) {
			try {
				remoteConfig.put(key, val);
			} catch (Exception e) {
				logException(e);
			}
		}
	}

	// for Session Key
	public String getSessionKey() {
		// Prefers the copy in preferences. When that is empty, it copies the config value into
		// preferences, so later calls keep returning it even after the config changes.
		String sessionKey = getNSDefaultValue("sessionKey");

		if (sessionKey == null || sessionKey.length() == 0) {
			sessionKey = getConfigValue("sessionKey");
			setNSDefaultValue("sessionKey", sessionKey);
		}

		return sessionKey;
	}

	/**
	 * Blanks the key in remoteConfig and saves config.dat; the copy that getSessionKey stored in
	 * the SNSGame preferences is left as it is.
	 */
	public void clearSessionKey() {
		setConfigValue("sessionKey", "");
		saveConfigInfo();
	}

	// getter/setter for NSDefaultValue
	public String getNSDefaultValue(String key) {
		// All the NS default helpers use the private SNSGame preferences file; string reads give
		// null and int reads give 0 for a missing key.
		if (key != null)
			return context.getSharedPreferences("SNSGame", Context.MODE_PRIVATE)
					.getString(key, null);
		else
			return null;
	}

	/**
	 * Reads the same preferences file through SplashActivity.mContext, which lets the clock
	 * checkpoint run before setContext has given this instance an Activity.
	 */
	public String tempGetNSDefaultValue(String key) {
		if (key != null)
			return SplashActivity.mContext.getSharedPreferences("SNSGame",
					Context.MODE_PRIVATE).getString(key, null);
		else
			return null;
	}

	public int getNSDefaultInt(String key) {
		if (key != null)
			return context.getSharedPreferences("SNSGame", Context.MODE_PRIVATE)
					.getInt(key, 0);
		else
			return 0;
	}

	/**
	 * A null value removes the key. commit writes synchronously before returning.
	 */
	public void setNSDefaultValue(String key, String val) {
		if (key != null) {
			SharedPreferences sharedPref = context.getSharedPreferences(
					"SNSGame", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();

			if (val == null)
				editor.remove(key);
			else
				editor.putString(key, val);
			editor.commit();
		}
	}

	public void tempSetNSDefaultValue(String key, String val) {
		if (key != null) {
			SharedPreferences sharedPref = SplashActivity.mContext
					.getSharedPreferences("SNSGame", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();

			if (val == null)
				editor.remove(key);
			else
				editor.putString(key, val);
			editor.commit();
		}
	}

	public void setNSDefaultInt(String key, int val) {
		if (key != null) {
			SharedPreferences sharedPref = context.getSharedPreferences(
					"SNSGame", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt(key, val);
			editor.commit();
		}
	}

	// general information
	public String getPackageVersion() {
		// versionName of the installed package, with D appended in debug mode (1.2.3 becomes
		// 1.2.3D); null before setContext.
		if (context == null)
			return null;

		String ver = null;
		try {
			PackageInfo info = this.context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			ver = info.versionName;
		} catch (Exception e) {
			logException(e);
		}
		if (DEBUG_MODE)
			ver = ver + "D";
		return ver;
	}

	public String getPackageID() {
		return context == null ? null : context.getPackageName();
	}

	/**
	 * Takes the SIM country upper-cased with Locale.US and falls back to the device locale country
	 * when that is empty or the lookup throws.
	 */
	public String getUserCountryCode() {
		String code = null;

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			code = tm.getSimCountryIso().toUpperCase(Locale.US);
			logErrorInfo("getUserCountryCode ok from TelephonyManager:" + code);
		} catch (Exception e) {

		}
		if (code == null || code.length() == 0) {
			code = SNSMiscUtil.getDeviceCountry();
		}

		return code;
	}

	public String getIEMI() {
		String code = null;
		if (0 == 0) {
			code = "";
		}
		return code;
	}

	public String getPhoneNumber() {
		String number = null;
		if (0 == 0) {
			number = "";
		}
		return number;
	}

	public String getEmailAccounts() {
		String possibleEmail = "";
		
		return possibleEmail;
	}

	public String getIDFA() {
		return "";
	}

	/**
	 * Lookup order: the saved origCountry, then the kUseSingleCountry system value, then the live
	 * country, then US. Only that last path stores the result in remoteConfig as origCountry, so
	 * the first country found stays fixed once config.dat is saved.
	 */
	public String getOriginalCountryCode() {
		String country = getConfigValue("origCountry");
		if (country == null || country.length() == 0) {
			country = getSystemInfoValue("kUseSingleCountry");
		}
		if (country == null || country.length() == 0) {
			country = this.getUserCountryCode().toUpperCase(Locale.US);

			if (country == null || country.length() == 0) {
				country = "US";
			}

			setConfigValue("origCountry", country);
		}
		return country;
	}

	/**
	 * Builds the device description. A put that throws stops the filling at that key, and the
	 * partly filled object is still returned.
	 */
	public JSONObject getDeviceInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("model", SNSMiscUtil.getDeviceModel());
			info.put("brand", SNSMiscUtil.getDeviceBrand());
			info.put("osVer", SNSMiscUtil.getOSVersion());
			info.put("country", getUserCountryCode());
			info.put("lang", SNSMiscUtil.getDeviceLanguage());
			info.put("hmac", getLocalMacAddress());
			info.put("type", "android");
			info.put("clientVer", getPackageVersion());
		} catch (Exception e) {
		}
		return info;
	}

	// storage information
	public String getCurrentUserID() {
		return currentUserID;
	}

	/**
	 * Also mirrors the id into remoteConfig under userID, so the next saveConfigInfo persists it.
	 */
	public void setCurrentUserID(String userid) {
		currentUserID = userid;
		if (remoteConfig != null) {
			try {
				remoteConfig.put("userID", currentUserID);
			} catch (Exception e) {
				logException(e);
			}
		}
	}

	/**
	 * Accepts only non-negative ids that differ from the current one, ignoring case; a non-numeric
	 * id throws NumberFormatException.
	 */
	public void setCurrentSaveId(String saveId) {
		if (saveId != null) {
			int newSaveId = Integer.valueOf(saveId).intValue();
			if (newSaveId >= 0 && (currentSaveID == null || !currentSaveID.equalsIgnoreCase(saveId))) {
				currentSaveID = saveId;
			}
		}
	}

	/**
	 * Uses the cached newSaveId preference when it is positive. Otherwise it asks SNSGameHelper
	 * for the document save id and caches it only when that is positive, so a 0 is re-queried next
	 * time.
	 */
	public String getCurrentSaveID() {
		String s = null;
		int newLocalSaveId = this.getNSDefaultInt("newSaveId");
		if (newLocalSaveId > 0) {
			s = "" + newLocalSaveId;
		} else {
			int newCurrentSaveID = SNSGameHelper.getHelper()
					.getUserDocumentSaveId();
			if (newCurrentSaveID > 0) {
				this.setNSDefaultInt("newSaveId", newCurrentSaveID);
			}
			s = "" + newCurrentSaveID;
		}
		return s;
	}

	// logging information
	public void logException(Exception e) {
		// Writes to the log only in debug mode, tagged with the package id.
		if (DEBUG_MODE == true) {
			Log.e(this.getPackageID(), "Got Exception", e);
		}
	}

	public void logErrorInfo(String mesg) {
		if (DEBUG_MODE == true) {
			Log.d(this.getPackageID(), mesg);
		}
	}

	public String getLocalMacAddress() {
		String hardWare = "";

		return hardWare;
	}

	// time manage
	public void setRemoteConfigInfo(JSONObject info) {
		// Merges a server reply into remoteConfig, lifts the keys of its adInfo object to the top
		// level, and adopts serverTime when it is above 1000000. It then takes userID and saves
		// config.dat. A reply without userID sets currentUserID to the empty string.
		try {
			SNSMiscUtil.joinJSONObjects(remoteConfig, info);
			JSONObject adInfo = info.optJSONObject("adInfo");
			if (adInfo != null) {
				SNSMiscUtil.joinJSONObjects(remoteConfig, adInfo);
				remoteConfig.remove("adInfo");
			}
			// Example: a serverTime of 20000500 with device time 20000000 gives timeDelay 500
			// through setCurrentTime, so the game clock runs 500 s ahead of the device.
			long serverTime = info.optLong("serverTime");
			if (serverTime > 1000000) {
				setCurrentTime(serverTime);
			}
			currentUserID = info.optString("userID");
			saveConfigInfo();
		} catch (Exception e) {
			this.logException(e);
		}
	}

	/**
	 * Writes remoteConfig, behind the hash header from addHashToSaveData, to the private
	 * config.dat. remoteConfig must not be null here.
	 */
	public void saveConfigInfo() {
		FileOutputStream fos = null;
		String text = addHashToSaveData(remoteConfig.toString());
		try {
			fos = context.openFileOutput("config.dat", Context.MODE_PRIVATE);
			SNSFileUtil.writeTextToOutputStream(fos, text);
			fos.close();
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Reads config.dat, verifies and strips the hash header, and parses the JSON. Only when all of
	 * that succeeds does it adopt the object as remoteConfig together with its clock fields. Any
	 * failure keeps the previous remoteConfig, and an empty object is created when there is none,
	 * so later puts succeed.
	 */
	public void loadConfigInfo(Context context) {
		String fileName = "config.dat";

		if (isUserFileExists(fileName)) {
			FileInputStream fis = null;
			String text = null;
			boolean isValid = true;
			JSONObject info = null;

			try {
				fis = context.openFileInput(fileName);
				text = SNSFileUtil.readTextFromInputStream(fis);
				fis.close();

				if (text == null) {
					isValid = false;
				}

				if (isValid) {
					// A file whose hash matches neither scheme is ignored as if absent, so the
					// game starts with default settings.
					if (this.verifySaveDataWithHash(text)) {
						text = this.stripHashFromSaveData(text);
					} else {
						isValid = false;
					}
				}

				if (isValid) {
					info = new JSONObject(text);
					if (info == null || info.optString("userID") == null) {
						isValid = false;
					}
				}

				if (isValid) {
					remoteConfig = info;

					if (remoteConfig.optLong("timeDelay") != 0) {
						if (timeDelay > remoteConfig.optLong("timeDelay")) {
							Log.i("devlog", "devlog optLong timeDelay");

						}
					}
					// Restores the boot-clock anchor saved by setCurrentTime.
					baseTimeSinceBoot = remoteConfig.optLong("bootTime");
					Log.i("devlog",
							"717 devlog getCurrentTime baseTimeSinceBoot = "
									+ baseTimeSinceBoot);
					baseTimestamp = remoteConfig.optLong("baseTime");

					// Example: the saved bootTime is 50000, but only 300 s have passed since this
					// boot, so the device rebooted. setCurrentTime(0) then re-anchors to now and
					// takes the delay from the boot checkpoint.
					if (baseTimeSinceBoot <= 0
							|| baseTimestamp <= 1000000
							|| baseTimeSinceBoot > SystemClock
									.elapsedRealtime() / 1000) {
						Log.i("devlog", "722 devlog baseTimeSinceBoot = "
								+ baseTimeSinceBoot);
						setCurrentTime(0);
					}

					long time = remoteConfig.optLong("insTime");
					if (time > 0) {
						_gInstallTime = time;
					}
					this.logErrorInfo("loadConfigInfo: currentTime:"
							+ SNSMiscUtil.convertTimestampToString(
									getCurrentTime(), "yyyy-MM-dd HH:mm:ss"));

					currentUserID = remoteConfig.optString("userID");
				}
			} catch (Exception e) {
				logException(e);
			}
		}

		if (remoteConfig == null) {
			remoteConfig = new JSONObject();
		}

		if (getGameDataListener() != null) {
			getGameDataListener().getKakaoIAPOffer();
		}
	}

	/**
	 * Parses yyyy-MM-dd HH:mm in the default time zone into epoch seconds. It returns 0 when
	 * parsing fails, and the result must fit in an int.
	 */
	public int getTimeForValue(String val) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dt;
		int i = 0;
		try {
			dt = format.parse(val);
			i = (int) (dt.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			i = 0;
		}
		return i;
	}

	/**
	 * Shifts the game clock by the given seconds in memory only; the next setCurrentTime or
	 * checkpoint run replaces timeDelay.
	 */
	public void addCurrentTime(int time) {
		this.timeDelay += time;
	}


	/**
	 * Returns game time in epoch seconds. Without a server time, the boot checkpoint first sets
	 * timeDelay. Both branches return device seconds plus timeDelay. The boot-clock branch also
	 * moves the anchor to now when more than 600 s, or a negative span, has passed since the last
	 * anchor.
	 */
	public long getCurrentTime() {
		long l = 0;
		if (LOCAL_TIME == true) {
			l = (new Date().getTime()) / 1000;
		} else {

			if (!haveServerTime) {
				saveDeviceTimeCheckPoint(false);
			}

			if (useDateTime) {
				long now = (new Date().getTime()) / 1000;
				l = now + timeDelay;
			} else {
				long runTime = SystemClock.elapsedRealtime() / 1000
						- baseTimeSinceBoot;
				long now = (new Date().getTime()) / 1000;
				// Example: the anchor is at boot second 1000 and now it is 1700. runTime 700
				// exceeds 600, so the anchor moves; the returned value is still now plus
				// timeDelay.
				if (runTime > 600 || runTime < 0) {
					now = (new Date().getTime()) / 1000;
					baseTimestamp = now;
					baseTimeSinceBoot = SystemClock.elapsedRealtime() / 1000;
				}
				SNSMiscUtil.convertTimestampToString(timeDelay + now, "yyMMdd");

				l = now + timeDelay;

			}

		}

		return l;
	}

	/**
	 * now below 10000000 counts as no server time. Device time is used and timeDelay comes from
	 * the boot checkpoint. Otherwise timeDelay = now - device seconds and haveServerTime is set.
	 * Either way the anchor is set to the current device and boot seconds.
	 */
	public void setCurrentTime(long now) {
		if (LOCAL_TIME == false) {
			if (_gInstallTime == 0 && now > 0) {
				_gInstallTime = now;
			}

			baseTimestamp = (new Date()).getTime() / 1000;

			boolean checkNow = false;
			if (now < 10000000L) {
				checkNow = true;
				now = baseTimestamp;
			}
			baseTimeSinceBoot = SystemClock.elapsedRealtime() / 1000;
			if (checkNow) {
				saveDeviceTimeCheckPoint(false);
			} else {
				this.timeDelay = now - baseTimestamp;
				haveServerTime = true;
			}
			// The anchor and install time are mirrored into remoteConfig, so loadConfigInfo can
			// restore them; they reach disk only when config.dat is next saved.
			if (remoteConfig != null) {
				try {
					remoteConfig.put("timeDelay", timeDelay);
					remoteConfig.put("baseTime", baseTimestamp);
					remoteConfig.put("bootTime", baseTimeSinceBoot);
					remoteConfig.put("insTime", _gInstallTime);
				} catch (Exception e) {
					this.logException(e);
				}
			}

			// the device clock is used only if the boot clock doesn't match a 10s delay
			if (!checkUseDateTime) {
				this.useDateTime = false;
				this.elapsedRealtimeStart = SystemClock.elapsedRealtime() / 1000;
				if (context != null) {
					// The probe posts a 10 s delayed Runnable through the UI thread. If the boot
					// clock did not advance 9 to 11 seconds in that time, useDateTime is switched
					// on.
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									long delay = SystemClock.elapsedRealtime() / 1000
											- elapsedRealtimeStart;
									// The delay is in whole seconds from integer division, so the
									// 9 to 11 window absorbs rounding on both ends.
									if (delay != 9 && delay != 10 && delay != 11) {
										useDateTime = true;
									}
								}
							}, 10000);
						}
					});
				}

				// Set even when context is null, so in that case this instance never schedules the
				// probe.
				checkUseDateTime = true;
			}

			logErrorInfo("setCurrentTime: currentTime:"
					+ SNSMiscUtil.convertTimestampToString(getCurrentTime(),
							"yyyy-MM-dd HH:mm:ss"));
		}
	}

	public void correctCurrentTime() {

	}

	/**
	 * Does its work once until setCheckTime clears m_checkTime. It keeps a stored pair of device
	 * and boot seconds (kLDevTime, kLBootTime) and derives timeDelay from how far the device clock
	 * moved against the boot clock since that pair. reset forces a fresh pair.
	 */
	public void saveDeviceTimeCheckPoint(boolean reset) {
		if (!m_checkTime) {
			String LDevTime = this.tempGetNSDefaultValue("kLDevTime");
			if (LDevTime == null || LDevTime.length() == 0) {
				LDevTime = "0";
			}
			long lastDeviceTime = Long.parseLong(LDevTime);

			String LBootTime = this.tempGetNSDefaultValue("kLBootTime");
			if (LBootTime == null || LBootTime.length() == 0) {
				LBootTime = "0";
			}
			long lastBootTime = Long.parseLong(LBootTime);

			long nowDeviceTime = (new Date().getTime()) / 1000;
			long nowBootTime = SystemClock.elapsedRealtime() / 1000;

			Log.i("devlog", "devlog nowBootTime = " + nowBootTime
					+ " lastBootTime = " + lastBootTime);

			// A new pair is taken when there is none, after a reboot (boot seconds went back) or
			// when more than 86400 boot seconds have passed since the pair. A fresh pair gives
			// timeDelay 0.
			if (reset || nowBootTime < lastBootTime
					|| nowBootTime > lastBootTime + 86400
					|| lastBootTime == 0) {
				this.tempSetNSDefaultValue("kLDevTime", "" + nowDeviceTime);
				this.tempSetNSDefaultValue("kLBootTime", "" + nowBootTime);

				lastDeviceTime = nowDeviceTime;
				lastBootTime = nowBootTime;
			}

			// Example: the pair is device 5000, boot 100; now it is device 8600, boot 700. That
			// gives 5000 - 100 + 700 - 8600 = -3000, so the game time is 5600: the pair time plus
			// the 600 real seconds, ignoring the device clock jump.
			timeDelay = (lastDeviceTime - lastBootTime + nowBootTime - nowDeviceTime);
			Log.i("devlog", "devlog m_checkTime = true timeDelay = " + timeDelay);
			m_checkTime = true;
		}
	}

	// getter for remote file names
	public JSONArray getRemoteConfigFileNames() {
		// Returns the values of the kRemoteConfigFileDict object in the order of its names(), or
		// null when the object is missing; config must be loaded.
		JSONArray array = null;
		JSONObject obj = config.optJSONObject("kRemoteConfigFileDict");
		if (obj != null) {
			try {
				array = obj.toJSONArray(obj.names());
			} catch (Exception e) {
				this.logException(e);
				array = null;
			}
		} else {
			array = null;
		}
		return array;
	}

	// for device orientation
	public int getGameOrientation() {
		// Returns 2 only when kGameOrientation equals portrait, ignoring case; any other or
		// missing value gives 1.
		String direction = getSystemInfoValue("kGameOrientation");
		int orient = 1;

		if (direction != null
				&& direction.toLowerCase(Locale.US)
						.compareTo("portrait") == 0) {
			orient = 2;
		}

		return orient;
	}

	// for advance techs
	public String getGameServerName() {
		// Chooses kGameServerChina for original country CN, otherwise kGameServerGlobal. It
		// appends Backup when the kUseBackupServer int preference is 1 and that key exists; for
		// example, CN with the backup flag reads kGameServerChinaBackup.
		String key = "kGameServerGlobal";
		if (this.getOriginalCountryCode().compareTo("CN") == 0) {
			key = "kGameServerChina";
		}
		int useBackup = this.getNSDefaultInt("kUseBackupServer");
		if (useBackup == 1) {
			String key2 = key.concat("Backup");
			if (config.has(key2)) {
				key = key2;
			}
		}
		return config.optString(key);
	}

	/**
	 * A remote download server list longer than 5 characters wins; for CN, a CN list longer than 3
	 * characters replaces it. One entry is picked uniformly at random. Without a list, it falls
	 * back to the image server keys with the same backup rule as getGameServerName.
	 */
	public String getImageServerName() {
		String serverList = this.getConfigValue("kDownloadServerList");

		String country = getOriginalCountryCode();
		if (country.equals("CN")) {
			String svr2 = this.getConfigValue("kDownloadServerListCN");
			if (svr2 != null && svr2.length() > 3) {
				serverList = svr2;
			}
		}

		String s = null;

		if (serverList != null && serverList.length() > 5) {
			String[] arr = serverList.split(",");
			if (arr.length == 1) {
				s = arr[0];
			} else {
				// Example: s1.x,s2.x,s3.x splits into 3 hosts, and (int)(3 * random) gives an
				// index from 0 to 2.
				int idx = (int) (arr.length * Math.random());
				s = arr[idx];
			}
		} else {
			String key = "kImageServerGlobal";
			if (country.compareTo("CN") == 0) {
				key = "kImageServerChina";
			}

			int useBackup = this.getNSDefaultInt("kUseBackupServer");
			if (useBackup == 1) {
				String key2 = key.concat("Backup");
				if (config.has(key2)) {
					key = key2;
				}
			}
			s = config.optString(key);
		}

		return s;
	}

	/**
	 * Starts from kAndroidDownloadLink and lets the current platform replace it or fill in a
	 * default. Several branches use a fixed store link or a partner keyword link, and PLATFORM_MOL
	 * keeps the remote value. For PLATFORM_MAXIS without a listener it returns an empty string at
	 * once.
	 */
	public String getDownloadLink() {
		String link = remoteConfig.optString("kAndroidDownloadLink");

		if (PLATFORM_CURRENT == PLATFORM_AMAZON) {
			link = "http://www.amazon.com/gp/mas/dl/android?p="
					+ this.getPackageID();
		} else if (PLATFORM_CURRENT == PLATFORM_GOOGLE
				|| PLATFORM_CURRENT == PLATFORM_GOOGLE_UC) {
			if (link == null || link.length() == 0) {
				link = "https://play.google.com/store/apps/details?id="
						+ this.getPackageID();
			}
		} else if (PLATFORM_CURRENT == PLATFORM_ALIPAY) {
			link = remoteConfig.optString("kAlipayDownloadLink");
			if (link == null || link.length() < 5) {
				link = "http://downloads.example:8001/farmfamily.html?v=1";
			}
		} else if (PLATFORM_CURRENT == PLATFORM_MM
				|| PLATFORM_CURRENT == PLATFORM_MM_ALIPAY // All MM to same link
				|| PLATFORM_CURRENT == PLATFORM_BAIDU
				|| PLATFORM_CURRENT == PLATFORM_QIHU
		) {
			if (link == null || link.length() < 5) {
				link = "http://downloads.example:8001/jellymania.html?v=1";
			}
		} else if (PLATFORM_CURRENT == PLATFORM_MM_TUYOO) {
			if (link != null && link.length() < 5) {

			}
		} else if (PLATFORM_CURRENT == PLATFORM_MAXIS) {
			link = remoteConfig.optString("kMaxisDownloadLink");
			if (link == null || link.length() < 5) {
				if (this.gameDataListener == null) {
					return "";
				}
				String appKeyword = this.getGameDataListener()
						.getGameConfigParam(SNSGameDataListener.PARAMTYPE_APP_KEYWORD);
				link = "http://mobile-partner.example/game/download.php?file="
						+ appKeyword;

				if (appKeyword.equals("titanslot")) {
					link = "http://mobile-partner.example/game/download.php?file=titanslots";
				}
			}
		} else if (PLATFORM_CURRENT == PLATFORM_MOL) {

		} else if (PLATFORM_CURRENT == PLATFORM_UC) {
			link = "www.9apps.com/android-games/Sundae-Jam/";
		}

		// Package types 23 to 28, 30, 31 and 32 then replace whatever the platform chose with
		// their own remote key, which gives an empty string when that key is missing.
		if (PackageType.instance().getPackageType() == 23) {
			link = remoteConfig.optString("kAndroidDownloadLinkTapTap");
		}

		if (PackageType.instance().getPackageType() == 24) {
			link = remoteConfig.optString("kAndroidDownloadLinkVivo");
		}

		if (PackageType.instance().getPackageType() == 25) {
			link = remoteConfig.optString("kAndroidDownloadLinkOppo");
		}

		if (PackageType.instance().getPackageType() == 26) {
			link = remoteConfig.optString("kAndroidDownloadLinkHuawei");
		}

		if (PackageType.instance().getPackageType() == 27) {
			link = remoteConfig.optString("kAndroidDownloadLinkXiaomi");
		}

		if (PackageType.instance().getPackageType() == 28) {
			link = remoteConfig.optString("kAndroidDownloadLinkMZ");
		}

		if (PackageType.instance().getPackageType() == 30) {
			link = remoteConfig.optString("kAndroidDownloadLinkBaidu");
		}

		if (PackageType.instance().getPackageType() == 31) {
			link = remoteConfig.optString("kAndroidDownloadLink360");
		}

		if (PackageType.instance().getPackageType() == 32) {
			link = remoteConfig.optString("kAndroidDownloadLinkYYB");
		}

		return link;
	}

	/**
	 * Same platform rules as getDownloadLink but aimed at a fixed recommended package, with no
	 * package-type overrides. For PLATFORM_MAXIS without a listener it sets an empty link instead
	 * of returning early.
	 */
	public String getRecommendAppLink() {
		String link = remoteConfig.optString("kAndroidDownloadLink");

		if (PLATFORM_CURRENT == PLATFORM_AMAZON) {
			link = "http://www.amazon.com/gp/mas/dl/android?p=game.jellymania";
		} else if (PLATFORM_CURRENT == PLATFORM_GOOGLE
				|| PLATFORM_CURRENT == PLATFORM_GOOGLE_UC) {
			if (link == null || link.length() < 5) {
				link = "https://play.google.com/store/apps/details?id=game.jellymania";
			}
		} else if (PLATFORM_CURRENT == PLATFORM_ALIPAY) {
			link = remoteConfig.optString("kAlipayDownloadLink");
			if (link == null || link.length() < 5) {
				link = "http://downloads.example:8001/farmfamily.html?v=1";
			}
		} else if (PLATFORM_CURRENT == PLATFORM_MM
				|| PLATFORM_CURRENT == PLATFORM_MM_ALIPAY // All MM to
															// same link
				|| PLATFORM_CURRENT == PLATFORM_BAIDU
				|| PLATFORM_CURRENT == PLATFORM_QIHU) {
			if (link == null || link.length() < 5) {
				link = "http://downloads.example:8001/jellymania.html?v=1";
			}
		} else if (PLATFORM_CURRENT == PLATFORM_MM_TUYOO) {
			if (link != null && link.length() < 5) {

			}
		} else if (PLATFORM_CURRENT == PLATFORM_MAXIS) {
			link = remoteConfig.optString("kMaxisDownloadLink");
			if (link == null || link.length() < 5) {
				if (this.gameDataListener == null) {
					link = "";
				} else {
					String appKeyword = this.getGameDataListener()
							.getGameConfigParam(SNSGameDataListener.PARAMTYPE_APP_KEYWORD);
					link = "http://mobile-partner.example/game/download.php?file="
							+ appKeyword;

					if (appKeyword.equals("titanslot")) {
						link = "http://mobile-partner.example/game/download.php?file=titanslots";
					}
				}
			}
		} else if (PLATFORM_CURRENT == PLATFORM_MOL) {

		} else if (PLATFORM_CURRENT == PLATFORM_UC) {
			link = "www.9apps.com/android-games/Sundae-Jam/";
		}

		return link;
	}

	// for advance techs
	public String getDownloadLink(String packageName) {
		// Amazon and UC get their own store forms; every other platform gets the Play store page
		// for the given package.
		String link = "";

		if (PLATFORM_CURRENT == PLATFORM_AMAZON) {
			link = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
		} else if (PLATFORM_CURRENT == PLATFORM_UC) {
			link = "www.9apps.com/android-games/Sundae-Jam/";
		} else {
			link = "https://play.google.com/store/apps/details?id="
					+ packageName;
		}

		return link;
	}

	/**
	 * Builds a store link from the app id stored under the given system key, choosing the store by
	 * the key name; unknown keys get the Play form. A missing id gives null, which the invite mail
	 * uses to leave that store row out.
	 */
	public String getDownloadLinkForType(String type) {
		String appid = this.getSystemInfoValue(type);
		if (appid == null || appid.length() == 0) {
			return null;
		}
		String link = null;
		if (type.equals("kiTunesAppID") || type.equals("kiTunesAppID_HD")) {
			link = "http://itunes.apple.com/us/app/id" + appid
					+ "?ls=1&amp;mt=8";
		} else if (type.equals("kGoogleAppID")
				|| type.equals("kGoogleAppID_HD")) {
			link = "https://play.google.com/store/apps/details?id=" + appid;
		} else if (type.equals("kAmazonAppID")
				|| type.equals("kAmazonAppID_HD")) {
			link = "http://www.amazon.com/gp/mas/dl/android?p=" + appid;
		} else {
			link = "https://play.google.com/store/apps/details?id=" + appid;
		}
		return link;
	}

	public String getAppRateLink() {
		return this.getDownloadLink();
	}

	public String getTopAppID() {
		String appID = this.getSystemInfoValue("kTopAppID");
		if (appID == null || appID.length() == 0) {
			appID = this.getSystemInfoValue("kFlurryCallbackAppID");
		}
		return appID;
	}

	public String getAppRecommendLink() {
		return this.getRecommendAppLink();
	}

	/**
	 * Wraps the chosen host in an http URL; an empty server name yields a URL without a host.
	 */
	public String getGameServerURL() {
		return "http://" + this.getGameServerName() + "/api/";
	}

	public String getImageServerURL() {
		return "http://" + this.getImageServerName() + "/item_files/";
	}

	// for device related information
	public String getDocumentRootPath() {
		return context.getFilesDir().getAbsolutePath();
	}

	public String getCacheRootPath() {
		return context.getCacheDir().getAbsolutePath();
	}

	/**
	 * getDir creates the private directory when needed, so the path is valid on the first call.
	 */
	public String getConfigPath() {
		return context.getDir("Conf", Context.MODE_PRIVATE).getAbsolutePath();
	}

	public String getItemImagePath() {
		return context.getDir("Items", Context.MODE_PRIVATE).getAbsolutePath();
	}

	public String getReportPath() {
		return context.getDir("Report", Context.MODE_PRIVATE).getAbsolutePath();
	}

	/**
	 * mkdir creates only the last level, which is enough because the cache directory itself
	 * exists.
	 */
	public String getNoticeImagePath() {
		File path = new File(context.getCacheDir(), "Notice");
		if (!path.exists()) {
			path.mkdir();
		}
		return path.getAbsolutePath();
	}

	/**
	 * Example: notice 7 with version 3 gives 7-3.png.
	 */
	public String getLocalNoticeImageFileName(int noticeID, int ver) {
		String path = "";
		path = "" + noticeID;
		path += "-" + ver + ".png";
		return path;
	}

	/**
	 * Example: notice 7, version 3, country US gives 7-US-3.png; a null country gives the same
	 * name as the two-argument form.
	 */
	public String getLocalNoticeImageFileName(int noticeID, int ver,
			String country) {
		String path = "";
		path = "" + noticeID;
		if (country != null) {
			path += "-" + country;
		}
		path += "-" + ver + ".png";
		return path;
	}

	public boolean isRemoteFileUpdated(String file, int ver) {
		String path = this.getItemImagePath();
		File fp = new File(path, file);
		boolean updated = false;

		if (fp.exists()) {
			int ver2 = this.getNSDefaultInt("remoteFile-" + file);
			if (ver2 == ver) {
				updated = true;
			}
		}

		return updated;
	}

	public boolean isUserFileExists(String fileName) {
		File fp = new File(context.getFilesDir(), fileName);
		return fp.exists();
	}

	/**
	 * Loads lang.<device language> from private files once it exists. When it is absent, langInfo
	 * stays null, so getLocalizedString retries on every call until setLanguageInfo supplies the
	 * strings.
	 */
	private void loadLanguageInfo() {
		if (langInfo == null) {
			String fileName = "lang." + SNSMiscUtil.getDeviceLanguage();
			if (isUserFileExists(fileName)) {
				FileInputStream fis = null;
				String text = null;
				try {
					fis = context.openFileInput(fileName);
					text = SNSFileUtil.readTextFromInputStream(fis);
					fis.close();

					if (text != null) {
						langInfo = new JSONObject(text);
					}
				} catch (Exception e) {
					logException(e);
				}
			}
		}
	}

	/**
	 * Parses the snslocalize CSV with ; as separator into one record per row. It then flattens
	 * them to ID -> text, taking the full device language column, then its first two letters, then
	 * en.
	 */
	private void loadDefaultLanguageInfo(Context context) {
		if (localLangInfo == null && context != null) {
			int resID = 0;
			InputStream in = null;
			InputStreamReader reader = null;

			resID = getResourceID("snslocalize", "raw");
			in = context.getResources().openRawResource(resID);

			try {
				reader = new InputStreamReader(in, "UTF-8");
				localLangInfo = CSVReader.readCSVFileIntoDictionary(reader,
						';');
				reader.close();
				in.close();
			} catch (Exception e) {

			}
			if (localLangInfo == null) {
				localLangInfo = new JSONObject();
			} else {
				// The new object is keyed by each record's ID column rather than by the key the
				// CSV reader gave the row.
				JSONObject info2 = new JSONObject();

				@SuppressWarnings("unchecked")
				Iterator<String> it = localLangInfo.keys();
				JSONObject rec = null;
				String key = null;
				String lang = SNSMiscUtil.getDeviceLanguage();
				// Example: for a language value xx-YY whose column is empty, the xx column is used
				// before falling back to en.
				String lang2 = lang.substring(0, 2);
				String val = null;
				while (it.hasNext()) {
					key = it.next();

					rec = localLangInfo.optJSONObject(key);
					val = rec.optString(lang);
					if (val == null || val.length() == 0) {
						val = rec.optString(lang2);
					}
					if (val == null || val.length() == 0) {
						val = rec.optString("en");
					}

					try {
						info2.put(rec.optString("ID"), val);
					} catch (Exception e) {
					}
				}

				localLangInfo = info2;
			}
		}
	}

	/**
	 * Adopts the strings at once and writes them to lang.<device language>, so loadLanguageInfo
	 * finds them on the next launch.
	 */
	public void setLanguageInfo(JSONObject info) {
		langInfo = info;
		String fileName = "lang." + SNSMiscUtil.getDeviceLanguage();
		FileOutputStream f = null;
		try {
			f = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			SNSFileUtil.writeTextToOutputStream(f, info.toString());
			f.close();
		} catch (Exception e) {
			this.logException(e);
		}
	}

	/**
	 * Lookup order: downloaded strings, the bundled table, an Android string resource named after
	 * the key, then defVal. A null defVal becomes the key itself, so a string missing everywhere
	 * shows its key.
	 */
	public String getLocalizedString(String key, String defVal) {
		if (langInfo == null) {
			loadLanguageInfo();
		}
		if (defVal == null) {
			defVal = key;
		}
		String val = null;
		if (langInfo != null) {
			val = langInfo.optString(key);
		}

		if ((val == null || val.length() == 0) && localLangInfo != null) {
			val = localLangInfo.optString(key);
		}

		if (val == null || val.length() == 0) {
			int id = getResourceID(key, "string");
			if (id > 0) {
				val = context.getResources().getString(id);
			}
		}

		if (val == null || val.length() == 0) {
			val = defVal;
		}

		return val;
	}

	// eg. en,zh,zh-CN
	public String getLanguageEnv() {
		// Only zh with country CN or TW gets a region suffix; zh in HK or elsewhere stays zh.
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		String country = l.getCountry().toLowerCase();
		if ("zh".equals(language)) {
			if ("cn".equals(country)) {
				language = "zh-CN";
			} else if ("tw".equals(country)) {
				language = "zh-TW";
			}
		}
		return language;
	}

	/**
	 * Differs from getLanguageEnv: CN maps to zh-Hant-CN and HK to zh-HK.
	 */
	public String getCurrentLanguage() {
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		String country = l.getCountry().toLowerCase();
		if ("zh".equals(language)) {
			if ("cn".equals(country)) {
				language = "zh-Hant-CN";
			} else if ("tw".equals(country)) {
				language = "zh-TW";
			} else if ("hk".equals(country)) {
				language = "zh-HK";
			}
		}
		return language;
	}

	/**
	 * Looks the file up in the digest CSV and reads it from assets when it has an assets/ prefix,
	 * otherwise from raw resources. It then compares the native hash of its MD5 with the stored
	 * Hash column. The result is false when the file is not listed, cannot be read or does not
	 * match.
	 */
	public boolean checkConfigFileDigest(String file) {
		InputStream in = null;
		InputStreamReader reader = null;
		String text = null;
		boolean result = false;

		if (configFileHash == null) {
			int resID = getResourceID("digest", "raw");
			in = context.getResources().openRawResource(resID);
			try {
				reader = new InputStreamReader(in, "UTF-8");
				configFileHash = CSVReader.readCSVFileIntoDictionary(reader,
						';');
				reader.close();
				in.close();
			} catch (Exception e) {

			}
		}

		if (configFileHash != null) {
			JSONObject hashInfo = configFileHash.optJSONObject(file);
			if (hashInfo != null) {

				String hashCode = hashInfo.optString("Hash");

				if (hashCode != null) {
					if (file.startsWith("assets/")) {
						// substring(7) drops the assets/ prefix before opening the asset.
						text = this.getFromAssets(file.substring(7));
					} else {
						int resID = getResourceID(file, "raw");
						in = context.getResources().openRawResource(resID);
						text = SNSFileUtil.readTextFromInputStream(in);
						try {
							in.close();
						} catch (Exception e) {
						}
					}
					if (text != null) {
						// The text from getFromAssets has its line breaks removed, so stored
						// digests must be computed over that joined text, unlike raw resources,
						// which are hashed as SNSFileUtil reads them.
						String hash2 = SNSJNIHelper.getHelper()
								.getHashOfString(MD5Util.getMD5String(text));
						if (hash2.compareTo(hashCode) != 0) {
							logErrorInfo("invalid hash of" + file + "\n"
									+ "correct:" + hash2 + "\n" + "save:"
									+ hashCode);
						} else {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Checks every listed file without stopping at the first failure, so each bad file gets
	 * logged; config must contain the protectedFiles array.
	 */
	public boolean verifyAllConfigFiles() {
		JSONArray files = config.optJSONArray("protectedFiles");
		boolean res = true;
		for (int i = 0; i < files.length(); i++) {
			if (!checkConfigFileDigest(files.optString(i))) {
				res = false;
			}
		}
		return res;
	}

	/**
	 * Returns the asset's lines joined without newlines, or null on any error.
	 */
	public String getFromAssets(String fileName) {
		String s = null;

		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = null;
			s = "";
			while ((line = bufReader.readLine()) != null) {
				s += line;
			}
			bufReader.close();
		} catch (Exception e) {
			if (DEBUG_MODE == true) {
				e.printStackTrace();
			}
			s = null;
		}

		return s;
	}

	// check game feature
	public boolean isNetworkRequired() {
		// Network is needed when the config int hackTime is positive.
		return this.getConfigInt("hackTime") > 0;
	}

	public boolean checkFeature(int type) {
		boolean res = false;

		switch (type) {
		case FEATURE_AD_VISIBLE:
			break;
		case FEATURE_FLURRY:
			break;
		case FEATURE_TINYMOBI:
			break;
		case FEATURE_TAPJOY:
			break;
		case FEATURE_CHARTBOOST:
			break;
		case FEATURE_PLAYHAVEN:
			break;
		default:
			break;
		}

		return res;
	}

	public boolean isAdVisible() {
		boolean res = false;
		return res;
	}

	/**
	 * Only the listed platforms may show free coins. Outside zh-TW they are also hidden once
	 * totalPay reaches kMaxPayForFreeCoins times 100; for example, a limit of 5 hides them from a
	 * totalPay of 500.
	 */
	public boolean isFreeCoinsVisible() {
		boolean res = true;
		if (PLATFORM_CURRENT != PLATFORM_GOOGLE
				&& PLATFORM_CURRENT != PLATFORM_MAXIS
				&& PLATFORM_CURRENT != PLATFORM_CHANGYOU
				&& PLATFORM_CURRENT != PLATFORM_PARBATFTM
				&& PLATFORM_CURRENT != PLATFORM_PARBATTHAI
				&& PLATFORM_CURRENT != PLATFORM_MOL
				&& PLATFORM_CURRENT != PLATFORM_GOOGLE_UC
				&& PLATFORM_CURRENT != PLATFORM_WELMELIO) {
			res = false;
		} else if (!"zh-TW".equals(getLanguageEnv())) {
			int maxPay = this.getConfigInt("kMaxPayForFreeCoins") * 100;
			int totalPay = this.getGameDataListener().getExtraInfoInt(
					"totalPay");
			if (totalPay >= maxPay) {
				res = false;
			}
		}
		return res;
	}

	/**
	 * These getters format game time with a date pattern in the default zone and parse the digits
	 * back into an int.
	 */
	public int getTodayYear() {
		String date = SNSMiscUtil.convertTimestampToString(getCurrentTime(),
				"yyyy");
		return Integer.valueOf(date).intValue();
	}

	public int getTodayMonth() {
		String date = SNSMiscUtil.convertTimestampToString(getCurrentTime(),
				"MM");
		return Integer.valueOf(date).intValue();
	}

	public int getTodayDay() {
		String date = SNSMiscUtil.convertTimestampToString(getCurrentTime(),
				"dd");
		return Integer.valueOf(date).intValue();
	}

	/**
	 * The int argument is taken as epoch seconds, like getCurrentTime's result.
	 */
	public int getTodayDay(int time) {
		String date = SNSMiscUtil.convertTimestampToString(time, "dd");
		return Integer.valueOf(date).intValue();
	}

	/**
	 * The yyMMdd digits form one int, which is the daily stamp that notices store and compare for
	 * once-a-day showing.
	 */
	public int getTodayDate() {
		String date = SNSMiscUtil.convertTimestampToString(getCurrentTime(),
				"yyMMdd");
		return Integer.valueOf(date).intValue();
	}

	public int getTodayDate(long time)
	{
		Log.i("devlog", "devlog snsconfigmanager getTodayDate");
		String date = SNSMiscUtil.convertTimestampToString(time,
				"yyMMdd");
		return Integer.valueOf(date).intValue();
	}

	public int getCurrentMinute() {
		String minute = SNSMiscUtil.convertTimestampToString(getCurrentTime(),
				"mm");
		return Integer.valueOf(minute).intValue();
	}

	public int getCurrentMinute(int pminute) {
		String minute = SNSMiscUtil.convertTimestampToString(pminute, "mm");
		return Integer.valueOf(minute).intValue();
	}

	public int getCurrentHour() {
		String hour = SNSMiscUtil.convertTimestampToString(getCurrentTime(),
				"HH");
		return Integer.valueOf(hour).intValue();
	}
	
	public int getCurrentHour(int pSeconds) {
		String hour = SNSMiscUtil.convertTimestampToString(pSeconds, "HH");
		return Integer.valueOf(hour).intValue();
	}

	public int getCurrentSecond() {
		String second = SNSMiscUtil.convertTimestampToString(getCurrentTime(),
				"ss");
		return Integer.valueOf(second).intValue();
	}

	public int getCurrentWeekIndexInYear() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(this.getCurrentTime() * 1000);
		// Weeks start on Monday, and week 1 must lie wholly in the new year, so days before the
		// first Monday count in the previous year's last week.
		calendar.setMinimalDaysInFirstWeek(7);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * Calendar numbering applies: Sunday is 1 and Saturday is 7.
	 */
	public int getCurrentWeekDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(this.getCurrentTime() * 1000);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public void runCommand(String cmd) {
		if (cmd.length() > 7
				&& (cmd.substring(0, 7).equalsIgnoreCase("http://") || cmd
						.substring(0, 7).equalsIgnoreCase("https:/"))) {
			this.openURLByBrowser(cmd);
		}
	}

	public void showInGameLoadingView() {
	}

	public void hideInGameLoadingView() {

	}

	public String parseMultiLangStrForCurrentLang(String text) {

		return text;
	}

	public int getSaveID() {
		return this.getNSDefaultInt("saveID");
	}

	public void setSaveID(int id) {
		this.setNSDefaultInt("saveID", id);
	}

	public String getUserSaveFile() {
		return this.getDocumentRootPath() + "/" + currentUserID + ".save";
	}

	/**
	 * The five listed app keywords use the SHA-1 based common hash and all others the MD5 based
	 * one. verifySaveDataWithHash also accepts the MD5 form, so data saved under that scheme still
	 * loads.
	 */
	public String getHashOfSaveData(String text) {

		String hash;

		if ("farmwar".equals(PackageType.instance().getPackageAppKeyword())
				|| "icecream".equals(PackageType.instance()
						.getPackageAppKeyword())
				|| "restaurant".equals(PackageType.instance()
						.getPackageAppKeyword())
				|| "farmfree".equals(PackageType.instance()
						.getPackageAppKeyword())
				|| "cookingqueen".equals(PackageType.instance()
						.getPackageAppKeyword())) {
			hash = getHashOfSaveDataCommon(text);
		} else {
			hash = getHashOfSaveDataAndroid(text);
		}

		return hash;
	}

	public String getHashOfSaveDataAndroid(String text) {
		return SNSJNIHelper.getHelper().getHashOfString(
				MD5Util.getMD5String(text));
	}

	public String getHashOfSaveDataCommon(String text) {
		String str_sha = SNSStringUtil.SHA1(SNSJNIHelper.getHelper()
				.getHashOfStringCommon(text));
		// The hash is cut to 32 characters to fill the fixed 32-character slot of the save header.
		if (str_sha.length() >= 32) {
			str_sha = str_sha.substring(0, 32);
		}

		return str_sha;
	}

	/**
	 * The header layout is |v|<32-character hash>|, 36 characters in all. Text without that shape
	 * comes back unchanged, so calling this on plain text is harmless.
	 */
	public String stripHashFromSaveData(String text) {
		if (text.length() > 36 && text.charAt(0) == '|'
				&& text.charAt(2) == '|' && text.charAt(35) == '|') {
			text = text.substring(36);
		}
		return text;
	}

	/**
	 * Prefixes the version character 1 and the hash. The hash must be exactly 32 characters, or
	 * stripHashFromSaveData and verifySaveDataWithHash will not find the separators.
	 */
	public String addHashToSaveData(String text) {
		String hash = getHashOfSaveData(text);
		return "|1|" + hash + "|" + text;
	}

	/**
	 * Text of 36 characters or less fails. Otherwise characters 3 to 34 must equal the current
	 * scheme's hash of the stripped data or the MD5-based hash.
	 */
	public boolean verifySaveDataWithHash(String text) {
		boolean res = false;
		if (text.length() > 36) {
			// for new hash method
			String data = this.stripHashFromSaveData(text);
			String hash = getHashOfSaveData(data);
			if (hash.equals(text.substring(3, 35))) {
				res = true;
			} else {
				// for old method
				hash = getHashOfSaveDataAndroid(data);
				if (hash.equals(text.substring(3, 35))) {
					res = true;
				}
			}
		}
		return res;
	}

	public String readHashedSaveData(String file) {
		String text = SNSFileUtil.readTextFromFile(file);
		String res = null;
		if (text != null) {
			if (this.verifySaveDataWithHash(text)) {
				res = this.stripHashFromSaveData(text);
			}
		}

		return res;
	}

	// format: |key|length|value|key|length|value...
	public JSONObject parseSaveDataFromServer(String saveData) {
		// Each value carries its length, so values may contain |. Example: |a|3|xyz|b|1|q gives
		// {a:xyz, b:q}. Parsing stops at the first record that is cut short, and a non-numeric
		// length throws NumberFormatException.
		JSONObject info = new JSONObject();
		String key = null;
		String val = null;

		int len = 0;

		int saveLen = saveData.length();
		int lastPos = 0;
		int pos = 0;
		while (lastPos < saveLen && saveData.charAt(lastPos) == '|') {
			pos = ++lastPos;
			while (pos < saveLen && saveData.charAt(pos) != '|') {
				pos++;
			}
			if (pos >= saveLen) {
				break;
			}
			key = saveData.substring(lastPos, pos);
			lastPos = ++pos;
			while (pos < saveLen && saveData.charAt(pos) != '|') {
				pos++;
			}
			if (pos >= saveLen) {
				break;
			}
			len = Integer.valueOf(saveData.substring(lastPos, pos));
			lastPos = ++pos;
			// Stops instead of reading past the end when the stated length runs beyond the data.
			if (pos + len > saveLen) {
				break;
			}
			val = saveData.substring(lastPos, lastPos + len);
			lastPos += len;
			try {
				info.put(key, val);
			} catch (Exception e) {
				this.logException(e);
			}
		}
		return info;
	}

	// notice related
	public int isNoticeValid(JSONObject info) {
		// Returns 0 when the notice may be shown, otherwise the code of the first check that
		// failed: 1 null, 2 os not 1, 3 outside start to end time, 4 this version already shown, 5
		// auto_update notice already shown today, 6 level too low, 7 country not targeted, 8 above
		// maxMoney, 9 below minMoney, 10 target app installed for an install prize, 11 target app
		// missing, 12 prize already clicked.
		int nRes = 0;

		if (info == null) {
			nRes = 1;
		} else {
			int os = info.optInt("os");
			if (os != 1) {
				nRes = 2;
			} else {
				long now = getCurrentTime();
				long sTime = info.optLong("startTime");
				long eTime = info.optLong("endTime");

				if (sTime > now || eTime < now) {
					nRes = 3;
				} else {
					int noticeID = info.optInt("id");

					int noticeVer = info.optInt("noticeVer");
					String key = "noticeVer-" + noticeID;
					int oldVer = this.getNSDefaultInt(key);
					int autoUpdate = info.optInt("auto_update");
					// The stored noticeVer-<id> value is a version for normal notices and a yyMMdd
					// day for auto_update ones, which is what showInGameNotice writes after
					// showing.
					if (autoUpdate == 0) {
						if (oldVer == noticeVer) {
							return 4;
						}
					} else {
						if (oldVer == getTodayDate()) {
							return 5;
						}
					}

					// level check
					int level = info.optInt("level");
					int userLevel = 0;
					if (this.gameDataListener != null) {
						userLevel = this.gameDataListener.getGameResource(RESOURCE_TYPE_LEVEL);
					}
					if (level > userLevel) {
						nRes = 6;
					} else {
						// country check
						String country = null;
						int type = info.optInt("type");
						// Only types 3, 4 and 5 are filtered by country.
						if (type == 3 || type == 4 || type == 5) {
							country = getNoticeCountryCode(info
									.optString("country"));
							if (country == null) {
								return 7;
							}
						}

						// money check

						int maxPayment = info.optInt("maxMoney");
						int minPayment = info.optInt("minMoney");
						int userMoney = this.getGameDataListener()
								.getExtraInfoInt("totalPay");
						if (maxPayment > 0 && userMoney > maxPayment) {
							nRes = 8;
						} else if (minPayment > 0 && userMoney < minPayment) {
							nRes = 9;
						} else {
							// pay for prize check
							boolean installed = false;
							String prizeCond = info.optString("prizeCond");
							String urlScheme = info.optString("urlScheme");
							if (prizeCond != null
									&& prizeCond.length() > 0
									&& urlScheme != null
									&& urlScheme.length() > 0
									) {
								// urlScheme is matched as a package name against the installed
								// packages.
								installed = checkAppIsInstalled(context,
										urlScheme);
								if (prizeCond.equals("install")) {
									if (installed) {
										return 10;
									}
								} else {
									if (!installed) {
										return 11;
									}
								}

								// starred check
								String clickKey = "prizeClick_" + noticeID;
								// A positive prizeClick_<id> extra info value means the prize was
								// already taken, so the notice is not offered again.
								int clickTime = this.getGameDataListener()
										.getExtraInfoInt(clickKey);
								if (clickTime > 0) {
									return 12;
								}
							}
						}
					}
				}
			}
		}

		return nRes;
	}

	/**
	 * Scans every installed package, ignoring case, and stops at the first match.
	 */
	public boolean checkAppIsInstalled(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		boolean b = false;
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
				b = true;
				return b;
			}
		}
		b = false;
		return b;
	}

	// country matters
	public String getNoticeCountryCode(String countryList) {
		// Returns the user's country when it is listed, GENERAL when only GENERAL matches,
		// otherwise null. Example: US,GENERAL gives US for a US user and GENERAL for a JP user; a
		// null list gives null.
		logErrorInfo("countryList:" + countryList);

		if (countryList == null) {
			return null;
		}

		String country = null;
		boolean isGeneral = false;
		boolean hasCountry = false;

		country = this.getUserCountryCode();
		logErrorInfo("country:" + country);
		String[] arr = countryList.split(",");
		if (arr == null) {
			if (!country.equals(countryList)) {
				if (countryList.equals("GENERAL")) {
					country = "GENERAL";
				} else {
					country = null;
				}
			}
		} else {
			for (int i = 0; i < arr.length; i++) {
				String ch = arr[i];
				if (ch.equals(country)) {
					hasCountry = true;
				} else if (ch.equals("GENERAL")) {
					isGeneral = true;
				}
			}
			if (!hasCountry) {
				if (isGeneral) {
					country = "GENERAL";
				} else {
					country = null;
				}
			}
		}

		return country;
	}

	/**
	 * Shows a two-button dialog whose first button opens getDownloadLink; the second button and
	 * the back key do nothing more.
	 */
	public void showRatingHint() {
		// only show the rating hint for store packages on the listed platforms
		if (PackageType.instance().getPackageType() == 27
				|| PackageType.instance().getPackageType() == 28
				|| PackageType.instance().getPackageType() == 30
				|| PackageType.instance().getPackageType() == 31
				|| PackageType.instance().getPackageType() == 32
				|| PackageType.instance().getPackageType() == 26
				|| PackageType.instance().getPackageType() == 25
				|| PackageType.instance().getPackageType() == 24
				|| PackageType.instance().getPackageType() == 23
				|| (PLATFORM_CURRENT != PLATFORM_GOOGLE
						&& PLATFORM_CURRENT != PLATFORM_AMAZON
				&& PLATFORM_CURRENT != PLATFORM_GOOGLE_UC && PLATFORM_CURRENT != PLATFORM_WELMELIO)
				|| PackageType.instance().getPackageType() == 10
				|| "restaurant".equals(PackageType.instance()
						.getPackageAppKeyword())
				|| "cookingqueen".equals(PackageType.instance()
						.getPackageAppKeyword())) {
			return;
		}

		String title = this.getLocalizedString(
				"rate_hint_title",
				"Are you enjoying this game?");
		String mesg = this.getLocalizedString(
				"rate_hint_content",
				"Greetings, if you enjoy this game, Please take a minute to rate us!");
		String[] buttons = {
				this.getLocalizedString("rate_now", "Rate now"),
				this.getLocalizedString("no_thanks", "No thanks"), };

		SNSDialogListener handle = new SNSDialogListener() {

			@Override
			public void onButtonClick(int idx) {
				if (idx == 0) {
					// rate this app
					openDownloadLink();
				}
			}
		};
		this.showAlertDialog(title, mesg, buttons, handle);
	}

	/**
	 * Puts the same text into the promotion list as a notice whose action is the download link,
	 * instead of showing a dialog.
	 */
	public void addReviewHintNotice() {
		String title = this.getLocalizedString(
				"rate_hint_title",
				"Are you enjoying this game?");
		String mesg = this.getLocalizedString(
				"rate_hint_content",
				"Greetings, if you enjoy this game, Please take a minute to rate us!");
		String noticeMesg = title + "\n" + mesg;

		JSONObject obj = new JSONObject();
		try {
			obj.put("action", this.getDownloadLink());
			obj.put("message", noticeMesg);
			obj.put("id", RESERVE_NOTICE_ID_RATE_HINT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SNSPromotionViewController.getController().addNotice(obj);
	}

	public int getPromotionNoticeUnreadCount() {
		return SNSPromotionViewController.getController().getNewNoticeCount();
	}

	/**
	 * Each gift id is used once: the listener's gmgift-<gid> extra info is set before the dialog
	 * shows, and an already-set mark returns without touching remoteConfig.
	 */
	public void showGMPrizeDialog(JSONObject gmPrize) {
		if (gmPrize != null) {
			// show gm gift
			int coin = gmPrize.optInt("coin");
			int leaf = gmPrize.optInt("leaf");
			int exp = gmPrize.optInt("exp");
			int level = gmPrize.optInt("level");
			String mesg = gmPrize.optString("hint");
			String items = gmPrize.optString("items");
			String gid = gmPrize.optString("gid");
			if (gid != null) {
				String key = String.format("gmgift-%s", gid);
				String value = (String) this.getGameDataListener().getExtraInfo(
						key);
				if (value != null) {
					return;
				}
				getGameDataListener().setExtraInfo(key, "1");
			}
			// A gift shows a dialog only when its hint is longer than 5 characters and it carries
			// coins, leaves, exp or items. Either way gmPrize is then removed and config.dat
			// saved.
			if (mesg != null && mesg.length() > 5
					&& (coin > 0 || leaf > 0 || exp > 0 || items.length() > 0)) {
				String title = this.getLocalizedString(
						"bonus_from_developer",
						"You Receive A Bonus");
				String[] buttons = { this.getLocalizedString("ok", "OK") };
				SNSDialogListener handle = new SNSPrizeDialogHandler(coin,
						leaf, exp, null, items, level);

				showAlertDialog(title, mesg, buttons, handle);
				remoteConfig.remove("gmPrize");
				saveConfigInfo();
			} else {
				remoteConfig.remove("gmPrize");
				saveConfigInfo();
			}
		}
	}

	/**
	 * Shows at most one main item: a pending GM gift, then the rate hint, then either the
	 * new-version dialog or the first valid server notice. When nothing was shown, a delayed popup
	 * offer for players who never paid follows.
	 */
	public void showInGameNotice() {
		if (gameDataListener == null) {
			return;
		}
		JSONObject gmPrize = remoteConfig.optJSONObject("gmPrize");
		this.showGMPrizeDialog(gmPrize);

		// rateTimes counts calls up to 10. The hint fires on the call that reads 8, and that call
		// then stores 9 and returns early.
		int rateTimes = getNSDefaultInt("rateTimes");
		if (rateTimes == 8) {
			logErrorInfo("show rate hint:" + rateTimes);
			if (this.getGameGroup() == SNSConfigManager.GAMEGROUP_FARM) {
				showRatingHint();
			} else {
				this.addReviewHintNotice();
			}
		}

		if (rateTimes < 10) {
			rateTimes++;
			setNSDefaultInt("rateTimes", rateTimes);
		}

		// the launch that showed the rating hint (counted 8, now 9) shows no other notice
		if (rateTimes == 9) {
			return;
		}

		boolean showNotice = false;
		int noticeID = 0;
		int noticeVer = 0;

		// Each platform reads its own online-version key; the Android key serves the remaining
		// platforms.
		String rVer = this.getConfigValue("kAndroidOnlineVersion");
		String cVer = this.getPackageVersion();

		if (PLATFORM_CURRENT == PLATFORM_AMAZON) {
			rVer = this.getConfigValue("kAmazonOnlineVersion");
		}
		if (PLATFORM_CURRENT == PLATFORM_MAXIS) {
			rVer = this.getConfigValue("kMaxisOnlineVersion");
		}
		if (PLATFORM_CURRENT == PLATFORM_MOL) {
			rVer = this.getConfigValue("kMolOnlineVersion");
		}
		if (PLATFORM_CURRENT == PLATFORM_CHANGYOU) {
			rVer = this.getConfigValue("kChangYouOnlineVersion");
		}
		if (PLATFORM_CURRENT == PLATFORM_PARBATFTM) {
			rVer = this.getConfigValue("kParbatFtmOnlineVersion");
		}
		if (PLATFORM_CURRENT == PLATFORM_PARBATTHAI) {
			rVer = this.getConfigValue("kParbatThaiOnlineVersion");
		}
		if (PLATFORM_CURRENT == PLATFORM_ALIPAY) {
			rVer = this.getConfigValue("kAlipayOnlineVersion");
		}
		
		if(PLATFORM_CURRENT == PLATFORM_WELMELIO){
			rVer = this.getConfigValue("kWelmelioOnlineVersion");
		}

		String lastVer = this.getNSDefaultValue("kLatestVer");
		// The update dialog appears only when the online version is newer than the installed one
		// and newer than the last one announced, so each online version is announced once.
		// Example: installed 1.2, online 1.3, already announced 1.3 gives no dialog.
		if (rVer != null && rVer.length() > 0 && SNSServerHelper.compareVersion(rVer, cVer) > 0
				&& (lastVer == null || lastVer.length() == 0
				|| SNSServerHelper.compareVersion(lastVer, rVer) < 0)) {
			showNotice = true;
			setNSDefaultValue("kLatestVer", rVer);
		}

		if (showNotice) {
			String title = this.getLocalizedString(
					"new_version_available",
					"New Version Available");
			String mesg = this.getLocalizedString(
					"new_version_hint",
					"Please upgrade to play with new features!");
			String[] buttons = {
					this.getLocalizedString("update_now", "Update Now"),
					this.getLocalizedString("no_thanks", "No, Thanks") };

			SNSDialogListener handle = new SNSDialogListener() {

				@Override
				public void onButtonClick(int idx) {
					if (idx == 0) {
						openDownloadLink();
					}
				}
			};
			this.showAlertDialog(title, mesg, buttons, handle);
		} else {
			boolean adEnabled = this.isAdVisible();

			// Server notices are skipped entirely whenever the update dialog was shown.
			JSONArray noticeList = remoteConfig.optJSONArray("noticeInfo");
			if (noticeList != null) {
				JSONObject notice = null;
				// Walks the notices in order and stops at the first one shown as a popup. Notices
				// only added to the promotion list do not stop the loop.
				for (int i = 0; i < noticeList.length(); i++) {
					notice = noticeList.optJSONObject(i);
					if (notice != null) {
						noticeID = notice.optInt("id");

						int res = isNoticeValid(notice);
						if (res != 0) {
							logErrorInfo("invalid notice #" + noticeID
									+ ", error=" + res);
							continue;
						}

						noticeVer = notice.optInt("noticeVer");
						String verKey = "noticeVer-" + noticeID;

						String mesg = notice.optString("message");
						int type = notice.optInt("type");
						String action = notice.optString("action");
						int prizeGold = notice.optInt("prizeGold");
						int prizeLeaf = notice.optInt("prizeLeaf");

						// Type 3 is a text notice; the OK button's handler grants prizeGold and
						// prizeLeaf and carries the notice action.
						if (type == 3) {
							int showPopup = notice.optInt("popup");
							// farm games always show notices as popups
							if (this.getGameGroup() == SNSConfigManager.GAMEGROUP_FARM) {
								showPopup = 1;
							}
							if (showPopup == 0) {
								SNSPromotionViewController.getController()
										.addNotice(notice);
							}
							if (showPopup == 1) {
								String title = this.getLocalizedString(
										"system_notice",
										"System Notice");
								String[] buttons = {
										this.getLocalizedString("ok", "OK"),
										this.getLocalizedString("no_thanks",
												"No, Thanks") };
								SNSDialogListener handle = new SNSPrizeDialogHandler(
										prizeGold, prizeLeaf, 0, action, null,
										0);
								this.showAlertDialog(title, mesg, buttons,
										handle);
								showNotice = true;
							}

							logErrorInfo("show notice " + noticeID);
						}

						// Type 4 is an image notice and needs its image already cached under the
						// notice image path with the name from getLocalNoticeImageFileName;
						// otherwise it is skipped.
						if (type == 4) {
							int picVer = notice.optInt("picVer");
							String countryCode = this
									.getNoticeCountryCode(notice
											.optString("country"));
							String imageFileName = this
									.getLocalNoticeImageFileName(noticeID,
											picVer, countryCode);
							String imageFilePath = this.getNoticeImagePath()
									+ "/" + imageFileName;

							File imageFile = new File(imageFilePath);
							if (!imageFile.exists()) {
								continue;
							}

							int showPopup = notice.optInt("popup");
							// farm games always show notices as popups
							if (this.getGameGroup() == SNSConfigManager.GAMEGROUP_FARM) {
								showPopup = 1;
							}

							if (showPopup == 0) {
								SNSPromotionViewController.getController()
										.addNotice(notice);
							}
							// The popup is triggered 10 s later through popupHandler, which
							// registerPopupWindowlistener must have created.
							if (showPopup == 1) {
								popupWindowImagePath = imageFilePath;
								popupWindowType = SNSConfigManager.POPUP_WINDOW_TYPE_IMAGENOTICE;
								popupWindowImageLink = action;

								Handler handler = new Handler();
								Runnable runnable = new Runnable() {
									@Override
									public void run() {
										popupHandler.sendEmptyMessage(0);
									}
								};
								handler.postDelayed(runnable, 10000);
								showNotice = true;
							}
						}
						// Marks the shown notice with its version, or today's yyMMdd when
						// auto_update is 1, matching the comparison in isNoticeValid.
						if (showNotice) {
							if (notice.optInt("auto_update") == 1) {
								this.setNSDefaultInt(verKey, getTodayDate());
							} else {
								this.setNSDefaultInt(verKey, noticeVer);
							}
							break;
						}
					}
				}
			}

			// special IAPs
			if (!showNotice) {
				// Only players with no recorded payment are considered for the popup offer.
				int totalPay = (int) this.getGameDataListener()
						.getExtraInfoInt("totalPay");
				if (totalPay <= 0) {
					String offerList = this
							.getConfigValue("kPopupOfferList");
					String offer2 = this.getConfigValue("kPopupOfferList2");
					if (offer2 != null && offer2.length() > 2) {
						offerList = offer2;
					}
					int offerEnable = 0;
					String enable = this.getConfigValue("kPopupOfferEnable");
					if (enable != null && enable.length() > 0) {
						offerEnable = Integer.parseInt(enable);
					}
					int lastOfferTime = this
							.getNSDefaultInt("lastShowOfferTime");
					final int nowTime = (int) this.getCurrentTime();

					// At most one offer per hour: a previous show within the last 3600 s clears
					// the list.
					if (lastOfferTime > nowTime - 60 * 60) {
						offerList = null;
					}

					if (adEnabled && offerList != null && offerEnable == 1
							&& totalPay == 0) {
						Handler handler = new Handler();
						Runnable runnable = new Runnable() {
							public void run() {
								SNSConfigManager.this.setNSDefaultInt(
										"lastShowOfferTime", nowTime);
								SNSServerHelper.getHelper().showPopupOffer();
							}
						};
						// Runs 15 s later, and the time stamp is written only when the offer
						// actually runs.
						handler.postDelayed(runnable, 15 * 1000);
					}
				}
			}
		}
	}

	/**
	 * The single button opens the download link and then ends the process through exitApplication.
	 */
	public void showConfigFileCorrupt() {
		String title = this.getLocalizedString(
				"package_corrupt",
				"Package Corrupt");
		String mesg = this
				.getLocalizedString("data_file_is_corrupt",
						"The data file is corrupt, please re-install this application.");
		String ok = this.getLocalizedString("ok", "OK");

		SNSDialogListener handle = new SNSDialogListener() {

			@Override
			public void onButtonClick(int idx) {
				openDownloadLink();
				exitApplication();
			}
		};
		String[] buttons = { ok };

		this.showAlertDialog(title, mesg, buttons, handle);
	}

	private void initDialogHandler() {
		dialogHandler = new Handler();
	}

	/**
	 * Posts the dialog to dialogHandler, so it is built on the constructor's thread. Each posted
	 * Runnable captures its own texts and listener.
	 */
	public void showAlertDialog(final String title, final String content,
			final String[] buttonText, final SNSDialogListener handler) {
		// each dialog keeps its own texts and listener, also when several are asked for at once
		dialogHandler.post(new Runnable() {
			public void run() {
				showAlertDialogInternal(title, content, buttonText, handler);
			}
		});
	}

	public int getDialogListenerCount() {
		return this.dialogListeners == null ? 0 : dialogListeners.size();
	}

	/**
	 * Up to three buttons report indices 0, 1 and 2 to the listener, and the back key reports -1.
	 * buttonText needs at least one entry. The listener is stored after show() and is keyed by
	 * this dialog.
	 */
	public void showAlertDialogInternal(String title, String content,
			String[] buttonText, SNSDialogListener handler) {
		AlertDialog.Builder builder;

		if (this.dialogListeners == null) {
			this.dialogListeners = new HashMap<AlertDialog, SNSDialogListener>();
		}

		builder = new AlertDialog.Builder(context);
		builder.setMessage(content);
		builder.setTitle(title);
		final long curtime = getCurrentTime();

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					// Back presses are ignored until game time has moved past the second in which
					// the dialog was built.
					if (getCurrentTime() <= curtime) {
					} else {
						dialog.dismiss();
						SNSDialogListener hand = dialogListeners.get(dialog);
						if (hand != null) {
							hand.onButtonClick(-1);
							dialogListeners.remove(dialog);
						}
					}
				}

				return false;
			}
		});

		builder.setPositiveButton(buttonText[0], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Only the first button restores the immersive flags on the helper activity's
				// content view.
				hideSystemUI(SNSGameHelper.getHelper().getActivity()
						.findViewById(android.R.id.content));
				SNSDialogListener hand = dialogListeners.get(dialog);
				if (hand != null) {
					hand.onButtonClick(0);
					dialogListeners.remove(dialog);
				}
			}
		});

		if (buttonText.length > 1) {
			builder.setNegativeButton(buttonText[1], new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					SNSDialogListener hand = dialogListeners.get(dialog);
					if (hand != null) {
						hand.onButtonClick(1);
						dialogListeners.remove(dialog);
					}
				}
			});
		}

		if (buttonText.length > 2) {
			builder.setNeutralButton(buttonText[2], new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					SNSDialogListener hand = dialogListeners.get(dialog);
					if (hand != null) {
						hand.onButtonClick(2);
						dialogListeners.remove(dialog);
					}
				}
			});
		}

		AlertDialog dlg = builder.create();
		// Not cancelable and not closed by outside touches, so the dialog only closes through a
		// button or the back key handler, which both fire the listener.
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		if (handler != null) {
			dialogListeners.put(dlg, handler);
		}
	}

	// special IAPs
	public JSONObject getSpecialIAPInfo() {
		// kSpecialIAPOffer holds a JSON object as a string; returns null when it is missing or
		// does not parse.
		JSONObject object = null;
		String text = remoteConfig.optString("kSpecialIAPOffer");
		if (text == null || text.length() == 0) {
			object = null;
		} else {
			try {
				object = new JSONObject(text);
			} catch (Exception e) {
				object = null;
			}
		}

		return object;
	}

	/**
	 * Pays a bonus only for the purchase that buySpecialIAP marked. The kSpecialIapItem preference
	 * must be set, and the offer item (iapAndroid, else iap) must equal iapID. The marker is
	 * cleared on a match, so the bonus is paid once.
	 */
	public int getSpecialIapBonusAmount(String iapID, int count) {
		String iapItem = null;
		int bonusCoins = 0;
		// The do-while(false) block lets each failed check leave through break with bonusCoins
		// still 0.
		do {
			if (iapID == null || iapID.length() == 0) {
				break;
			}
			iapItem = this.getNSDefaultValue("kSpecialIapItem");
			if (iapItem == null || iapItem.length() == 0) {
				break;
			}
			JSONObject info = getSpecialIAPInfo();
			if (info == null) {
				break;
			}
			String itemName = info.optString("iapAndroid");
			if (itemName == null || itemName.length() == 0) {
				itemName = info.optString("iap");
			}
			if (itemName == null || itemName.length() == 0) {
				break;
			}
			if (!itemName.equals(iapID)) {
				break;
			}

			double rate = info.optDouble("bonusRate");

			// The cast applies to rate before the multiplication, so bonusRate 1.5 with count 100
			// gives 1 * 100 = 100.
			bonusCoins = (int) rate * count;
			this.setNSDefaultValue("kSpecialIapItem", "");
		} while (false);
		return bonusCoins;
	}

	/**
	 * Creates popupHandler on the calling thread; every message it gets, whatever its what value,
	 * calls startPopupWindow.
	 */
	public void registerPopupWindowlistener(SNSPopupWindowListener listener) {
		popupWindowlistener = listener;
		popupHandler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				popupWindowlistener.startPopupWindow();
			}
		};
	}

	public SNSPopupWindowListener getPopupWindowListener() {
		return popupWindowlistener;
	}

	public String getPopupWindowImagePath() {
		return popupWindowImagePath;
	}

	public String getPopupWindowCloseImagePath() {
		return popupWindowCloseImagePath;
	}

	public String getPopupWindowImageLink() {
		return popupWindowImageLink;
	}

	public SNSFacebookListener getSNSFacebookListener() {
		return facebookListener;
	}

	public void registerSNSFacebookListener(SNSFacebookListener listener) {
		facebookListener = listener;
	}

	/**
	 * Loads data.dat under <external storage>/data/<package> once, creating the folder; a missing
	 * file gives an empty object. It returns false when storage is not mounted or the JSON is bad,
	 * leaving sdcardFlags null.
	 */
	private boolean readSDFlags() {
		boolean res = false;

		if (sdcardFlags == null) {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				File sdDir = Environment.getExternalStorageDirectory();
				String path = sdDir.toString() + "/data/"
						+ context.getPackageName();
				File folder = new File(path);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				try {
					String json = SNSFileUtil.readTextFromFile(path
							+ "/data.dat");
					if (json != null) {
						sdcardFlags = new JSONObject(json);
						res = true;
					} else {
						sdcardFlags = new JSONObject();
						res = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			res = true;
		}
		return res;
	}

	/**
	 * Writes the flags back to the same data.dat; returns true whenever storage is mounted, even
	 * when there were no flags to write.
	 */
	private boolean writeSDFlags() {
		boolean res = false;

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();
			String path = sdDir.toString() + "/data/"
					+ context.getPackageName();
			File folder = new File(path);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			path = path + "/data.dat";

			if (sdcardFlags != null) {
				SNSFileUtil.writeTextToFile(path, sdcardFlags.toString());
			}

			res = true;
		}

		return res;
	}

	/**
	 * Needs sdcardFlags from readSDFlags; without it nothing is written and false is returned.
	 */
	public boolean setSDFlag(String name) {
		if (sdcardFlags != null) {
			try {
				sdcardFlags.put(name, true);
				writeSDFlags();
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * getBoolean throws for a missing or non-boolean key, which is caught, so unknown flags read
	 * false.
	 */
	public boolean getSDFlag(String name) {
		boolean res = false;
		if (sdcardFlags != null) {
			try {
				res = sdcardFlags.getBoolean(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Writes the given text to the same data.dat that holds the flags, replacing the flag file.
	 */
	public boolean writeDEBUGStringToSDCard(String str) {
		boolean res = false;

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();
			String path = sdDir.toString() + "/data/"
					+ context.getPackageName();
			File folder = new File(path);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			path = path + "/data.dat";

			if (str != null) {
				SNSFileUtil.writeTextToFile(path, str);
			}

			res = true;
		}

		return res;
	}

	public boolean showSpecialIapOffer() {
		if (PLATFORM_CURRENT != PLATFORM_GOOGLE
				&& PLATFORM_CURRENT != PLATFORM_AMAZON
				&& PLATFORM_CURRENT != PLATFORM_UC
				&& PLATFORM_CURRENT != PLATFORM_GOOGLE_UC) {
			return false;
		}

		logErrorInfo("start showSpecialIapOffer");

		JSONObject offerInfo = getSpecialIAPInfo();
		if (offerInfo == null) {
			return false;
		}

		long now = getCurrentTime();

		if (!SNSConfigManager.DEBUG_MODE) {
			// Example: with delay 24 and a last show 3600 s ago, lastTime is above now - 86400, so
			// the offer is not shown.
			int delayHours = offerInfo.optInt("delay");
			int lastTime = this.getNSDefaultInt("kSpecialIapOfferTime");
			if (lastTime > now - delayHours * 60 * 60) {
				return false;
			}
		}

		String startStr = offerInfo.optString("start");
		String endStr = offerInfo.optString("end");

		Date stDate = SNSStringUtil.convertStringToDate(startStr);
		Date edDate = SNSStringUtil.convertStringToDate(endStr);
		if (stDate == null || edDate == null) {
			logErrorInfo("invalid date: stDate:" + startStr + " edDate:"
					+ edDate);
			return false;
		}

		// Date values are in milliseconds and game time in seconds, hence the factor 1000.
		if (stDate.getTime() > 1000 * now || edDate.getTime() < 1000 * now) {
			logErrorInfo("iapOffer expired: stDate:" + startStr + " edDate:"
					+ edDate);
			return false;
		}

		String imgName = offerInfo.optString("imageName");
		if (imgName == null || imgName.length() < 3) {
			logErrorInfo("invalid image:" + imgName);
			return false;
		}

		String imageFile = this.getItemImagePath() + "/" + imgName + "@2x.png";

		File f = new File(imageFile);
		if (!f.exists()) {
			logErrorInfo("image not found:" + imageFile);
			return false;
		}

		logErrorInfo("call startPopupWindow");

		popupWindowImagePath = imageFile;

		String closeBtnImage = this.getItemImagePath() + "/" + imgName
				+ "-close@2x.png";
		File f1 = new File(closeBtnImage);
		if (!f1.exists()) {
			closeBtnImage = null;
		}
		popupWindowCloseImagePath = closeBtnImage;
		popupWindowType = SNSConfigManager.POPUP_WINDOW_TYPE_SPECIALIAP;
		// popupHandler must exist, so registerPopupWindowlistener has to run before this.
		popupHandler.sendEmptyMessage(0);

		// The show time is stored only after the popup is triggered, so failed attempts do not
		// start the delay.
		setNSDefaultInt("kSpecialIapOfferTime", (int) now);

		return true;
	}

	/**
	 * Marks the offer item in preferences before starting the purchase, so
	 * getSpecialIapBonusAmount can recognise it; an active offer must exist.
	 */
	public void buySpecialIAP() {
		if (gameDataListener == null) {
			return;
		}
		JSONObject info = getSpecialIAPInfo();
		String itemName = info.optString("iapAndroid");
		if (itemName == null || itemName.length() == 0) {
			itemName = info.optString("iap");
		}

		setNSDefaultValue("kSpecialIapItem", itemName);

		gameDataListener.buyIAPItem(itemName);
	}

	public void showFacebookLikePopup() {

	}

	// operations
	public void openURLByBrowser(String link) {
		if (link == null || link.length() == 0) {
			return;
		}

		if (!link.startsWith("http://") && !link.startsWith("https://")) {
			link = "http://" + link;
		}

		logErrorInfo("openURLByBrowser: " + link);

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		context.startActivity(browserIntent);
	}

	public void openDownloadLink() {
		String link = this.getDownloadLink();
		openURLByBrowser(link);
	}

	/**
	 * The link is chosen when the button is pressed, from the kForceUpdateLink key for the current
	 * platform, and the process then exits.
	 */
	public void showForceUpdateDialog() {
		String title = this.getLocalizedString(
				"update_required",
				"Update Required");
		String mesg = this
				.getLocalizedString("version_too_old",
						"This version is too old, you must update to the latest version.");
		String ok = this.getLocalizedString("ok", "OK");

		SNSDialogListener handle = new SNSDialogListener() {

			@Override
			public void onButtonClick(int idx) {
				String updateLink = getConfigValue("kForceUpdateLinkGoogle");
				if (PLATFORM_CURRENT == PLATFORM_AMAZON) {
					updateLink = getConfigValue("kForceUpdateLinkAmazon");
				}
				if (PLATFORM_CURRENT == PLATFORM_WELMELIO) {
					updateLink = getConfigValue("kForceUpdateLinkWelmelio");
				}
				openURLByBrowser(updateLink);
				exitApplication();
			}
		};
		String[] buttons = { ok };

		this.showAlertDialog(title, mesg, buttons, handle);
	}

	public void setGameDataListener(SNSGameDataListener l) {
		this.gameDataListener = l;
	}

	public SNSGameDataListener getGameDataListener() {
		return this.gameDataListener;
	}

	// game Data related
	public void addGameResource(int type, int count) {
		// These game-data forwarders are ignored while no listener is set.
		if (this.gameDataListener != null) {
			this.gameDataListener.addGameResource(type, count);
		}
	}

	// add iapItem for support
	public void addIapItem(String itemName, String tid) {
		if (this.gameDataListener != null) {
			// Reports the item to onBuyIAPItem with 0 as the middle argument and the given
			// transaction id.
			this.gameDataListener.onBuyIAPItem(itemName, 0, tid);
		}
	}

	public void addGameItem(String itemID, int count) {
		if (this.gameDataListener != null) {
			this.gameDataListener.onAddItem(itemID, count);
		}
	}

	/**
	 * Gives google, amazon or alipay for those platforms and welmelio for the grouped partner
	 * platforms. PLATFORM_MM, PLATFORM_MM_ALIPAY, PLATFORM_MM_TUYOO, PLATFORM_QIHU, PLATFORM_MIGU
	 * and PLATFORM_ITUNES give an empty string.
	 */
	public String getPlatformFlag() {
		String flag = "";

		switch (PLATFORM_CURRENT) {
		case PLATFORM_GOOGLE:
			flag = "google";
			break;
		case PLATFORM_AMAZON:
			flag = "amazon";
			break;
		case PLATFORM_ALIPAY:
			flag = "alipay";
			break;
		case PLATFORM_MAXIS:
		case PLATFORM_PARBATFTM:
		case PLATFORM_PARBATTHAI:
		case PLATFORM_MOL:
		case PLATFORM_CHANGYOU:
		case PLATFORM_UC:
		case PLATFORM_GOOGLE_UC:
		case PLATFORM_BAIDU:
		case PLATFORM_WELMELIO:
			flag = "welmelio";
			break;
		default:
			break;
		}

		return flag;
	}

	/**
	 * The subject is the support_email_title format (defaulting to the kSupportEmailTitle system
	 * value) with the game name as its %s, followed by user, device and version details. It tries
	 * a mailto SENDTO first and falls back to a plain SEND with extras when no app handles it.
	 */
	public void writeEmailToSupport() {
		String exStr = "";
		String uid = getNSDefaultValue("kakaouid");
		int gold = getGameDataListener().getGameResource(RESOURCE_TYPE_GEM);
		int level = getGameDataListener().getGameResource(RESOURCE_TYPE_LEVEL);
		// A stored kakaouid preference adds that id with the gem and level counts to the subject.
		if (uid != null && uid.length() > 0) {
			exStr = " kakao ID:" + uid + " gold:" + gold + " level:" + level;
		}

		String fmt = this.getLocalizedString(
				"support_email_title",
				this.getSystemInfoValue("kSupportEmailTitle"));
		String gameName = this.getLocalizedString("GameName", "AppName");

		String subject = String.format(fmt, gameName)
				+ " - UID:" + this.currentUserID + exStr + " country:"
				+ getUserCountryCode() + " android:"
				+ SNSMiscUtil.getOSVersion() + " ver:" + getPlatformFlag()
				+ "_" + getPackageVersion() + " model:"
				+ SNSMiscUtil.getDeviceModel() + " brand:"
				+ SNSMiscUtil.getDeviceBrand() + " udid:"
				+ getLocalMacAddress();

		String email = this.getSystemInfoValue("kSupportEmail");

		String[] recipients = new String[] { email };

		String dlgTitle = this.getLocalizedString(
				"send_email",
				"Send Email");

		String body = "";

		Intent send = new Intent(Intent.ACTION_SENDTO);
		String uriText = "mailto:" + Uri.encode(recipients[0]) + "?subject="
				+ Uri.encode(subject) + "&body=" + Uri.encode(body);
		Uri uri = Uri.parse(uriText);

		send.setData(uri);
		List<ResolveInfo> resolveInfos = context.getPackageManager()
				.queryIntentActivities(send, 0);
		if (!resolveInfos.isEmpty()) {
			context.startActivity(Intent.createChooser(send, dlgTitle));
		} else {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			intent.setType("text/plain"); // might wish to vary according to
											// 'type' of email
			context.startActivity(Intent.createChooser(intent, dlgTitle));
		}
	}

	/**
	 * Same flow as the no-argument form, with content as the mail body.
	 */
	public void writeEmailToSupport(String content) {
		String exStr = "";
		String uid = getNSDefaultValue("kakaouid");
		int gold = getGameDataListener().getGameResource(RESOURCE_TYPE_GEM);
		int level = getGameDataListener().getGameResource(RESOURCE_TYPE_LEVEL);
		if (uid != null && uid.length() > 0) {
			exStr = " kakao ID:" + uid + " gold:" + gold + " level:" + level;
		}

		String fmt = this.getLocalizedString(
				"support_email_title",
				this.getSystemInfoValue("kSupportEmailTitle"));
		String gameName = this.getLocalizedString("GameName", "AppName");

		String subject = String.format(fmt, gameName)
				+ " - UID:" + this.currentUserID + exStr + " country:"
				+ getUserCountryCode() + " android:"
				+ SNSMiscUtil.getOSVersion() + " ver:" + getPlatformFlag()
				+ "_" + getPackageVersion() + " model:"
				+ SNSMiscUtil.getDeviceModel() + " brand:"
				+ SNSMiscUtil.getDeviceBrand() + " udid:"
				+ getLocalMacAddress();

		String email = this.getSystemInfoValue("kSupportEmail");

		String[] recipients = new String[] { email };

		String dlgTitle = this.getLocalizedString(
				"send_email",
				"Send Email");

		String body = content;

		Intent send = new Intent(Intent.ACTION_SENDTO);
		String uriText = "mailto:" + Uri.encode(recipients[0]) + "?subject="
				+ Uri.encode(subject) + "&body=" + Uri.encode(body);
		Uri uri = Uri.parse(uriText);

		send.setData(uri);
		List<ResolveInfo> resolveInfos = context.getPackageManager()
				.queryIntentActivities(send, 0);
		if (!resolveInfos.isEmpty()) {
			context.startActivity(Intent.createChooser(send, dlgTitle));
		} else {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			intent.setType("text/plain"); // might wish to vary according to
											// 'type' of email
			context.startActivity(Intent.createChooser(intent, dlgTitle));
		}
	}

	/**
	 * Builds an HTML invite whose positional placeholders are %1$s count, %2$s coin type, %3$s
	 * gift link and %4$s game name. The fifth format argument has no placeholder and is ignored.
	 * Store rows appear only for app ids present in the system config.
	 */
	public void writeInviteEmailToFriends(JSONArray email) {
		int awardNum = 0;
		String awardCount = this.getConfigValue("kGiftEmailPrizeCount");
		if (awardCount != null && awardCount.length() > 0) {
			awardNum = Integer.parseInt(awardCount);
		}

		String coinName = this.getConfigValue("kGiftEmailPrizeType");

		String fmt = this.getSystemInfoValue("kGiftEmailTitle");
		String gameName = this.getLocalizedString("GameName", "AppName");
		// kGiftEmailTitle must contain two specifiers, taking the prize count and the game name in
		// that order.
		String title = String.format(fmt, awardNum, gameName);

		String[] recipients = null;
		if (email != null && email.length() > 0) {
			recipients = new String[email.length()];
			for (int i = 0; i < recipients.length; i++) {
				recipients[i] = email.optString(i);
			}
		}

		String dlgTitle = this.getLocalizedString(
				"send_email",
				"Send Email");

		String body = "<HTML><HEAD><META HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=UTF-8\"><TITLE>%4$s</TITLE></HEAD><BODY>"
				+ "<p>Hi, there,</p>"
				+ "<p>Running out of %2$s in %4$s? Here is <strong>%1$s %2$s</strong> for you, come to enjoy the amazing %4$s game together!</p>"
				+ "<p><a href=\"%3$s\">Click here to receive your %1$s %2$s!</a></p>"
				+ "<p>If you haven't installed %4$s, please download it now:</p>"
				+ (this.getDownloadLinkForType("kiTunesAppID") == null ? ""
						: "<p>iPhone/iPod Touch: <a href=\""
								+ this.getDownloadLinkForType("kiTunesAppID")
								+ "\">"
								+ this.getDownloadLinkForType("kiTunesAppID")
								+ "</a></p>")
				+ (this.getDownloadLinkForType("kiTunesAppID_HD") == null ? ""
						: "<p>iPad: <a href=\""
								+ this.getDownloadLinkForType("kiTunesAppID_HD")
								+ "\">"
								+ this.getDownloadLinkForType("kiTunesAppID_HD")
								+ "</a></p>")
				+ (this.getDownloadLinkForType("kGoogleAppID") == null ? ""
						: "<p>Google Play for Android: <a href=\""
								+ this.getDownloadLinkForType("kGoogleAppID")
								+ "\">"
								+ this.getDownloadLinkForType("kGoogleAppID")
								+ "</a></p>")
				+ (this.getDownloadLinkForType("kGoogleAppID_HD") == null ? ""
						: "<p>Google Play for Android HD: <a href=\""
								+ this.getDownloadLinkForType("kGoogleAppID_HD")
								+ "\">"
								+ this.getDownloadLinkForType("kGoogleAppID_HD")
								+ "</a></p>")
				+ (this.getDownloadLinkForType("kAmazonAppID") == null ? ""
						: "<p>Amazon Appstore for Android: <a href=\""
								+ this.getDownloadLinkForType("kAmazonAppID")
								+ "\">"
								+ this.getDownloadLinkForType("kAmazonAppID")
								+ "</a></p>")
				+ (this.getDownloadLinkForType("kAmazonAppID_HD") == null ? ""
						: "<p>Amazon Appstore for Android HD: <a href=\""
								+ this.getDownloadLinkForType("kAmazonAppID_HD")
								+ "\">"
								+ this.getDownloadLinkForType("kAmazonAppID_HD")
								+ "</a></p>") + "</BODY>" + "</HTML>";

		body = body.replaceAll("__APP_NAME__", gameName);

		String uid = this.getCurrentUserID();
		// gid joins today's yyMMdd and the user id, so one user gets a different gift id each day.
		String gid = String.format("%s-%s", this.getTodayDate(), uid);
		// The signature covers uid, coin type, count and gid, so changing any of them in the link
		// no longer matches the sig.
		String hash = this.getGiftHash(String.format("%s-%s-%s-%s", uid,
				coinName, awardNum, gid));
		String topAppID = getSystemInfoValue("kFlurryCallbackAppID");
		String scheme = this.gameDataListener.getGameConfigParam(SNSGameDataListener.PARAMTYPE_APPSCHEME);

		String gift = String
				.format("emailgift?type=%1$s&amp;count=%2$s&amp;uid=%3$s&amp;sig=%4$s&amp;gid=%5$s",
						coinName, awardNum, uid, hash, gid);
		String encoderGift = null;
		try {
			// The whole gift query is URL-encoded, so it travels as the single gift parameter of
			// the outer link.
			encoderGift = URLEncoder.encode(gift, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String giftLink = String.format(
				"http://www.gamestudio.example/gm/email-gift.php?appID=%s&scheme=%s&gift=%s",
				topAppID, scheme, encoderGift);

		body = String.format(body, awardNum, coinName, giftLink, gameName,
				this.getDownloadLink());

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, recipients);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		// The next setType to message/rfc822 replaces this text/html type before the chooser
		// starts.
		intent.setType("text/html"); // might wish to vary according to 'type'
										// of email
		intent.setType("message/rfc822");
		context.startActivity(Intent.createChooser(intent, dlgTitle));
	}

	/**
	 * Appends a fixed suffix to the info, takes MD5Util's digest string and keeps its first 10
	 * characters.
	 */
	public String getGiftHash(String info) {
		String str = String.format("%s-GIFT_HASH_SALT", info);
		String md5Str = MD5Util.getMD5String(str);
		return md5Str.substring(0, 10);
	}

	/**
	 * Rewrites the Android part of kTopStatAppID, checking package types first and platforms
	 * second. Example: package type 12 turns GameAndroid into GameAndroidTH. A null id stays null.
	 */
	public String getKTopStatAppID() {
		String appID = this.getConfigValue("kTopStatAppID");
		if (appID == null) {
			appID = null;
		} else if (PackageType.instance().getPackageType() == 10) {
			appID = appID.replace("Android", "Kakao");
		} else if (PackageType.instance().getPackageType() == 12) {
			appID = appID.replace("Android", "AndroidTH");
		} else if (PackageType.instance().getPackageType() == 15) {
			appID = appID.replace("Android", "AmazonHD");
		} else if (PackageType.instance().getPackageType() == 22) {
			appID = appID.replace("Android", "UcGoogle");
		} else if (PackageType.instance().getPackageType() == 23) {
			appID = appID.replace("Android", "AndroidTapTap");
		} else if (PackageType.instance().getPackageType() == 24) {
			appID = appID.replace("Android", "AndroidVivo");
		} else if (PackageType.instance().getPackageType() == 25) {
			appID = appID.replace("Android", "AndroidOppo");
		} else if (PackageType.instance().getPackageType() == 26) {
			appID = appID.replace("Android", "AndroidHuawei");
		} else if (PLATFORM_CURRENT == PLATFORM_AMAZON) {
			appID = appID.replace("Android", "Amazon");
		} else if (PLATFORM_CURRENT == PLATFORM_ALIPAY) {
			appID = appID.replace("Android", "Top");
		} else if (PLATFORM_CURRENT == PLATFORM_MM
				|| PLATFORM_CURRENT == PLATFORM_MM_ALIPAY) {
			// For the MM platforms, the billing plugin is looked up by class name, and its sub app
			// id 47 selects the MTXX suffix instead of MM.
			String subId = (String) SNSConfigManager.getPlugin("SNSMMBillingHelper", "getHelper")
					.callObjectMethod("getSubAppIDByChannelId");
			if (subId != null && subId.equals("47")) {
				appID = appID.replace("Android", "MTXX");
			} else {
				appID = appID.replace("Android", "MM");
			}
		} else if (PLATFORM_CURRENT == PLATFORM_MM_TUYOO) {
			appID = appID.replace("Android", "Tuyoo");
		} else if (PLATFORM_CURRENT == PLATFORM_MAXIS) {
			appID = appID.replace("Android", "Maxis");
		} else if (PLATFORM_CURRENT == PLATFORM_CHANGYOU) {
			appID = appID.replace("Android", "Mobo");
		} else if (PLATFORM_CURRENT == PLATFORM_PARBATFTM) {
			appID = appID.replace("Android", "ParbatFtm");
		} else if (PLATFORM_CURRENT == PLATFORM_PARBATTHAI) {
			appID = appID.replace("Android", "ParbatThai");
		} else if (PLATFORM_CURRENT == PLATFORM_MOL) {
			appID = appID.replace("Android", "Mol");
		} else if (PLATFORM_CURRENT == PLATFORM_UC) {
			appID = appID.replace("Android", "Uc");
		} else if (PLATFORM_CURRENT == PLATFORM_WELMELIO) {
			appID = appID.replace("Android", "welmelio");
		}
		return appID;
	}

	/**
	 * A comma list holds one prefix per store: the second for Amazon, the first otherwise.
	 * Example: a,b gives b on Amazon and a elsewhere; a value without commas is used whole.
	 */
	public String getKHMACPrefix() {
		String prefix = this.getConfigValue("kHMACPrefix");
		if (prefix == null) {
			prefix = null;
		} else if (prefix.indexOf(",") >= 0) {
			String[] prefixs = prefix.split(",");
			if (prefixs.length <= 0) {
				prefix = "";
			} else if (prefixs.length == 1) {
				prefix = prefixs[0];
			} else if (PLATFORM_CURRENT == PLATFORM_AMAZON) {
				prefix = prefixs[1];
			} else {
				prefix = prefixs[0];
			}
		}

		return prefix;
	}

	public boolean isGrowMobileEnabled() {
		return m_bIsGrowMobileEnabled;
	}

	/**
	 * Finishes the context and the tracked activities, then ends the process with System.exit(0),
	 * so nothing after this call runs.
	 */
	public void exitApplication() {
		if (context != null) {
			context.finish();
		}
		for (Activity act : activities) {
			act.finish();
		}

		// The exit happens right after finish() is requested, so onDestroy callbacks of those
		// activities may not run.
		System.exit(0);
	}

	/**
	 * Launches the installed app. When there is no launch intent or starting it throws, it opens
	 * the store page from getDownloadLink(packageName).
	 */
	public void startAppOrDownloadIt(String packageName) {
		boolean start = false;
		try {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				context.startActivity(intent);
				start = true;
			}
		} catch (Exception e) {

		}

		if (!start) {
			this.openURLByBrowser(this.getDownloadLink(packageName));
		}
	}

	/**
	 * 将URL的参数转换成 json 对象
	 */
	public static JSONObject parseURLParams(String query) {
		// Splits on & and then =, URL-decoding the values. A pair without = throws inside the
		// loop, and the pairs parsed before it are returned. Example: a=1&b=x%20y gives {a:1, b:x
		// y}.
		String[] pairs = query.split("&");
		JSONObject params = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i++) {
				String[] kv = pairs[i].split("=");
				params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	public static String sha1(String text) {
		return hashAlgorithm("SHA-1", text);
	}
	/**
	 * Hashes the ISO-8859-1 bytes of the text, so characters outside Latin-1 turn into ? first.
	 * The digest is then written as lower-case hex. It returns unknown when the algorithm or the
	 * encoding is unavailable.
	 */
	private static String hashAlgorithm(String algorithm, String text) {
		String s = null;
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(text.getBytes("iso-8859-1"), 0, text.length());
			byte[] hash = md.digest();
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				int halfbyte = (hash[i] >>> 4) & 0x0F;
				int two_halfs = 0;
				// The loop runs twice per byte, high nibble first and then low nibble; byte 0x3c
				// yields 3 then c.
				do {
					if ((0 <= halfbyte) && (halfbyte <= 9))
						buf.append((char) ('0' + halfbyte));
					else
						buf.append((char) ('a' + (halfbyte - 10)));
					halfbyte = hash[i] & 0x0F;
				} while (two_halfs++ < 1);
			}
			s = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			s = "unknown";
		}
		return s;
	}

	// friend information
	public void addFriend(JSONObject info) {
		// Appends a friend record to the kFriendList preference and skips uid 0 and duplicates;
		// lists of 100 or more are left unchanged.
		String uid = info.optString("uid");
		if (uid == null || uid.equals("0")) { // ignore invalid users
			return;
		}

		// When getFriends gives null or an empty array, nothing is added.
		JSONArray arr = getFriends();
		if (arr != null) {
			if (arr.length() == 0) {
				arr = null;
			}
		}
		final int MAX_FRIEND = 100;
		if (arr == null || arr.length() >= MAX_FRIEND) {
			return;
		}

		JSONObject obj = null;
		for (int i = 0; i < arr.length(); i++) {
			try {
				obj = arr.getJSONObject(i);
				String uid2 = obj.optString("uid");

				if (uid2 != null && uid.equals(uid2))
				{
					return;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		arr.put(info);

		this.setNSDefaultValue("kFriendList", arr.toString());
	}

	/**
	 * Reads the preference copy. When there is none, it takes kFriendList from the listener's
	 * extra info and caches it in preferences. Unparsable text gives null.
	 */
	public JSONArray getFriends() {
		JSONArray arr;
		String arrstr = getNSDefaultValue("kFriendList");
		if (arrstr == null) {
			// may come from cloud data
			arr = (JSONArray) this.getGameDataListener().getExtraInfo(
					"kFriendList");
			if (arr != null) {
				this.setNSDefaultValue("kFriendList", arr.toString());
				return arr;
			}
		} else {
			try {
				arr = new JSONArray(arrstr);
				return arr;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getTopgameServiceRoot() {
		return getConfigValue("kTopgameServiceRoot");
	}


	public String getFlurryRewardServerName() {
		String server = getSystemInfoValue("kFlurryCallbackServer");
		if (server == null || server.length() == 0) {
			server = getSystemInfoValue("kGameServerGlobal");
		}
		return server;
	}

	/**
	 * 初始化响应的handler消息
	 */
	public void initActionHandler() {
		// Delivers messages with what equal to kFacebookNotificationOnReceiveTicket to
		// facebookListener, which must be registered before such a message arrives.
		messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == kFacebookNotificationOnReceiveTicket) {
						facebookListener.onReceiveFBTicket(msg);
				}
			}
		};
	}

	/**
	 * Queues the message on the constructor thread's Looper; handling happens there.
	 */
	public void sendNotification(Message msg) {
		messageHandler.sendMessage(msg);
	}

	/**
	 * Drops only the singleton reference. Static fields such as the platform flags and
	 * configFileHash keep their values.
	 */
	public void onDestroy() {
		gManager = null;
	}

	/**
	 * Game group 1 decides by whether the listener's resolution dir is 4x. Otherwise only the 1920
	 * Amazon device gets HD, and every other platform gets false.
	 */
	public boolean isUseHDResource() {
		String groupType = this.getGameDataListener().getGameConfigParam(SNSGameDataListener.PARAMTYPE_GAME_GROUP);
		boolean res = true;
		if (groupType != null && groupType.equals("1")) {
			res = this.getGameDataListener().getResolutionDir().equals("4x");
		} else if (PLATFORM_CURRENT == PLATFORM_AMAZON) {
			res = DEVICE_KINDLE_HD_CURRENT == DEVICE_KINDLE_HD_1920;
		} else if (PLATFORM_CURRENT == PLATFORM_GOOGLE
				|| PLATFORM_CURRENT == PLATFORM_GOOGLE_UC) {
			res = false;
		} else {
			res = false;
		}

		return res;
	}

	public String getSaveFileName() {
		return "save.dat";
	}

	// picks the newer of the shared preferences copy and the file copy
	public String getSaveDataFromLocalFile() {
		// A copy that fails its hash makes the whole call return null. Copies are compared by the
		// first number the listener extracts, and the file copy wins when the preferences copy has
		// none or a smaller first number. The result keeps its hash header.
		String fileName = this.getSaveFileName();
		String data_share = this.getNSDefaultValue(fileName);
		int[] keyVals_share = null;
		if (data_share != null && data_share.length() > 3) {
			// Text of 3 characters or less counts as no copy and is not checked.
			if (!this.verifySaveDataWithHash(data_share)) {
				return null;
			}
			keyVals_share = this.getGameDataListener()
					.getKeyValuesFromSaveData(data_share);
		}

		int[] keyVals_text = null;
		String data_text = null;
		if (isUserFileExists(fileName)) {

			InputStream in = null;
			try {
				in = this.getContext().openFileInput(fileName);
				data_text = SNSFileUtil.readTextFromInputStream(in);
				in.close();
				if (data_text != null && data_text.length() > 3) {
					if (!this.verifySaveDataWithHash(data_text))
					{
						return null;
					}
					keyVals_text = this.getGameDataListener()
							.getKeyValuesFromSaveData(data_text);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Example: first values 10 in preferences and 12 in the file return the file text; equal
		// values keep the preferences copy.
		if (keyVals_share == null || keyVals_share.length == 0) {
			data_share = data_text;
		} else if (keyVals_text != null && keyVals_text.length != 0) {
			if (keyVals_share[0] < keyVals_text[0]) {
				data_share = data_text;
			}
		}

		return data_share;
	}

	/**
	 * Tries a mailto SENDTO, and when no app handles it falls back to a plain SEND with
	 * recipients, subject and body as extras.
	 */
	public void sendEmail(String email, String title, String body) {
		String[] recipients = new String[]{};
		recipients = new String[]{email};

		String dlgTitle = this.getLocalizedString(
				"send_email",
				"Send Email");

		Intent send = new Intent(Intent.ACTION_SENDTO);
		String uriText = "mailto:" + Uri.encode(recipients[0]) + "?subject="
				+ Uri.encode(title) + "&body=" + Uri.encode(body);
		Uri uri = Uri.parse(uriText);

		send.setData(uri);
		List<ResolveInfo> resolveInfos = context.getPackageManager()
				.queryIntentActivities(send, 0);
		if (!resolveInfos.isEmpty()) {
			context.startActivity(Intent.createChooser(send, dlgTitle));
		} else {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			intent.setType("text/plain"); // might wish to vary according to
			// 'type' of email
			context.startActivity(Intent.createChooser(intent, dlgTitle));
		}

	}


	// 邮件分享
	public void sendEmailWithAccessory(String email, String title, String body, String path) {
		// Copies an existing file at path to temp_puzzle.dat at the external storage root and
		// attaches that copy. Without mounted storage or the file, the mail goes out without an
		// attachment.
		String[] recipients = new String[]{};
		recipients = new String[]{email};

		Intent data = new Intent(Intent.ACTION_SEND);
		data.putExtra(Intent.EXTRA_EMAIL, recipients);
		data.putExtra(Intent.EXTRA_SUBJECT, title);
		data.putExtra(Intent.EXTRA_TEXT, body);
		data.setType("text/plain");
		if (path != null) {
			String newPath = null;
			File file = new File(path);
			if (file.exists()) {

				boolean sdCardExist = Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					File sdDir = Environment.getExternalStorageDirectory();
					newPath = sdDir.toString() + File.separator + "temp_puzzle.dat";
					SNSFileUtil.copyFile(path, newPath);
				}
			}


			if (newPath != null) {
				data.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(newPath)));
			}
		}

		context.startActivity(Intent.createChooser(data, title));

	}

	// 邮件分享
	public void sendEmail(String email, String title, String body, Bitmap bitmap) {
		// Saves the bitmap as icecream.png under /sdcard and attaches it; with no bitmap the mail
		// has no stream but keeps the image type.
		if (bitmap == null) {
			Log.i("devlog", "devlog sendEmail bitmap null");
		} else {
			Log.i("devlog", "devlog sendEmail bitmap not null");
		}

		String dlgTitle = this.getLocalizedString(
				"send_email",
				"Send Email");

		String[] recipients = new String[] { email };

		Intent attachment = new Intent(Intent.ACTION_SEND);
		attachment.putExtra(Intent.EXTRA_EMAIL, recipients);
		attachment.putExtra(Intent.EXTRA_SUBJECT, title);
		attachment.putExtra(Intent.EXTRA_TEXT, body);
		try {
			if (bitmap != null) {
				saveFile(bitmap, "icecream.png");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Log.i("devlog", "devlog have icecream");

		// This path matches the one saveFile writes for the name icecream.png.
		File file = new File("/sdcard/icecream.png");
		Uri uri = Uri.fromFile(file);

		attachment.setType("image/*");
		if (bitmap != null) {
			attachment.putExtra(Intent.EXTRA_STREAM, uri);
		}

		context.startActivity(Intent.createChooser(attachment, dlgTitle));
	}

	/**
	 * Writes the bitmap as a PNG to /sdcard/<fileName>, replacing any file there; PNG compression
	 * ignores the quality value 80.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		String path = "/sdcard/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
		bos.flush();
		bos.close();
	}

	public String parseSaveStringFromData(String text) {
		String res = null;
		if (this.verifySaveDataWithHash(text)) {
			res = this.stripHashFromSaveData(text);
		}
		return res;
	}

	public String getShowDialogEditTextValue() {
		return this.showDialogEditTextValue;
	}
	public void setShowDialogEditTextValue(String val) {
		this.showDialogEditTextValue = val;
	}
	public void showDialog(String title, String content, String cancel , String other, DialogInterface.OnClickListener listner) {
		this.showDialog(title,content,cancel,other,false, listner);
	}

	/**
	 * Every button runs the same wrapper. It stores the edit text first when input is true, calls
	 * the caller's listener with the button index, and then dismisses.
	 */
	public void showDialog(String title, String content, String cancel, String other, final boolean input, final DialogInterface.OnClickListener listner) {
		EditText et = new EditText(getContext());
		final EditText fet = et;
		DialogInterface.OnClickListener lsn = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputStr = fet.getText().toString();
				if (input) {
					setShowDialogEditTextValue(inputStr);
				}
				if (listner != null) {
					listner.onClick(dialog, which);
				}
				dialog.dismiss();
			}
		};
		AlertDialog dialog = null;
		// Both other and cancel non-empty give a neutral and a negative button; only other gives
		// one neutral button; otherwise a single negative button labelled cancel, or Ok when
		// cancel is null.
		if (other != null && other.length() > 0 && cancel != null && cancel.length() > 0) {
			dialog = new AlertDialog.Builder(getContext())
					.setTitle(title == null ? "" : title)
					.setMessage(content == null ? "" : content)
					.setNeutralButton(other == null ? "Yes" : other, lsn)
					.setNegativeButton(cancel == null ? "No" : cancel, lsn)
					.create();
		} else if (other != null && other.length() > 0) {
			dialog = new AlertDialog.Builder(getContext())
					.setTitle(title == null ? "" : title)
					.setMessage(content == null ? "" : content)
					.setNeutralButton(other == null ? "Yes" : other, lsn)
					.create();
		} else {
			dialog = new AlertDialog.Builder(getContext())
					.setTitle(title == null ? "" : title)
					.setMessage(content == null ? "" : content)
					.setNegativeButton(cancel == null ? "Ok" : cancel, lsn)
					.create();
		}
		dialog.setCancelable(false);
		if (input) {
			dialog.setView(et);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Unlike getGameServerName, it uses the device locale country and accepts a value only when it
	 * is longer than 10 characters. China keys replace the global one, and backup keys apply when
	 * the kUseBackupServer preference string is 1. A non-numeric preference throws
	 * NumberFormatException.
	 */
	public String getServerName() {
		String link = "";
		int useBackup = -99;
		String kUseBackupServer = getNSDefaultValue("kUseBackupServer");
		if(kUseBackupServer != null)
		{
			 useBackup = Integer.parseInt(getNSDefaultValue("kUseBackupServer"));
		}
		
		link = getSystemInfoValue("kGameServerGlobal");
		if (useBackup == 1) {
			String str = getSystemInfoValue("kGameServerGlobalBackup");
			if (str != null && str.length() > 10) {
				link = str;
			}
		}

		// For a CN locale the China server replaces the global or global backup choice, and its
		// own backup then overrides that when enabled.
		if (Locale.getDefault().getCountry().equalsIgnoreCase("CN")) {
			String str = getSystemInfoValue("kGameServerChina");
			if (str != null && str.length() > 10) {
				link = str;
			}

			if (useBackup == 1) {
				str = getSystemInfoValue("kGameServerChinaBackup");
				if (str != null && str.length() > 10) {
					link = str;
				}
			}
		}

		return link;
	}

	/**
	 * True when any network reports the CONNECTED state.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		boolean isNetwordAvailable = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						isNetwordAvailable = true;
						break;
					}
				}
			}
		}
		return isNetwordAvailable;
	}

	/**
	 * Applies immersive sticky mode only on API levels above 18 and only for a non-null view.
	 */
	@SuppressLint("NewApi")
	private void hideSystemUI(View v) {
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && v != null) {
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * Appends one line to <external storage>/data/<DIR>/<FILENAME>, creating the folders; it only
	 * logs when storage is not mounted.
	 */
	private void write(String content) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					.toString() + File.separator + "data" + File.separator
					+ DIR + File.separator + FILENAME);// 定义File类对象
			if (!file.getParentFile().exists()) {// 父文件夹不存在
				file.getParentFile().mkdirs();// 创建文件夹
			}

			PrintStream out = null;// 打印流对象用于输出
			try {
				// The true flag opens the file in append mode, so every call adds a line instead
				// of replacing the content.
				out = new PrintStream(new FileOutputStream(file, true)); // 追加文件
				out.println(content);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					out.close();// 关闭打印流
				}
			}
		} else { // SDCard不存在
			Log.i("devlog", "devlog 读取失败，SD卡不存在！");
		}
	}

	/**
	 * Overwrites _data_.dat in <external storage>/data/<package>; readDocumentJson reads the same
	 * file. Without mounted storage it does nothing.
	 */
	public void saveDocumentJson(String content) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();

			String path = sdDir.toString() + File.separator + "data"
					+ File.separator + context.getPackageName();
			if (path != null) {

				File folder = new File(path);
				if (!folder.exists())
					folder.mkdirs();

				String newPath = path + File.separator + "_data_" + ".dat";
				SNSFileUtil.writeTextToFile(newPath, content);
			}
		}

	}
	/**
	 * 从sdcard中读取json
	 * 
	 * @return
	 */
	public String readDocumentJson() {
		// Returns null when storage is not mounted or SNSFileUtil finds no file.
		String s = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();

			String path = sdDir.toString() + File.separator + "data"
					+ File.separator + context.getPackageName();
			if (path != null) {

				File folder = new File(path);
				if (!folder.exists())
					folder.mkdirs();

				String newPath = path + File.separator + "_data_" + ".dat";
				s = SNSFileUtil.readTextFromFile(newPath);
			}
		}
		return s;
	}



	/**
	 * Writes every char as a backslash, a u and four hex digits: high byte then low byte, each
	 * padded to two digits. Null counts as empty.
	 */
	public String convert(String str) {
		if (str == null) {
			str = "";
		}
		// 开辟输出的缓存空间
		StringBuffer sb = new StringBuffer(1000);
		// 清空内容
		sb.setLength(0);
		// 每个字符都转换成 \\uXXXX 形式
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			sb.append("\\u");
			int j = c >>> 8; // 取出高8位
			String tmp = Integer.toHexString(j);
			if (tmp.length() == 1)
				sb.append("0");
			sb.append(tmp);
			j = c & 0xFF; // 取出低8位
			tmp = Integer.toHexString(j);
			if (tmp.length() == 1)
				sb.append("0");
			sb.append(tmp);
		}

		// The final toUpperCase applies to the whole result, so the hex digits and the u marker
		// both come out in upper case.
		return (new String(sb)).toUpperCase();
	}

	/**
	 * Works only when the text contains a backslash followed by a lower-case u. It then reads
	 * 6-character groups from the start, skips the first two characters of each and turns the last
	 * four hex digits into one char. A shorter tail is dropped.
	 */
	public static String revert(String str) {
		if (str == null) {
			str = "";
		}

		if (str.indexOf("\\u") != -1) {
			// 开辟输出的缓存空间
			StringBuffer sb = new StringBuffer(1000);
			// 开辟每次运算时候的缓存空间
			String value = "";
			// Example: two groups with hex 0041 and 0042 give 65 and 66, that is AB.
			for (int i = 0; i <= str.length() - 6;) {
				value = str.substring(i, i + 6);
				value = value.substring(2);

				int c = 0;
				for (int j = 0; j < value.length(); j++) {
					char tempChar = Character.toLowerCase(value.charAt(j));
					int t = 0;
					switch (tempChar) {
					case 'a':
						t = 10;
						break;
					case 'b':
						t = 11;
						break;
					case 'c':
						t = 12;
						break;
					case 'd':
						t = 13;
						break;
					case 'e':
						t = 14;
						break;
					case 'f':
						t = 15;
						break;
					default:
						// Any other character is taken as a decimal digit by subtracting 48, the
						// code of 0.
						t = tempChar - 48;
						break;
					}

					// 次方算法
					c += t * ((int) Math.pow(16, (value.length() - j - 1)));
				}
				sb.append((char) c);

				c = 0;
				i = i + 6;
			}
			str = sb.toString();
		}

		return str;
	}
	/**
	 * Calls the named static instance method of com.evsara.snsutils.<className> through
	 * SNSClassCaller and casts the result to SNSPluginInterface.
	 */
	public static SNSPluginInterface getPlugin(String className, String instanceMethodName) {
		SNSPluginInterface plugin = (SNSPluginInterface)SNSClassCaller.callStaticMethod("com.evsara.snsutils." + className, instanceMethodName);
		return plugin;
	}
	/**
	 * Returns null when no plugin instance is found, otherwise the plugin's result for methodName.
	 */
	public static Object callPluginMethod(String className, String instanceMethodName, String methodName, Object ... args) {
		SNSPluginInterface plugin = getPlugin(className, instanceMethodName);
		return plugin == null ? null : plugin.callObjectMethod(methodName, args);
	}

	/**
	 * A character class built from many Unicode ranges; emojiChange matches it against one char at
	 * a time.
	 */
	public static final String unicodeReg = "[\u4e00-\u9fbf\u4dc0-\u4dff\0-\u007f\u0080-\u00ff\u0100-\u017f\u0180-\u024f\u0250-\u02af\u02b0-\u02ff\u0300-\u036f\u0370-\u03ff\u0400-\u04ff\u0500-\u052f\u0530-\u058f\u0590-\u05ff\u0600-\u06ff\u0700-\u074f\u0750-\u077f\u0780-\u07bf\u0800-\u085f\u0860-\u087f\u0880-\u08af\u0900-\u097f\u0980-\u09ff\u0a00-\u0a7f\u0a80-\u0aff\u0b00-\u0b7f\u0b80-\u0bff\u0c00-\u0c7f\u0c80-\u0cff\u0d00-\u0d7f\u0d80-\u0dff\u0e00-\u0e7f\u0e80-\u0eff\u0f00-\u0fff\u1000-\u109f\u10a0-\u10ff\u1100-\u11ff\u1200-\u137f\u1380-\u139f\u13a0-\u13ff\u1400-\u167f\u1680-\u169f\u16a0-\u16ff\u1700-\u171f\u1720-\u173f\u1740-\u175f\u1760-\u177f\u1780-\u17ff\u1800-\u18af\u18b0-\u18ff\u1900-\u194f\u1950-\u197f\u1980-\u19df\u19e0-\u19ff\u1a00-\u1a1f\u1a20-\u1a5f\u1a80-\u1aef\u1b00-\u1b7f\u1b80-\u1bb0\u1bc0-\u1bff\u1c00-\u1c4f\u1c50-\u1c7f\u1c80-\u1cdf\u1d00-\u1d7f\u1d80-\u1dbf\u1dc0-\u1dff\u1e00-\u1eff\u1f00-\u1fff\u2000-\u206f\u2070-\u209f\u20a0-\u20cf\u20d0-\u20ff\u2100-\u214f\u2150-\u218f\u2190-\u21ff\u2200-\u22ff\u2300-\u23ff\u2400-\u243f\u2440-\u245f\u2460-\u24ff\u2500-\u257f\u2580-\u259f\u25a0-\u25ff\u2600-\u26ff\u2700-\u27bf\u27c0-\u27ef\u27f0-\u27ff\u2800-\u28ff\u2900-\u297f\u2980-\u29ff\u2a00-\u2aff\u2b00-\u2bff\u2c00-\u2c5f\u2c60-\u2c7f\u2c80-\u2cff\u2d00-\u2d2f\u2d30-\u2d7f\u2d80-\u2ddf\u2e00-\u2e7f\u2e80-\u2eff\u2f00-\u2fdf\u2ff0-\u2fff\u3000-\u303f\u3040-\u309f\u30a0-\u30ff\u3100-\u312f\u3130-\u318f\u3190-\u319f\u31a0-\u31bf\u31c0-\u31ef\u31f0-\u31ff\u3200-\u32ff\u3300-\u33ff\u3400-\u4dbf\u4dc0-\u4dff\u4e00-\u9fbf\ua000-\ua48f\ua490-\ua4cf\ua500-\ua61f\ua660-\ua6ff\ua700-\ua71f\ua720-\ua7ff\ua800-\ua82f\ua840-\ua87f\ua880-\ua8df\ua900-\ua97f\ua980-\ua9df\uaa00-\uaa3f\uaa40-\uaa6f\uaa80-\uaadf\uab00-\uab5f\uab80-\uaba0\uac00-\ud7af\ue000-\uf8ff\uf900-\ufaff\ufb00-\ufb4f\ufb50-\ufdff\ufe00-\ufe0f\ufe10-\ufe1f\ufe20-\ufe2f\ufe30-\ufe4f\ufe50-\ufe6f\ufe70-\ufeff\uff00-\uffef\ufff0-\uffff]";



/**
 * Keeps each char that matches unicodeReg and drops the rest. On any error, such as a null string,
 * it reports through SNSFeedbackActivity and returns the empty string.
 */
public static String emojiChange(String string) {
	String s = null;
	Pattern pattern;
	try {
		pattern = Pattern.compile(unicodeReg);
		StringBuffer sbBuffer = new StringBuffer();
		// keep only characters inside the listed unicode blocks, dropping emoji
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);

			String temp = String.valueOf(c);
			// Chars are tested one UTF-16 unit at a time, so a character outside the Basic
			// Multilingual Plane is judged by its two surrogate halves separately.
			Matcher matcher = pattern.matcher(temp);
				if (matcher.find()) {
					sbBuffer.append(temp);
				}
		}
		s = sbBuffer.toString();
	} catch (Exception e) {
		SNSFeedbackActivity.getHelper().sendErrorMessage(e.toString()+"SNSConfigManager_line_3503="+e.toString());
		e.printStackTrace();
		s = "";
	}

		return s;
}
}
