/*
 * Bridges the native game engine and the Android app through one lazily created instance, which
 * initSession registers as the game-data, server, social and WeiXinHelper listener. Save data
 * moves as a hashed JSON wrapper in save.dat. The wrapper holds extInfo, the Java-side extraInfo
 * record of transactions, totals and counters, beside the native game string; loadSaveData reads
 * it and saveGame writes it. Purchases start in buyIAPItem, which picks a billing path by
 * PLATFORM_CURRENT (set once in the constructor from the package type), and finish in
 * onBuyIAPItem, which records, reports, credits and notifies native code. Most other methods hop
 * to the UI thread to call named plugins, or back through runOnGLThread to reach native methods,
 * so initSession must have bound the activity before they run.
 */
package com.evsara.apphelper;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.evsara.snsutils.CSVReader;
import com.evsara.snsutils.PackageType;
import com.evsara.snsutils.SNSApplicationListener;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSFacebookListener;
import com.evsara.snsutils.SNSFileUtil;
import com.evsara.snsutils.SNSGameDataListener;
import com.evsara.snsutils.SNSServerHelper;
import com.evsara.snsutils.WeiXinListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import com.evsara.snsutils.MD5Util;
import com.evsara.snsutils.SNSActivityOparationsHelper;
import com.evsara.snsutils.SNSClassCaller;
import com.evsara.snsutils.SNSDialogListener;
import com.evsara.snsutils.SNSFBFriendListListener;
import com.evsara.snsutils.SNSFBFuncCallback;
import com.evsara.snsutils.SNSFeedbackActivity;
import com.evsara.snsutils.SNSFriendMultiListenner;
import com.evsara.snsutils.SNSFriendMultiReqsHelper;
import com.evsara.snsutils.SNSGetGiftRequest;
import com.evsara.snsutils.SNSGoogleBillingHelper;
import com.evsara.snsutils.SNSLoadItemsRequest;
import com.evsara.snsutils.SNSMaxisBillingHelper;
import com.evsara.snsutils.SNSMiscUtil;
import com.evsara.snsutils.SNSMultiIAPBillingHelper;
import com.evsara.snsutils.SNSNoticeLoadRequest;
import com.evsara.snsutils.SNSStringUtil;
import com.evsara.snsutils.SNSlocaitonHelper;
import com.evsara.snsutils.TopNoticeHelper;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import org.cocos2dx.lib.Cocos2dxHelper;

public final class SNSGameHelper implements SNSGameDataListener, SNSFacebookListener,WeiXinListener,SNSApplicationListener {
	
	/**
	 * Sole instance handed out by getHelper; it is built on the first request and then reused for
	 * the life of the process.
	 */
	private static SNSGameHelper gHelper = null;
	
	public static final int RESOURCE_TYPE_BOOSTER_X3 = 101;
	public static final int RESOURCE_TYPE_BOOSTER_X5 = 102;
	public static final int RESOURCE_TYPE_BOOSTER_X10 = 103;
	public static final int RESOURCE_TYPE_COLLECTION_ITEM = 104;
	public static final int RESOURCE_TYPE_MACHINE_KEY = 105;
	
	public static boolean s_first = false;
	
	private SnsLoadingActivity loadingActivity = null;
	/**
	 * Main game activity, bound once by initSession. Every UI-thread and GL-thread hop, dialog,
	 * asset read and system-service lookup in this class goes through it, so those calls fail
	 * until initSession has run.
	 */
	private AppBaseActivity slotsCasino = null;
	/**
	 * Splash activity set by setSplashActivity. startMainActivity and getServerKey need it, and
	 * getApkPath and readManifestMeta fall back to it while slotsCasino is still unbound.
	 */
	private SplashActivity splashActivity = null;
	/**
	 * Java-side part of the save, stored under "extInfo" in save.dat. It holds keys such as
	 * iapList, pendingIAP, totalPay, iapSkipCount, cnt and kSlotDailyBonusDate, and loading a save
	 * replaces the whole object.
	 */
	private JSONObject extraInfo = null;
	
	/**
	 * IAP table keyed by item id, each value a row object with columns such as Price, Quantity,
	 * kakaoQuantity and ItemName. loadIapItemList fills it once, and it is null until then.
	 */
	private JSONObject iapItemList = null;
	/**
	 * The same CSV rows read as an array, exported unchanged by getIAPItemIDText.
	 */
	private JSONArray iapItemListArray = null;
	
	
	/**
	 * Item id used in place of the test SKU android.test.purchased when onBuyIAPItem completes a
	 * purchase.
	 */
	public String curItemID = null;
	
	/**
	 * Remote machine rows from the item_remotefiles download, keyed by their ID column. Each
	 * loadRemoteFiles run adds or overwrites entries and removes none, so stale IDs survive until
	 * the process ends.
	 */
	private JSONObject m_remoteMachines = null;
	/**
	 * Config manager cached by initSession; methods that call it directly, rather than through
	 * SNSConfigManager.getConfigManager(), need initSession to have run first.
	 */
	private SNSConfigManager mgr2 = null;
	
	/**
	 * Handoff buffer for the native game string read by loadSaveData. setGameDataStr(null) or
	 * onGameSceneLoaded consumes it and resets it to null, so it is applied once.
	 */
	public String loadedGameData = null;
	
	/**
	 * Time in ms of the last accepted buyIAPItem call; calls that come within 1000 ms of it are
	 * dropped as repeated taps.
	 */
	long prevtime = 0;
	/**
	 * Handler bound to the looper of the thread that built the singleton; showEmailLinkPrize uses
	 * it to delay the prize by two seconds.
	 */
	Handler prizeHandler = new Handler();
	/**
	 * Rotating cursor into the kPopupOfferList vendors, so each showPopupOffer call starts at the
	 * vendor after the one tried last.
	 */
	int m_popupShown = 0;
	/**
	 * Holds either the last item id from buyIAPItem, read later by its deferred runnables and the
	 * payment-choice dialog, or the last URL passed to openURL.
	 */
	private String pendingParam = null;
	private HandlerThread pendingThread = null;
	/**
	 * Set on the UI thread by onGameLoadCompleted and reported by isGameLoaded; it is never reset
	 * to false.
	 */
	private boolean isGameLoaded = false;
	/**
	 * Handler used by onAppstoreEnter to delay the payment-config request by one second.
	 */
	Handler postHandle = new Handler();
	/**
	 * Handler that closeKakaoLoadingDialog posts to, bound to the thread that built the singleton.
	 */
	Handler handler = new Handler();
	/**
	 * When true, a finished type-4 request in postRequest saves, moves save.dat aside and exits,
	 * instead of forwarding its result to native code.
	 */
	boolean shouldExit = false;
	boolean popupStatus = true;
	private boolean value = false;
	/**
	 * Guard that lets sendGifts handle one batch at a time; it is cleared when a batch has no
	 * energy gifts or fails to parse.
	 */
	boolean isSendingGifts = false;
	
	/**
	 * Builds the instance on the first call, which also sets PLATFORM_CURRENT through the
	 * constructor, and returns the same instance afterwards.
	 */
	public static SNSGameHelper getHelper() {
		if(gHelper == null) {
			gHelper = new SNSGameHelper();
			
		}
	
		return gHelper;
	}
	public Activity getActivity(){
		return this.slotsCasino;
	}
	
	public SNSGameHelper() {
		
		this.extraInfo = new JSONObject();
		this.m_remoteMachines = new JSONObject();
		// Maps the package type to SNSConfigManager.PLATFORM_CURRENT, a static shared by the whole
		// app. Several package types share a value: 1, 10 and 12 all give 0, and 20, 23 to 28 and
		// 30 to 32 all give 16. A type not listed here leaves whatever value the static already
		// held.
		if (PackageType.instance().getPackageType() == 4) {
			SNSConfigManager.PLATFORM_CURRENT = 3;
		} else if (PackageType.instance().getPackageType() == 2) {
			SNSConfigManager.PLATFORM_CURRENT = 2;
		} else if (PackageType.instance().getPackageType() == 1) {
			SNSConfigManager.PLATFORM_CURRENT = 0;
		} else if (PackageType.instance().getPackageType() == 5 || PackageType.instance().getPackageType() == 15) {
			SNSConfigManager.PLATFORM_CURRENT = 1;
		} else if (PackageType.instance().getPackageType() == 6) {
			SNSConfigManager.PLATFORM_CURRENT = 6;
		} else if (PackageType.instance().getPackageType() == 7) {
			SNSConfigManager.PLATFORM_CURRENT = 4;
		} else if (PackageType.instance().getPackageType() == 8) {
			SNSConfigManager.PLATFORM_CURRENT = 5;
		} else if (PackageType.instance().getPackageType() == 9) {
			SNSConfigManager.PLATFORM_CURRENT = 10;
		} else if (PackageType.instance().getPackageType() == 10) {
			SNSConfigManager.PLATFORM_CURRENT = 0;
		} else if (PackageType.instance().getPackageType() == 11) {
			SNSConfigManager.PLATFORM_CURRENT = 7;
		} else if (PackageType.instance().getPackageType() == 12) {
			SNSConfigManager.PLATFORM_CURRENT = 0;
		} else if (PackageType.instance().getPackageType() == 13) {
			SNSConfigManager.PLATFORM_CURRENT = 8;
		}else if (PackageType.instance().getPackageType() == 14) {
			SNSConfigManager.PLATFORM_CURRENT = 9;
		}else if (PackageType.instance().getPackageType() == 16) {
			SNSConfigManager.PLATFORM_CURRENT = 11;
		}else if (PackageType.instance().getPackageType() == 18) {
			SNSConfigManager.PLATFORM_CURRENT = 13;
		}else if (PackageType.instance().getPackageType() == 19) {
			SNSConfigManager.PLATFORM_CURRENT = 14;
		}else if (PackageType.instance().getPackageType() == 22) {
			SNSConfigManager.PLATFORM_CURRENT = 15;
			
		} else if (PackageType.instance().getPackageType() == 20) {
			SNSConfigManager.PLATFORM_CURRENT = 16;
		} else if (PackageType.instance().getPackageType() == 23) {
			SNSConfigManager.PLATFORM_CURRENT = 16;
		} else if (PackageType.instance().getPackageType() == 24) {
			SNSConfigManager.PLATFORM_CURRENT = 16;
		} else if (PackageType.instance().getPackageType() == 25) {
			SNSConfigManager.PLATFORM_CURRENT = 16;
		} else if (PackageType.instance().getPackageType() == 26) {
			SNSConfigManager.PLATFORM_CURRENT = 16;
		} else if (PackageType.instance().getPackageType() == 27) {
			SNSConfigManager.PLATFORM_CURRENT = 16;
		} else if (PackageType.instance().getPackageType() == 28) {
			SNSConfigManager.PLATFORM_CURRENT = 16;
		} else if (PackageType.instance().getPackageType() == 30) {
			SNSConfigManager.PLATFORM_CURRENT = 16;
		} else if (PackageType.instance().getPackageType() == 31) {
			SNSConfigManager.PLATFORM_CURRENT = 16;
		} else if (PackageType.instance().getPackageType() == 32) {
			SNSConfigManager.PLATFORM_CURRENT = 16;
		}
	}

