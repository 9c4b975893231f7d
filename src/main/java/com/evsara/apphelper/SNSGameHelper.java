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

public final class SNSGameHelper implements SNSGameDataListener, SNSFacebookListener,WeiXinListener,SNSApplicationListener {
	
	private static SNSGameHelper gHelper = null;
	
	public static final int RESOURCE_TYPE_BOOSTER_X3 = 101;
	public static final int RESOURCE_TYPE_BOOSTER_X5 = 102;
	public static final int RESOURCE_TYPE_BOOSTER_X10 = 103;
	public static final int RESOURCE_TYPE_COLLECTION_ITEM = 104;
	public static final int RESOURCE_TYPE_MACHINE_KEY = 105;
	
	public static boolean s_first = false;
	
	private SnsLoadingActivity loadingActivity = null;
	private AppBaseActivity slotsCasino = null;
	private SplashActivity splashActivity = null;
	private JSONObject extraInfo = null;
	
	private JSONObject iapItemList = null;
	private JSONArray iapItemListArray = null;
	
	
	public String curItemID = null;
	
	private JSONObject m_remoteMachines = null;
	private SNSConfigManager mgr2 = null;
	
	public String loadedGameData = null;
	
	long prevtime = 0;
	Handler prizeHandler = new Handler();
	int m_popupShown = 0;
	private String pendingParam = null;
	private HandlerThread pendingThread = null;
	private boolean isGameLoaded = false;
	Handler postHandle = new Handler();
	Handler handler = new Handler();
	boolean shouldExit = false;
	boolean popupStatus = true;
	private boolean value = false;
	boolean isSendingGifts = false;
	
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

    public void initSession(AppBaseActivity act) {
		if (this.slotsCasino == null) {
			this.slotsCasino = act;
			SNSServerHelper.getHelper().setAppDelegate(this);
			this.mgr2 = SNSConfigManager.getConfigManager();
			SNSConfigManager.getConfigManager().setGameDataListener(this);
			this.mgr2.registerSNSFacebookListener(this);
			String pluginName = "WeiXinHelper"; 
			String methodName = "getHelper";
			String methodName2 = "setWXlistener";
			SNSConfigManager.callPluginMethod(pluginName, methodName, methodName2, this);
		}

	}
	@Override
	public void showDialog(String text,String t){
		slotsCasino.showDialog(text,t);
	}
    /*
     * 加载道具表
     */
	private void loadIapItemList() {
		
		if(this.iapItemList == null) {
			SNSConfigManager mgr = SNSConfigManager.getConfigManager();
			
			String iapfilename = "iapitemlist";
			if (SNSConfigManager.PLATFORM_CURRENT == 2) {
				iapfilename = "iapitemlist1";
			} else if (SNSConfigManager.PLATFORM_CURRENT == 3) {
				iapfilename = "iapitemlist2";
			}
			int resID = mgr.getResourceID(iapfilename, "raw");	
			InputStream in = mgr.getContext().getResources().openRawResource(resID); 
			try {
				InputStreamReader reader = new InputStreamReader(in, "UTF-8");
				this.iapItemList = CSVReader.readCSVFileIntoDictionary(reader, ',');
				mgr.logErrorInfo("fileHash:" + iapItemList.toString());
				
				reader.close();
				
				
				in = mgr.getContext().getResources().openRawResource(resID); 
				reader = new InputStreamReader(in, "UTF-8");
				this.iapItemListArray = CSVReader.readCSVFileIntoArray(reader, ',');
				
				reader.close();
				in.close();
			} catch(Exception e) {
				
			}
			
			if (this.iapItemList != null) {
				setGoldsAmount();
			}
			
		}
		
	}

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
		
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String remoteFilePath = mgr.getConfigPath() + "/" + "item_tasklist_new";
		
