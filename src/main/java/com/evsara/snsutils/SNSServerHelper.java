/*
 * Runs the game's startup sequence and app lifecycle against the server through one lazily created
 * singleton. startGame sets m_iHelperState and starts a status request. Each later call to
 * loadFinished, made directly or through sendServerHandler's posted message, moves the state
 * machine one stage on until the app delegate starts the main activity. Around that sequence it
 * sets up platform-specific plugins once the scene loads, saves and uploads when the app goes to
 * the background, reloads server status when it returns after a pause, redeems signed gift links
 * and rotates popup offers. Methods that read mgr or mainActivity directly rely on initSession or
 * setActivity having set them first.
 */
package com.evsara.snsutils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.growmobile.GrowMobileSDK;
import com.evsara.apphelper.AlarmReceiver;
import com.evsara.apphelper.SNSGameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSServerHelper {
	/**
	 * Values of m_iHelperState. loadFinished walks the startup path 1 → 2 → 3 → 0. Value 6 is a
	 * one-step path set by onApplicationGoesForground.
	 */
	public static final int STATE_NONE = 0;			
	public static final int STATE_LOAD_STATUS = 1;	
	public static final int STATE_LOAD_SAVE_DATA = 2; 
	public static final int STATE_LOAD_ITEMS = 3;   
	public static final int STATE_LOAD_LANGUAGE = 4;  
	public static final int STATE_SYNC_TIME = 5; 
	public static final int STATE_RELOAD_STATUS = 6; 
	
	/**
	 * Salt for gift-link signatures. showEmailLinkPrize accepts a stored gift only if its
	 * signature equals MD5(MD5(giftJson) + this value).
	 */
	private static final String sigstr = "GIFT_LINK_SALT_PLACEHOLDER";
	
	/**
	 * Created and initialised on the first getHelper call, then reused for the life of the
	 * process.
	 */
	static SNSServerHelper gServerHelper = null;
	private Activity mainActivity = null;
	private SNSConfigManager mgr = null;
	private SNSApplicationListener appDelegate = null;
	
	/**
	 * Set once by startGameScene. Foreground handling does nothing until it is true.
	 */
	Boolean m_bStarted = false;
	private int m_iHelperState = STATE_NONE;

	/**
	 * Time returned by getCurrentTime when the app last went to the background.
	 * onApplicationGoesForground compares it against a gap of 30 in the same units.
	 */
	private long sleepTime = 0;
	/**
	 * Created in init. Its messages carry no data and only trigger loadFinished.
	 */
	private Handler serverHandler = null;
	
	Handler appLovineHandler = new Handler () {
		
		public void handleMessage(Message msg) { 

		}
	};
	
	/**
	 * 获取SNSServerHelper的静态单例对象
	 * @return SNSServerHelper静态单例对象
	 */
	public static SNSServerHelper getHelper() {
		// init must run right after construction so serverHandler exists. new Handler() binds to
		// the calling thread's Looper, so the first getHelper call must come from a thread that
		// has one.
		if(gServerHelper==null) {
			gServerHelper = new SNSServerHelper();
			gServerHelper.init();
		}
			
		return gServerHelper;
	}
	
	boolean getIsGameStarted() { return m_bStarted; }
	
	/**
	 * 设置游戏流程的代理
	 * @param app 游戏流程的代理
	 */
	public void setAppDelegate(SNSApplicationListener app) {
		appDelegate = app;
	}
	
	/**
	 * 设置游戏的主Activity，设置后会自动初始化SNSConfigManager
	 * @param act 游戏的主Activity
	 */
	public void setActivity(Activity act) {
		// Also points the shared config manager at this activity, which the config and plugin
		// calls below depend on.
		this.mainActivity = act;
		mgr = SNSConfigManager.getConfigManager();
		mgr.setContext(act);
	}
	/**
	 * 初始化游戏，设置游戏主Activity，初始化SNSConfigManager，更新游戏加载次数．
	 * @param act 游戏的主Activity
	 */
	public void initSession(Activity act) {
		this.mainActivity = act;
		mgr = SNSConfigManager.getConfigManager();
		mgr.setContext(act);
		
		// Persistent launch counter, incremented once per session start.
		int playTimes = mgr.getNSDefaultInt("playTimes");
		playTimes++;
		mgr.setNSDefaultInt("playTimes", playTimes);
		if(mgr.getNSDefaultInt("kForceQuitOnBgMode")==1) {
			mgr.setNSDefaultInt("kForceQuitOnBgMode", 0);
		}
		
		// A failed check only shows the corrupt-file notice; the session continues.
		if(!mgr.verifyAllConfigFiles()) {
			mgr.showConfigFileCorrupt();
		}
	}
	
	/**
	 * 开始游戏
	 */
	public void startGame() {
		// The stage is set before the request starts, so the next loadFinished call takes the
		// status branch and moves on to save data.
		m_iHelperState = STATE_LOAD_STATUS;
		SNSServerStatusRequest loader = new SNSServerStatusRequest();
		loader.start();
		
		// The crash report request runs alongside and plays no part in the stage sequence.
		SNSCrashReportRequest req = new SNSCrashReportRequest();
		req.start();
	}
	
	private void init() {
		
		if (serverHandler == null) {
			serverHandler = new Handler() {

				// Runs loadFinished on the thread whose Looper the handler bound to when init ran.
				public void handleMessage(final Message msg) {
					loadFinished();
				}
			};
		}
	}
	
	public void sendServerHandler() {
		serverHandler.sendEmptyMessage(0);
	}
	
	// Advances the startup state machine: status -> save data -> items -> start
	public void loadFinished() {
		// Re-reads the shared config manager, so this works even when reached without setActivity
		// having set mgr.
		mgr = SNSConfigManager.getConfigManager();
		mgr.logErrorInfo("loadFinished:status=" + m_iHelperState);

		Boolean start = false;
		if(m_iHelperState==STATE_LOAD_STATUS) {
			// Each branch sets the next stage before any nested loadFinished call, so the
			// recursion enters the following branch instead of repeating this one.
			m_iHelperState = STATE_LOAD_SAVE_DATA;
			if(PackageType.SNS_DISABLE_GAME_LOADSAVE==0) {
				int loadRemote = mgr.getConfigInt("loadSave");
				int remoteSaveID = mgr.getConfigInt("saveID");
				int localSaveID = mgr.getSaveID();
				int isUsingRecover = mgr.getConfigInt("kIsRecoveredSaveFile");
				
				// Skips the remote save when the config does not force a load and either the local
				// save is at least as new or a recovered save is in use. Example: loadSave 0,
				// remote ID 5, local ID 7 gives a skip. With loadSave 1 the remote save is always
				// requested.
				if(loadRemote<=0&&(localSaveID>=remoteSaveID||isUsingRecover!=0)) {
					mgr.logErrorInfo("loadFinished:no need to load remote savedata");
					loadFinished();
				} else {
					SNSLoadGameRequest loader = new SNSLoadGameRequest();
					loader.start();
				}
			} else {
				// When the package disables load/save, the save stage is passed through at once.
				loadFinished();
			}
		} else if(m_iHelperState==STATE_LOAD_SAVE_DATA) {
			m_iHelperState = STATE_LOAD_ITEMS;
			// Game config parameter 5 equal to one of these three values skips the item sync.
			// Otherwise the stage stays at STATE_LOAD_ITEMS until loadFinished is called again.
			if("Jigsaw".equals(mgr.getGameDataListener().getGameConfigParam(5))) {
				loadFinished();
			} else if ("restaurant".equals(mgr.getGameDataListener().getGameConfigParam(5))) {
				loadFinished();
			} 	else if ("cookingqueen".equals(mgr.getGameDataListener().getGameConfigParam(5))) {
				loadFinished();
			} else {
				BubbleServiceHelper.renewHelper();
				BubbleServiceHelper.getBubbleServiceHelper().startSyncWithServer();
			}
		} else if(m_iHelperState==STATE_LOAD_ITEMS) {
			// Last startup stage: clears the state and flags the delegate start.
			m_iHelperState = STATE_NONE;
			start = true;
		} else if (m_iHelperState == STATE_RELOAD_STATUS){
			// Reload path after a return to the foreground. It runs only the update/block check,
			// the in-game notice and, on platforms 0 and 15, a billing inventory query whose
			// exceptions are printed and swallowed.
			m_iHelperState = STATE_NONE;
			checkForceUpdateOrBlock();
			SNSConfigManager.getConfigManager().showInGameNotice();
			
			if (SNSConfigManager.PLATFORM_CURRENT==0
					|| SNSConfigManager.PLATFORM_CURRENT==15) {
				try {
					SNSGoogleBillingHelper.getHelper().queryInventory();	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
		// Only the call that handled STATE_LOAD_ITEMS has start set. For example, with load/save
		// disabled and a Jigsaw config, one completion goes 1 → 2 → 3 → 0 through two nested
		// calls, and only the innermost starts the activity. appDelegate must already be set.
		if(start) {
			appDelegate.startMainActivity();
		}
	}
	
	/**
	 * 进入游戏场景
	 */
	public void startGameScene() {
		// Runs only once per singleton. When the force-update dialog is shown, loading config
		// files, save data and the scene are all skipped.
		if(!m_bStarted) {
			m_bStarted = true;

			SNSConfigManager.getConfigManager().logErrorInfo("startGameScene");
			if(!checkForceUpdateOrBlock()) {
				appDelegate.loadConfigFiles();
				appDelegate.loadSaveData();
				appDelegate.startGameScene();
			}
		}
	}
	
	/**
	 * 游戏场景加载完毕调用
	 * @param act 游戏主Activity
	 * @param savedInstanceState Bundle
	 */
	public void onGameSceneLoaded(Activity act, Bundle savedInstanceState) {
		
	    Log.i("dbg","dbg onGameSceneLoaded");
		this.setActivity(act);
		
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				
				
				
			}
			
		}, 8000);
		
		// Plugins are reached by name through callPluginMethod, given a class name, its accessor
		// and the method to call.
		SNSConfigManager.callPluginMethod("SNSUMengHelper", "getHelper", "init", act);
		SNSConfigManager.callPluginMethod("TopNoticeHelper","helper","initSession");
		
		SNSConfigManager.callPluginMethod("SNSVivoUnionHelper", "getHelper", "setActivity", act);
		// Platforms 0, 13 and 15 get the full set of billing, analytics, social and ad plugins.
		// Each other platform below gets its own smaller set.
		if(SNSConfigManager.PLATFORM_CURRENT==0||
				SNSConfigManager.PLATFORM_CURRENT==13|| 
				SNSConfigManager.PLATFORM_CURRENT==15) {
			try {
				SNSGoogleBillingHelper.getHelper().startGoogleBillingService(act);
			} catch (Exception e) {
				e.printStackTrace();
			}

			SNSConfigManager.callPluginMethod("SNSFlurryHelper", "getHelper", "initSession", act);
			// This ads helper is initialised only when the game language code is "zh".
			if(mgr.getGameDataListener().getLanguageCode().equals("zh"))
			{
				SNSConfigManager.callPluginMethod("AdHelperMetaps", "getHelper", "initialize", act);
			}

			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "startSession", act, savedInstanceState);
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "checkIncomingNotification");
			
			if(PackageType.instance().getPackageAppKeyword().equals("jellymania")) {
				SNSConfigManager.callPluginMethod("SNSiOmniataHelper", "getHelper", "initSession", act);
			}
			
			
			// Game-services sign-in is skipped for Korean and Thai language codes.
			if(!"ko".equals(SNSGameHelper.getHelper().getLanguageCode()) && !"th".equals(SNSGameHelper.getHelper().getLanguageCode())){
				SNSConfigManager.callPluginMethod("SNSGoogleGameServiceHelper", "getHelper", "initSession", act);
			}
			
			SNSConfigManager.callPluginMethod("SNSChartBoostHelper", "getHelper", "initSession", act);
			SNSConfigManager.callPluginMethod("SNSAdxHelper", "getHelper", "initSession", act);
			SNSConfigManager.callPluginMethod("SNSAdxHelper", "getHelper", "trackLaunch");
			// Package types 1, 18 and 22 show the free-spin note only when the showMiniGame
			// default is 1. Type 10 never shows it, and every other type always does.
			if (PackageType.instance().getPackageType() == 1 
					|| PackageType.instance().getPackageType() == 18
					|| PackageType.instance().getPackageType() == 22) {
				if (mgr.getNSDefaultInt("showMiniGame") == 1) {
					SNSGameHelper.getHelper().freeSpinNote();
				}
			} else if(PackageType.instance().getPackageType() != 10)
				SNSGameHelper.getHelper().freeSpinNote();
			
			if ("ko".equals(mgr.getGameDataListener().getLanguageCode())) {
				SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "initSession", act);
				SNSGameHelper.getHelper().clockRewardNote();
			}
		} else if(SNSConfigManager.PLATFORM_CURRENT==1) {
			SNSConfigManager.callPluginMethod("SNSAmazonAdsHelper", "getHelper", "init", act);
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "startSession", act, savedInstanceState);
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "checkIncomingNotification");
		} else if(SNSConfigManager.PLATFORM_CURRENT==6) {
			// Payment methods are passed in this order, each with a title and platform_type 3 and
			// then 2.
			ArrayList<HashMap<String, Object>>payArr = new ArrayList<HashMap<String,Object>>();
			HashMap<String, Object>payMap = new HashMap<String, Object>();
			payMap.put("title", "中国移动手机支付");
			payMap.put("platform_type", 3);
			payArr.add(payMap);
			payMap = new HashMap<String, Object>();
			payMap.put("title", "支付宝支付");
			payMap.put("platform_type", 2);
			payArr.add(payMap);
			SNSMultiIAPBillingHelper.getHelper().init(act, payArr);
			SNSConfigManager.callPluginMethod("SNSMMBillingHelper", "getHelper", "init", act);
		} else if(SNSConfigManager.PLATFORM_CURRENT==3) {
			SNSConfigManager.callPluginMethod("SNSMMBillingHelper", "getHelper", "init", act);
		} else if(SNSConfigManager.PLATFORM_CURRENT==5) {	
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "startSession", act, savedInstanceState);
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "checkIncomingNotification");
			SNSConfigManager.callPluginMethod("SNSCYPayHelper", "getHelper", "init", act);
		} else if(SNSConfigManager.PLATFORM_CURRENT==4) {
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "startSession", act, savedInstanceState);
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "checkIncomingNotification");
			SNSMaxisBillingHelper.getHelper().init(act);
		} else if(SNSConfigManager.PLATFORM_CURRENT==7) {
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "startSession", act, savedInstanceState);
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "checkIncomingNotification");
			SNSConfigManager.callPluginMethod("SNSMolBillingHelper", "getHelper", "init", act);
		} else if(SNSConfigManager.PLATFORM_CURRENT==8) {
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "startSession", act, savedInstanceState);
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "checkIncomingNotification");
			SNSConfigManager.callPluginMethod("SNSParbatFtmBillingHelper", "getHelper", "init", act);
		} else if(SNSConfigManager.PLATFORM_CURRENT==9) {
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "startSession", act, savedInstanceState);
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "checkIncomingNotification");
			SNSConfigManager.callPluginMethod("SNSParbatThaiBillingHelper", "getHelper", "init", act);
		}
		
		// Called only so the friend-request helper singleton gets created.
		SNSFriendMultiReqsHelper.getHelper();
		
		SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "initSession", act);
		mgr.showInGameNotice();
		
		// Uploads the save at most once per day. Example: local save ID 12, last uploaded 10 and
		// today's date value above the last upload date gives an upload. The same day, or no newer
		// save, gives none.
		if(PackageType.SNS_DISABLE_GAME_LOADSAVE==0&&mgr.getConfigInt("kDisableUploadSave")==0) {
			int localSaveID = mgr.getGameDataListener().getGameResource(3);
			int uploadSaveID = mgr.getConfigInt("kLastUploadSaveID");
			int todayDate = mgr.getTodayDate();
			int lastUploadDate = mgr.getConfigInt("kLastUploadSaveDate");
			if(uploadSaveID<localSaveID&&todayDate>lastUploadDate) {
				SNSSaveGameRequest loader = new SNSSaveGameRequest();
				loader.start();
			}
		}
		
		if(mgr.isGrowMobileEnabled()) {
			GrowMobileSDK.reportOpen();
		}
	}
	
	public void showEmailLinkPrize() {
		String giftInfo = mgr.getNSDefaultValue("gmLinkGift");
		String sig = mgr.getNSDefaultValue("gmLinkGiftSig");
		if(giftInfo!=null&&giftInfo.length()>0&&sig!=null&&sig.length()>0) {

			// On a signature mismatch nothing is cleared, so the same stored values are checked
			// again on the next call.
			String sig2 = MD5Util.getMD5String(String.format("%s%s", MD5Util.getMD5String(giftInfo),sigstr));
			if(sig.equals(sig2)) {
				JSONObject giftInfoObj = null;
				try {
					giftInfoObj = new JSONObject(giftInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String fromUid = giftInfoObj.optString("from_uid");
				// A non-empty from_uid marks a gift from another player. One from the current user
				// returns early, before the stored link is cleared.
				if(fromUid!=null&&fromUid.length()>0) {
					if(fromUid.equals(mgr.getCurrentUserID())) {
						mgr.logErrorInfo("You can't accept gift from yourself.");
						return;
					}

					// Builds a normalised prize with every reward at zero, then fills in one
					// reward from type and count.
					JSONObject obj = new JSONObject();
					try {
						obj.put("hint", giftInfoObj.optString("hint"));
						obj.put("coin", 0);
						obj.put("leaf", 0);
						obj.put("exp", 0);
						obj.put("items", "");
						obj.put("gid", giftInfoObj.optString("gid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Type 1 sets coin to count and type 3 sets exp to count, both as the string
					// read. Type 2 leaves all rewards at zero. Any other type goes into items as
					// "type:count" with coin 1; for example, type 7 and count "5" give items
					// "7:5".
					int type = giftInfoObj.optInt("type");
					String count = giftInfoObj.optString("count");
					if(type==1) {
						try {
							obj.put("coin", count);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if(type==2) {
						
					} else if(type==3) {
						try {
							obj.put("exp", count);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						String items = String.format("%d:%s", type,count);
						try {
							obj.put("items", items);
							obj.put("coin", 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					giftInfoObj = obj;
					String gift_id = giftInfoObj.optString("gid");
					// Player gifts are de-duplicated by gid in "gmLinkGiftIdArray2", kept apart
					// from the targeted-gift list. A gid already recorded is not shown again.
					boolean sendFlag = true;
					
					SNSGameDataListener data = mgr.getGameDataListener();
					Object obj2 = data.getExtraInfo("gmLinkGiftIdArray2");
					
					JSONArray gmLinkGiftIdArray = null;
					if(obj2!=null) {
						// The stored extra info is cast straight to JSONArray, so it must have
						// been stored by this method in that form.
						gmLinkGiftIdArray = (JSONArray)obj2;
						for(int i=0;i<gmLinkGiftIdArray.length();i++) {
							String giftid = gmLinkGiftIdArray.optString(i);
							if(giftid.equals(gift_id)) {
								sendFlag = false;
								break;
							}
						}
					} else {
						gmLinkGiftIdArray = new JSONArray();
					}
					
					if(sendFlag) {
						// The prize is stored under "gmPrize" before the notice is shown, and its
						// id is recorded after, so a repeat of the same link is ignored.
						mgr.setConfigValue("gmPrize", giftInfoObj);
						SNSConfigManager.getConfigManager().showInGameNotice();
						
						gmLinkGiftIdArray.put(gift_id);
						data.setExtraInfo("gmLinkGiftIdArray2", gmLinkGiftIdArray);
					}
				} else {
					String uid = mgr.getCurrentUserID();
					String uid1 = giftInfoObj.optString("uid");
					String udid = mgr.getLocalMacAddress();
					String udid1 = giftInfoObj.optString("udid");
					// A targeted gift is accepted when its uid matches the current user and is
					// neither empty nor "0", or when its udid is non-empty and matches the local
					// MAC address value.
					if((uid1!=null&&uid!=null&&uid1.equals(uid)&&uid1.length()>0&&!uid1.equals("0"))||
							(udid1!=null&&udid!=null&&udid1.length()>0&&udid1.equals(udid))) {
						String gift_id = giftInfoObj.optString("gift_id");
						boolean sendFlag = true;
						
						SNSGameDataListener data = mgr.getGameDataListener();
						Object obj = data.getExtraInfo("gmLinkGiftIdArray");
						
						JSONArray gmLinkGiftIdArray = null;
						if(obj!=null) {
							gmLinkGiftIdArray = (JSONArray)obj;
							for(int i=0;i<gmLinkGiftIdArray.length();i++) {
								String giftid = gmLinkGiftIdArray.optString(i);
								if(giftid.equals(gift_id)) {
									sendFlag = false;
									break;
								}
							}
						} else {
							gmLinkGiftIdArray = new JSONArray();
						}
						
						if(sendFlag) {
							mgr.setConfigValue("gmPrize", giftInfoObj);
							SNSConfigManager.getConfigManager().showInGameNotice();
							
							gmLinkGiftIdArray.put(gift_id);
							data.setExtraInfo("gmLinkGiftIdArray", gmLinkGiftIdArray);
						}
					}
				}
				
				// Clears the stored link after any verified gift except the self-gift return, so
				// each link is processed once.
				mgr.setNSDefaultValue("gmLinkGift", null);
				mgr.setNSDefaultValue("gmLinkGiftSig", null);
			}
		}
	}
	
	/**
	 * 游戏转入后台时调用
	 */
	public void onApplicationGoesBackground() {
		// Recorded before the upload so the next foreground check measures the pause from this
		// point.
		sleepTime = SNSConfigManager.getConfigManager().getCurrentTime();
		
		uploadSaveDataToServer();
		
		if(PackageType.instance().getPackageType()==10) {
			// Package type 10 posts a data sync only while logged in to the plugin queried here.
			boolean islogin = (Boolean)SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "isKakaoLogin");
			if(islogin) {
				mgr.getGameDataListener().postRequestNative(SNSFriendMultiReqsHelper.kPostType_SyncData);
			}
		}
		
		if (PackageType.instance().getPackageType() == 10) {
			SNSGameHelper.getHelper().clockRewardNote();
		}
		
		if ("icecream".equals(PackageType.instance().getPackageAppKeyword())) {
			SNSConfigManager.getConfigManager().getGameDataListener().sendLimitPropNotification();
		}
		
		if ("restaurant".equals(PackageType.instance().getPackageAppKeyword())
				|| "cookingqueen".equals(PackageType.instance().getPackageAppKeyword())) {
			SNSConfigManager.getConfigManager().getGameDataListener().sendRestaurantNotification();
		}
		
		ArrayList<JSONObject> list = SNSConfigManager.getConfigManager().getGameDataListener().getNotificationList();
		// Each entry schedules one local notification using infoTip as text, infoSeconds as delay
		// and infoType as type. optInt reads a missing delay or type as 0.
		for (int i = 0; i < list.size(); i++) {
			JSONObject obj = list.get(i);
			String content = obj.optString("infoTip");
			int seconds = obj.optInt("infoSeconds");
			int type = obj.optInt("infoType");
			if (content != null)
				AlarmReceiver.pushNotificationAfterSeconds(mainActivity, content, seconds, type);
		}
	}
	
	/**
	 * 保存并上传游戏数据
	 */
	public void uploadSaveDataToServer() {
		// Config is always saved locally first. The server upload follows only when the package
		// allows load/save.
		mgr.saveConfigInfo();
		
		if(PackageType.SNS_DISABLE_GAME_LOADSAVE==0) {
			SNSSaveGameRequest loader = new SNSSaveGameRequest();
			loader.start();
		}
	}
	
	/**
	 * 将游戏数据上传至FACEBOOK
	 */
	public void updateSaveDataToFacebookServer() {
		Boolean b = (Boolean)SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "isLoggedIn");
		// The plugin call can return null, so null is checked before unboxing.
		if(b!=null&&b) {
			SNSSynchGameDataFBRequest loader = new SNSSynchGameDataFBRequest();
			loader.start();
		}
	}
	

	/**
	 * 游戏转入前台时调用
	 */
	public void onApplicationGoesForground() {
		// Before the scene has started, returning to the foreground does nothing.
		if(m_bStarted) {
			if(PackageType.instance().getPackageType()==10) {
				boolean islogin = (Boolean)SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "isKakaoLogin");
				if(islogin) {
					SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "getUserInfo");
				}
			}
			
			if(!SNSConfigManager.DEBUG_MODE) {
				long now = SNSConfigManager.getConfigManager().getCurrentTime();

				// Outside debug mode, a pause shorter than 30 time units returns here. Example:
				// sleepTime 1000 and now 1020 skip the status reload, the rewards check and the
				// gift-link check, though the plugin user-info call above has already run.
				if(now-sleepTime<30) return;
			}
			
			// The stage is set before the request so that its completion takes the reload branch
			// of loadFinished.
			m_iHelperState = STATE_RELOAD_STATUS;
			SNSServerStatusRequest loader = new SNSServerStatusRequest();
			loader.start();
			
			if(mgr.isGrowMobileEnabled()) {
				GrowMobileSDK.reportOpen();
			}
			
			SNSConfigManager.callPluginMethod("SNSFlurryHelper", "getHelper", "getRewards");
			
			if(
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_AMAZON||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_GOOGLE||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_CHANGYOU||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_MAXIS||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_MOL||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_PARBATFTM||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_PARBATTHAI||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_UC||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_GOOGLE_UC) {
				SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "checkIncomingNotification");	
			}
			
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					// Goes through getHelper, so the gift check runs on the singleton 5000 ms
					// later, giving the status reload time to start first.
					getHelper().showEmailLinkPrize();
				}
				
			}, 5000);
		}
	}
	
	/**
	 * 保存游戏信息
	 * @param outState Bundle
	 */
	public void onSaveInstanceState(Bundle outState) {
		if(SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_AMAZON||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_GOOGLE||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_CHANGYOU||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_MAXIS||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_MOL||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_PARBATFTM||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_PARBATTHAI||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_UC||
				SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_GOOGLE_UC) {
			// Passes the saved state to the social plugin on the same platform list used for its
			// notifications and activity results.
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "onSaveInstanceState", outState);
		}
	}
	
	public boolean checkForceUpdateOrBlock() {
		boolean result = false;
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String updateVer = null;
		String updateLink = null;
		
		// Picks the version and link config keys for the current platform. Other platforms leave
		// both null, so no update is forced.
		if(SNSConfigManager.PLATFORM_CURRENT==1) {
			updateVer = mgr.getConfigValue("kForceUpdateVersionAmazon");
			updateLink = mgr.getConfigValue("kForceUpdateLinkAmazon");
		} else if(SNSConfigManager.PLATFORM_CURRENT==3||SNSConfigManager.PLATFORM_CURRENT==6) {
			updateVer = mgr.getConfigValue("kForceUpdateVersionMM");
			updateLink = mgr.getConfigValue("kForceUpdateLinkMM");
		} else if(SNSConfigManager.PLATFORM_CURRENT==0||
				SNSConfigManager.PLATFORM_CURRENT==13||
				SNSConfigManager.PLATFORM_CURRENT==15) {
			updateVer = mgr.getConfigValue("kForceUpdateVersionGoogle");
			updateLink = mgr.getConfigValue("kForceUpdateLinkGoogle");
		} else if(SNSConfigManager.PLATFORM_CURRENT==16) {
			updateVer = mgr.getConfigValue("kForceUpdateVersionWelmelio");
			updateLink = mgr.getConfigValue("kForceUpdateLinkWelmelio");
		}
		
		String localVer = mgr.getPackageVersion();
		
		// No update is forced if the server version is missing or lower than the local one, or the
		// link is missing or 10 characters or shorter. Example: server "2.1" and local "2.0.5"
		// compare as 1, so the dialog is shown. Equal versions compare as 0 and also show it.
		if((updateVer==null||compareVersion(updateVer, localVer)<0)||
				(updateLink==null||updateLink.length()<=10)) {
			result = false;
		} else {
			result = true;
			SNSConfigManager.getConfigManager().logErrorInfo("showForceUpdate");
			SNSConfigManager.getConfigManager().showForceUpdateDialog();
		}
		
		return result;
	}
	
	/**
	 * Compares dotted versions part by part, numeric parts as numbers ("1.10" is above "1.9"); a
	 * missing part counts as "0" and a non-numeric part compares as text.
	 */
	static int compareVersion(String v1, String v2) {
		String[] a = v1.split("\\."), b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// A missing part is read as "0", so "1.0" and "1" are equal.
			String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
			// Numeric parts are capped at 18 digits so Long.parseLong cannot overflow. Longer or
			// mixed parts fall back to String.compareTo; for example, "10a" against "9" is
			// negative because '1' sorts before '9'.
			int c = x.matches("\\d{1,18}") && y.matches("\\d{1,18}")
					? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
			if (c != 0) return c;
		}
		return 0;
	}
	
	private String hashCrossPromoParams(String param) {
		// The same double-MD5-with-salt scheme as the gift links, using a separate constant salt.
		return MD5Util.getMD5String(String.format("%s%s", MD5Util.getMD5String(param),"CROSS_PROMO_SALT_PLACEHOLDER"));
	}
	
	public void startCrossPromoTask(JSONObject notice) {

		String urlScheme = notice.optString("urlScheme");

		if(urlScheme!=null) {
			String appID = mgr.getSystemInfoValue("kFlurryCallbackAppID");
			String noticeID = notice.optString("id");
			String userID = mgr.getCurrentUserID();
			String prizeCond = notice.optString("prizeCond");
			// The signature covers "appID-noticeID-userID-prizeCond" in that order, so the
			// receiving app must hash the same joined string.
			String sig = hashCrossPromoParams(String.format("%s-%s-%s-%s", appID,noticeID,userID,prizeCond));
			// Pending tasks build up as a comma-separated list of "noticeID-userID" and are
			// persisted before the launch, so a task is recorded even if the target app is not
			// installed.
			String pendingTask = mgr.getNSDefaultValue("kCrossPromoTask");
			if(pendingTask==null||pendingTask.length()==0) {
				pendingTask = noticeID + "-" + userID;
			} else {
				pendingTask += "," + noticeID + "-" + userID;
			}
			mgr.setNSDefaultValue("kCrossPromoTask", pendingTask);
			Bundle bundle = new Bundle();
			
			bundle.putString("type", "crossPromo");
			bundle.putString("appID", appID);
			bundle.putString("noticeID", noticeID);
			bundle.putString("userID", userID);
			bundle.putString("sig", sig);
			bundle.putString("prizeCond", prizeCond);
			// urlScheme is used as the target package name.
			openApp(urlScheme, bundle);
		}
	}
	
	//Just startup app with this specific package name. 
	private void openApp(String packageName, Bundle bundle) {
		PackageManager pm = mainActivity.getPackageManager();
		
	    PackageInfo pi = null;
		try {
			// An unknown package prints the exception and leaves pi null, so nothing is launched.
			pi = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(pi!=null) {
			Intent resolveIntent = new Intent(
				        Intent.ACTION_MAIN, null);
				resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resolveIntent.setPackage(pi.packageName);
	
				List<ResolveInfo> apps = pm.queryIntentActivities(
				        resolveIntent, 0);
	
				// Launches the first launcher activity found for the package, with an explicit
				// component and the bundle attached as extras.
				ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
				if (ri != null ) {
				    String className = ri.activityInfo.name;
	
				    Intent intent = new Intent(Intent.ACTION_MAIN);
				    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	
				    ComponentName cn = new ComponentName(packageName, className);
	
				    intent.setComponent(cn);
				    intent.putExtras(bundle);
				    mainActivity.startActivity(intent);
				}
		}
	}
	
	/**
	 * 游戏完全退出时调用
	 */
	public void onDestroy() {
		SNSConfigManager.getConfigManager().onDestroy();
	}
	
	/**
	 * Activity回调事件
	 * @param requestCode 请求码
	 * @param resultCode 结果
	 * @param data 附加信息
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing results go to the billing helper on platforms 0 and 15. The social plugin check
		// below is separate, so both can receive the same result.
		if(SNSConfigManager.PLATFORM_CURRENT==0||
				SNSConfigManager.PLATFORM_CURRENT==15) {
			SNSGoogleBillingHelper.getHelper().handleActivityResult(requestCode, resultCode, data);
		}
		
		if(SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_AMAZON||
			SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_GOOGLE||
			SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_CHANGYOU||
			SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_MAXIS||
			SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_MOL||
			SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_PARBATFTM||
			SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_PARBATTHAI||
			SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_UC||
			SNSConfigManager.PLATFORM_CURRENT==SNSConfigManager.PLATFORM_GOOGLE_UC) {	
			SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "onActivityResult", requestCode, resultCode, data);
		}
	}
	
	/**
	 * Round-robin index into the vendor list, kept across calls.
	 */
	int m_popupShown = 0;
	public void showPopupOffer() {
		int mode = mgr.getConfigInt("kPopupOfferMode");
		
		// Mode 1 proceeds only while the index is 0, and mode 2 always proceeds. With "a,b,c" and
		// a succeeding, the index becomes 1 and later mode-1 calls return at once. A one-entry
		// list wraps back to 0, so mode 1 keeps showing it.
		if(mode!=1&&mode!=2) return;
		if(mode==1&&m_popupShown>0) return;
		
		String venderStr = mgr.getConfigValue("kPopupOfferList");
		// Falls back to the second list only when the first is missing or empty.
		if(venderStr==null||venderStr.length()==0) {
			venderStr = mgr.getConfigValue("kPopupOfferList2");
			if(venderStr==null||venderStr.length()==0) return;
		}
		
		String venderArr[] = venderStr.split(",");

		int c = 0;
		// Tries each vendor at most once per call, starting at the saved index and wrapping. It
		// stops at the first vendor that reports shown, or after one pass counted by c.
		while(true) {
			if(m_popupShown>=venderArr.length) {
				return;
			}
			
			String vender = venderArr[m_popupShown];
			
			m_popupShown++;
			if(m_popupShown>=venderArr.length) {
				m_popupShown = 0;
			}
			
			if(showPopupOfferOfType(vender)) {
				return;
			}
			
			c++;
			if(c>=venderArr.length) {
				return;
			}
		}
	}
	
	public boolean showPopupOfferOfType(String type) {
		boolean value = false;
		
		// This package keyword replaces any requested type with the type handled by the last
		// branch.
		if(PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("colorsweet")) {
			type = "chartboost";
		}
		
		Log.i("dbg","dbg type ="+type);
		
		// The PLATFORM_AMAZON platform never shows popup offers.
		if(SNSConfigManager.PLATFORM_CURRENT ==SNSConfigManager.PLATFORM_AMAZON) return false;

		// The result tells showPopupOffer whether to stop. Branches that start a thread return
		// true at once without waiting for it. "getjarWall", the last two plugin branches and
		// unknown types return false, so the rotation moves on even after a plugin was called.
		if(type.equals("flurry")) {
			new Thread("flurryThread") {
				public void run() {
					
				}
			}.start();
			value = true;
		} else if(type.equals("sponsorpayWall")||type.equals("sponsorpay")) {
			new Thread("sponsorpayThread") {
				public void run() {
					SNSConfigManager.getPlugin("SNSSponsorpayObserver", "getSNSSponsorpayObserver").callObjectMethod("showOfferWall");
				}
			}.start();
			value = true;
		} else if(type.equals("aarkiWall")||type.equals("aarki")) {
			new Thread("aarkiThread") {
				public void run() {
				
					SNSConfigManager.getPlugin("AarkiObserver", "getAarkiObserver").callObjectMethod("showOfferWall");
					
				}
			}.start();
			value = true;
		} else if(type.equals("getjarWall")) {
			
		} else if(type.equals("applovin")) {
			appLovineHandler.sendEmptyMessage(0);
			value = true;
		} else if(type.equals("playhavenOffer")) {
			value = true;
		} else if(type.equals("playhaven")) {
			value = true;
		} else if(type.equals("domod")) {
			new Thread("domodThread") {
				public void run() {
					
				}
			}.start();
			value = true;
		} else if(type.equals("limei")) {
			new Thread("limeiThread") {
				public void run() {
					
				}
			}.start();
			value = true;
		} else if(type.equals("metaps")) {
			SNSConfigManager.callPluginMethod("AdHelperMetaps", "getHelper", "showAd");
		}else if (type.equals("chartboost")) {
			SNSConfigManager.callPluginMethod("SNSChartBoostHelper", "getHelper", "showPopupOffer");
		}
		
		return value;
	}
}