    /**
     * Binds the game activity and registers this instance with the server helper, the config
     * manager (game data and social listener) and the WeiXinHelper plugin. Only the first call has
     * effect: while slotsCasino is non-null, later activities are ignored.
     */
    public void initSession(AppBaseActivity act) {
		if (this.slotsCasino == null) {
			this.slotsCasino = act;
			SNSServerHelper.getHelper().setAppDelegate(this);
			this.mgr2 = SNSConfigManager.getConfigManager();
			SNSConfigManager.getConfigManager().setGameDataListener(this);
			this.mgr2.registerSNSFacebookListener(this);
			SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "setWXlistener", this);
		}

	}
	@Override
	public void showDialog(String text,String t){
		// Forwards to the game activity, so it requires initSession to have bound it.
		slotsCasino.showDialog(text,t);
	}
    /*
     * 加载道具表
     */
	private void loadIapItemList() {
		
		// Runs only while the table is missing, so every call after a successful load returns at
		// once.
		if(this.iapItemList == null) {
			SNSConfigManager mgr = SNSConfigManager.getConfigManager();
			
			// Platform 2 and platform 3 builds read their own raw CSV variant; every other
			// platform reads iapitemlist.
			String iapfilename = "iapitemlist";
			if (SNSConfigManager.PLATFORM_CURRENT == 2) {
				iapfilename = "iapitemlist1";
			} else if (SNSConfigManager.PLATFORM_CURRENT == 3) {
				iapfilename = "iapitemlist2";
			}
			int resID = mgr.getResourceID(iapfilename, "raw");	
			InputStream in = mgr.getContext().getResources().openRawResource(resID); 
			try {
				// The raw resource is parsed twice: first into a dictionary of rows for id
				// lookups, then, from a reopened stream, into an array for getIAPItemIDText.
				InputStreamReader reader = new InputStreamReader(in, "UTF-8");
				this.iapItemList = CSVReader.readCSVFileIntoDictionary(reader, ',');
				mgr.logErrorInfo("fileHash:" + iapItemList.toString());
				
				reader.close();
				
				
				in = mgr.getContext().getResources().openRawResource(resID); 
				reader = new InputStreamReader(in, "UTF-8");
				// The reader is rebuilt because the first one has consumed and closed the original
				// stream.
				this.iapItemListArray = CSVReader.readCSVFileIntoArray(reader, ',');
				
				reader.close();
				in.close();
			} catch(Exception e) {
				
			}
			
			// Native code is asked to refresh gold amounts only after the dictionary was loaded.
			if (this.iapItemList != null) {
				setGoldsAmount();
			}
			
		}
		
	}

	/**
	 * Returns the whole-number Price column for ID, loading the table on demand, or 0 when the
	 * table is missing or a lookup throws JSONException.
	 */
	public int getIapItemDollar(String ID) {
		int wfLen = 0;
		if(this.iapItemList == null) {
			loadIapItemList();
		}
		
		if(this.iapItemList != null) {
			JSONObject dict;
			try {
				dict = this.iapItemList.getJSONObject(ID);
				if(dict == null) {
					String[] arr = ID.split(".");
					if(arr.length > 1) {
						int arrLength = Integer.parseInt(arr[arr.length]);
						dict = this.iapItemList.getJSONObject(String.valueOf(arrLength-1));
					}
				}
				
				String Price;				
				Price = dict.getString("Price");
				if (dict != null && Price != null) {
					String real = dict.getString("Price");
					wfLen = Integer.parseInt(real);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return wfLen;
	}
	
	/*
	 * 加载任务表
	 */
	private void loadTaskList() {
		
		// Reads the hashed download item_tasklist_new, a JSON array of tasks. Each task that is
		// active now and meant for this sub-app has its id and end time in seconds passed to
		// native severToSetMissionByTag.
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String remoteFilePath = mgr.getConfigPath() + "/" + "item_tasklist_new";
		
		String text = mgr.readHashedSaveData(remoteFilePath);
		if(text != null) {
			
			try {
				InputStream in = new ByteArrayInputStream(text.getBytes("UTF-8"));
				if(in != null) {
					// The sub-app id must be numeric; a bad value throws, the catch below logs it,
					// and no task is scheduled.
					int subAppID  = Integer.parseInt(mgr.getSubAppID());
					JSONArray taskArray = new JSONArray(text);
					for(int i = 0; i<taskArray.length() ;i++){
						JSONObject taskobj = taskArray.optJSONObject(i);
						
						String taskID = taskobj.optString("ID");
						String endTime = taskobj.optString("endTime");
						String startTime = taskobj.optString("startTime");
						String subID = taskobj.optString("subID");
						final String periodType = taskobj.optString("periodType");
						final int durationHour = taskobj.optInt("durationHour");
						
						// Tasks whose subID list excludes this sub-app are skipped; isSubApp
						// covers the empty and "all" cases.
						if(!isSubApp(subAppID,subID)) {
							continue;
						}
						
						// Dates have day precision and are parsed in the device's default time
						// zone, then reduced to seconds for the comparison with getCurrentTime().
						DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						Date dt = format.parse(endTime);
						long etime = 0;
						if(dt != null) {
							etime = dt.getTime()/1000;
						}
						dt = format.parse(startTime);
						long stime = 0;
						if (dt != null) {
							stime = dt.getTime()/1000;
						}
						long now = mgr.getCurrentTime();
						// Only tasks strictly between start and end are scheduled; a task at
						// either exact bound is skipped.
						if(now > stime && now < etime) {
							// periodic tasks end at the close of the current week or month period
							if(periodType != null && periodType.equals("week")) {
								// Weekly tasks: gap counts whole weeks since start. Example with
								// stime 0 and now 864000 (day 10): gap is 1 and the period starts
								// at 604800. With durationHour 48 the end is 777600, already past,
								// so the task is skipped; with durationHour 0 the end is 1209600
								// and the task runs until then.
								long gap = (now-stime) / 604800;
								etime = stime + 86400 * gap * 7;
								if (durationHour > 0) {
									etime = etime+durationHour*60*60;
								} else {
									etime = etime + 604800;
								}
								if(now> etime) {
									continue;
								}
							}
							if (periodType != null && periodType.equals("month")) {
								// Monthly tasks use the same steps with fixed 30-day periods of
								// 2592000 s, not calendar months; for example day 45 gives gap 1
								// and a period start at day 30.
								long gap = (now - stime) / 2592000;
								etime = stime + 86400 * gap * 30;
								if (durationHour > 0) {
									etime = etime+durationHour*60*60;
								} else {
									etime = etime + 2592000;
								}
								if(now> etime) {
									continue;
								}
							}
							
							// The end time is narrowed to int for native code. A non-numeric
							// taskID throws, and the catch below then abandons the rest of the
							// list.
							this.severToSetMissionByTag(Integer.parseInt(taskID), (int)etime);
							
						}
						
					}
					mgr.logErrorInfo("loadTaskList run");
					in.close();
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * True when idList is null, empty or "all". Otherwise it is true only if a comma-separated
	 * entry parses to subID, so "20,41" matches 41 but not 4. A non-numeric entry throws
	 * NumberFormatException to the caller.
	 */
	private boolean isSubApp(int subID, String idList) {
		if(idList == null || idList.length() == 0 || idList.equals("all")) {
			return true;
		}
		String []ob = idList.split(",");
		for(String sid : ob) {
			if (Integer.parseInt(sid) == subID) {
				return true;
			}
		}
		return false;
	}
	/*
	 * 加载远程机器
	 */
	private void loadRemoteFiles() {
		
		// Reads the hashed item_remotefiles download, an object whose item_remotefiles array holds
		// rows with an ID column, and merges each row into m_remoteMachines for
		// isRemoteMachineFileLoaded.
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
	
		String remoteFilePath = mgr.getConfigPath() + "/" + "item_remotefiles";
		String text = mgr.readHashedSaveData(remoteFilePath);
		if(text != null) {
			try {
				InputStream in = new ByteArrayInputStream(text.getBytes("UTF-8"));
				if(in != null) {
					InputStreamReader reader = new InputStreamReader(in, "UTF-8");
					JSONObject dict = new JSONObject(text);
					JSONArray machinesArray = dict.optJSONArray("item_remotefiles");
					
					JSONObject obj;
					String itemid;
					// A missing array throws NullPointerException, which the catch below logs,
					// leaving the earlier entries untouched.
					for (int i=0;i<machinesArray.length();i++) {
						obj = machinesArray.optJSONObject(i);
						itemid = obj.optString("ID");
						this.m_remoteMachines.putOpt(itemid, obj);
					}
					mgr.logErrorInfo("loadRemoteFiles run");
					reader.close();
					in.close();
				}
				
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}

	
	
	
	@Override
	public ArrayList<String> getIAPItemIDList() {
		// Lists the dictionary keys in JSONObject's iteration order, or returns null before the
		// table has been loaded.
		if (this.iapItemList == null) {
			return null;
		} else {
			ArrayList<String> list = new ArrayList<String>();
			Iterator<String> it = this.iapItemList.keys();
			String stff = "";
			while (it.hasNext()) {
				list.add(stff + (String) it.next());
			}
			return list;
		}

	}
	
	public String getIAPItemIDText() {
		// Wraps the raw CSV array as {"iapitemlist": [...]}; if the array is null, org.json drops
		// the key and the result is {}.
		JSONObject iapObj = new JSONObject();
		try {
			iapObj.put("iapitemlist", this.iapItemListArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return iapObj.toString();
		
	}

	@Override
	public int getIAPItemType(String itemName) {
		
		// Maps an item name to the resource type that onBuyIAPItem credits: 1 for gold or coin
		// names, 2 for gem-like names, 21 and 22 for the two kitty items. 0 means "not a resource"
		// and sends the purchase to purchaseSucceedNative instead. Platform 2 matches only its two
		// literal names.
		if (SNSConfigManager.PLATFORM_CURRENT == 2) {
			if (itemName.equals("超级星星") || itemName.equals("宝石")) {
				return 1;
			}
		}else if(SNSConfigManager.PLATFORM_CURRENT == 3
				||SNSConfigManager.PLATFORM_CURRENT == 6
				||SNSConfigManager.PLATFORM_CURRENT == 10
			) {
			// Both branches return 1, so on platforms 3, 6 and 10 every item is credited as type
			// 1.
			if (itemName.equals("金币")) {
				return 1;
			}else{
				return 1;
			}
		} else {
			
			if(itemName.equals("beans") || itemName.equals("diamond") || itemName.equals("钻石")) {
				return 2;
			}
			
			if(itemName.equals("gold") || itemName.equals("coin")) {
				
				return 1;
			}
			
			if(itemName.equals("gem")) {
				return 2;
			}
			if (itemName.equals("silverkitty")) {
				return 21;
			}
			if (itemName.equals("goldkitty")) {
				return 22;
			}
		}
		
		return 0;
	}
	
	@Override
	public boolean verifySaveData(String data){
		return true;
	}
	
	@Override
	public void loadConfigFiles() {
			// Loads the IAP table first (a one-time load), then the task and remote-file
			// downloads, which are re-read on every call, such as each return to the foreground.
			SNSGameHelper.this.loadIapItemList();
            SNSGameHelper.this.loadTaskList();
			SNSGameHelper.this.loadRemoteFiles();
	}
	
	@Override
	public boolean setGameDataStr(String data) {
		// A null argument means: use the string staged by loadSaveData and clear it, so the staged
		// save is applied at most once.
		if(data == null) {
			data = this.loadedGameData;
			this.loadedGameData = null;
		}
		
		return this.setGameData(data);
	}

	@Override
	public boolean isGameDataCNTBigThenSaveData(String saveData){
		// Decides whether incoming save data is newer than save.dat by comparing cnt counters. The
		// incoming hash must verify and its "data" field must hold JSON with a cnt. Example:
		// incoming cnt 12 against local 9 gives true; equal counts give false.
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String saveGameData = null;
		JSONObject dict;
		String gameStr;
		int str_cnt;
		try {
			if(!mgr.verifySaveDataWithHash(saveData)) {
				return false;
			}
			saveGameData = mgr.stripHashFromSaveData(saveData);
			dict = new JSONObject(saveGameData);
			// The incoming wrapper is always read from the "data" key, while the local file below
			// is read from gameDataFieldStr(), which is "gameData" for some apps.
			gameStr = dict.optString("data");
			dict = new JSONObject(gameStr);
			str_cnt =  dict.optInt("cnt");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// a missing or unreadable local save counts as older than the given data
		String fileName = "save.dat";
		if(!mgr.isUserFileExists(fileName)) {
			return true;
		}
		
		try {
			InputStream in = mgr.getContext().openFileInput(fileName);
			String text = SNSFileUtil.readTextFromInputStream(in);
			// A local file whose hash fails is treated as older, so the incoming data wins.
			if(!mgr.verifySaveDataWithHash(text)) {
				return true;
			}
			
			saveGameData = mgr.stripHashFromSaveData(text);
			dict = new JSONObject(saveGameData);
			gameStr = dict.optString(gameDataFieldStr());
			dict = new JSONObject(gameStr);
			int file_cnt = dict.optInt("cnt");
			
			if(str_cnt > file_cnt) {
				return true;
			}
			
			return false;
			
		} catch (Exception e) {
			mgr.logException(e);
		}
		// Any read or parse failure on the local side also lets the incoming data win.
		return true;
		
	}
	
	@Override
	public void loadSaveData() {
		// Clears any staged string first, so a failed load cannot reapply an older one.
		this.loadedGameData = null;
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String fileName = "save.dat";
			
		if(!mgr.isUserFileExists(fileName)) {
			// No save file: native setGameData receives null.
			setGameData(null);
		} else{
			try {
				InputStream in = mgr.getContext().openFileInput(fileName);
				String text = SNSFileUtil.readTextFromInputStream(in);
				// A save whose hash does not verify is refused whole rather than partly loaded.
				if(!mgr.verifySaveDataWithHash(text)) {
					mgr.logErrorInfo(fileName + " is corrupt, refuse to read it.");
					setGameData(null);
					return;
				}
				
				String gameData = mgr.stripHashFromSaveData(text);

                Log.i("jdoe","jdoe SNSGameHelper gameData = " + gameData);
				
				JSONObject data = new JSONObject(gameData);
				// extInfo replaces the entire Java-side record; a save without it gets an empty
				// object so later put calls have somewhere to write.
				this.extraInfo = data.optJSONObject("extInfo");
                Log.i("jdoe","jdoe SNSGameHelper extraInfo = " + extraInfo);

                if (this.extraInfo == null) {
					this.extraInfo = new JSONObject();
				}

				String gameStr = data.optString(gameDataFieldStr());
                Log.i("jdoe","jdoe SNSGameHelper gameStr = " + gameStr);
                // The native string is only staged here. The native call below receives null, and
                // the staged string reaches native code later, through setGameDataStr(null) or
                // onGameSceneLoaded.
                loadedGameData = gameStr;


                setGameData(null);
				mgr.logErrorInfo("load game data ok:" + gameData);
				
			}catch(Exception e) {
				// Any parse or IO failure falls back to the same null start.
				setGameData(null);
				mgr.logException(e);
			}
			
		}
	}
	public void setSplashActivity(SplashActivity _activity) {
	    splashActivity = _activity;
	}
	
	@Override
	public void startMainActivity() {
		// Requires setSplashActivity to have run; otherwise splashActivity is null.
		splashActivity.startGameScene();
	}
	
	public void onGameSceneLoaded() {
		 
		// Applies the staged save through the GL-thread hop once the scene exists, then clears it;
		// it does nothing if no save is staged.
		if (this.loadedGameData != null) {
			this.runOnGLThread(new Runnable() { public void run() {		
				SNSGameHelper.this.setGameData(SNSGameHelper.this.loadedGameData);
				SNSGameHelper.this.loadedGameData = null;
	        }});
		}
	}
	
	
	@Override
	public void startGameScene() {
	    onGameSceneLoaded();
	    // Records the scene start under kLastExitTime, truncated to int; getLastExitTime reads it
	    // back.
	    this.mgr2.setNSDefaultInt("kLastExitTime", (int)getCurrentTime());
		
	}
	
	
	public void onGoesBackground() {
		SNSServerHelper.getHelper().onApplicationGoesBackground();
		
	}
	
	public void onGoesForground() {
		SNSServerHelper.getHelper().onApplicationGoesForground();

		// Coming back to the foreground re-reads the task and remote-file downloads; the IAP table
		// stays as first loaded.
		this.loadConfigFiles();
		
	}
	
	
	
	
	@Override
	public Object getExtraInfo(String key) {
		// Returns the raw stored value, or null for a null key or a missing record.
		if(this.extraInfo != null && key != null) {
			return this.extraInfo.opt(key);
		}
		return null;
	}
	
	@Override
	public int getExtraInfoInt(String key) {
		// Missing keys give 0, and so do values that optInt cannot read as numbers.
		if (this.extraInfo != null && key != null) {
			return this.extraInfo.optInt(key);
		}
		return 0;
	}
	
	@Override
	public void setExtraInfo(String key, Object val) {
		if(key != null) {
			// Creates the record on demand; put failures, such as a non-finite number, are
			// swallowed.
			if(this.extraInfo == null) {
				this.extraInfo = new JSONObject();
			}
			try {
				this.extraInfo.put(key, val);
			} catch(Exception ex) {}
		}
	}
	
	@Override
	public void setExtraInfoInt(String key, int val) {
		if(key != null) {
			if(this.extraInfo == null) {
				this.extraInfo = new JSONObject();
			}
			try {
				this.extraInfo.put(key, val);
			} catch(Exception ex) {}
		}
	} 

	@Override
	public void addGameResource(final int type, final int count) {
		// Crediting is deferred through the activity's runOnGLThread, so this call returns before
		// native state changes.
		this.slotsCasino.runOnGLThread(new Runnable() { public void run() { 
			SNSGameHelper.this.addGameResourceNative(type, count);
		}});
	}

	public void sendIapDataRecord(final String tip,final String itemId){
		this.slotsCasino.runOnGLThread(new Runnable() { public void run() { 
			SNSGameHelper.this.addIapDataNative(tip,itemId);
		}});

	}
	@Override
	public void addWeekGameReward(){
		this.slotsCasino.runOnGLThread(new Runnable() { public void run() { 
			SNSGameHelper.this.addWeekGameRewardNative();
		}});

	}
	
	@Override
	public int getGameResource(int type) {
		// Unlike addGameResource, this reads native state directly on the calling thread.
		return this.getGameResourceNative(type);
	}
	
	@Override
	public int getIAPCoinCount(int iapType) {
		return 0;
	}
	@Override
	public int getIAPLeafCount(int iapType) {
		return 0;
	}
	
	
	@Override
	public void onAddFreeCoins(int count) {
		// Free coins are credited as GAME_RESOURCE_TYPE_COIN through the same deferred path.
		this.addGameResource(GAME_RESOURCE_TYPE_COIN, count);
	}
	/**
	 * Time in ms of the last non-local onBuyIAPItem call; it is static and so shared by every
	 * instance.
	 */
	static long prevTime1 = 0;

    

    @Override
    public void onBuyIAPItem(String itemID, int amount, String tid) {
        // Completes a purchase: it checks the item and transaction id, records both in extraInfo,
        // reports revenue, credits the item or passes it to native code, shows a confirmation and
        // finally calls onBuyIapItemCompleted. Ids containing "local" skip the debounce; other ids
        // arriving within 1000 ms of the previous one are dropped.
        boolean isLocal = false;
        if (itemID.contains("local")) {
            Log.i("quill", "quill onBuyIAPItem amount" + amount);
            isLocal = true;
            // Drops the five-character prefix, so "localgold10" becomes "gold10".
            itemID = itemID.substring(5);

        } else if (System.currentTimeMillis() - prevTime1 < 1000) {
            return;
        }
        prevTime1 = System.currentTimeMillis();

        // Package type 10 shows the native purchase reward before the item is processed.
        if (PackageType.instance().getPackageType() == 10) {

            this.runOnGLThread(new Runnable() {

                @Override
                public void run() {

                    showPurchaseReward();
                }
            });
        }

        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        if (iapItemList == null) {
            loadIapItemList();
        }

        // The test SKU is replaced by the item id remembered in curItemID.
        if (itemID.equals("android.test.purchased")) {
            itemID = curItemID;
        }

        JSONObject record = iapItemList.optJSONObject(itemID);
        JSONObject rec = new JSONObject();
        try {
            rec.put("itemID", itemID);
            rec.put("tid", tid); // transaction id
        } catch (Exception ex) {

        }
        String[] btns = {"OK"};
        if (PackageType.instance().getPackageType() == 10) {
            btns = new String[] {"확인"};
        }
        // Unknown item: the record is kept in extInfo.pendingIAP, an Invalid SKU alert is shown,
        // and nothing is credited.
        if (record == null) {
            JSONArray arr = null;
            if (extraInfo != null) {
                arr = extraInfo.optJSONArray("pendingIAP");
            }
            if (arr == null) {
                arr = new JSONArray();
            }
            try {

                arr.put(rec);
                extraInfo.put("pendingIAP", arr);
            } catch (Exception ex) {

            }
            mgr.showAlertDialog("Invalid SKU" + itemID, "No item found:" + itemID, btns, null);
            return;
        }
        int price = record.optInt("Price");
        int quantity = record.optInt("Quantity");

        // check duplicated tid
        JSONArray tids = extraInfo.optJSONArray("iapList");
        if (tids == null) {
            tids = new JSONArray();
        }
        mgr.logErrorInfo("transactionList:" + tids.toString());
        // Outside debug mode, iapList is scanned newest first. A non-empty tid that is already
        // present ends processing silently, so a replayed transaction is not credited twice.
        boolean isDuplicate = false;
        if (!SNSConfigManager.DEBUG_MODE) { // avoid duplicate transaction
            // check
            try {
                int count = tids.length();
                if (count > 0) {
                    for (int i = count - 1; i >= 0; i--) {
                        JSONObject item = tids.optJSONObject(i);
                        String lastTid = item.optString("tid");
                        if (lastTid.equals(tid) && tid.length() > 0) {
                            mgr.logErrorInfo("duplicate tid:" + tid);
                            isDuplicate = true;
                            break;
                        }
                    }
                }
                if (isDuplicate) {
                    return;
                }
                // Example: a Price 5 purchase adds 499 to totalPay, the sum that checkDailyBonus
                // compares against its thresholds.
                tids.put(rec);
                extraInfo.put("iapList", tids); // save to extra info for
                                                // restore
                int totalPayment = getExtraInfoInt("totalPay");
                setExtraInfoInt("totalPay", totalPayment + price * 100 - 1); // cents
                                                                             // ->
                                                                             // .99
                                                                             // ->
                                                                             // integer

            } catch (Exception ex) {

            }
        }

        // The kakaoQuantity column is used only while the last getKakaoIAPOffer check found an
        // active offer.
        int itemCount = record.optInt(isKakaoIAPOffer() ? "kakaoQuantity" : "Quantity");
        if (SNSConfigManager.PLATFORM_CURRENT == 0
            || (SNSConfigManager.PLATFORM_CURRENT == 13)
            || (SNSConfigManager.PLATFORM_CURRENT == 15)) {
            // Revenue trackers receive a dollar string built from Price; for example Price 10
            // becomes "9.99".
            String p = "" + (price - 1);
            p = p + ".99";
          SNSConfigManager.callPluginMethod("SNSAdxHelper", "getHelper", "trackPurchase", p, "USD", "");
          SNSConfigManager.callPluginMethod("SNSiOmniataHelper", "getHelper", "trackPurchase", itemID, p);
          SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "logPayment",
              Float.valueOf(p), "USD");

            if (PackageType.instance().getPackageType() == 10) {
              int currentGoldNum = mgr.getGameDataListener().getGameResource(2);
              SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper",
                  "trackBIPurchase", itemID, tid == null ? "" : tid, currentGoldNum,
                  itemCount);
            }
        }
        // Platform 13 reports a decimal amount (Price 10 gives 9.99); other platforms report
        // price, quantity and the constant 2.
        if (SNSConfigManager.PLATFORM_CURRENT == 13) {
            double price2 = price - 1;
            price2 = price2 + 0.99;
            SNSConfigManager.callPluginMethod("SNSUMengHelper", "getHelper", "trackRevenue", price2);
        } else {
            SNSConfigManager.callPluginMethod("SNSUMengHelper", "getHelper", "trackRevenue",
                       price, quantity, 2);
        }

        // A zero-price item on package type 4, 16 or 6 sets iapSkipCount to 1, which
        // getSkipIAPCount reads.
        if ((PackageType.instance().getPackageType() == 4
                || PackageType.instance().getPackageType() == 16
                || PackageType.instance().getPackageType() == 6)
                && price == 0) {
            try {
                extraInfo.put("iapSkipCount", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A special bonus from the config manager is added on top of the row's quantity.
        int addup = mgr.getSpecialIapBonusAmount(itemID, itemCount);
        itemCount += addup; // special item
        Log.i("quill", "quill itemCount += addup = " + itemCount);
        String itemName = record.optString("ItemName");

        int itemType = this.getIAPItemType(itemName);

        // Resource items are credited through addGameResource. A positive amount from the caller
        // replaces the computed count, bonus included.
        if (itemType > 0) {
            if (amount > 0) {
                itemCount = amount;
            }
            Log.i("quill", "quill itemCount = amount = " + itemCount);
            // For the icecream and farmfree apps the IAP wheel is shown. If it was already
            // showing, processing returns here, before the resource is credited and before the
            // confirmation and completion calls.
            if ("icecream".equals(PackageType.instance()
                .getPackageAppKeyword())
                || "farmfree".equals(PackageType.instance().getPackageAppKeyword())) {
                if (this.isIapWheelShown()) {
                    final int ic = itemCount;
                    this.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {

                            showIapWheel(ic);
                        }
                    });
                    Log.i("quill", "quill isIapWheelShown");
                    return;
                }

                final int ic = itemCount;
                this.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {

                        showIapWheel(ic);
                    }
                });
            }

            Log.i("quill", "quill SNSGameHelper addGameResource itemType = " + itemType + " itemCount = " + itemCount);
            this.addGameResource(itemType, itemCount);
            // Only these item ids also send an IAP data record to native code.
            if (itemID.equalsIgnoreCase("diamonds1") || itemID.equalsIgnoreCase("diamonds19")
                || itemID.equalsIgnoreCase("diamonds30")
                || itemID.equalsIgnoreCase("diamonds60") // send iap record data
                || itemID.equalsIgnoreCase("silverkitty5")
                || itemID.equalsIgnoreCase("silverkitty10")
                || itemID.equalsIgnoreCase("goldkitty5")) {

                sendIapDataRecord("com.naughtycat.restaurant." + itemName, itemName);
            }

        } else {

            // Items of type 0 are left to native code, identified by id.
            this.purchaseSucceedNative(itemID);
        }
        if ("Jigsaw".equals(mgr.getGameDataListener().getGameConfigParam(5))) {
            if ("gem".equals(itemName)) {
                itemName = mgr2.getLocalizedString("CoinName2", " diamond");
            }
        }

        if ("farmwar".equals(mgr.getGameDataListener().getGameConfigParam(5))) {
            if ("gold".equals(itemName)) {
                itemName = mgr2.getLocalizedString("CoinName1", " gem");
            }
        }

        // The confirmation normally reads "bought N items", with N and the plural name filled in;
        // the branches below replace it for life upgrades, keys, beans and extra moves.
        String itemNamePlural = SNSStringUtil.getPluralWord(itemName, itemCount);
        Log.i("quill", "quill itemNamePlural = " + itemNamePlural + "itemName " + itemName + "itemCount = " + itemCount
            + "itemID =" + itemID);
        String msg = String.format(mgr2.getLocalizedString("BUY_MSG_SUCCESS", "You just bought %s %s successfully!"), ""
            + itemCount, "" + itemNamePlural);
        if (itemID.equals("upgradelife30") || itemID.equals("升级到8个体力")) {
            msg = mgr2.getLocalizedString("BUY_MSG_SUCCESS_upgradelives30",
                    "You have successfully upgraded max lives to 8 with all lives remaining.");
        } else if (itemID.equals("upgradelives30") || itemID.equals("升级到8个体力")) {
            msg = mgr2.getLocalizedString("BUY_MSG_SUCCESS_upgradelives30",
                    "You have successfully upgraded max lives to 8 with all lives remaining.");
        }else if (itemID.equals("superpower1") || itemID.equals("钥匙1")) {
            msg = mgr2.getLocalizedString("BUY_MSG_SUCCESS_superpower1",
                    "Level unlocked. You have also received 3 QUEST levels.");
        }
        else if(itemName.equals("beans") || itemName.equals("超级星星")){
            msg = String.format(mgr2.getLocalizedString("BUY_MSG_SUCCESS","You just bought %s %s successfully!"), itemCount,mgr2.getLocalizedString("CoinName1"," beans"));
        }
        else if(itemName.equals("move") || itemName.equals("额外的移动步数")){
            msg = String.format(mgr2.getLocalizedString("BUY_MSG_SUCCESS2","Your purchase is successful!"));
        }

        // Local purchases use a simple dialog; store purchases use the localized Thank You alert.
        if (isLocal) {
            mgr.showDialog("小贴士", msg, "OK", null, null);
        } else {
            mgr.showAlertDialog(mgr2.getLocalizedString("prompt_thank", "Thank You"), msg, btns, null);
        }

        // The multi-IAP popup is closed, then native code is told the purchase completed, again
        // through the GL-thread hop.
        SNSMultiIAPBillingHelper.getHelper().closePopupView();

        final String itemNameTmp = itemID;
        this.runOnGLThread(new Runnable() { 
          @Override
          public void run() {
            onBuyIapItemCompleted(itemNameTmp);
          }
        });
      }

    @Override
    public int getIAPItemCount(String itemID) {
        if (iapItemList == null) {
            this.loadIapItemList();
        }
        // The lookup uses the normalised id, so "SPECIAL_GEMS50" becomes "gem50"; a missing row
        // gives 0.
        String item = convertAndroidItemID(itemID);
        JSONObject record = iapItemList.optJSONObject(item);
        return record == null ? 0
                : record.optInt(this.isKakaoIAPOffer() ? "kakaoQuantity" : "Quantity");
    }

    public String convertAndroidItemID(String itemID) {
        // Lower-cases with the US locale so the result does not depend on the device language
        // (Turkish dotless i, for example), then renames the special_gems prefix to gem.
        String id = itemID.toLowerCase(Locale.US);
        if (id.startsWith("special_gems")) {
            id = id.replace("special_gems", "gem");
        }
        return id;
    }



  public String getIAPItemShowName(String itemID) {
    if (iapItemList == null) {
      this.loadIapItemList();
    }
    // Builds a display name from fixed literal formats for three ids, and from the row's ItemName
    // for other ids; names outside the two handled ones give an empty string.
    String showName;
    if (itemID.equals("升级到8个体力")){
        showName = "升级到8个体力";
    }else if (itemID.equals("钥匙1")){
        showName = String.format("%s把钥匙", getIAPItemCount(itemID));
    }else if (itemID.equals("额外的移动步数1")){
        showName = String.format("%s步额外的移动步数", getIAPItemCount(itemID));
    } else {
        JSONObject record = iapItemList.optJSONObject(itemID);
        String showItemName = record.optString("ItemName");
        if (showItemName.equals("宝石")){
            showName = String.format("%s个金币", getIAPItemCount(itemID));
        }else if (showItemName.equals("超级星星")){
            showName = String.format("%s个超级星星", getIAPItemCount(itemID));
        }else{
            showName = "";
        }
    }
    return showName;
  }

  public String getIAPItemDes(String itemID){

    if (iapItemList == null) {
        this.loadIapItemList();
    }
    // Maps the row's ItemName to a fixed description; any other name gives an empty string.
    JSONObject record = iapItemList.optJSONObject(itemID);
    String itemDes = record.optString("ItemName");

    if (itemDes.equals("超级星星")){
        itemDes = "超级星星可以购买收获加成和水壶道具";
    }else if (itemDes.equals("宝石")){
        itemDes = "宝石可以购买道具";
    }else if (itemDes.equals("体力")){
        itemDes = "体力从5个升级到8个";
    }else if (itemDes.equals("钥匙")){
        itemDes = "购买钥匙可以立即解锁新章节";
    }else if (itemDes.equals("额外的移动步数")){
        itemDes = "5步额外的移动步数";
    }else{
        itemDes = "";
    }
    return itemDes;

  }

    @Override
    public void buyIAPItem(String itemID) {
        Log.i("quill", "quill itemID = " + itemID);
        // Starts a purchase. Calls within 1000 ms of the last accepted one are ignored; then the
        // id is cut to its last dot-separated part, so "com.app.gold10" becomes "gold10", and
        // routed to the billing path for PLATFORM_CURRENT.
        if (System.currentTimeMillis() - prevtime < 1000) {
            return;
        }
        String[] splitString = itemID.split("\\.");
        if (splitString.length > 0) {
            itemID = splitString[splitString.length - 1];
        }

        prevtime = System.currentTimeMillis();
        // Stops any leftover pending thread before a new purchase begins.
        this.onBuyIAPItemFinished();
        // Platform 13 keeps the id's case and prefix; every other platform normalises it with
        // convertAndroidItemID.
        if (SNSConfigManager.PLATFORM_CURRENT != 13) {
            itemID = this.convertAndroidItemID(itemID);
        }
        // Stored for the deferred runnables below, which read the field when they run, not when
        // they are posted.
        pendingParam = itemID;
        if (SNSConfigManager.PLATFORM_CURRENT == 0
            || (SNSConfigManager.PLATFORM_CURRENT == 15)) {

            this.runOnUIThread(new Runnable() {

                @Override
                public void run() {

                    // Debug builds complete the purchase at once, with an empty transaction id,
                    // without going through the store.
                    if (SNSConfigManager.DEBUG_MODE) {
                        onBuyIAPItem(pendingParam, 0, "");
                    } else {
                        try {
                            SNSGoogleBillingHelper.getHelper().buyItem(pendingParam);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } else if (SNSConfigManager.PLATFORM_CURRENT == 1) {
            String s = slotsCasino.getIAPPrefix() + itemID;
            SNSConfigManager.callPluginMethod("SNSAmazonHelper", "getHelper", "buyItem", itemID);

        } else if (SNSConfigManager.PLATFORM_CURRENT == 3) {
            if (this.iapItemList == null) {
                this.loadIapItemList();
            }
            // Platforms 3, 6 and 10 buy by the row's ID column, one unit per purchase.
            final JSONObject rec = iapItemList.optJSONObject(itemID);

            slotsCasino.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    final String productID = rec.optString("ID");
                    final int itemCount = 1;
                    SNSConfigManager.callPluginMethod("SNSMMBillingHelper", "getHelper", "purchaseProduct",
                            productID, itemCount);
                }
            });

        } else if (SNSConfigManager.PLATFORM_CURRENT == 2) {
            // Platform 2 passes the id to native code through purchaseAlipayNative.
            purchaseAlipay(itemID);

        } else if (SNSConfigManager.PLATFORM_CURRENT == 6
            || SNSConfigManager.PLATFORM_CURRENT == 10) {
            if (this.iapItemList == null) {
                this.loadIapItemList();
            }
            final JSONObject rec = iapItemList.optJSONObject(itemID);
            slotsCasino.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    final String productID = rec.optString("ID");
                    final int itemCount = 1;
                    if (SNSConfigManager.PLATFORM_CURRENT == 10) {
                        SNSMultiIAPBillingHelper.getHelper().purchaseProductByMultiIAPId(productID,
                                itemCount);
                    } else {
                        SNSMultiIAPBillingHelper.getHelper().purchaseProductAuto(productID,
                                itemCount);
                    }
                }
            });
        } else if (SNSConfigManager.PLATFORM_CURRENT == 4) {
            SNSMaxisBillingHelper.getHelper().buyItem(itemID);
        } else if (SNSConfigManager.PLATFORM_CURRENT == 5) {
            SNSConfigManager.callPluginMethod("SNSCYPayHelper", "getHelper", "buyItem", itemID);
        } else if (SNSConfigManager.PLATFORM_CURRENT == 7) {
            SNSConfigManager.callPluginMethod("SNSMolBillingHelper", "getHelper", "buyItem", itemID);

        } else if (SNSConfigManager.PLATFORM_CURRENT == 8) {
            SNSConfigManager.callPluginMethod("SNSParbatFtmBillingHelper", "getHelper", "buyItem",
                itemID);
        } else if (SNSConfigManager.PLATFORM_CURRENT == 9) {
            SNSConfigManager.callPluginMethod("SNSParbatThaiBillingHelper", "getHelper", "buyItem",
                itemID);
        } else if (SNSConfigManager.PLATFORM_CURRENT == 13) {

            SNSConfigManager.callPluginMethod("GpayHelper", "getHelper", "buyItem", itemID);

        } else if (SNSConfigManager.PLATFORM_CURRENT == 14) {
            SNSConfigManager.callPluginMethod("SNSMiguBillingHelper", "getHelper", "buyItem", itemID);
        } else if (SNSConfigManager.PLATFORM_CURRENT == 16) {
            // let the user choose between WeChat Pay and Alipay
            SNSDialogListener handle = new SNSDialogListener() {
                @Override
                public void onButtonClick(int i) {
                    if (i == 0)
                        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "IWXBilling", pendingParam);
                    else if (i == 1)
                        SNSConfigManager.callPluginMethod("AlipayHelper", "getHelper", "AliBilling", pendingParam);
                }
            };
            // Button 0 goes to WeiXinHelper billing and button 1 to AlipayHelper billing, each
            // with the stored pendingParam.
            SNSConfigManager mgr = SNSConfigManager.getConfigManager();
            mgr.showAlertDialog("支付", "请选择支付方式", new String[]{mgr.getLocalizedString("cn_pay1", "微信支付"), mgr.getLocalizedString("cn_pay2", "支付宝支付")}, handle);
        }
    }


    @Override
    public int getIAPItemPriceInt(String itemID) {
        if (iapItemList == null) {
            this.loadIapItemList();
        }
        JSONObject rec = iapItemList.optJSONObject(itemID);
        return rec == null ? 0 : rec.optInt("Price");

    }


    public String getIAPItemPriceString(String itemID) {
        if (iapItemList == null) {
            this.loadIapItemList();
        }
        JSONObject rec = iapItemList.optJSONObject(itemID);
        // Unknown ids show "6". Platform 2 multiplies Price by 6. Package type 10 multiplies the
        // integer price by 1100 and puts a comma before the last three digits, so Price 5 gives
        // "5500" and then "5,500". Other builds show the double as it is, for example "5.0".
        String p;
        if (rec == null) {
            p = "6";
        } else {
            double price = rec.optDouble("Price");
            if (SNSConfigManager.PLATFORM_CURRENT == 2) {
                price *= 6;
            }
            if (PackageType.instance().getPackageType() == 10) {
                // scale to the local amount and insert a thousands separator
                String priceText = "" + (int) price * 1100;
                p = priceText.substring(0, priceText.length() - 3) + ","
                    + priceText.substring(priceText.length() - 3);
            } else {
                p = String.valueOf(price);
            }
        }
        return p;
    }

    @Override
    public String getIAPItemName(String itemID) {
        // Localizes five known ItemName values; any other name gives an empty string.
        JSONObject rec = iapItemList.optJSONObject(itemID);

        String itemNameTmp = rec.optString("ItemName");
        if (itemNameTmp.equals("gold")) {
            itemNameTmp = mgr2.getLocalizedString("CoinName1", "gold");
        } else if (itemNameTmp.equals("beans")) {
            itemNameTmp = mgr2.getLocalizedString("CoinName2", "beans");
        } else if (itemNameTmp.equals("lives")) {
            itemNameTmp = mgr2.getLocalizedString("lives", "lives");
        } else if (itemNameTmp.equals("superpower")) {
            itemNameTmp = mgr2.getLocalizedString("superpower", "superpower");
        } else if (itemNameTmp.equals("move")){
            itemNameTmp = mgr2.getLocalizedString("move", "move");
        } else {
            itemNameTmp = "";
        }
        return itemNameTmp;
    }


  @Override
	public String getIAPItemPrice(String itemID) {

        if (iapItemList == null) {
            this.loadIapItemList();
        }
        // Prefers the store's price string. Without one it builds "$" + (Price - 1) + ".99", so
        // Price 3 gives "$2.99"; an unknown id gives null.
        String price = SNSGoogleBillingHelper.getHelper().getItemPrice(itemID);
        mgr2.logErrorInfo("getIAPItemPrice(" + itemID + "):" + price);
        if (price == null) {
            JSONObject rec = iapItemList.optJSONObject(itemID);

            if (rec == null) {
                return null;
            }
            int p = rec.optInt("Price");
            price = "$" + String.valueOf(p - 1) + ".99";
        }

        return price;
    }

    @Override
    public ArrayList<String> getStoredTransactionIDList() {
        // Returns each iapList record's tid in stored order, or null when no purchase has been
        // recorded yet.
        JSONArray arr = extraInfo.optJSONArray("iapList");
        if (arr == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject rec = arr.optJSONObject(i);
            if (rec != null) {
                list.add(rec.optString("tid"));
            }
        }
        return list;
    }

    public void onBuyIAPItemFinished() {
        // Quits and forgets the pending thread if there is one.
        if (pendingThread != null) {
            pendingThread.quit();
            pendingThread = null;
        }
    }

    @Override
    public void onAddItem(String itemID, int count) {}




    @Override
    public void saveGame() {
        // Skipped entirely when extraInfo is null. Otherwise the string counter extInfo.cnt is
        // bumped before writing; a missing or zero counter counts as 1, so the first save stores
        // "2" and the next "3". getUserDataCnt reads this counter back.
        if (extraInfo != null) {
            int count = 0;
            String cnt = extraInfo.optString("cnt");
            if (cnt != null && cnt.length() > 0) {
                count = Integer.parseInt(cnt);
            }
            if (count == 0) {
                count = 1;
            }

            //save count
            try {
                extraInfo.put("cnt", "" + (count + 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            saveGame(null);
        }
    }

    public void saveGame(String data) {

        // Caller-supplied data is hashed unless character 0 or 2 is already '|'. Character 2 is
        // read whenever character 0 is not '|', so such data must be at least three characters
        // long.
        if ((data != null) && (data.charAt(0) != '|') && (data.charAt(2) != '|')) {
            data = mgr2.addHashToSaveData(data);
        }
        mgr2.logErrorInfo("save game now");
        String saveStr = data;
        if (data == null) {
            // With no data the current state is exported; a null export (invalid game data) leaves
            // save.dat untouched.
            saveStr = exportToString();
        }

        if (saveStr != null && saveStr.length() > 0) {
            saveToLocalFile(saveStr);
        }
    }

    public void facebookLogin() {
        SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "login");
    }

    public void facebookPublishFeed() {

    }

    public void facebookLogout() {
        SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "logout");
    }

    public void facebookInviteFriend() {

    }

    public void facebookInviteOrFeed() {
    }

    public void publishFeedToFriendCircle() {
        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "publishFeedToFriendCircle");
    }

    public boolean isWeixinConnected() {
        // A null plugin result counts as not connected; the count getters below turn null into 0
        // the same way.
        Boolean b = (Boolean) SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "hasConnected");
        return b != null ? b : false;
    }

    public int getWeixinInviteCount() {
        Integer b = (Integer) SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "getTodayInviteCount");
        return b != null ? b : 0;
    }

    public int getWeixinPublishNoteStatus() {
        Integer b = (Integer) SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "getTodayPublishCount");
        return b != null ? b : 0;
    }

    //打开微信
    public void weixinOpen() {
        Integer b = (Integer) SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "weixinOpen");
    }

    //微信分享
    public void weixinInviteFriends() {
        Integer b = (Integer) SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "inviteFriend");
    }

    //添加微信好友
    public void weixinAddFriend() {
        Log.i("helperlog", "helperlog weixinAddFriend");

        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "addFriend");
    }

    public void weixinPublishNote() {
        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "publishNote", null);
    }

    public void weixinPublishNoteFeed(String pContent) {
        Log.i("helperlog", "helperlog weixinPublishNoteFeed = " + pContent);
        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "publishNote", pContent);
    }

    private void setSaveId(int saveId) {
        String saveIdStr = "" + saveId;
        mgr2.setCurrentSaveId(saveIdStr);
    }

    public void weixinUnlimitLife() {
        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "unlimitLife");
    }

    public void weixinPublishNoteFeed() {
        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "weixinOpen");
    }

    public boolean ifGotFacebookConnectPrize() {
        Boolean b = (Boolean)
                SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "ifGotFacebookConnectPrize");
        return b != null && b;
    }

    public boolean isFacebookLoggedIn() {
        // Login is checked by language code: "ko" asks SNSKakaoHelper, "zh" always reports false,
        // and every other code asks WeiXinHelper, with null counting as false.
        if ("ko".equals(getLanguageCode())) {
            return (Boolean) SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "isKakaoLogin");
        }
        if ("zh".equals(getLanguageCode())) {
            return false;
        }
        Boolean b = (Boolean) SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "isLoggedIn");
        return b != null && b;
    }

    public String gameDataFieldStr() {
        // Key under which the native game string sits in save.dat: "gameData" for farmwar,
        // icecream and farmfree, "data" for every other app keyword. Every reader and writer of
        // save.dat must use the same key.
        String ret = "data";
        if ("farmwar".equals(PackageType.instance().getPackageAppKeyword()) || "icecream".equals(PackageType.instance().getPackageAppKeyword()) || "farmfree".equals(PackageType.instance().getPackageAppKeyword())) {
            ret = "gameData";
        }
        return ret;
    }

    @Override
    public String exportToString() {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        // Builds the hashed save string. The native game data must be at least 50 characters of
        // valid JSON, or null is returned and saveGame writes nothing. Failures are reported at
        // most once per 12 hours through whetherSendErrorMessage.
        String gameStr = null;

        try {
            gameStr = getGameData();
        } catch (Exception e) {
            if (whetherSendErrorMessage()) {
                setErrorFileRecord("SNSGameHelper_line_1317" + e.toString());
                SNSFeedbackActivity.getHelper().sendErrorMessage(e.toString() + "SNSGameHelper_line_1318=" + gameStr);
            }
        }

        if (gameStr == null || gameStr.length() == 0 || !isGameDataValid(gameStr)) {
            if (whetherSendErrorMessage()) {
                setErrorFileRecord("SNSGameHelper_line_1320");
                SNSFeedbackActivity.getHelper().sendErrorMessage("SNSGameHelper_line_1320");
            }
            return null;
        }

        // Wrapper layout: {"extInfo": {...}, key: "game JSON"}. The game data is nested as a
        // string, not an object, which is why readers parse it twice.
        JSONObject data = new JSONObject();

        try {
            data.put("extInfo", extraInfo);
            data.put(gameDataFieldStr(), gameStr);
        } catch (Exception e) {
            if (whetherSendErrorMessage()) {
                setErrorFileRecord("SNSGameHelper_line_1330" + e.toString());
                SNSFeedbackActivity.getHelper().sendErrorMessage("SNSGameHelper_line_1330" + e.toString());
            }
            mgr.logException(e);
        }

        String str = data.toString();

        return mgr.addHashToSaveData(str);
    }

    @Override
    public String exportToString1() {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        // Export variant that always uses the "gameData" key and skips validation. When
        // kFacebookLoginFlag is 0 it sets goldbar to -1 in a parsed copy only, leaving native data
        // unchanged.
        String gameStr = getGameData();
        if (gameStr == null || gameStr.length() == 0) {
            return null;
        }
        if (mgr.getNSDefaultInt("kFacebookLoginFlag") == 0) {
            try {
                JSONObject tmp = new JSONObject(gameStr);
                tmp.put("goldbar", -1);
                gameStr = tmp.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject data = new JSONObject();

        try {
            data.put("gameData", gameStr);
            data.put("extInfo", extraInfo);
        } catch (Exception e) {
            mgr.logException(e);
        }

        String str = data.toString();

        return mgr.addHashToSaveData(str);
    }

    @Override
    public boolean importFromString(String data) {
        // Writes the given string to save.dat as it is, without checking or adding a hash.
        return saveToLocalFile(data);
    }

    public boolean saveToLocalFile(String saveStr, String fileName) {
        boolean ret = false;
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();

        try (OutputStream out = mgr.getContext().openFileOutput(fileName, Context.MODE_PRIVATE)) {
            SNSFileUtil.writeTextToOutputStream(out, saveStr);

            out.close();
            ret = true;
        } catch (Exception e) {
            mgr.logException(e);
        }

        return ret;
    }

    @Override
    public boolean saveToLocalFile(String saveStr) {
        boolean ret = false;
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();


        // Always save.dat, the file that loadSaveData, loadSaveFileData and
        // isGameDataCNTBigThenSaveData read.
        String fileName = "save.dat";

        try (OutputStream out = mgr.getContext().openFileOutput(fileName, Context.MODE_PRIVATE)) {
            SNSFileUtil.writeTextToOutputStream(out, saveStr);

            out.close();
            ret = true;
        } catch (Exception e) {
            if (whetherSendErrorMessage()) {
                setErrorFileRecord(e.toString() + "saveStr=" + saveStr);
                SNSFeedbackActivity.getHelper().sendErrorMessage(e.toString() + "SNSGameHelper_line_1398=" + saveStr);
            }
            mgr.logException(e);
        }

        return ret;
    }

    @Override
    public String loadSaveFileData() {
        // Returns save.dat's raw text with its hash still attached, or null if the file cannot be
        // read.
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        String fileName = "save.dat";
        String str = null;

        try {
            FileInputStream in = mgr.getContext().openFileInput(fileName);

            str = SNSFileUtil.readTextFromInputStream(in);
            in.close();
        } catch (Exception e) {
            mgr.logException(e);
        }

        return str;
    }

    /**
     * Reads the last record written by setErrorFileRecord; sendErrorMessage sends it when it is
     * longer than two characters.
     */
    public String getErrorFileRecord() {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        String errorfile = "errorrecord.dat";
        String record = null;
        try {
            FileInputStream in = mgr.getContext().openFileInput(errorfile);
            record = SNSFileUtil.readTextFromInputStream(in);
            in.close();
        } catch (Exception e1) {
            mgr.logException(e1);
        }
        return record;
    }

    public void setErrorFileRecord(String errorRecord) {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        String recordFile = "errorrecord.dat";
        // MODE_PRIVATE truncates the file, so each record replaces the previous one and only the
        // latest is kept.
        try (OutputStream recordout = mgr.getContext().openFileOutput(recordFile, Context.MODE_PRIVATE)) {
            SNSFileUtil.writeTextToOutputStream(recordout, errorRecord);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public int getUserIcon() {
        return getUserIconNative();
    }

    @Override
    public String getUID() {
        return getUIDNative();
    }

    @Override
    public String getUserName() {
        return getUserNameNative();
    }


    @Override
    public String getResolutionDir() {
        return getResolutionDirNative();
    }

    @Override
    public void purchaseAlipay(final String itemID) {
        purchaseAlipayNative(itemID);
    }

    @Override
    public void updateWorldMapUI() {
        updateWorldMapUINative();
    }


    @Override
    public void updateWorldMapNodeUI(String filename) {
        final String param = filename;

        slotsCasino.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SNSGameHelper.this.updateWorldMapNodeUINative(param);
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode,
                                     Intent data) {
        SNSServerHelper.getHelper().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops any pending purchase thread, lets the server helper clean up, then tells native code,
     * in that order.
     */
    public void onDestroy() {
        onBuyIAPItemFinished();
        SNSServerHelper.getHelper().onDestroy();
        onDestroyNative();
    }

    @Override
    public int getServerKey() {
        // Passes the splash activity as the Context, so setSplashActivity must have run first.
        return getServerKey(splashActivity);
    }

    public void buyGooglePlayItem(final String itemID) {
        SNSGoogleBillingHelper.getHelper().buyItem(itemID);
    }

    public int getConfigInt(String key) {
        return SNSConfigManager.getConfigManager().getConfigInt(key);
    }

    public String getConfigString(String key) {
        return mgr2.getConfigValue(key);
    }

    public void setConfigInt(String key, int val) {
        SNSConfigManager.getConfigManager().setConfigInt(key, val);
    }

    public String getCurrentUserID() {
        return SNSConfigManager.getConfigManager().getCurrentUserID();
    }

    public int getCurrentUserID2() {
        // Throws NumberFormatException when the current user id is not numeric.
        return Integer.valueOf(SNSConfigManager.getConfigManager().getCurrentUserID());
    }

    public String getLocalizedString(final String str) {
        return mgr2.getLocalizedString(str, str);
    }

    public String getLocalMacAddress() {
        return mgr2.getLocalMacAddress();
    }

    public boolean isAdVisible() {
        return false;
    }

    public void showRatingHint() {
        SNSConfigManager.getConfigManager().showRatingHint();
    }

    public void writeEmailToSupport() {
        // Package type 10 opens a support page in the browser, with the user's id, device,
        // nickname, gem count and level as query parameters. Other builds compose the support
        // email on a new thread.
        if (PackageType.instance().getPackageType() == 10) {
            this.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    String uid = SNSGameHelper.this.mgr2.getNSDefaultValue("kakaouid");
                    String nickname = SNSGameHelper.this.mgr2.getNSDefaultValue("kakaoname");
                    int gold = SNSGameHelper.this.mgr2.getGameDataListener().getGameResource(SNSConfigManager.RESOURCE_TYPE_GEM);
                    int level = SNSGameHelper.this.mgr2.getGameDataListener().getGameResource(SNSConfigManager.RESOURCE_TYPE_LEVEL);
                    String device = SNSMiscUtil.getDeviceModel();
                    // If encoding throws (a null nickname), the nickname stays unencoded.
                    try {
                        device = URLEncoder.encode(device, "UTF-8");
                        nickname = URLEncoder.encode(nickname, "UTF-8");
                    } catch (Exception e) {
                    }
                    String params = "?kakao_id=" + uid + "&device=" + device + "&nickname=" + nickname
                            + "&gold=" + gold + "&level=" + level;
                    String link = "http://static.faq-host.example/jellymania/html/faq.php" + params;
                    SNSGameHelper.this.mgr2.openURLByBrowser(link);
                }
            });
            return;
        }
        new Thread() {
            @Override
            public void run() {
                SNSConfigManager.getConfigManager().writeEmailToSupport();
            }
        }
                .start();
    }

    public int getLastExitTime() {
        return mgr2.getNSDefaultInt("kLastExitTime");
    }

    public String getClientVersion() {
        return mgr2.getPackageVersion();
    }

    public long getCurrentTime() {
        return mgr2.getCurrentTime();
    }

    public int getCurrentHour() {
        return mgr2.getCurrentHour();
    }


    public int getCurrentHour(int pminute) {
        return mgr2.getCurrentHour(pminute);
    }


    public int getCurrentMinute() {
        return mgr2.getCurrentMinute();
    }

    public int getCurrentMinute(int pminute) {
        return mgr2.getCurrentMinute(pminute);
    }

    public int getCurrentSecond() {
        return mgr2.getCurrentSecond();
    }

    public int getTodayDate() {
        return mgr2.getTodayDate();
    }

    /**
     * Returns mgr2.getTodayDate(time), the date of the given time.
     */
    public int getCurDayUseTime(int time) {
        return mgr2.getTodayDate(time);
    }

    public int getTodayYear() {
        return mgr2.getTodayYear();
    }

    public int getTodayDay() {
        return mgr2.getTodayDay();
    }


    public int getTodayDay(int time) {
        return mgr2.getTodayDay(time);
    }

    public int getTodayMonth() {
        return mgr2.getTodayMonth();
    }

    public int getCurrentWeekDay() {
        return mgr2.getCurrentWeekDay();
    }

    public int getPlatformType() {
        return SNSConfigManager.PLATFORM_CURRENT;
    }

    /**
     * Language folder by package type: zh-Hans for the listed types and 23, zh-Hant for 3, ko for
     * 10, th for 12, en otherwise. The sets differ from getLanguageCode: type 3 gives zh-Hant here
     * but "zh" there, and type 19 gives zh-Hans here but "en" there.
     */
    public String getLanguagePath() {
        // package types that use the simplified Chinese resources
        if ((PackageType.instance().getPackageType() == 4) ||
                (PackageType.instance().getPackageType() == 16) ||
                (PackageType.instance().getPackageType() == 2) ||
                (PackageType.instance().getPackageType() == 6) ||
                (PackageType.instance().getPackageType() == 9) ||
                (PackageType.instance().getPackageType() == 19) ||
                (PackageType.instance().getPackageType() == 24) ||
                (PackageType.instance().getPackageType() == 25) ||
                (PackageType.instance().getPackageType() == 26) ||
                (PackageType.instance().getPackageType() == 27) ||
                (PackageType.instance().getPackageType() == 28) ||
                (PackageType.instance().getPackageType() == 30) ||
                (PackageType.instance().getPackageType() == 31) ||
                (PackageType.instance().getPackageType() == 32)
                )
            return "zh-Hans";
        else if ((PackageType.instance().getPackageType() == 3))
            return "zh-Hant";
        else if ((PackageType.instance().getPackageType() == 10)) {
            return "ko";
        } else if ((PackageType.instance().getPackageType() == 12)) {
            return "th";
        } else if (PackageType.instance().getPackageType() == 23) {
            return "zh-Hans";
        } else {
            return "en";
        }
    }

    @Override
    public String getLanguageCode() {
        // Language code by package type. Several methods branch on the "ko" and "zh" codes
        // returned here, such as isFacebookLoggedIn, trackBuyBooster and getFBNameWithId.
        if ((PackageType.instance().getPackageType() == 4) ||
                (PackageType.instance().getPackageType() == 16) ||
                (PackageType.instance().getPackageType() == 2) ||
                (PackageType.instance().getPackageType() == 3) ||
                (PackageType.instance().getPackageType() == 6) ||
                (PackageType.instance().getPackageType() == 9) ||
                (PackageType.instance().getPackageType() == 24) ||
                (PackageType.instance().getPackageType() == 25) ||
                (PackageType.instance().getPackageType() == 26))
            return "zh";
        else if ((PackageType.instance().getPackageType() == 10)) {
            return "ko";
        } else if ((PackageType.instance().getPackageType() == 12)) {
            return "th";
        } else if ((PackageType.instance().getPackageType() == 23) ||
                (PackageType.instance().getPackageType() == 27) ||
                (PackageType.instance().getPackageType() == 28) ||
                (PackageType.instance().getPackageType() == 30) ||
                (PackageType.instance().getPackageType() == 31) ||
                (PackageType.instance().getPackageType() == 32)) {
            return "zh-Hans";
        } else {
            return "en";
        }

    }

    public String getDeviceModel() {
        return Cocos2dxHelper.getDeviceModel();
    }

    public int getDeviceWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display through the game activity, so it needs initSession first.
        slotsCasino.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public int getDeviceHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        slotsCasino.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public int getTotalPayment() {
        // Accumulated totalPay from onBuyIAPItem: Price * 100 - 1 per recorded purchase.
        return getExtraInfoInt("totalPay");
    }

    public void openDownloadLink() {
        new Thread("openDownloadLink") {
            @Override
            public void run() {
                mgr2.openDownloadLink();
            }
        }.start();
    }

    public void showEmailLinkPrize() {
        // Delayed 2000 ms on prizeHandler's looper.
        prizeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SNSServerHelper.getHelper().showEmailLinkPrize();
            }
        }, 2000);
    }

    public boolean showPopupOfferOfType(String type) {
        return SNSServerHelper.getHelper().showPopupOfferOfType(type);
    }

    public void showRandomPopupOffer() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (SNSConfigManager.DEBUG_MODE) {
                    SNSConfigManager.callPluginMethod("SNSChartBoostHelper", "getHelper", "showPopupOffer");
                } else {
                    SNSConfigManager mgr = SNSConfigManager.getConfigManager();

                    // Outside debug mode the offer appears at most once per date;
                    // kChartboostPopTime holds the last date it was shown.
                    int prev = mgr.getNSDefaultInt("kChartboostPopTime");
                    int date = mgr.getTodayDate();

                    if (date != prev) {
                        SNSConfigManager.callPluginMethod("SNSChartBoostHelper", "getHelper", "showPopupOffer");
                        mgr.setNSDefaultInt("kChartboostPopTime", date);
                    }//end if date
                }//end if DEBUG_MODE
            }//end run
        });//end runOnUIThread
    }// end void showRandomPopupOffer()

    public void showSpin5PopupOffer() {
        // Picks one vendor at random from kPopupOfferSpin5List, falling back to kPopupOfferList.
        // With three vendors idx is 0, 1 or 2, because Math.random() is always below 1.
        String venderStr = mgr2.getConfigValue("kPopupOfferSpin5List");

        if (venderStr == null || venderStr.length() == 0) {
            venderStr = mgr2.getConfigValue("kPopupOfferList");
        }
        if (venderStr == null || venderStr.length() == 0) {
            return;
        }

        String[] venderArr = venderStr.split(",");

        int count = venderArr.length;
        int idx = (int) (count * Math.random());

        showPopupOfferOfType(venderArr[idx]);
    }


    public void showPopupOffer() {
        if (PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("colorsweet")) {
        }

        // Pending cross-game notices are shown on the UI thread first; vendor offers are then
        // tried regardless.
        if (TopNoticeHelper.helper().getCrossGameCount() > 0) {
            slotsCasino.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    slotsCasino.showPopupNotice();
                }
            });
        }


        String venderStr = mgr2.getConfigValue("kPopupOfferList");

        if (venderStr == null || venderStr.length() == 0) {
            return;
        }

        String[] venderArr = venderStr.split(",");
        int skipCount = 0;
        // try each vender in turn, starting after the last one shown, until one shows an offer
        while (true) {
            if (m_popupShown >= venderArr.length) {
                break;
            }
            // Example with vendors "a,b,c" and m_popupShown 2: c is tried and the cursor wraps to
            // 0; if c shows nothing, a and then b are tried, and the loop stops after three
            // misses. A cursor left beyond a shorter list ends the call without trying any vendor.
            String vender = venderArr[m_popupShown];

            m_popupShown++;
            if (m_popupShown >= venderArr.length) {
                m_popupShown = 0;
            }

            if (showPopupOfferOfType(vender)) {
                break;
            }
            skipCount++;
            if (skipCount >= venderArr.length) {
                break;
            }
        }
    }//end void showPopupOffer()

    public void showNotices() {
        // Shows the notice popup when any cross-game or regular notice is pending; otherwise it
        // does nothing.
        if (TopNoticeHelper.helper().getCrossGameCount() > 0 || TopNoticeHelper.helper().getNoticeCount() > 0) {
            slotsCasino.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    slotsCasino.showPopupNotice();
                }
            });
            return;
        }
    }

    public String getReportPath() {
        return mgr2.getReportPath();
    }

    public String getRemoteFolderPath() {
        return mgr2.getItemImagePath();
    }

    public String getRemoteFilePath(String file) {
        return getRemoteFolderPath() + "/" + file;
    }

    public String getRemoteSubFolderFilePath(String subFile, String file) {
        return (getRemoteFolderPath() + "/" + subFile + "/" + file);
    }

    public boolean isAssetsFileExist(String file) {
        boolean ret = false;
        mgr2.logErrorInfo("-------file=-----" + file);
        if (file == null || file.length() == 0) {
            return ret;
        }

        // Paths under /data/ are checked on the file system. Anything else is treated as an asset
        // path with everything up to and including "assets/" removed, so "x/assets/img/a.png"
        // opens "img/a.png".
        if (file.startsWith("/data/")) {
            File f = new File(file);
            ret = f.exists();
        } else {
            int idx = file.indexOf("assets/");
            if (idx > -1) {
                file = file.substring(idx + 7);
            }

            try {
                // Opening and closing the asset is the existence test; any exception counts as
                // absent.
                slotsCasino.getAssets().open(file).close();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

	
    
	/**
	 * Checks whether a remote file exists locally and its machine data is loaded.
	 * 
	 * @param partFilePath file name relative to the remote folder, or an absolute path
	 * @return true if the file exists and is loaded
	 */
	public boolean isRemoteFileExists(String partFilePath) {
		// Relative names are resolved under the remote folder; absolute paths are used as given.
		// Once the file is found, an absolute path is cut to its file name, which is the lookup
		// key for isRemoteFileLoaded.
		File file = null;
		if (partFilePath.charAt(0) != '/')
			file = new File(getRemoteFilePath(partFilePath));
		else
			file = new File(partFilePath);
		mgr2.logErrorInfo(partFilePath+":"+(file.exists()?"exist!":"no exist!"));

		if (!file.exists())
			return false;
		
		if (partFilePath.charAt(0) == '/')
			partFilePath = partFilePath.substring(partFilePath.lastIndexOf('/')+1);
		return isRemoteFileLoaded(partFilePath);
	}
	
	boolean isRemoteMachineFileLoaded(String machineID, int minFormatVer)
	{
		boolean returnValue = false;
		// True only when machineID has a row, its RemoteFile name has at least 3 characters, that
		// file exists under the remote folder, and either minFormatVer is 0 or below or the row's
		// FormatVer is at least minFormatVer. Example: FormatVer 3 passes minFormatVer 2 but fails
		// 4.
		if (m_remoteMachines == null || machineID == null || !m_remoteMachines.has(machineID))
			return returnValue;
		
		JSONObject obj = m_remoteMachines.optJSONObject(machineID);
		if (obj != null) {
			String remoteFile = obj.optString("RemoteFile");			
			if(remoteFile != null	&& remoteFile.length() >= 3) {
				// local file path
				remoteFile = getRemoteFilePath(remoteFile);

				// check if remote file exist and is correct version
				File file = new File(remoteFile);
				if (file.exists()) {
					if	(minFormatVer <= 0)						
						returnValue = true;
					else	{
						// compare format version
						String fmtVerStr = obj.optString("FormatVer");
						// A non-numeric FormatVer throws here; isRemoteFileLoaded's catch turns
						// that into false.
						int fmtVer = Integer.parseInt(fmtVerStr);
						if	(fmtVer >= minFormatVer)
							returnValue = true;
					}
				}
			}
		}
		
		return returnValue;
	}
	
	
	//  Check remote file loaded
	boolean isRemoteFileLoaded(String machineName) {
		// Re-reads the remotefilenames CSV on every call to map a file name to its MachineID and
		// minFormatVer, then leaves the decision to isRemoteMachineFileLoaded.
		boolean bResult = false;
		try {
			JSONObject remoteFileDict;
			SNSConfigManager cm = SNSConfigManager.getConfigManager();
			int id = cm.getResourceID("remotefilenames", "raw");
			Context ctx = cm.getContext();
			InputStream is = ctx.getResources().openRawResource(id);

			if (is != null) {
				InputStreamReader reader = new InputStreamReader(is, "UTF-8");
				remoteFileDict = CSVReader.readCSVFileIntoDictionary(reader, ',');
				is.close();
				reader.close();
				JSONObject obj = remoteFileDict.optJSONObject(machineName);
				if (obj != null) {
					String machineID = obj.optString("MachineID");
					// A bad minFormatVer throws; the catch below returns false.
					int minFormatVer = Integer.parseInt(obj.optString("minFormatVer"));
					bResult = isRemoteMachineFileLoaded(machineID, minFormatVer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}
	
  public boolean checkDailyBonus() {
    // Check date for event to run
    boolean isAdded = false;
    // Grants one bonus per date. If the stored date differs from today, today is recorded and a
    // dialog offers coins scaled by totalPay; the return value says whether a bonus was offered.
    int date = getExtraInfoInt("kSlotDailyBonusDate");
    int today = mgr2.getTodayDate();
    if (date != today) {
       isAdded = true;
       // Get last bonus delivered date and reset to today
       setExtraInfoInt("kSlotDailyBonusDate",today);
       // Get base of payment
       int payment = getTotalPayment();

       // Calc bonus amount
       int bonus = 500;
       // The thresholds are in totalPay units (Price * 100 - 1 per purchase), and the last one
       // reached wins. Example: ten purchases at Price 5 total 4990, which passes 4900, so the
       // bonus is 3000.
       if (payment>=900) bonus = 1000;
       if (payment>=4900) bonus = 3000;
       if (payment>=9900) bonus = 5000;
       if (payment>=29000) bonus = 10000;
       if (payment>=49000) bonus = 15000;
       if (payment>=99000) bonus = 20000;
       if (payment>=149000) bonus = 25000;
       if (payment>=199000) bonus = 30000;
       if (payment>=249000) bonus = 35000;
       if (payment>=299000) bonus = 40000;
		String packagename = mgr2.getPackageID();
		// For package ids containing slotsvegas, the bonus is multiplied by resource 4 divided by
		// 5, plus 1; a resource value of 12 gives 3, turning 3000 into 9000.
		if (packagename.indexOf("slotsvegas") >= 0)	{
			int mul = (getGameResource(0x04) / 5) + 1;
			bonus *= mul;
		}
		
       final int coins = bonus;
       	SNSDialogListener handle = new SNSDialogListener(){
       			@Override
				public void onButtonClick(int buttonIndex) {
       				// Coins are added only on button 0; the date has already been recorded above,
       				// before the dialog opens.
       				if (buttonIndex == 0)
       					onAddFreeCoins(coins);

				}
       	 };
       	  	
       	 String message = String.format("To thank you for having made purchases from the in-game store, we are giving you %s bonus coins. Come back tomorrow to collect this bonus again. The more purchases you make, the higher your daily bonus will be.", bonus);
       	 SNSConfigManager cm = SNSConfigManager.getConfigManager();
       	 cm.showAlertDialog("System Message", message,	new String[]{"ok"}, handle);
    	}
    return isAdded;
 }


    public void openURL(final String url)	{
        // Each thread opens its own URL, so a second call before the thread runs loses nothing.
        pendingParam = url;

        new Thread()
        {	public void run() {
            mgr2.openURLByBrowser(url);
        }
        }.start();
    }


    public void showTinyMobi() {
        new Thread()
        {	public void run() {

        }
        }
                .start();
    }
    public void onBackPressed()
    {
        runOnUIThread(new Runnable() {
            public void run() {
                if(slotsCasino != null)
                    slotsCasino.onBackPressed();
            }
        });
    }


	@Override
	public Bitmap getNativeThumbBitmap(String pic) {
		Log.i("zhang","zhang getNativeThumbBitmap = "+pic);
		// Maps five fixed share-image names to bundled drawables; any other name gives null.
		if(pic.equals("weixin-feed-thumb.jpg")){
			return BitmapFactory.decodeResource(slotsCasino.getResources(), AppBaseActivity.resourceId("R.drawable.weixin_feed_thumb"));
		}else if(pic.equals("weixin-invite-icon.jpg")){
			return BitmapFactory.decodeResource(slotsCasino.getResources(), AppBaseActivity.resourceId("R.drawable.weixin_invite_icon"));
		}else if(pic.equals("weixin-passlevel-thumb.jpg")){
			return BitmapFactory.decodeResource(slotsCasino.getResources(), AppBaseActivity.resourceId("R.drawable.weixin_passlevel_thumb"));
		}else if(pic.equals("weixin-passlevel.jpg")){
			return BitmapFactory.decodeResource(slotsCasino.getResources(), AppBaseActivity.resourceId("R.drawable.weixin_passlevel"));
		}else if(pic.equals("weixin-addfrd-icon.jpg")){
			return BitmapFactory.decodeResource(slotsCasino.getResources(), AppBaseActivity.resourceId("R.drawable.weixin_addfrd_icon"));
		}
		return null;
	}


	@Override
	public void onWeixinFeedSucceed() {
	}

	@Override
	public String getGameConfigParam(int key) {
		// Key 1 gives a fixed string. For PARAMTYPE_SUB_APP_ID, package types are checked before
		// platforms, so a listed package type wins over its platform rule. Unknown keys give null.
		if (key == 1)
			return "GPA";
		else if (key == PARAMTYPE_SUB_APP_ID) {
			if (PackageType.instance().getPackageType() == 10)
				return "80";
			if (PackageType.instance().getPackageType() == 12)
				return "65";
			if (PackageType.instance().getPackageType() == 18)
				return "66";
			if (PackageType.instance().getPackageType() == 19)
				return "67";
			if (PackageType.instance().getPackageType() == 22)
				return "68";
			if (PackageType.instance().getPackageType() == 23 || PackageType.instance().getPackageType() == 27 ||
					PackageType.instance().getPackageType() == 28 || PackageType.instance().getPackageType() == 30 ||
					PackageType.instance().getPackageType() == 31 || PackageType.instance().getPackageType() == 32)
				return "0";
			if (PackageType.instance().getPackageType() == 24 || PackageType.instance().getPackageType() == 25 ||
					PackageType.instance().getPackageType() == 26)
				return "0";

			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_AMAZON)
				return "30";

			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_ALIPAY)
				return "41";

			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_MAXIS)
				return "60";

			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_MOL)
				return "62";

			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_PARBATFTM)
				return "63";

			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_PARBATTHAI)
				return "64";

			// MM platforms ask the billing plugin for a channel-based sub-app id, and a null
			// plugin result is passed through as null.
			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_MM || SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_MM_ALIPAY)
			    return (String)SNSConfigManager.callPluginMethod("SNSMMBillingHelper", "getHelper", "getSubAppIDByChannelId");

			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_MM_TUYOO)
				return "52";

			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE){
				if (PackageType.instance().getPackageType() == 3)
					return "1";
				else
					return "20";
			}

			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_CHANGYOU)
				return "61";

			// Generic
			return "20";
		}
		else if (key == PARAMTYPE_APPSCHEME) {
			return (String)readManifestMeta("APP_APPSCHEME");
		}
		else if (key == PARAMTYPE_FACEBOOK_SYCH_FLAG) {
			String keyword = (String)readManifestMeta("APP_KEYWORD");
			// Only the jellymania keyword turns the flag on.
			if (keyword.equals("jellymania"))
				return "1";
			return "0";
		}
		else if (key == PARAMTYPE_APP_KEYWORD) {
			return (String)readManifestMeta("APP_KEYWORD");
		}
		else if (key == PARAMTYPE_GAME_GROUP) {
			return "1";
		}
		else if (key == PARAMTYPE_SAVEDATA_KEY) {
			return "jigsaw_journey_us";
		}
		return null;
	}
	
	@Override
	public String getGoogleLicenseKey()    {
	 
		// Chooses the SNSGLKey slot by app keyword, then by package type for other keywords;
		// icecream, for example, uses slot 10 on package type 22 and slot 8 otherwise.
		int index = 1;
		if ("fruitsplash".equals(PackageType.instance().getPackageAppKeyword()))
			index = 3;
		else if ("Jigsaw".equals(PackageType.instance().getPackageAppKeyword()))
			index = 6;
		else if ("farmwar".equals(PackageType.instance().getPackageAppKeyword()))
			index = 7;
		else if ("icecream".equals(PackageType.instance().getPackageAppKeyword()))
		{
			if (PackageType.instance().getPackageType() == 22)
				index = 10;
			else
				index = 8;
		}
  	else if ("restaurant".equals(PackageType.instance().getPackageAppKeyword()))
				index = 11;
		else if (PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("cookingqueen"))
						index = 13;
 		else if ("farmfree".equals(PackageType.instance().getPackageAppKeyword()))
			index = 9;
 		else if ("petgarden".equals(PackageType.instance().getPackageAppKeyword()))
			index = 12;
		else
		{
			index = 1;
			if (PackageType.instance().getPackageType() == 3)
				index = 2;
			else if (PackageType.instance().getPackageType() == 10)
				index = 4;
			else if (PackageType.instance().getPackageType() == 12)
				index = 5;
		}
		return SNSGLKey.getInstance().getGoogleLicenseKey(index);
	}

  public void showFreeGamesOffer() {
	 Log.d("", "SNSServerHelper.getHelper().showPopupOfferOfType");
	 SNSServerHelper.getHelper().showPopupOfferOfType("metaps");
	}
  public int getPackageType()
	{
		return PackageType.instance().getPackageType();
	}

  public int getSkipIAPCount() {
		return extraInfo.optInt("iapSkipCount");
	}	

  public String getFacebookUsername() {
		// For language code "ko" the stored kakaoname is returned; other codes ask WeiXinHelper,
		// with null turned into an empty string.
		if ("ko".equals(getLanguageCode()))
		{
			return mgr2.getNSDefaultValue("kakaoname");
		}
		else
		{
			String str = (String)SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "getFacebookName");
			if (str == null)
				str = "";
			return str;
		}
	}

	public String getFacebookIcon(String userID) {
		// For "ko", a null userID means the current user's stored kakaouid.
		if ("ko".equals(getLanguageCode()))
		{
			if (userID == null)
				userID = mgr2.getNSDefaultValue("kakaouid");
			return (String)SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "getKakaoIconPath", userID);
		}
		else
		{
			String str = (String)SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "getFacebookIconLocal");
			if (str == null)
				str = "";
			return str;
		}
	}

	public void loadFacebookIconByUid(String uid)	{
	}

  public String getFacebookUid() {
	if ("ko".equals(getLanguageCode()))
	{
		String str = mgr2.getNSDefaultValue("kakaouid");
		if (str == null || str.length() == 0)
			str = "";
		return str;
	}
	else
	{
		String str = (String)SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "getFacebookUid");
		if (str == null)
			str = "";
		return str;
	}
	}

  public Object readManifestMeta(String keyMeta) {
		
		  Context context = null;
		  if(slotsCasino != null)
			  context = slotsCasino;
		  else if(splashActivity != null)
			  context = splashActivity;
		  return PackageType.instance().readManifestMeta(context, keyMeta);
  }

	@Override
	public int getTopFarmCurAPIVersion() {
		// The meta value is unboxed, so it must be present and stored as an integer.
		return (Integer)readManifestMeta("TOPFARM_CURRENT_APIVER");
	}


	@Override
	public int recordPurchaseEvents(String currencyCode, String price,
			String usd) {
		return 0;
	}

	@Override
	public void showFaceBookInviteFriendsList(String title, ArrayList<HashMap<String, Object>> lit,
			SNSFBFriendListListener listener, Object userObj) {
	slotsCasino.showFaceBookInviteFriendsList(title, lit, listener, userObj);
	}

	@Override
	public void onReceiveFBTicket(Message msg) {

	}

	@Override
	public void setUserProfile(String fid, String name, String gender,
			String locale)
	{
	}

	
	public void onGameLoadCompleted()	
	{
	   // Restaurant notice
	   if (PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("restaurant")
	    || PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("cookingqueen"))
	     TopNoticeHelper.helper().addRestaurantNotice();

		// After loading, on the UI thread: marks the game loaded, starts item and notice loading,
		// fetches friend messages and removes the loading view. One second later it shows notices
		// and asks three ad plugins for banners.
		slotsCasino.runOnUiThread(new Runnable() {
	        public void run() 
	        {
			    isGameLoaded = true;
    	        SNSLoadItemsRequest.getSNSLoadItemsRequest().start(SNSGameHelper.this);
    	        SNSNoticeLoadRequest.getSNSNoticeLoadRequest().start();
				getFacebookMessages(true);
    	        slotsCasino.removeLoadingView();
    	        
	   		  Handler handle = new Handler();
	   		  handle.postDelayed(new Runnable() {
	   	           public void run() {	showNotices();
	   	             SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "showBanner");
	   	             SNSConfigManager.callPluginMethod("SNSTencentAdsHelper", "getHelper", "showBanner");
	   	             SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "showBanner");
	   	           }
	   		  }, 1000);
    		 }
    	});
	}


	@Override
	public boolean isGameLoaded() {
		return isGameLoaded;
	}
	
	  @Override
	  public JSONObject getIAPItems()
	  {
	    // Returns the live table, not a copy, or null before it has been loaded.
	    return iapItemList;
	  }


	public int onAppstoreEnter()	{
		if (SNSConfigManager.PLATFORM_CURRENT == 5)
		{
			// Request the payment config shortly after entering
			postHandle.postDelayed(new Runnable() {
				public void run() {
					SNSConfigManager.callPluginMethod("SNSCYPayHelper", "getHelper", "requestConfig");
				} }, 1000);
		}

		return 0;
	}
	
	@Override
	public void runOnGLThread(Runnable paramRunnable) {
		slotsCasino.runOnGLThread(paramRunnable);
	}
	@Override
	public void runOnUIThread(Runnable paramRunnable) {
		slotsCasino.runOnUiThread(paramRunnable);
	}

	/**
	 * Package types 5 and 15 always show the minigame; other types show it only when the
	 * showMiniGame default is non-zero.
	 */
	public boolean showMinigame() {
		if (PackageType.instance().getPackageType() == 5 ||
				PackageType.instance().getPackageType() == 15)
				return true;

		int show = mgr2.getNSDefaultInt("showMiniGame");
		if (show == 0)
			return false;
		
		return true;
	}

	/**
	 * Returns Date.getTime(), which is milliseconds since 1970, or 0 when the conversion yields no
	 * date.
	 */
	public long convertStringDateTo1970Sec(String strDate) {
		Date date = SNSStringUtil.convertStringToDate(strDate);
		if (date!=null)
			return date.getTime();
		return 0;
	}

	/**
	 * Performs the same conversion as convertStringDateTo1970Sec; no separate GMT handling happens
	 * here.
	 */
	public long convertStringDateTo1970SecWithGMT(String strDate) {
		Date date = SNSStringUtil.convertStringToDate(strDate);
			if (date!=null)
				return date.getTime();

		return 0;

	}
	public String getFBNameWithId(String fbId)
	{
		if ("ko".equals(getLanguageCode()))
		{
		   return SNSFriendMultiReqsHelper.getHelper().getKakaoNameWithId(fbId);
		}
		else
		{
			String str = (String)SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "getFBNameWithId", fbId);
			if (str == null)
				str = "";
			return str;
		}
	}

	public boolean postRequest(int reqId, final int type, String ud, int branchCn)	{
		SNSConfigManager.getConfigManager().logErrorInfo("postRequest will be called, type is " + type);
		// Runs a friend request through SNSFriendMultiReqsHelper. When it finishes, type 15 clears
		// local data and exits. Type 4 closes the loading dialog and, if shouldExit is set, saves,
		// moves save.dat aside and exits. Type 14 closes the dialog. Every result that does not
		// exit is forwarded to native code through the GL-thread hop.
		return SNSFriendMultiReqsHelper.getHelper().start(reqId, type, ud, branchCn, new SNSFriendMultiListenner() {

			@Override
			public void onRequestFinished(final int error, final int reqId, final String decDataStr) {
				if(type == 15) // logout
				{
					SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "clearLocalData");
					exit();
				}
				else
				{
				if (type==4)
				{
				    closeKakaoLoadingDialog();
  			   if (shouldExit) // save game
                 {	 
                 // rename save file with the user id
                 String kakaoID = getFacebookUid();		    
 			        SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "clearLogoutLocalData");
			        saveGame();
 			        // Renaming moves the current save aside, to save.dat12345 for uid 12345 for
 			        // example, so the next loadSaveData finds no save.dat.
 			        java.io.File fp = new java.io.File(slotsCasino.getFilesDir(),  "save.dat");
 			        java.io.File nfp = new java.io.File(slotsCasino.getFilesDir(),  "save.dat"+kakaoID);
 			        fp.renameTo(nfp);

 			         exit();
 			      return;
                   }
		        }
		        else if (type==14) closeKakaoLoadingDialog();
				slotsCasino.runOnGLThread(new	Runnable()
				{
				 @Override
				 public void run() 
				 {	
					Log.d("onRequestFinished", "type:"+type+" reqId:"+reqId+" decDataStr:"+decDataStr);
					onRequestFinishedNative(error, reqId, decDataStr);
				 }
				});
			   }
			}
			});
	}

	private void closeKakaoLoadingDialog() {
		// Posted through handler, which is bound to the thread that built the singleton, so plugin
		// callbacks on any thread can request the close.
		handler.post(new Runnable() {
        	@Override
        	public void run() {
                SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "dismissLoadingDialog");
            }});
	}

	/**
	 * Each track wrapper below forwards its arguments to analytics plugins from the UI thread.
	 */
	public void trackTutorial(final int num){
		runOnUIThread(new Runnable() {
		    @Override
		    public void run() {
			    SNSConfigManager.callPluginMethod("SNSiOmniataHelper","getHelper", "trackTutorial",num);
		    }
		});
	}
	
	/**
	 * Language code "ko" reports to SNSAvocadoHelper with location and counts; other codes report
	 * only the id and price to SNSiOmniataHelper.
	 */
	public void trackBuyBooster(final String itemid, final int price, final String location, final int count, final int totalCount){
		runOnUIThread(new Runnable() {
		    @Override
		    public void run() {
		    
		    	if (("ko".equals(getLanguageCode()))) {
                    SNSConfigManager.callPluginMethod("SNSAvocadoHelper","getHelper", "trackBuyBooster",itemid,price,location,count,totalCount);
                }else {
                    SNSConfigManager.callPluginMethod("SNSiOmniataHelper","getHelper", "trackBuyBooster",itemid,price);
                }
		    }
		});
	}
	
	public void trackLevelFinish(final String level,final boolean status, final int score, final int star){
		runOnUIThread(new Runnable() {
		    @Override
		    public void run() {
		    
			    SNSConfigManager.callPluginMethod("SNSiOmniataHelper","getHelper", "trackLevelFinish",level,status);
		    	SNSConfigManager.callPluginMethod("SNSAvocadoHelper","getHelper", "trackGameOver",level,status,score,star);   
		    }
		});
	}
	
	public void trackLoginFb(final String gender, final String dob){
		runOnUIThread(new Runnable() {
		    @Override
		    public void run() {
			    SNSConfigManager.callPluginMethod("SNSiOmniataHelper","getHelper", "trackLoginFb",gender,dob);
		    }
		});
	}
	
	public void trackPurchase(final String str, final double price){
		runOnUIThread(new Runnable() {
		    @Override
		    public void run() {
			    // The price is truncated to whole units before it is sent as a string, so 4.99
			    // becomes "4".
			    SNSConfigManager.callPluginMethod("SNSiOmniataHelper","getHelper", "trackPurchase",str,String.valueOf((int)price));
		    }
		});
	}
	//track loginSuccess
	public void trackLoginSuccess() {
	       runOnUIThread(new Runnable() {
	           @Override
	           public void run() {
	               SNSConfigManager.callPluginMethod("SNSiOmniataHelper","getHelper", "trackLoginSuccess");
	            }
	      });
	}
	public void publishWeiXinCustomerFeed(String path) {
		final String  imgePath = path;
		runOnUIThread(new Runnable(){
			
			public void run() {
				SNSConfigManager.callPluginMethod("WeiXinHelper","getHelper", "publishCustomerFeed",imgePath);
			}
	
		});
	}
	public void publicFBDailyBonus(String bonus, int xp, int level) {
	}

	
    
    public void clockRewardNote()
    {
    	
    	int currentHour = this.mgr2.getCurrentHour();
		int currentMin = this.mgr2.getCurrentMinute();
		int currentSec = this.mgr2.getCurrentSecond();
		int alarmTime =0;
		String message ="";
		// Schedules a reminder for the next 12:00 or 18:00: before noon it targets 12:00 today,
		// from 12 to 18 it targets 18:00, and from 18 on it targets 12:00 tomorrow. Example at
		// 14:30:20: 40 + 29 * 60 + 3 * 3600 = 12580 s, which lands exactly on 18:00:00.
		if (currentHour >= 12 && currentHour < 18 )
		{
			alarmTime =   60 - currentSec +  (60 - currentMin -1) * 60 + (18 -1 - currentHour) * 3600;
			message = this.mgr2.getLocalizedString("time_attack2", "\uc824\ub9ac\ub9e4\ub2c8\uc544 \ud0c0\uc784 \uc774\ubca4\ud2b8! \uc9c0\uae08\ubd80\ud130 2\uc2dc\uac04 \ub3d9\uc548 5\ubc88 \ud50c\ub808\uc774 \ud558\uba74 \ub7ed\ud0a4 \ubcf4\ub108\uc2a4 \ud2f0\ucf13 100% \uc9c0\uae09!");
		}
		else
		{
			if (currentHour < 12)
			{
				alarmTime = 60 - currentSec+  (60 - currentMin -1) * 60 + (12 -1 - currentHour) * 3600;
				message = this.mgr2.getLocalizedString("time_attack1", "\uc9c0\uae08\ubd80\ud130 2\uc2dc\uac04! \uc824\ub9ac\ub9e4\ub2c8\uc544 \ud0c0\uc784 \uc774\ubca4\ud2b8~~  2\uc2dc\uac04 \ub3d9\uc548 5\ubc88 \ud50c\ub808\uc774 \ud558\uba74 \uc544\uc774\ud15c 100% \uc9c0\uae09!");
			}
			else
			{
				// From 18:00 on, the hours run to noon the next day; at 20:00:00 that is 60 + 59 *
				// 60 + 15 * 3600 = 57600 s.
				alarmTime =  60 - currentSec +  (60 - currentMin -1) * 60 + (24 + 12  - 1 - currentHour) * 3600;
				message = this.mgr2.getLocalizedString("time_attack1", "\uc9c0\uae08\ubd80\ud130 2\uc2dc\uac04! \uc824\ub9ac\ub9e4\ub2c8\uc544 \ud0c0\uc784 \uc774\ubca4\ud2b8~~  2\uc2dc\uac04 \ub3d9\uc548 5\ubc88 \ud50c\ub808\uc774 \ud558\uba74 \uc544\uc774\ud15c 100% \uc9c0\uae09!");
			}
		}
        AlarmReceiver.pushNotificationAfterSeconds(this.slotsCasino, message, alarmTime,AlarmReceiver.TYPE_CLOCK_REWARD);
    }
    
	public void freeSpinNote()
	{
		Date curDate=new Date(System.currentTimeMillis());
		String message = SNSConfigManager.getConfigManager().getLocalizedString("daily_bonus", "Your daily spin is ready! Try your luck now!");
		
		// 08:00 in seconds since midnight
		int preTime=28800;
		
		// Seconds since local midnight, from the deprecated Date getters. If 08:00 has passed a
		// day is added, so at 09:00 the delay is 28800 - 32400 + 86400 = 82800 s.
		int currentTime=curDate.getHours()*3600 + curDate.getMinutes()*60 + curDate.getSeconds();
		int allSeconds= preTime - currentTime;
		if(allSeconds < 0)
			allSeconds = 86400 + allSeconds;
		AlarmReceiver.pushNotificationAfterSeconds(this.slotsCasino, message, allSeconds,AlarmReceiver.TYPE_FREESPIN);
	}
	
	/**
	 * Schedules the refill reminder t seconds ahead, and only when the activity is bound.
	 */
	public void livesRefillNote(final int t)
	{
		if(this.slotsCasino != null){
			 this.runOnUIThread(new Runnable(){

						
						public void run() {
							String message =  mgr2.getLocalizedString("lives_refilled", "Lives have been refilled. Come on! Let's play! ");
							AlarmReceiver.pushNotificationAfterSeconds(slotsCasino,message,t,AlarmReceiver.TYPE_REFILL_LIVES);
						}
			    	   
			    });
		}
	}
	
	public void connectToFacebook()
    {
		// For "ko" the SNSKakaoHelper login runs, and onFacebookLoginFinished fires only on a
		// non-null result; every other code starts the SNSFacebookHelper login.
		runOnUIThread(new Runnable() {		
			public void run() {
				if( "ko".equals(getLanguageCode())){
					SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "loginKakao", new SNSFBFuncCallback() {
						
						public void onFuncCompleted(Object obj, Object obj1) {
							if(obj != null){
								onFacebookLoginFinished();
							}
							
						}
					});
				}else{
					SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "login");
				}
			}
		});
    }
    
    public void fbInvite()
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
				SNSFriendMultiReqsHelper.getHelper().fbInvite();
			}
		});
    }
    
    public void fbInvitewithuid(final String uid)
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
				SNSFriendMultiReqsHelper.getHelper().fbInviteWithUid(uid,new SNSFBFuncCallback(){

					
					@Override
					public void onFuncCompleted(Object object, Object data) {
						if (object != null)
						{
							final String[] uidarr = uid.split(",");
							if (uidarr != null)
							{
								runOnGLThread(new Runnable() {
									
									public void run() {
										processFacebookInviteCallback();
									}
								});

							}
						}
					}});

			}
		});
    }
    
    public void fbAskForLife()
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
				SNSFriendMultiReqsHelper.getHelper().fbAskForLife();
			}
		});
    }
    public void sendLifeToFriend(int t, String uids)
    {
		final String uid = uids;
		final int reqId = t;
		runOnUIThread(new Runnable() {
			
			public void run() {
				SNSFriendMultiReqsHelper.getHelper().fbSendLife(uid,new SNSFBFuncCallback(){

					
					@Override
					public void onFuncCompleted(Object object, Object data) {
						if (object != null)
						{
							final String[] uidarr = uid.split(",");
							if (uidarr != null)
							{
								// Each recipient gets a send interval of 1 before native code is
								// told. farmfree reports through processCallbackFunc0 with the
								// request id, and other apps report through
								// processSendLifeCallback.
								for (int i = 0; i < uidarr.length; i ++)
								{								
									SNSFriendMultiReqsHelper.getHelper().setSendMsgInterval(uidarr[i], 1);
								}
								runOnGLThread(new Runnable() {
									
									public void run() {
										if("farmfree".equals(PackageType.instance().getPackageAppKeyword()))
											processCallbackFunc0(reqId);
										else
											processSendLifeCallback();
									}
								});

							}
						}
					}});

			}
		});
    }


    /**
     * For "ko" the Kakao messages are fetched. Other codes call stopGetMsgs(!isAuto) and then
     * start a message fetch; the helper's result is returned unchanged.
     */
    public boolean getFacebookMessages(boolean isAuto)
    {
    	boolean getMsgsOK = false;
		if( "ko".equals(getLanguageCode()) )
		{
			getMsgsOK =  SNSFriendMultiReqsHelper.getHelper().getKakaoMsgs();
		}
		else 
		{
			SNSFriendMultiReqsHelper.getHelper().stopGetMsgs(!isAuto); 
	    	getMsgsOK = SNSFriendMultiReqsHelper.getHelper().getFBMsgs();
		}
    	return getMsgsOK;
    }
    
    public int facebookFrdCount()
    {
		return SNSFriendMultiReqsHelper.getHelper().getFBFrdCount();
    }
    
    public void deleteAppRequest(String rid)
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
			}
		});
    }

    public void publicFBPassLevel(final String level, final String score, final int star)
    {	
    	SNSConfigManager mgr = SNSConfigManager.getConfigManager();
    	String language = mgr.getGameDataListener().getLanguageCode();
    	// For "ko" a story caption with level, score and stars is posted, after a login if needed.
    	// Other codes ask users who are not logged in whether to log in, and on Yes post through a
    	// login callback.
    	if( "ko".equals(language) )
		{
    		runOnUIThread(new Runnable() {		
				
				public void run() {
					boolean isLogin = (Boolean) SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "isKakaoLogin");
					if(!isLogin) {
						SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "loginKakao", new SNSFBFuncCallback(){
							public void onFuncCompleted( Object obj,
									Object data)
							{
								final String caption = String.format("\uc557\uc2f8~~ %s\ub808\ubca8\uc5d0\uc11c %s\uc810 \ud68d\ub4dd! %d \uc2a4\ud0c0 \ub2ec\uc131!!!", level,score, star);
								SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "postToKakaoStory", caption, "kakao_levelpass.jpg", "game complete");	
							}
						});
	        		} 
					else {
						final String caption = String.format("\uc557\uc2f8~~ %s\ub808\ubca8\uc5d0\uc11c %s\uc810 \ud68d\ub4dd! %d \uc2a4\ud0c0 \ub2ec\uc131!!!", level,score, star);
						SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "postToKakaoStory", caption, "kakao_levelpass.jpg", "game complete");
					}
				}
	      });
    				
		}
		else
		{
	    	runOnUIThread(new Runnable() {
				
				public void run() {
					
					Boolean b = (Boolean)SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "isLoggedIn");
					if (b != null)
					{
						if (!b)
						{
							SNSConfigManager.getConfigManager().showAlertDialog("Facebook", "You need to login Facebook to share this level!", new String[]{"No", "Yes"}, new SNSDialogListener() {
				    			
								public void onButtonClick(int index) {
				    				switch (index) {
									case 0:
										break;
									case 1:
										SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "setLoginCallback", new SNSFBFuncCallback(){
											
											public void onFuncCompleted(Object object,
													Object data) {
												SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "publicFBPassLevel",level,score);
											}});
										SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "login");
										break;
										
									default:
										break;
									}
								}
				    		});
						}
						else
						{
							SNSConfigManager mgr = SNSConfigManager.getConfigManager();
							final String thumbUrl = mgr.getSystemInfoValue("kFacebookRequestLink") + "swf/feedjellys/jelly1.png";
							
							if("farmwar".equals(PackageType.instance().getPackageAppKeyword()))
							{
							
							}
							else if("farmfree".equals(PackageType.instance().getPackageAppKeyword()))
							{
								
							}
							else if("colorsweet".equals(PackageType.instance().getPackageAppKeyword()))
							{

							}
							else
							{

							}
						}
					}
				}
	    	});
    	}
    }
    
    
    
    public boolean showUnlimitLife()
    {
    	Log.d("showUnlimitLife", "showUnlimitLife called");
    	return SNSFriendMultiReqsHelper.getHelper().showUnlimitLife();
    }

    public int getChristmasEndTime()
    {
    	return SNSFriendMultiReqsHelper.getHelper().getChristmasEndTime();
    }

    public boolean isInChristmas()
    {
    	return SNSFriendMultiReqsHelper.getHelper().isInChristmas();
    }
    
    public void addFBMsgCheckTimes(final String uidstr, final String typestr)
    {
    	runOnUIThread(new Runnable() {
			
			public void run() {
				SNSFriendMultiReqsHelper.getHelper().addFBMsgCheckTimes(uidstr,typestr);
			}
		});
    }
    
    public void keyBackClickedInRootLayer()
    {
		runOnUIThread(new Runnable() {
			public void run() {
				slotsCasino.onBackPressed();
			}
		});
    }
    

    /**
     * Prefers the game activity and falls back to the splash one; returns the APK path, or "" when
     * that file does not exist.
     */
    public String getApkPath()
    {
	    Activity mainActivity = null;
	    
	    if(splashActivity != null)
	    	mainActivity = splashActivity;
	    
	    if(slotsCasino != null)
	    	mainActivity = slotsCasino;
	    
	    ApplicationInfo appInfo = mainActivity.getApplicationInfo();
	    String sourceDir = appInfo.sourceDir;
	    boolean exists = new File(sourceDir).exists();
	    if(!exists) sourceDir = "";
	    return sourceDir;
    }

    public boolean isGameDataValid(String gameData)
	{
    	boolean valid=false;
		// Valid means at least 50 characters that parse as a JSON object; each failure is reported
		// at most once per 12 hours.
		if(gameData.length() < 50)
		{
			if(whetherSendErrorMessage()){
				setErrorFileRecord("SNSGameHelper_line_2956_gameData.length()<50");
				SNSFeedbackActivity.getHelper().sendErrorMessage("SNSGameHelper_line_2956_gameData.length()<50");
			}
		}
    	else
    	{
    		try 
    		{
    			JSONObject jsObj=new JSONObject(gameData);
    			valid = true;
    		}
    		catch (JSONException e) 
    		{
    			if(whetherSendErrorMessage()){
    				setErrorFileRecord("SNSGameHelper_line_2969="+e.toString());
    				SNSFeedbackActivity.getHelper().sendErrorMessage(e.toString()+"SNSGameHelper_line_2969");
    			}
    			e.printStackTrace();
    		}
    	}
    	return valid;
	}
    
    public void openAchievement()
   	{
   		// Only the Google platform opens achievements; on other platforms the runnable does
   		// nothing.
   		SNSConfigManager.getConfigManager().getGameDataListener().runOnUIThread (new Runnable() {
   			
   			public void run() {
   				if(SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE)
   					SNSConfigManager.callPluginMethod("SNSGoogleGameServiceHelper", "getHelper", "loginOrOpenAchievement");
   			}
   		});
   	}
   	
   	public void unlockAchievement(final int position)
   	{
   		SNSConfigManager.getConfigManager().getGameDataListener().runOnUIThread (new Runnable() {
   			
   			public void run() {
   				if(SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE)
   					SNSConfigManager.callPluginMethod("SNSGoogleGameServiceHelper", "getHelper", "unlockAchievement", position);
   			}
   		});
   	}
   	
   	
   	public void googlePlayLogout()
   	{
   		SNSConfigManager.callPluginMethod("SNSGoogleGameServiceHelper", "getHelper", "logout");
   	}
   	
   	public boolean isGooglePlayLogin()
   	{
   		Boolean b = (Boolean)SNSConfigManager.callPluginMethod("SNSGoogleGameServiceHelper", "getHelper", "isLogin");
   		return b.booleanValue();
   	}
   	
   	public void setlastRateTime()
   	{
		runOnUIThread(new Runnable() {
			
			public void run() {
				int currentTime = (int)mgr2.getCurrentTime();
				mgr2.setNSDefaultInt("kLastRateTime", currentTime);
			}
	    	});
   	}
   	
   	public int getLastRateTime()
   	{
   		// Package types 7, 11 and 8 report the current time instead of the stored kLastRateTime.
   		if(PackageType.instance().getPackageType() == 7 || PackageType.instance().getPackageType() == 11 || PackageType.instance().getPackageType() == 8)
   		{
   	   		return (int)mgr2.getCurrentTime();
   		}
   		else
   		{
   			return mgr2.getNSDefaultInt("kLastRateTime");
   		}
   	}

   	public void toRateIt()
   	{
		runOnUIThread(new Runnable() {
			
			public void run() {
				final String link = mgr2.getAppRateLink();
				if(link != null && link.length() != 0)
				{
					mgr2.openURLByBrowser(link);
				}
			}
	    	});
   	}
   	
   	public void recommendApp()
   	{
		runOnUIThread(new Runnable() {
			
			public void run() {
				final String link = mgr2.getAppRecommendLink();
				if(link != null && link.length() != 0)
				{
					mgr2.openURLByBrowser(link);
				}
			}
	    	});
   	}
    public void sendMsgtoKakaoFriend(final String fid, final String amsg, final int type)
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
				String msg = "";
				String pic = "";
				String templateID = "";
				// Type 1 sends a fixed message with the send-life image and template 3472; any
				// other type sends amsg with the ask-for-life image and template 3473.
				if (type == 1)
				{
					msg = "\uc0ac\ub791\uc758 \ud558\ud2b8\ub97c \ubcf4\ub0c5\ub2c8\ub2e4~ \uc5b4\uc11c \uac8c\uc784\uc5d0 \uc811\uc18d\ud574\uc11c \uadc0\uc5ec\uc6b4 \uc824\ub9ac \uce5c\uad6c\ub4e4\uc744 \ub9cc\ub098\ubcf4\uc138\uc694~";
					pic = "kakao_sendlife.jpg";
					templateID = "3472";
				}
				else
				{
					msg = amsg;
					pic = "kakao_askforlife.jpg";
					templateID = "3473";
				}
				SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "postMsgToKakaoFriend", fid, msg, pic, type,templateID);
			}
	    	});
   	}

    public void showWeb(final String url)
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
				// URLs containing jelly_invite_event.php open in the SNSAvocadoHelper web view;
				// others open in the dialog built by showWebInner.
				if (url.contains("jelly_invite_event.php"))
				{
					SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "showAWebview", url);
				}
				else
				{
					showWebInner(url);
				}
			}
		});

    }
    
    public void showWebInner(final String url)
    {
    	// Must run on the UI thread, which is why showWeb posts it there. It builds a vertical
    	// layout with a header button, which closes the dialog, above a JavaScript-enabled
    	// WebView.
    	LinearLayout frameLayout = new LinearLayout(slotsCasino);
		frameLayout.setGravity(Gravity.TOP);
		frameLayout.setOrientation(LinearLayout.VERTICAL);

		DisplayMetrics metric = new DisplayMetrics();
		slotsCasino.getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;

		Button btn = new Button(slotsCasino);	
		btn.setBackgroundResource(AppBaseActivity.resourceId("R.drawable.pageheader_more"));

		final Dialog dialog=new Dialog(slotsCasino);

		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// width-to-height ratio of the header button image
		float imgWHRate = 15.8F;
		int screenW=metric.widthPixels;
		int screenH=metric.heightPixels;
		// The header height follows the image's width-to-height ratio: on a 1080-pixel-wide screen
		// it is (1080 - 20) / 15.8, about 67 pixels. A width of -1 is MATCH_PARENT.
		LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(-1, (int)((screenW-20)/imgWHRate));
		frameLayout.addView(btn, l2);

		WebView view = new WebView(slotsCasino);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);

		frameLayout.addView(view, lp);
		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		view.getSettings().setSupportZoom(true);
		view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		view.getSettings().setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true); 
		webSettings.setLoadWithOverviewMode(true);
		view.loadUrl(url);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(frameLayout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp1 = dialogWindow.getAttributes();
		Display d = slotsCasino.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		// The dialog spans the full screen width and 90% of its height.
		lp1.height = (int)(dm.heightPixels*0.9);
		lp1.width =(int) (dm.widthPixels*1.0);
		dialogWindow.setAttributes(lp1);
		dialog.show();
    }
    
    public void showAlert(final int tag, final String title, final String des, final String cancel, final String other)
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
				mgr2.showDialog(title, des, cancel, other,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,
							int item) {  
						final int selectedButton = item;
						runOnGLThread(new Runnable() {
							
							public void run() {
								// -2 is DialogInterface.BUTTON_NEGATIVE, so native code gets true
								// for the negative button and false for any other.
								alertCallback(selectedButton == -2, tag);
							}
						});
					}
				});
			}
		});
    }

	public void showAlert(final String msg, final String title, final String ok, final String cancel, final boolean input)
	{
		runOnUIThread(new Runnable() {
			
			public void run() {
				DialogInterface.OnClickListener lsn = new DialogInterface.OnClickListener()
				{		
					public void onClick(DialogInterface dialogInterface, int which) 
					{
						// The text field is read on the UI thread before the hop. Native code then
						// gets 1 for the neutral button (-3), and 0 for the negative button (-2)
						// or any other.
						String value = mgr2.getShowDialogEditTextValue();
						runOnGLThread(new Runnable() {
							
							public void run() {
								int temp = 0;
								if (which == -3)
									temp = 1;
								else if (which == -2)
									temp = 0;
								try {
									alertCallBackNative(temp, value);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				};
				mgr2.showDialog(title, msg, cancel, ok, input,lsn);
			}
		});
	}
    
	public boolean isKakaoBlocked() {
		return this.mgr2.getNSDefaultInt("kakaomsgblocked") == 1;
	}
	
	public boolean isKakaoBlockedInGame() {
		return this.mgr2.getNSDefaultInt("kakaoblockedingame") == 1;
	}

	public boolean isNeedShowKakaoDialog() {
		// True only the first time: the flag is stored in the same call that answers true.
		boolean isNeedShow = this.mgr2.getNSDefaultInt("showkakaodialog") != 1;
		if(isNeedShow)
			this.mgr2.setNSDefaultInt("showkakaodialog", 1);
		return isNeedShow;
	}



	public void logoutKakao(){
		runOnUIThread(new Runnable(){

			@Override
			public void run() {
				SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "showLoadingDialog", "로그아웃중 ...");
				// Server request type 4 runs first, and only on error code 0 is the plugin logout
				// attempted. Native code hears of success only when that logout returns non-null.
				// Every path closes the loading dialog.
				SNSFriendMultiReqsHelper.getHelper().start(0, 4, null, 2, new SNSFriendMultiListenner(){
					@Override
					public void onRequestFinished(int errorCode, int flag, String decDataStr) {
						if(errorCode == 0){
							SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "logoutKakao", new SNSFBFuncCallback() {
								
								@Override
								public void onFuncCompleted(Object result, Object userData) {
									if(result != null){
										closeKakaoLoadingDialog();
										getFacebookUid();
										SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "clearLogoutLocalData");
										runOnGLThread(new Runnable() {
											
											@Override
											public void run() {
												onKakaoLogoutSeccess();
											}
										});
									}else{
										closeKakaoLoadingDialog();
									}
								}
							});
						}else{
							closeKakaoLoadingDialog();
						}
					}
				});					
			}

		});
	}

	/**
	 * Same chain as logoutKakao, but with request type 15 and unregistering; on success local data
	 * is cleared and the app exits.
	 */
	public void RegLogoutKakao(){
		runOnUIThread(new Runnable(){
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "showLoadingDialog", "로그아웃중 ...");
				SNSFriendMultiReqsHelper.getHelper().start(0, 15, null, 2, new SNSFriendMultiListenner(){

					@Override
					public void onRequestFinished(int errorCode, int flag,
												  String decDataStr) {
						if(errorCode == 0){
							SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "unregisterKakao", new SNSFBFuncCallback() {
								
								@Override
								public void onFuncCompleted(Object result, Object userData) {
									if(result != null){
										closeKakaoLoadingDialog();
										SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "trackUnregist");
										SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "clearLocalData");
										exit();
									}else{
										closeKakaoLoadingDialog();
									}
								}
							});
						}else{
							closeKakaoLoadingDialog();
						}		
					}

				});
			}

		});

	}

	public int getSendMsgInterval(String fid, int type)
	{
		return SNSFriendMultiReqsHelper.getHelper().getSendMsgInterval(fid, type);
	}

	public void inviteKakaoFriend(final String fid,final boolean flag){
		runOnUIThread(new Runnable(){
			@Override
			public void run() {
				// A blocked recipient (flag true) gets only a notice dialog. Otherwise, when the
				// plugin returns user data, the recipient's type-3 interval is set to 2592000 s
				// (30 days), and native code learns whether the result was non-null.
				if(flag){
					showDialog("", "카카오톡 메시지 수신을 거부한 유저입니다.");
				}else{					
					final String name = SNSFriendMultiReqsHelper.getHelper().getKakaoNameWithId(fid);
					SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "InviteFriend", fid, name, new SNSFBFuncCallback() {
						@Override
						public void onFuncCompleted(Object result, Object userData) {
							if(userData != null)
								SNSFriendMultiReqsHelper.getHelper().setSendMsgInterval(fid, 3, 2592000);

							runOnGLThread(new Runnable() {
								@Override
								public void run() {
									onKakaoInviteSend(fid, result != null);
								}
							});
						}
					}, "3474");
				}
			}
		});

	}

	public void exit()
	{
		runOnUIThread(new Runnable() {
            @Override
            public void run() {

            	slotsCasino.exit();
            }
        });
	}

	@Override
	public void kakaoLogoutFinishedFile() {
		kakaoLogoutFinished();

	}

	public void onEnterInvite()
	{
		runOnUIThread(new Runnable() {
            @Override
            public void run() {
            	SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "getAppFriends", SNSFriendMultiReqsHelper.getHelper());
            }
        });
	}

	/**
	 * These wrappers pass their arguments unchanged to SNSAvocadoHelper methods from the UI
	 * thread.
	 */
	public void trackReceiveSystemItem(final String type,final String info,final String item,final int count,final int totalCount){
		runOnUIThread(new Runnable() {
            @Override
            public void run() {
            	SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "trackReceiveSystemItem",type,info,item,count,totalCount);
            }
        });
	}

	public void trackLevelStart(final String stage)
	{
		runOnUIThread(new Runnable() {
            @Override
            public void run() {
            	SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "trackStartGameStage",stage);
            }
        });
	}

	public void trackUseItem(final String name)
	{
		runOnUIThread(new Runnable() {
            @Override
            public void run() {
            	SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "trackUseItem",name);
            }
        });
	}

	public void trackSendItem(final String uid,final String itemName)
	{
		runOnUIThread(new Runnable() {
            @Override
            public void run() {
            	SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "trackSendItem",uid,itemName);
            }
        });
	}

	public void trackReceiveItem(final String uid,final String itemName,final int count)
	{
		runOnUIThread(new Runnable() {
            @Override
            public void run() {
            	SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "trackReceiveItem",uid,itemName,count);
            }
        });
	}

	public void openKakaoNotice()
	{
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "showANotice");
			}
		});

	}

	public void onEnterWorldMapNode()
	{
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "showABanner");
			}
		});
	}

	public int getCurrentYear()
	{
		return getTodayYear();
	}

	public int getCurrentMonth()
	{
		return getTodayMonth();
	}

	public void setPopupStatus(boolean status)
	{
		this.popupStatus = status;
	}
	/**
	 * Returns the result cached by the last getKakaoIAPOffer call, which is false until that
	 * method has run.
	 */
	public boolean isKakaoIAPOffer()
	{
		return this.value; 
	}
	@Override
	public boolean getKakaoIAPOffer()
	{
		// Only package type 10 with a kKakaoIAPOffer config of the form {"start": ..., "end": ...}
		// can be active. The offer holds while now lies within [start, end] in seconds, both ends
		// included. The early returns leave the cached value unchanged.
		if(PackageType.instance().getPackageType() != 10)
			return false;

		if(this.mgr2 == null)
			return false;

		String kakaoIAPOfferString = this.mgr2.getConfigValue("kKakaoIAPOffer");
		if(kakaoIAPOfferString == null || kakaoIAPOfferString.length() == 0)
			return false;

		JSONObject kakaoIAPOfferObj = null;
		try {
			kakaoIAPOfferObj = new JSONObject(kakaoIAPOfferString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(kakaoIAPOfferObj == null)
			return false;

		long now = this.getCurrentTime();
		String start = kakaoIAPOfferObj.optString("start");
		String end = kakaoIAPOfferObj.optString("end");

		Date sD = SNSStringUtil.convertStringToDate(start);
		Date eD = SNSStringUtil.convertStringToDate(end);
		long sT = sD.getTime()/1000;
		long eT = eD.getTime()/1000;
		if(sT > now ||
				eT < now){
			value = false;
		}else{
			value = true;
		}
		return value;
	}
	
	public void loadGameData(){
		// Loads save.dat and applies the staged string at once, without waiting for
		// onGameSceneLoaded; loadedGameData keeps its value afterwards.
		this.loadSaveData();
		this.setGameData(this.loadedGameData);
	}
	
	public void showPromotion(){
		runOnUIThread(new Runnable(){
			@Override
			public void run() {
				SNSConfigManager mngr = SNSConfigManager.getConfigManager();
				mngr.showInGameNotice();
			}
		});
	}
	public int getPromotionUnreadCount(){
		SNSConfigManager mngr = SNSConfigManager.getConfigManager();
		return mngr.getPromotionNoticeUnreadCount();
	}
	public void sendEmail(final String email,final String title,final String body,final String accessory)
	{
		new Thread(){
			@Override
			public void run(){
				SNSGameHelper.this.mgr2.sendEmailWithAccessory(email, title, body, accessory);
			}
		}.start();
		
	}
	
	public String httpParametersEncode(String key, String jsonMap)
	{
		String signature = null;
		
		try{
			JSONObject jsonObj = new JSONObject(jsonMap);	
			// Signs the values of a flat JSON object. Keys are sorted, each value (not the key) is
			// fed in that order to HMAC-MD5 keyed with key's bytes in the platform charset, and
			// the MAC is returned as hex. Example: {"b":"2","a":"1"} signs "1" then "2". An empty
			// object or any failure gives null.
			JSONArray names = jsonObj.names();
			if(names != null)
			{	        			
				ArrayList<String> keyList = new ArrayList<String>();
	
	        	for(int i=0; i< names.length(); i++)
	        	{
	        		keyList.add(names.optString(i));	        			
	        		}
	        		
	        		Collections.sort(keyList);
	        			
	              // get a HMAC-MD5 key from the raw key bytes
	        		SecretKey hmacKey = new SecretKeySpec(key.getBytes(), "HmacMD5");
	        		Mac mac = Mac.getInstance(hmacKey.getAlgorithm());
	        		mac.init(hmacKey);
	        			
	        		Iterator<String> it =  keyList.iterator();
	            	while(it.hasNext())
	             	{
	            		String tmpKey = it.next();
		            	String value = jsonObj.optString(tmpKey);
		        		mac.update(value.getBytes());
		                    		
	                 	}
		            byte [] bsig = mac.doFinal();
		        		
		        	// signature as hex string
		        	signature = MD5Util.bufferToHex(bsig);		        					  
					}	
			}
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		
		return signature;
	}
	
	public int getUserDataCnt()
	{
		SNSConfigManager mngr = SNSConfigManager.getConfigManager();
		// Reads extInfo.cnt from the local save, the counter that saveGame bumps; it defaults to 1
		// when the save, extInfo or cnt is missing or unreadable.
		int cnt = 1;
		try
		{
			String saveString = mngr.getSaveDataFromLocalFile();
			if(saveString == null){
				return cnt;
			}
			
			String gameData = mngr.stripHashFromSaveData(saveString);
			JSONObject gameDataObject = new JSONObject(gameData);
			
			JSONObject extInfo = gameDataObject.optJSONObject("extInfo");
			
			if(extInfo == null)
				return cnt;
			
			String cntStr = extInfo.optString("cnt");
			
			if(cntStr!= null && cntStr.length() > 0)
				cnt = Integer.parseInt(cntStr);
			
		} 
		catch (Exception e)
		{
			mngr.logException(e);
		}
		
		return cnt;
	}
	
	public String getGameDataString()
	{
		// Raw local save text with its hash attached; "" when it is absent or cannot be read.
		SNSConfigManager mngr = SNSConfigManager.getConfigManager();
		String saveString = "";
		
		try
		{
			saveString = mngr.getSaveDataFromLocalFile();
			if(saveString == null){
				saveString = "";
			}				
		} 
		catch (Exception e)
		{
			mngr.logException(e);
		}

		return saveString;
	}
	
	public void setNSDefaultInt(String key, int value)
	{
		SNSConfigManager.getConfigManager().setNSDefaultInt(key, value);
	}
	public int getNSDefaultInt(String key)
	{
		return SNSConfigManager.getConfigManager().getNSDefaultInt(key);
	}
	
	public void setNSDefaultString(String key, String value)
	{
		SNSConfigManager.getConfigManager().setNSDefaultValue(key, value);
	}
	
	public String getNSDefaultString(String key)
	{
		return SNSConfigManager.getConfigManager().getNSDefaultValue(key);
	}
	
	
	public void bindSNSId(final String snsid,final String name)
	{
		runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	bindSNSIdNative(snsid,name);
			}
		});
	}
	
	@Override
	public int[] getKeyValuesFromSaveData(String data) {
		return new int[1];
	}
	
	public void setExtraInfoString(String key,String val)
	{
		this.setExtraInfo(key, val);
	}
	public String getExtraInfoString(String key)
	{
		// The stored value is cast, so a non-string value, such as the int written by setCnt,
		// throws ClassCastException.
		return (String)this.getExtraInfo(key);
	}
	
	public void setCnt(int cnt)
	{
		// Stores cnt as an int; saveGame then reads it with optString, parses it and stores cnt +
		// 1, so setCnt(5) leaves "6" in the saved file.
		this.setExtraInfo("cnt", cnt);
		this.saveGame();
    }
	
	//----------- process download game data ------//
	public String parseSaveStringFromData(String data)
	{
		return mgr2.parseSaveStringFromData(data);
	}	
	
	
	public void exitGame()
	{
		// PLATFORM_BAIDU and PLATFORM_MIGU exit through their plugins; other platforms run
		// onDestroy and end the process from the UI thread.
		if(SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_BAIDU){
			SNSConfigManager.callPluginMethod("SNSBaiduHelper", "getHelper", "bdExit", this.slotsCasino);
		}else if(SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_MIGU){
			SNSConfigManager.callPluginMethod("SNSMiguBillingHelper", "getHelper", "exitGame");
		}else{
			runOnUIThread(new Runnable(){
				@Override
				public void run() {
					onDestroy();
					System.exit(0);
					Process.killProcess(Process.myPid());
				}});
		}
	}
	

	@Override
	public void setUserProfile(String nickname, String profileLink,String photoLink) 
	{
		
	}

	
	@Override
	public void setFbPlayerInfo(String uid, String name) 
	{
		
	}

	@Override
	public void onJoinVoiChannel(boolean success) {
		
	}

	@Override
	public void onVoiMuteStateChanged(boolean isMute) {
		
	}

	@Override
	public void onExitChannel(boolean success) {
		
	}

	@Override
	public String getSavedDataKeyForType(int type) 
	{
		return this.getGameConfigParam(PARAMTYPE_SAVEDATA_KEY);
	}

	@Override
	public String getSavedDataCasValueForType(int type) 
	{
		return null;
	}
	
	@Override
	public JSONObject getCustomInfoForFacebookRanking() 
	{
		// Parses the native ranking string; a string that is not a JSON object yields null.
		String res = GetFacebookRankingData();
		JSONObject json = null;
		try {
			json = new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}

	public void getFacebookAppMessage()
	{ 
		runOnUIThread(new Runnable()
		{

			@Override
			public void run()
			{
				SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper","getAppMessage",new SNSFBFuncCallback(){
					@Override
					public void onFuncCompleted(Object result,Object userData) 
					{
							if(result != null)
							{
								runOnGLThread(new Runnable()
								{
									@Override
									public void run() 
									{
										// Copies each message's data field into type before
										// passing the array to native code as a string.
										JSONArray ja = (JSONArray)result;
										for(int i=0;i<ja.length();i++)
										{
											JSONObject json = ja.optJSONObject(i);
											String type = json.optString("data");
											try {
												json.put("type", type);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										getFacebookAppMessageCompleted(ja.toString());
									}
								});
							}
					}		
				});
			
			}
			
		});
	}
	
	public void getFacebookAllFriends()
	{
		runOnUIThread(new Runnable()
		{

			@Override
			public void run() 
			{
				
			}
			
		});
	}
	
	public void askForGift(final String friends,final String msg)
	{
		runOnUIThread(new Runnable()
		{

			@Override
			public void run() 
			{
				// Builds list rows from each friend's id and name. On a parse failure the list
				// stays partly filled, and the dialog is still shown.
				ArrayList<HashMap<String,Object>> itemslist = new ArrayList<HashMap<String,Object>>();
				JSONArray ja;
				try 
				{
					ja = new JSONArray(friends);
					for(int i=0;i<ja.length();i++)
					{
						JSONObject json = ja.optJSONObject(i);
						HashMap<String,Object> friend = new HashMap<String,Object>();
						{
							friend.put("ItemImage", json.optString("id"));
							friend.put("ItemTitle", json.optString("name"));
							friend.put("ItemText", String.format("%s", json.optString("id")));
							itemslist.add(friend);
						}	
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				showFaceBookInviteFriendsList("Ask For Energy", itemslist, new SNSFBFriendListListener()
				{
					@Override
					public void onSendButtonClicked(String[] fids,Object userObj)
					{
					}
					
				}, null);
			}
			
		});
	}
	
	public void sendGifts(final String gifts)
	{
		runOnUIThread(new Runnable()
		{

			@Override
			public void run() 
			{
				// isSendingGifts blocks overlapping batches, and only gifts of type energy are
				// collected.
				if(!isSendingGifts)
				{
					isSendingGifts = true;
					JSONArray friends = new JSONArray();
					JSONArray msg_ids = new JSONArray();
					JSONArray array_gifts;
					try 
					{
						array_gifts = new JSONArray(gifts);
						for(int i=0;i<array_gifts.length();i++)
						{
							JSONObject gift = array_gifts.optJSONObject(i);
							String msg_id = gift.optString("message_id");
							String friend_id = gift.optString("id");
							String type = gift.optString("type");
							if("energy".equals(type))
							{
								msg_ids.put(msg_id);
								friends.put(friend_id);
							}	
						}
					} 
					catch (JSONException e)
					{
						e.printStackTrace();
						isSendingGifts = false;
						return;
					}
					
					if(msg_ids.length() == 0)
						isSendingGifts = false;
					else
					{
						String[] _friends = new String[friends.length()];
						for(int i=0;i<friends.length();i++)
						{
							_friends[i] = friends.optString(i);
						}
					}
				}
			}
			
		});
	}
	
	public void updateRankingData()
	{
		runOnUIThread(new Runnable()
		{

			@Override
			public void run() 
			{
				SNSConfigManager.callPluginMethod("SNSFacebookHelper",
				"getHelper","updateRankingData");		
			}
			
		});
		
	}
	
	public void getFriendsRandkingData(final String friend_ids)
	{
		runOnUIThread(new Runnable()
		{

			@Override
			public void run() 
			{
				JSONArray ja = null;
				try 
				{
					ja = new JSONArray(friend_ids);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				// An unparsable or empty id list sends no request. On result 0, native code
				// receives {"result": [...]}.
				if(ja!=null && ja.length() > 0)
				{
					String[] ids = new String[ja.length()];
					for(int i=0;i<ja.length();i++)
					{
						ids[i] = ja.optString(i);
					}
					SNSConfigManager.callPluginMethod("SNSFacebookHelper",
							"getHelper","getRankingDataWithFIDs",ids,new SNSFBFuncCallback(){
						@Override
						public void onFuncCompleted(Object result, Object userData)
						{
							Integer res = (Integer)result;
							if(res == 0)
							{
								JSONArray array = ((JSONArray)userData);
								JSONObject dic = new JSONObject();
								try
								{
									
									dic.put("result", array);
									runOnGLThread(new Runnable()
									{

										@Override
										public void run()
										{
											getFriendsRandkingDataCompleted(dic.toString());
										}
										
									});
									
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
								
							}
						}
					});
				}
				
			}
			
		});
	}
	
	public void publishFeed(final String feedInfo)
	{
		runOnUIThread(new Runnable()
		{

			@Override
			public void run() 
			{
				// Only language code "ko" posts, using description, picture and location; any
				// other code does nothing.
				if("ko".equals(SNSGameHelper.this.getLanguageCode()))
				{
					try 
					{
						JSONObject fi = new JSONObject(feedInfo);
						String msg = fi.getString("description");
						String pic = fi.getString("picture");
						String loc = fi.getString("location");
						SNSConfigManager.callPluginMethod("SNSKakaoHelper",
								"getHelper", "postToKakaoStory", msg, pic, loc);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
			}
			
		});
	}

	// Schedules a local reminder two hours before each limited item expires (one day after it was granted).
	@Override
	public void sendLimitPropNotification() 
	{
		this.runOnGLThread(new Runnable()
		{
			@Override
			public void run() {

				try
				{
					ArrayList<JSONObject> limitProps = new ArrayList<JSONObject>();					
					String jsonstr = getLimitPropsChar();					
					
					// Native getLimitPropsChar supplies {"content": [{"time": ...}, ...]}; an
					// empty string schedules nothing.
					if(jsonstr != null && jsonstr.length() > 0){				

						JSONObject dict = new JSONObject(jsonstr);
						JSONArray content = (JSONArray)dict.get("content");
												
						if(content!=null && content.length() > 0)
						{										
							for(int i = 0; i < content.length(); i++)
							{				
								JSONObject tlData = content.getJSONObject(i);
								JSONObject one = new JSONObject();
								int addTime = tlData.getInt("time");
								long deleteTime = addTime + 24*60*60;
								// Example: an item granted 3600 s ago gets 86400 - 3600 - 7200 =
								// 75600 s of delay.
								long sendTime = deleteTime-getCurrentTime() - 2*60*60;
										
								runOnUIThread(new Runnable()
								{
									@Override
									public void run() {
										if(SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_MIGU){
											AlarmReceiver.pushNotificationAfterSeconds(slotsCasino, "您有一个限时道具，将在2小时后过期，别忘了用掉它哦~", (int)sendTime, AlarmReceiver.TYPE_CLOCK_LIMIT_TIME);
										}else{
											AlarmReceiver.pushNotificationAfterSeconds(slotsCasino, "One of your temporary items will expire in two hours, don't forget to use it!", (int)sendTime, AlarmReceiver.TYPE_CLOCK_LIMIT_TIME);
										}
									}});
								}
							}
					}					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}


    /////////////////////////////////////////////////////////////////////
    //   notification 
    /////////////////////////////////////////////////////////////////////
    @Override
    public void sendRestaurantNotification(){
    	
    	this.runOnGLThread(new Runnable() {
    		@Override
			public void run() {
    			try {
    				// Native getRestaurantNotice supplies {"arr": [{"infoDate": ..., "infoTip":
    				// ...}, ...]}; infoDate is passed as the delay in seconds to
    				// pushNotificationAfterSeconds.
    				String localNoticeStr = getRestaurantNotice();
    				if(localNoticeStr != null && localNoticeStr.length() > 0){
    					JSONObject jsonObj = new JSONObject(localNoticeStr);
    	    			JSONArray limitArray = (JSONArray) jsonObj.get("arr");
    	    			if(limitArray != null && limitArray.length() > 0 ){
    	    				for(int i = 0; i < limitArray.length(); i++){
    	    					JSONObject tlData = limitArray.getJSONObject(i);
    		    				int sendTime = tlData.getInt("infoDate");
    		    				String tipContent = tlData.getString("infoTip");
    		    				// The type i + 8 gives each entry its own notification type.
    		    				AlarmReceiver.pushNotificationAfterSeconds(slotsCasino,
    		    						tipContent,sendTime,i + 8);
    	    				}
    	    			}
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    	});
    }
    
	@Override
	public ArrayList<JSONObject> getNotificationList() {
		return new ArrayList<JSONObject>();
	}
    ///////////////////////////////////////////
    // ump
    ///////////////////////////////////////////
    public void umBuy( final String item, final int amount, final double price)
    {
    	// Each um wrapper forwards its arguments to SNSUMengHelper from the UI thread; the level
    	// and user-level calls also go to SNSTalkingGameHelper.
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "buy", item, amount, price );
    		}
    	});
    }

    public void umUse( final String item, final int amount, final double price)
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "use", item, amount, price );
    		}
    	});
    }
    
    public void umEvent( final String event )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "event", event );
    		}
    	});
    }
    public void umEvent( final String event , final String label)
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "event", event, label );
    		}
    	});
    }
    
    public void umBonus( final double coinAmount, final int source )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "bonus", coinAmount, source );
    		}
    	});
    }
    
    public void umEvent( final String eventId, final int accumulation )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "event", eventId, accumulation );
    		}
    	});
    }
    
    public void umEvent( final String eventId, final String label, final int accumulation )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "event", eventId, label, accumulation );
    		}
    	});
    }
    
    public void umBeginEvent( final String eventId )
    {
    	this.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "beginEvent", eventId );
			}
		});
    	
    }
    
    public void umEndEvent( final String eventId )
    {
    	this.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "endEvent", eventId );
			}
		});
    	
    }
    
    public void umBeginEvent( final String eventId, final String label )
    {
    	this.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "beginEvent", eventId , label);
			}
		});
    	
    }
    
    public void umEndEvent( final String eventId , final String label)
    {
    	this.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "endEvent", eventId, label);
			}
		});
    	
    }
    
    
    public void umStartLevel( final String levelId )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "startLevel", levelId );
    			SNSConfigManager.callPluginMethod( "SNSTalkingGameHelper", "getHelper", "startLevel", levelId );
    		}
    	});
    }
    
    public void umFinishLevel( final String levelId )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "finishLevel", levelId );
    			SNSConfigManager.callPluginMethod( "SNSTalkingGameHelper", "getHelper", "finishLevel", levelId );
    		}
    	});
    }
    
    public void umFailLevel( final String levelId )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "failLevel", levelId );
    			SNSConfigManager.callPluginMethod( "SNSTalkingGameHelper", "getHelper", "failLevel", levelId, "" );
    		}
    	});
    }
    
    public void setUserLevel( final int level )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "setUserLevel", level );
    			SNSConfigManager.callPluginMethod( "SNSTalkingGameHelper", "getHelper", "setUserLevel", level );
    		}
    	});
    }
    
    public void umEventWithAttributes( final String eventId, final String keyValues )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "eventAttributes", eventId, keyValues );
    		}
    	});
    }
    
    public void umEventWithAttributes( final String eventId, final String keyValues, final int duration )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "eventAttributes3", eventId, keyValues, duration );
    		}
    	});
    }

	/////////////////////////////////////////////////////////////////////
    //  sms gift code helper 
    /////////////////////////////////////////////////////////////////////
 
    public void promptForGiftCode(  )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSGetGiftRequest.promptForGiftCode();
    		}
    	});
    }

    //////////////////////////////////////////////////////////////////
	//   Facebook
    //////////////////////////////////////////////////////////////////

    public void fblike()
    {
    	Log.i("zhang", "zhang fblike");
    	this.runOnUIThread(new Runnable(){
			@Override
			public void run() {
				Log.i("zhang", "zhang runOnUIThread");
				String link = mgr2.getSystemInfoValue("kFacebookFansLink");
				int today = mgr2.getTodayDate();
				mgr2.setNSDefaultValue(String.valueOf(today), "kFacebookLikeDate");
				String fbPageID = mgr2.getSystemInfoValue("kFacebookPageID");
				String fburl = null;
				// A page id longer than three characters opens the profile deep link built from
				// it; otherwise the configured fans link opens through openURL.
				if(fbPageID != null && fbPageID.length() > 3){
					fburl = "fb://profile/" + fbPageID;
				}
				
				if(fbPageID != null && fbPageID.length() > 3){
					Log.i("zhang","zhang fburl ==" + fburl);
					openURL(fburl);
				}else{
					Log.i("zhang","zhang link ==" + link);
					openURL(link);
				}
			}	
    	});
    }
    
    public void saveImgToPhoto( final String outputPath ){
    	this.runOnUIThread(new Runnable(){
    		@Override
			public void run() {
    			File outputFile = new File( outputPath );
    			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    			// Requires mounted external storage and an existing file. The image is inserted
    			// into MediaStore and a media broadcast follows: a single-file scan on SDK 19 and
    			// above, a mount broadcast below it.
    			if(sdCardExist && outputFile != null && outputFile.exists()) {
    				Bitmap bitmap = null;
    				bitmap = BitmapFactory.decodeFile( outputPath );
    				String imageUrl = MediaStore.Images.Media.insertImage(slotsCasino.getContentResolver(), 
    						bitmap, "screenshot", "screenshot"); 
    		        if(android.os.Build.VERSION.SDK_INT >=19){
    		        	Intent mediaScanIntent = new 
    		        			Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);//扫描单个文件 
    		        	Uri contentUri = Uri.fromFile(outputFile); 
    		        	mediaScanIntent.setData(contentUri); 
    		        	slotsCasino.sendBroadcast(mediaScanIntent);
				    }else{
                        slotsCasino.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, 
                        		Uri.parse("file://"+Environment.getExternalStorageDirectory())));
				    }
                // Success is shown only when both the decode and the MediaStore insert produced
                // results.
                if (bitmap != null && imageUrl != null && imageUrl.length() > 0) {
                    new AlertDialog.Builder(slotsCasino)
                            .setTitle("提示").setMessage("保存成功")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            }).show();
                }
    			}
    		}
    	});	
    }

    public long getUsedMemory() {
    	return memInfo.getmem_USED();
    }

	public void addWeeklyBonusTimes( final int pSuccess )
	{
		this.runOnGLThread( new Runnable(){
    		@Override
			public void run( )
    		{
    			WeeklyBonusTimes( pSuccess );
    		}
		});
	}

    public void commitScore( final int pScore )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run()
    		{
    			SNSConfigManager.callPluginMethod( "SNSGoogleGameServiceHelper", "getHelper", "commitScore", pScore );
    		}
    	});
    }

    public void showLeaderBoard( )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run()
    		{
    			SNSConfigManager.callPluginMethod( "SNSGoogleGameServiceHelper", "getHelper", "showLeaderBoard" );
    		}
    	});
    }
    
    public void reportScore( )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run()
    		{
    			SNSConfigManager.callPluginMethod( "SNSLeaderboard", "getHelper", "commitScore" );
    		}
    	});
    }
    
	public void showVideoAd(final int pType) {
		Log.i("zhang", "zhang showVideoAd");

    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run()
    		{
    			// PLATFORM_GOOGLE_UC uses AggregationHelper and every other platform uses
    			// VideoAdHelper; showChaPingAd below splits the same way.
    			if( SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC ){
    				SNSConfigManager.callPluginMethod( "AggregationHelper", "getHelper", "showVideoAd", pType );
       			} else{
       				SNSConfigManager.callPluginMethod( "VideoAdHelper", "getHelper", "showVideoAd", pType );
       			}
    		}
    	});
	}

	public void showChaPingAd() {
		Log.i("zhang", "zhang showChaPingAd");
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run()
    		{
    			if( SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC ){
    				SNSConfigManager.callPluginMethod( "AggregationHelper", "getHelper", "showChaPingAd" );
       			} else{
       				SNSConfigManager.callPluginMethod( "VideoAdHelper", "getHelper", "showChaPingAd" );
       			}
    		}
    	});
	}
	
    public void showMoreGames( )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run()
    		{
    			SNSConfigManager.callPluginMethod( "MoreGameHelper", "getHelper", "showMoreGame");
    		}
    	});
    }
	
	public boolean videoBtnCanShow() {

		boolean canShow = false;
		// Platform 15 asks AggregationHelper and platform 14 always reports false. Any other
		// platform asks VideoAdHelper. A missing plugin, or a null answer, counts as false.
		if( SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC ){
			Boolean b = (Boolean) SNSConfigManager.callPluginMethod( "AggregationHelper", "getHelper", "videoBtnCanShow" );
			canShow = b != null ? b : false;
       	} else if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_MIGU){

       	} else{
       		Boolean b = (Boolean) SNSConfigManager.callPluginMethod( "VideoAdHelper", "getHelper", "videoBtnCanShow" );
       		canShow = b != null ? b : false;
       	}

		return canShow;
	
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// Cross Notification

	@Override
	public void	postNewCrossGameCountChangedNotification()
	{
		this.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				postNewCrossGameCountChangedNotificationNative();
			}
		});
	}

	/////////////////////////////////////////////////////////////////////////////////////
	// ZBar

	public void show2DBCode( final String pContent )
	{
		this.runOnUIThread( new Runnable(){
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "SNSZBarHelper", "getHelper", "show2DBCode", pContent );
			}
		});
	}

	public void scan2DBCode( )
	{
		this.runOnUIThread( new Runnable(){
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "SNSZBarHelper", "getHelper", "scan2DBCode" );
			}
		});
	}

	public String get2DBSprite( String pcode )
	{
		// Reflective static call whose result is cast to String.
		return (String)SNSClassCaller.callStaticMethod( "com.evsara.snsutils.SNSZBarViewActivity", "getZbPath", pcode );
	}
	
	/**
	 * Starts the feedback screen from the bound activity on the UI thread; petSendFeedback does
	 * the same.
	 */
	public void sendFeedback( ) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				Intent zbIntent = new Intent(getActivity(),SNSFeedbackActivity.class);
				SNSGameHelper.getHelper().getActivity().startActivity(zbIntent);
			}
		});
		
	}
	public void petSendFeedback( ) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				Log.i("zhang", "zhang snsgamehelper sendFeedback pet startActivity");
				Intent zbIntent = new Intent(getActivity(),SNSFeedbackActivity.class);
				SNSGameHelper.getHelper().getActivity().startActivity(zbIntent);
			}
		});
		
	}
	
	public void sendFeedback( final String text ){
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				
				SNSFeedbackActivity.getHelper().sendFeedbackHttp(text);
			}
		});
	}
	
	public void updateLocation( ){
		SNSlocaitonHelper.getHelper().updateLocation();
	}
	
	public void stopUpdateLocation( ){
		SNSlocaitonHelper.getHelper().stopUpdateLocation();
	}
	
	public String getCurrentLanguage( ){
		return SNSConfigManager.getConfigManager().getCurrentLanguage();
	}
	
	public void queryFeedback( final String  adviseId){
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSFeedbackActivity.getHelper().queryFeedback( adviseId );
			}
		});
	}
	
	public void getActivityList( ) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSActivityOparationsHelper.getHelper().activityListCallback();
			}
		});

	}
	
	public void getSystemMessageData( final int reg,final int login,final int level,final int cursor ,final int pay) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSFeedbackActivity.getHelper().querySystemMsg( reg, login, level,cursor, pay );
			}
		});

	}

	public void syncSmashRewards(final int itemID,final int itemNum,final int isBestReward,final  String data) {
		Log.i("zhang", "zhang snsgmaehhelper syncSmashReward");
		this.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				SNSFeedbackActivity.getHelper().syncSmashReward( itemID, itemNum, data, isBestReward );
			}
		});
		
	}

	public void querySmashRewards( ) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSFeedbackActivity.getHelper().querySmashRewards();
			}
		});

	}

	public String getOriginCountryCode() {
		return SNSConfigManager.getConfigManager().getOriginalCountryCode();
	}

	/**
	 * True whenever Build.MODEL contains the capitals "MI"; the match is case-sensitive.
	 */
	public boolean whetherXiaoMi() {
		return Build.MODEL.contains("MI");
	}

	public void getMyWeiXinRedData(final int piece,final int expire,final int saveId) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSActivityOparationsHelper.getHelper().queryRedBoxExpireSaveId(piece, expire, saveId);
			}
		});
	}

	public void weixinPublishUuid(final String pContent, final String uuid) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run()
			{
				SNSConfigManager.callPluginMethod( "WeiXinHelper", "getHelper", "publishAppLinkNew",0,pContent,uuid);
			}
		});
	}

	public void getFriendWeiXinRedData(String weixinId, int saveId) {
		final String weixinCode = weixinId;
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSActivityOparationsHelper.getHelper().receiveRedBoxSaveIdCallback(weixinCode,saveId);
			}
		});
	}

	/**
	 * Sends the stored error record when it is longer than two characters.
	 */
	public void sendErrorMessage() {

		String error = getHelper().getErrorFileRecord();
		if(error != null && error.length() > 2){
			SNSFeedbackActivity.getHelper().sendErrorMessage(error);
		}
	}

	public void saveDocumentJson(final String saveStr) {
		SNSConfigManager.getConfigManager().saveDocumentJson(saveStr);
	}

	public String readDocumentJson() {
		return SNSConfigManager.getConfigManager().readDocumentJson();
	}

	private boolean whetherSendErrorMessage(){
		SNSConfigManager configManager =  SNSConfigManager.getConfigManager();
		String saveTime = configManager.getNSDefaultValue("sendErrorTime");
		// Limits error reports to one per 12 hours (43200 s). An empty or unparsable sendErrorTime
		// counts as 0, and a true answer stores the current time. Example: last 1000, now 44201
		// gives 43201 > 43200, so true.
		if(saveTime == null || saveTime.length() == 0){
			saveTime = "0";
		}
		long saveLongTime = 0;
		try{
			saveLongTime = Long.parseLong(saveTime);
		}catch (Exception e){
			saveLongTime = 0;
		}
		long currentTime = configManager.getCurrentTime();
		if(currentTime - saveLongTime > 3600 * 12){
			configManager.setNSDefaultValue("sendErrorTime",currentTime+"");
			return true;
		}
		return false;
	}



	public void hideSystemUI() {
		
	}

	public boolean isNetworkEnabled() {
		return SNSConfigManager.getConfigManager().isNetworkAvailable(this.slotsCasino);
	}

	/**
	 * These calls go straight to SNSFeedbackActivity's helper on the caller's thread, unlike the
	 * UI-thread wrappers above.
	 */
	public void requestHelpOrderCar(final int helpIndex,final int itemID,final int itemCount,final int endTime,final int saveID) {
		SNSFeedbackActivity.getHelper().requestHelpOrderCar(helpIndex, itemID, itemCount, endTime, saveID);
	}

	public void helpOrderCar(final int curSaveID,final int tarSaveID,final int helpIndex,final int itemID,final int itemCount,final int iconID,final String name) {
		Log.i("zhang","zhang helpOrderCar tarSaveID 1= " + tarSaveID);
		SNSFeedbackActivity.getHelper().helpOrderCar(curSaveID, tarSaveID, helpIndex, itemID, itemCount, iconID,name);
	}

	public void queryHelpsOrderCar(final String helpIndex, int saveID) {
		SNSFeedbackActivity.getHelper().queryHelpsOrderCar(helpIndex, saveID);		
	}

	public void syncGGLReward(final int itemID,final int itemNum,final  String data,final int isBestReward) {
		SNSFeedbackActivity.getHelper().syncGGLReward(itemID, itemNum, data, isBestReward);
	}

	public void queryGGLList() {
		SNSFeedbackActivity.getHelper().queryGGLList();
	}

	public void queryGroupPurchaseList(final String indexs) {
		SNSFeedbackActivity.getHelper().queryGroupPurchaseList(indexs);
	}

	public void buyGroupPruchaseItem(final int index,final int itemCount) {
		SNSFeedbackActivity.getHelper().buyGroupPruchaseItem(index, itemCount);
	}
	


	public void petQueryFeedback(String idstr) {
		SNSFeedbackActivity.getHelper().petQueryFeedbackHttp(idstr);
		
	}

	public void writeEmail(String info) {
		SNSConfigManager.getConfigManager().writeEmailToSupport(info);
	}

	public void sendWeixinMessageToFriend(String msg) {
		SNSConfigManager.callPluginMethod( "WeiXinHelper", "getHelper", "publishAppLink", 1, msg );
	}

	public void shareMessageToWeibo(String msg) {
		SNSConfigManager.callPluginMethod( "SNSSinaWeiboHelper", "getHelper", "shareMessageToWeibo",msg);
		
	}

	public void publishInviteCodeFeedToFacebook(String msg) {
		this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    		}});
		
	}
	
	public void weixinLogin(){
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "WeiXinHelper", "getHelper", "login" );
			}
		});
	}
	
	public boolean weixinisLogin(){
		Boolean r = (Boolean)SNSConfigManager.callPluginMethod( "WeiXinHelper", "getHelper", "islogin" );
		return r != null ? r.booleanValue() : false;
	}
	
	public void wixinSendAppLink(final String url, final String title, final int reqId){
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "WeiXinHelper", "getHelper", "wixinSendAppLink", url, title , new SNSFBFuncCallback(){
					@Override
					public void onFuncCompleted(Object result, Object userData){
						// The plugin's Integer result is passed to native code together with
						// reqId.
						Integer res = (Integer)result;
						processFuncCallback( reqId, res );
					}
				});
			}
		});
	}

	public String getDownloadLink(){
		return SNSConfigManager.getConfigManager().getDownloadLink();
	}

	public String doJavaFunction(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// Dispatches on func: 100 interstitials, 101 rewarded videos, 102 offer wall, 103
			// banner, 104 points query, 105 spend points, 106 and 107 help operations, 108 share.
			// Only 104 returns a value now, the point total as an integer string; the others
			// return null and report later through callbacks. An unknown func is ignored.
			final int func = obj.optInt("func");
			switch (func) {
			case 100: {
				runOnUIThread(new Runnable() {
					public void run() {
						// A non-zero kCloseSpotAdAndroid turns interstitials off; otherwise each
						// ad plugin is asked in turn.
						int closeSpot = SNSConfigManager.getConfigManager().getConfigInt("kCloseSpotAdAndroid");
						if (closeSpot == 0)
						{
							SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "showInterstitialAd");
							SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "showSpotAd");
							SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "showInterstitialAd");
							SNSConfigManager.callPluginMethod("SNSTencentAdsHelper", "getHelper", "showInterstitialAd");
						}
					};
				});
			}
				break;
			case 101: {
				final JSONObject fobj = obj;
				runOnUIThread(new Runnable() {
					public void run() {
						int close = SNSConfigManager.getConfigManager().getConfigInt("kCloseVideoAdAndroid");
						if (close == 0)
						{
							// Every video plugin is started. The SNSAdmobHelper callback maps the
							// string "rewarded" to 0 and anything else to -1, while the other
							// three pass their Integer result straight to processFuncCallback with
							// the same reqId.
							SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "showVideo", new SNSFBFuncCallback() {
								public void onFuncCompleted(final Object result, Object userData) {
									runOnGLThread(new Runnable() {
										public void run() {
											String res = (String)result;
											int reqId = fobj.optInt("reqId");
											processFuncCallback(reqId, res.equals("rewarded") ? 0 : -1);
										}
									});
								}
							});
							SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "showVideo", new SNSFBFuncCallback() {
								public void onFuncCompleted(final Object result, Object userData) {
									runOnGLThread(new Runnable() {
										public void run() {
											Integer res = (Integer)result;
											int reqId = fobj.optInt("reqId");
											processFuncCallback(reqId, res);
										}
									});
								}
							});
							SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "showVideo", new SNSFBFuncCallback() {
								public void onFuncCompleted(final Object result, Object userData) {
									runOnGLThread(new Runnable() {
										public void run() {
											Integer res = (Integer)result;
											int reqId = fobj.optInt("reqId");
											processFuncCallback(reqId, res);
										}
									});
								}
							});
							SNSConfigManager.callPluginMethod("SNSTencentAdsHelper", "getHelper", "showVideo", new SNSFBFuncCallback() {
								public void onFuncCompleted(final Object result, Object userData) {
									runOnGLThread(new Runnable() {
										public void run() {
											Integer res = (Integer)result;
											int reqId = fobj.optInt("reqId");
											processFuncCallback(reqId, res);
										}
									});
								}
							});
						}
					};
				});
			}
				break;
			case 102: {
				runOnUIThread(new Runnable() {
					public void run() {
						SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "showOfferWall");
					};
				});
			}
				break;
			case 103: {
				runOnUIThread(new Runnable() {
					public void run() {
						SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "showBanner");
					};
				});
			}
				break;
			case 104: {
				// Fractional points are truncated, and a null plugin result reports "0".
				Float p = (Float) SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "qureyPoints");
				return String.valueOf(p != null ? p.intValue() : 0);
			}
			case 105: {
				final JSONObject fobj = obj;
				runOnUIThread(new Runnable() {
					public void run() {
						int p = fobj.optInt("points");
						SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "spendPoints", p);
					};
				});
			}
				break;
			case 106: {
				final JSONObject fobj = obj;
				int saveId = fobj.optInt("saveid");
				int hours = fobj.optInt("hours");
				String nick = fobj.optString("nick");
				String name = fobj.optString("name");
				// Creates a help operation for saveid with the given nick, name and hours; native
				// code gets 1 and the result string, or 0 and null when the result is null.
				SNSFeedbackActivity.createHelpOprWithsaveID(saveId, nick, name, hours, 1, 86400, 10, new SNSFBFuncCallback() {
					public void onFuncCompleted(final Object result, Object userData) {
						runOnGLThread(new Runnable() {
							public void run() {
								int reqId = fobj.optInt("reqId");
								processFuncCallbackISS(reqId, result != null ? 1 : 0, (String) result);
							}
						});
					}
				});
			}
				break;
			case 107: {
				final JSONObject fobj = obj;
				String uuid = fobj.optString("uuid");
				// Native code gets 1 and the string when the query returns a result, otherwise 0
				// and null.
				SNSFeedbackActivity.queryHelpOprWithUUID(uuid, new SNSFBFuncCallback() {
					public void onFuncCompleted(final Object result, Object userData) {
						runOnGLThread(new Runnable() {
							public void run() {
								int reqId = fobj.optInt("reqId");
								processFuncCallbackIIV(reqId, result != null ? 1 : 0, (String) result);
							}
						});
					}
				});
			}
				break;
				// 分享截屏
			case 108: {
				final JSONObject fobj = obj;
				runOnUIThread(new Runnable() {
					public void run() {
						String image = fobj.optString("image");
						String title = fobj.optString("title");
						String url = fobj.optString("url");
						String bkimage = fobj.optString("bkimage");
						if (image.length() > 0) {

							Intent intent = new Intent(Intent.ACTION_SEND);
							Bitmap bitmap;
							Bitmap bkBitmap;
							// A background path starting with assets is read from the APK assets
							// after the "assets/" prefix is dropped; any other path is decoded as
							// a file.
							if(bkimage.startsWith("assets")){
								bkBitmap = getImageFromAssetsFile(bkimage.substring("assets/".length()));
							}else{
								bkBitmap = BitmapFactory.decodeFile(bkimage);
							}
							bitmap = BitmapFactory.decodeFile(image);
							//要加上底板的图片
							// Without a readable background the screenshot is shared as it is.
							if (bkBitmap != null && bitmap != null)
								bitmap = drawImageToImage(bkBitmap,bitmap);
							String str = MediaStore.Images.Media.insertImage(
									slotsCasino.getContentResolver(),
									bitmap, "screenshot", "screenshot");
							
							// If the MediaStore insert returns null, nothing is shared.
							if (str != null) {
								Uri uri = Uri.parse(str);
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								intent.putExtra(Intent.EXTRA_SUBJECT, title);
								intent.putExtra(Intent.EXTRA_TEXT, url);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setType("image/*");
								
								slotsCasino.startActivity(Intent.createChooser(intent, "分享到"));
							}
						} else {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.putExtra(Intent.EXTRA_SUBJECT, title);
							intent.putExtra(Intent.EXTRA_TEXT, url);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setType("text/plain");
							slotsCasino.startActivity(Intent.createChooser(intent, "分享到"));
						}
					};
				});
			}
				break;									
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
    /**
     * Returns null when the asset cannot be opened or decoded.
     */
    private Bitmap getImageFromAssetsFile(String fileName)   
    {   
         Bitmap image = null;   
         AssetManager am = slotsCasino.getResources().getAssets();   
         try  
         {   
              InputStream is = am.open(fileName);   
              image = BitmapFactory.decodeStream(is);   
              is.close();   
         }  
         catch (IOException e)  
         {   
              e.printStackTrace();   
         }   
         return image;   
    }
    /**
     * Composites a centered vertical strip of the screenshot onto the background and returns a new
     * bitmap the size of the background. Neither argument may be null; the share path calls it
     * only when both decodes succeeded.
     */
    public Bitmap drawImageToImage(Bitmap bkimage,Bitmap image){
    	//原图下方78%的部分进行裁切
    	float bottomPercent = 0.78f;
    	// Example: a 1080x1920 screenshot gives originH 1497.6 and originW about 1045.8, so the
    	// crop runs from x 17.1, y 422.4 down to the bottom. On a 720x1280 background rate is
    	// 0.667, so the strip becomes about 697x998 at x 11.4, y 281.6, reaching the background's
    	// bottom edge.
    	float rateHW = 1.432f;
    	float originH = image.getHeight() * bottomPercent;
    	float originW = originH / rateHW;
    	RectF cropRect = new RectF();
    	cropRect.set((image.getWidth() - originW) / 2, image.getHeight() * (1-bottomPercent), 
    			(image.getWidth() - originW) / 2 + originW,image.getHeight() * (1 - bottomPercent) + originH);
    	//缩放底层图片
    	float rate = (float) bkimage.getHeight() / image.getHeight();
    	//底层缩放后的截图区域
    	RectF putRect = new RectF();
    	// Scaling by the height ratio keeps the strip bottom-aligned: top is 22% down the
    	// background and the scaled height is 78% of it.
    	float left = (bkimage.getWidth() - cropRect.width() * rate) / 2;
    	float top = bkimage.getHeight() * (1 - bottomPercent);
    	putRect.set(left,top,
    			left + cropRect.width() * rate, top + cropRect.height() * rate);
    	//生成缩放后的图片
    	Bitmap result = Bitmap.createBitmap(bkimage.getWidth(),bkimage.getHeight(),Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(result);
    	Rect srcRect = new Rect();
    	Rect dstRect = new Rect();
    	srcRect.set((int)cropRect.left, (int)cropRect.top, (int)cropRect.right, (int)cropRect.bottom);
    	dstRect.set((int)putRect.left, (int)putRect.top, (int)putRect.right, (int)putRect.bottom);
    	// The background is drawn first, then the strip on top of it.
    	canvas.drawBitmap(bkimage, 0, 0, null);
    	canvas.drawBitmap(image, srcRect, dstRect, null);
    	return result;
    }
    /**
     * 检测是否有emoji表情
     * 
     * @param str
     */
    private boolean isContainsEmoji(String str) {
    	int len = str.length();
        for (int i = 0; i < len; i++) {
        	if (isEmojiCharacter(str.charAt(i))) {
        		return true;
        	}
        }
        return false;
    }
    
    private boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
	public void shareTo(String jsonStr) {
		// shares as doJavaFunction's func 108 does, from the same JSON keys
		try {
			doJavaFunction(new JSONObject(jsonStr).put("func", 108).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi") public void copyToClipboard(final String content) {
			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) slotsCasino.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("test", content);
		            clipboard.setPrimaryClip(clipData);
				}
			});
	}
	
	public void shakeSelf() {
		runOnUIThread(new Runnable() {
			@SuppressLint("NewApi") public void run() {
				Vibrator vib = (Vibrator) slotsCasino.getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 100 ms, and only on devices that report a vibrator.
				if (vib.hasVibrator()) {
					vib.vibrate(100);
				}
			}
		});
	}
	
	public boolean isVideoPrepared() {
		boolean b = false;
		// Package type 1 asks SNSAdmobHelper, 25 asks SNSOppoAdsHelper and the rest ask
		// SNSTencentAdsHelper; a null answer counts as false.
		if (PackageType.instance().getPackageType() == 1) {
			Boolean b2 = (Boolean)SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "isVideoLoaded");
			b = b2 != null ? b2 : false;
		} else if (PackageType.instance().getPackageType() == 25) {
			Boolean b2 = (Boolean)SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "isVideoLoaded");
			b = b2 != null ? b2 : false;
		} else {
			Boolean b2 = (Boolean)SNSConfigManager.callPluginMethod("SNSTencentAdsHelper", "getHelper", "isVideoLoaded");
			b = b2 != null ? b2 : false;
		}
		return b;
	}
	public boolean hasBanner() {
		return SNSConfigManager.s_hasBanner;
	}
	public boolean isInterstitialAdLoaded() {
		Boolean b = (Boolean)SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "isInterstitialAdLoaded");
		return b != null ? b : false;
	}
	public boolean showPopupAd(final int reqId, String type) {
		final SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		// Returns true whether or not an ad was loaded. Interstitials show only when loaded; a
		// loaded video reports its String result to native code with reqId.
		if ("interstitial".equals(type)) {
			runOnUIThread(new Runnable() {
				public void run() {
					Boolean b = (Boolean)SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "isInterstitialAdLoaded");
					if (b != null && b) {
						SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "showInterstitialAd");
					}
				}
			});
		} else if ("video".equals(type)) {
			runOnUIThread(new Runnable() {
				public void run() {
					Boolean b = (Boolean)SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "isVideoLoaded");
					if (b != null && b) {
						SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "showVideo", new SNSFBFuncCallback() {
							public void onFuncCompleted(Object result, Object userData) {
								final String res = (String)result;
								runOnGLThread(new Runnable() {
									public void run() {
										processFuncCallbackString(reqId, res);
									}
								});
							}
						});
					}
				}
			});
		}
		return true;
	}
	

	/**
	 * These methods are bound through JNI to the game's native library; the ones that change game
	 * state are reached through the GL-thread hop in the methods above.
	 */
	private native int addGameResourceNative(int aType, int aCount);

	private native int getGameResourceNative(int aType);

	public native int getServerKey(Context context);

	private native void onDestroyNative();

	private native void setLoadingDoneNative();

	private native void purchaseSucceedNative(String aIAPType);
	public native void addIapDataNative(final String aIAPType, final String aIAPResult);

	private native void setGoldsAmount();
	public native void zbarCallBack(String aResult);

	public native void getFacebookAppMessageCompleted(final String dataString);

	public native void getSystemMessageCallback(final int resultCode, final String data);

	public native void getFriendsRandkingDataCompleted(final String dataString);

	public native void petGameFeedCallBack(final int resultCode, final String dataString);

	public native void gameFeedCallBack(final int resultCode);

	public native void helpOrderCarCarCallBack(final int resultCode, final String dataString);

	public native void queryHelpsOrderCarCallBack(final int resultCode, final String dataString);

	public native void syncGGLRewardCallback(final int resultCode, final String dataString);
	public native void queryGGLListCallback(final int resultCode, final String dataString);

	public native void syncSmashRewardCallback(final int resultCode, final String dataString);
	public native void querySmashRewardsCallback(final int resultCode, final String dataString);


	public native void getFacebookAllFriendsCompleted(String dataString);

	public native void processCallbackFunc0(int aFuncId);
	public native void processFacebookInviteCallback();
	public native void processSendLifeCallback();

	public native void processFuncCallback(int aFuncId, int result);
	public native void processFuncCallbackString(int aFuncId, String result);
	public native void processFuncCallbackISS(int funcId, int result, String strArg);
	public native void processFuncCallbackIIV(int funcId, int result, String data);

	public native void getFriendWeiXinRedDataCallback(final String dataString);

	public native void videoAdReward();
	public native void gameReliveReward();

	public native int getWorldIndexNative();
	
	public native String getLimitPropsChar();
	
	public native void getActivityListCallback(final int resultCode, final String data);

	public native void addWeekGameRewardNative();

	public native int getGameLevel();

	public native void onWeixinFeedSucceedNative();
	
	public native String getRestaurantNotice(); 
	
	//排行榜用到的
	public native String GetFacebookRankingData();
	public native void WeeklyBonusTimes(final int bTimes);

	public native String getResolutionDirNative();
	
	public native String getGameData();

	public native boolean setGameData(String dataString);

	public native void addGMEmail(String title, String content, int index);

	public native int getCorrentNonceKey(String nonce, String bc);

	public native void postNewCrossGameCountChangedNotificationNative();

	public native void showPurchaseReward();
	
	public native long getNonceKey();
	
	public native String getUserNameNative();

	public native int getUserIconNative();
	public native int getUserDocumentSaveId();
	
	public native String getUIDNative();

	public native void initGame();
	public native void petQueryFeedbackHttpCallBack(final int resultCode,final String data);
	public native void purchaseAlipayNative(String res);
	public native boolean isIapWheelShown();
	public native boolean showIapWheel(int wheelType);
	public native void buyGroupPruchaseItemCallback(int resultCode, String purchaseID);	
	public native void queryGroupPurchaseListCallback(int resultCode, String data);
	public native void requestHelpOrderCarCallBack(int resultCode, String data);
	public native void updateWorldMapUINative();
	public native void sendEmailReslut(int bType, int type);
	public native void severToSetMissionByTag(int missionID, int missionIndex);
	public native void queryFeedbackCallback(int resultCode, String dataString);
	public native void restaurantNoticeCallback(String aNotice);
	public native void onKakaoLogoutSeccess();
	public native void sendGiftCompleted(String list);
	public native void kakaoLogoutFinished();
	public native void queryRedBoxExpireSaveIdCallback(int resultCode, String dataString);

	public native void onKakaoInviteSend(String receiver, boolean success);

	public native void alertCallBackNative(int type, String tag);
	public native void receiveRedBoxSaveIdCallbackN(int acquired, String coins);
	
	
	public native boolean onBackKeyPressed();
	public native void onPhoneShaked();
	public native void onPhoneUpdateLocation(double lat, double lgt);
	public native String  getSerialNumberOfSaveFile(); 
	public native void onBuyIapItemCompleted(String productId);
	public native void setGameDataFB(String gameData);
	public native void onReceivedFrdRequest(String userId, String fdInfo);
	public native void onFacebookLoginFinished();
	public native void onFacebookGetFrds(String name);
	public native void onFacebookGetInviteFrds(String idString);
	public native int getKakaoMessageStampNative();
	public native void addFBMessage(String fromId , String name, String info, String link, String picture);
	public native void clearFBMessage();
	public native void addKakaoFriend(String kakaoID, String userName, int isPlugin, int iconID);
	public native void addSendedFacebookName(String currHolderName);
	public native int getKakaoInviteCount();
	public native void removeAllKakaoFriend();
	public native void requestFriendDataFromMainScene();
	public native void onGameCenterSignIn(String playerID);
	public native void updateMessageUI(boolean bValue);
	public native void updateConfigUI();
	public native void alertCallback(boolean alertValue, int nIndex);
	public native void updateGooglePlayButtons(int type);
	public native void onRequestFinishedNative(int requestId, int errorCode, String data); 
	public native void postRequestNative(int requestId); 
	public native void updateDownLoadPercent(String aModelName, int aPercent);
	public native void bindSNSIdNative(String aSNSId, String aAccount);
	public native void pauseGame(boolean aFlag);
	public native void updateUnlimitlifDataAndUI(int freq, int cnt, String startTime, String endTime);
	public native void updateWorldMapNodeUINative(String wordMapData); 
}