		String text = mgr.readHashedSaveData(remoteFilePath);
		if(text != null) {
			
			try {
				InputStream in = new ByteArrayInputStream(text.getBytes("UTF-8"));
				if(in != null) {
					int subAppID  = Integer.parseInt(mgr.getSubAppID());
					JSONArray taskArray = new JSONArray(text);
					for(int i = 0; i<taskArray.length() ;i++){
						JSONObject taskobj = taskArray.optJSONObject(i);
						
						String taskID = taskobj.optString("ID");
						String endTime = taskobj.optString("endTime");
						String startTime = taskobj.optString("startTime");
						String subID = taskobj.optString("subID");
						final String periodType = taskobj.optString("periodType");
						final int durationHour = Integer.parseInt(taskobj.optString("durationHour"));
						
						if(!isSubApp(subAppID,subID)) {
							continue;
						}
						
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
						if(now > stime && now < etime) {
							// periodic tasks end at the close of the current week or month period
							if(periodType != null && periodType.equals("week")) {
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
					for (int i=0;i<machinesArray.length();i++) {
						obj = (JSONObject) machinesArray.optJSONObject(i);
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
		
		if (SNSConfigManager.PLATFORM_CURRENT == 2) {
			if (itemName.equals("超级星星") || itemName.equals("宝石")) {
				return 1;
			}
		}else if(SNSConfigManager.PLATFORM_CURRENT == 3
				||SNSConfigManager.PLATFORM_CURRENT == 6
				||SNSConfigManager.PLATFORM_CURRENT == 10
			) {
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
			SNSGameHelper.this.loadIapItemList();
            SNSGameHelper.this.loadTaskList();
			SNSGameHelper.this.loadRemoteFiles();
	}
	
	@Override
	public boolean setGameDataStr(String data) {
		if(data == null) {
			data = this.loadedGameData;
			this.loadedGameData = null;
		}
		
		return this.setGameData(data);
	}

	@Override
	public boolean isGameDataCNTBigThenSaveData(String saveData){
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
		return true;
		
	}
	
	@Override
	public void loadSaveData() {
		this.loadedGameData = null;
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String fileName = "save.dat";
			
		if(!mgr.isUserFileExists(fileName)) {
			setGameData(null);
		} else{
			try {
				InputStream in = mgr.getContext().openFileInput(fileName);
				String text = SNSFileUtil.readTextFromInputStream(in);
				if(!mgr.verifySaveDataWithHash(text)) {
					mgr.logErrorInfo(fileName + " is corrupt, refuse to read it.");
					setGameData(null);
					return;
				}
				
				String gameData = mgr.stripHashFromSaveData(text);

                Log.i("jdoe","jdoe SNSGameHelper gameData = " + gameData);
				
				JSONObject data = new JSONObject(gameData);
				this.extraInfo = data.optJSONObject("extInfo");
                Log.i("jdoe","jdoe SNSGameHelper extraInfo = " + extraInfo);

                if (this.extraInfo == null) {
					this.extraInfo = new JSONObject();
				}

				String gameStr = data.optString(gameDataFieldStr());
                Log.i("jdoe","jdoe SNSGameHelper gameStr = " + gameStr);
                loadedGameData = gameStr;


                setGameData(null);
				mgr.logErrorInfo("load game data ok:" + gameData);
				
			}catch(Exception e) {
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
		splashActivity.startGameScene();
	}
	
	public void onGameSceneLoaded() {
		 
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
	    this.mgr2.setNSDefaultInt("kLastExitTime", (int)getCurrentTime());
		
	}
	
	
	public void onGoesBackground() {
		SNSServerHelper.getHelper().onApplicationGoesBackground();
		
	}
	
	public void onGoesForground() {
		SNSServerHelper.getHelper().onApplicationGoesForground();

		this.loadConfigFiles();
		
	}
	
	
	
	
	@Override
	public Object getExtraInfo(String key) {
		if(this.extraInfo != null && key != null) {
			return this.extraInfo.opt(key);
		}
		return null;
	}
	
	@Override
	public int getExtraInfoInt(String key) {
		if (this.extraInfo != null && key != null) {
			return this.extraInfo.optInt(key);
		}
		return 0;
	}
	
	@Override
	public void setExtraInfo(String key, Object val) {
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
		this.addGameResource(1, count);
	}
	static long prevTime1 = 0;
}
