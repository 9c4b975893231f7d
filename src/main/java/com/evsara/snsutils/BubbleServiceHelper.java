/*
 * Keeps a device-side cache of level descriptions and keeps it in step with a level server. init
 * fixes the save folder, loads the level index from index.plist or from a bundled raw resource,
 * then groups the index entries into blocks keyed by blockID. startSyncWithServer posts each
 * level's id and etime. The reply goes through loadLevelsComplete into saveLevelData, which writes
 * per-level files and the index, and then into reloadBlocks. Missing level files are queued and
 * downloaded one at a time through AsyncFileLoader. arrLevelList, dictLevels and dictBlocks are
 * shared by all these steps, and syncFinished ends a sync by showing an alert or calling the
 * native onLoadLevelComplete.
 */
package com.evsara.snsutils;

import android.os.Handler;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as an HTTP response handler, through its own onSuccess and onFailure, and as the
 * callback for level file downloads.
 */
public class BubbleServiceHelper extends AsyncHttpResponseHandler implements AsyncFileLoader.FileLoaderCallback {
	private static final int API_VERSION = 1;        // 关卡"格式"的版本(不是关卡id)
	
	public static final String kStatusCheckSecret = "YOUR_STATUS_CHECK_SECRET";
	
	/**
	 * Sync states: startSyncWithServer moves from None to LoadingLevels, and syncFinished, a
	 * failed request or the timeout move back to None; a second sync starts only from None.
	 */
	private final static int kSyncStatusNone = 0;
	private final static int kSyncStatusLoadingLevels = 1;
	private final static int kSyncStatusLoadingLevelFiles = 2;
	private final static int kSyncStatusUploadingSubLevel = 3;
	
	/**
	 * Shared instance, created on first use by getBubbleServiceHelper and replaced outright by
	 * renewHelper.
	 */
	private static BubbleServiceHelper helper = null;
    
	String respHash = null;
	RequestParams reqParams = null;
	
	private int syncStatus = kSyncStatusNone;
	private boolean syncSuccess = false;
	String strSyncMessage = null;
	String uploadFailedMessage = null;
	boolean uploadSubLevelSuccess = false;
	/**
	 * Full level JSON keyed by level id, filled on demand by getLevelByID and emptied by every
	 * reloadBlocks.
	 */
	JSONObject dictLevels = null;
	/**
	 * Maps a blockID, as a string, to a JSONArray of index entries; rebuilt by reloadBlocks and
	 * filtered by checkApiVersion.
	 */
	JSONObject dictBlocks = null;
	
	
	String stLocalSavePath;
	/**
	 * Index entries in the order last saved; sub-level entries here hold only summary fields.
	 */
	JSONArray arrLevelList;
	/**
	 * Downloads queued during the current save pass; loadLevelsComplete resets it before saving a
	 * server reply.
	 */
	int pendingFileCount = 0;
	boolean hasUnsupportLevel = false;
	String defaultBlockIDs;
	String stServiceRoot;

	
	/**
	 * init runs here only on the first call, and it reads files and parses JSON before returning.
	 */
	public static BubbleServiceHelper getBubbleServiceHelper() {
		if (helper == null) {
			helper = new BubbleServiceHelper();
			helper.init();
		}
		return helper;
	}
	
	/**
	 * Builds and initializes a new instance even when one exists, so state held only in the old
	 * instance is dropped.
	 */
	public static void renewHelper() {
		helper = new BubbleServiceHelper();
		helper.init();
	}
	
	/**
	 * Order matters: stLocalSavePath must be set before loadLocalLevels builds paths from it, and
	 * reloadBlocks groups whatever arrLevelList that load left.
	 */
	public void init() {
		hasUnsupportLevel = false;
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		stServiceRoot = this.getServiceRoot();
		String savePath = mgr.getSystemInfoValue("kLocalSavePath");
		// For example, root "/r" and kLocalSavePath "lv" give "/r/Documents/lv".
		stLocalSavePath = String.format("%s/%s/%s", mgr.getDocumentRootPath(), "Documents", savePath);
		dictLevels = new JSONObject();
		dictBlocks = new JSONObject();
		loadLocalLevels();
		reloadBlocks();
	}
	
    /**
     * Reseeds from the bundled data when the folder or index.plist is missing, or when the app
     * version is newer than the one stored at the last reseed; otherwise the index on disk is used
     * as read.
     */
    public void loadLocalLevels() {
    	//判断目录是否存在, --> 不存在则创建并从资源加载缓存数据;  存在则开始加载
    	File file = new File(stLocalSavePath);
    	if (!file.exists()) {
    		file.mkdirs();
    		loadCachedLevelInPackage();
    	} else {
    		String filePath = stLocalSavePath + "/index.plist";
    		File f = new File(filePath);	//获取索引文档
    		if (!f.exists()) {
    			loadCachedLevelInPackage();
    		} else {
    			try {
    				FileInputStream fs = new FileInputStream(filePath);
    				String indexText = SNSFileUtil.readTextFromInputStream(fs);
    				// A null read leaves arrLevelList as it was, which is null on a new instance.
    				if (indexText != null)
    					arrLevelList = new JSONArray(indexText);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}

    			SNSConfigManager mgr = SNSConfigManager.getConfigManager();
    			String versionKey = "kBubbleLevelClientVersion";
    			String lastVersion = mgr.getNSDefaultValue(versionKey);
    			String curVersion = mgr.getPackageVersion();
    			// Versions compare part by part as numbers, so "1.9" sorts before "1.10". A null
    			// stored version always triggers the reseed.
    			if (lastVersion == null || SNSServerHelper.compareVersion(lastVersion, curVersion) < 0) {
    				// The current version is stored before reseeding, so a given version reseeds
    				// once and later starts read the disk index only.
    				mgr.setNSDefaultValue(versionKey, curVersion);
    				loadCachedLevelInPackage();
    			}
    		}
    	}
        
    }
    
    /**
     * Bundled levels go through saveLevelData just like a server reply, so they are written to the
     * same files and index.
     */
    public void loadCachedLevelInPackage() {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		int resId = mgr.getResourceID("topbubbleinfo", "raw");
		InputStream is = mgr.getContext().getResources().openRawResource(resId);
		String jsonText = SNSFileUtil.readTextFromInputStream(is);
		JSONArray lInfo = null;
		if (jsonText != null) {
			try {
				lInfo = new JSONArray(jsonText);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		saveLevelData(lInfo);
	}
    
    public void startSyncWithServer() {
    	// Default request covers blocks 1 to 20 plus block 100.
    	String defaultBlock = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,100";
    	startSyncWithServer(defaultBlock);
    }
    
	public void startSyncWithServer(String blockIds) {
		//收集关卡的最后修改时间, 格式[id:time,id2:time2]
		if (defaultBlockIDs == null || !defaultBlockIDs.endsWith(blockIds))
			defaultBlockIDs = blockIds;
		// A call made while a sync is running does nothing at all, including no change to the
		// request.
		if (syncStatus == kSyncStatusNone) {
			syncStatus = kSyncStatusLoadingLevels;
			syncSuccess = false;
			strSyncMessage = null;
			// Cleared here so that whichever comes first of success, failure or timeout is handled
			// and the others are ignored.
			isFinished = false;
			StringBuffer levels = new StringBuffer();
			if (arrLevelList != null) {
				for (int i = 0; i < arrLevelList.length(); i++) {
					try {
						JSONObject info = arrLevelList.getJSONObject(i);
						if (i > 0) levels.append(",");
						// Builds "id:etime" pairs; entries {id 5, etime 100} and {id 7, etime 200}
						// give "5:100,7:200", and a missing key prints as "null".
						levels.append(String.format("%s:%s", info.opt("id"), info.opt("etime")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Request params
			SNSConfigManager mgr = SNSConfigManager.getConfigManager();
			String sTime = String.valueOf(mgr.getCurrentTime());
			String sHmac = mgr.getLocalMacAddress();
			// The hash is the sha1 of time, MAC address and the level list joined around a fixed
			// string, so any change to those three values changes it.
			String sHash = String.format("%s-YOUR_SYNC_HASH_SALT-%s-%s", sTime, sHmac, levels.toString());
			sHash = SNSConfigManager.sha1(sHash);
			String sDebugFlag = "0";
			String link = String.format("%s%s", stServiceRoot, "level/sync");
			// This local reqParams hides the field of the same name, which stays untouched.
			RequestParams reqParams = new RequestParams();
			reqParams.put("time", sTime);
			reqParams.put("hmac", sHmac);
			reqParams.put("debug", sDebugFlag);
			reqParams.put("hash", sHash);
			reqParams.put("levels", levels.toString());		// Request parameters
			reqParams.put("bid", blockIds);
			reqParams.put("country", mgr.getOriginalCountryCode());
			reqParams.put("lang", SNSMiscUtil.getDeviceLanguage());
			reqParams.put("ver", mgr.getPackageVersion());
			reqParams.put("model", SNSMiscUtil.getDeviceModel());
			
			//Post request
			SNSHttpHelper.post(link, reqParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					if (isFinished == false) {
						isFinished = true;
						loadLevelsComplete(content);
	    				// The server helper is notified on success, failure and timeout alike,
	    				// each time after this helper's own handling.
	    				SNSServerHelper.getHelper().sendServerHandler();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					if (isFinished == false) {
						isFinished = true;
						// Failure resets the status without calling syncFinished, so on this path
						// there is neither an alert nor onLoadLevelComplete.
						syncStatus = kSyncStatusNone;
						SNSConfigManager mgr = SNSConfigManager.getConfigManager();
						mgr.logErrorInfo("SyncWithServer failed, response:" + content);
	    				SNSServerHelper.getHelper().sendServerHandler();
					}
				}

				@Override
				public void onReceiveHeaders(Header[] headers) {
				}
			});
			
			// new Handler() attaches to the calling thread's Looper, so this method needs a thread
			// with one. After 4000 ms without an answer the sync counts as done, and any later
			// reply is dropped by the isFinished check.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFinished == false) {
						isFinished = true;
						syncStatus = kSyncStatusNone;
						SNSServerHelper.getHelper().sendServerHandler();
						SNSConfigManager mgr = SNSConfigManager.getConfigManager();
						mgr.logErrorInfo("SyncWithServer timeout, continue");
					}
				}
			}, 4000L);
		}
	}

	/**
	 * Reply must be a JSON array. A reply that fails to parse becomes strSyncMessage, shown only
	 * if no local levels exist; an empty or null reply uses a fixed message.
	 */
	public void loadLevelsComplete(String content) {
        // handle response
    	SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        if (content != null && content.length() != 0) {
        	JSONArray lInfo = null;
        	try {
        		lInfo = new JSONArray(content);
			} catch (Exception e) {
				e.printStackTrace();
				strSyncMessage = content;
				syncFinished();
				return;
			}
        	// Reset first so that the count below reflects only files queued for this reply.
        	pendingFileCount = 0;
        	saveLevelData(lInfo);
        	reloadBlocks();
        	syncSuccess = true;
        	
        	// The folder-wide scan for missing level files runs only when the save itself queued
        	// nothing.
        	if (pendingFileCount == 0) {
        		for (int i = 0; i < arrLevelList.length(); i++) {
        			JSONObject info = null;
        			try {
        				info = arrLevelList.getJSONObject(i);
        			} catch (JSONException e) {
        				e.printStackTrace();
        				continue;
        			}
        			
        			String levelID = info.optString("id");
        			// The image path is the level id with no extension, in the save folder.
        			String path = getLevelImagePath(levelID);
        			File file = new File(path);
        			if (!file.exists()) {
        				// Index entries for sub-level data hold only summary fields, so the full
        				// level is fetched from the cache or its .plist to reach "iPhone" and
        				// "linkPath".
        				info = getLevelByID(levelID);
        				if (info != null) {
	        				String downloadName = info.optString("iPhone");
	    					String filePath = stLocalSavePath + "/" + downloadName;
	    					File f = new File(filePath);
	    					// isInSaveFolder blocks names that resolve outside the save folder,
	    					// such as "../x".
	    					if (!f.exists() && isInSaveFolder(filePath)) {
	    						addLoadFileTask(downloadName, info.optString("linkPath"));
	    						pendingFileCount++;
	    					}
        				}
        			}
        		}
        	}
        	
        	if (pendingFileCount > 0)
        		syncStatus = kSyncStatusLoadingLevelFiles;
        	// syncFinished sets the status back to None right after it was set above.
        	syncFinished();
        	
        	return;
        } else {
        	mgr.logErrorInfo("Invalid response content:" + content);
        	strSyncMessage = "Empty response from server!";
        	syncFinished();
        }
    }
    
    /**
     * Rebuilds the index from lInfo. Non-object items and levels whose apiVer exceeds the game's
     * supported version are skipped, the latter also setting hasUnsupportLevel. Entries with
     * sub-level data are written to their own .plist, their file is queued for download, and a
     * summary goes into the index; all other entries go into the index unchanged.
     */
    public void saveLevelData(JSONArray lInfo) {
    	SNSConfigManager mgr = SNSConfigManager.getConfigManager();
    	JSONArray arrLevelNew = new JSONArray();
    	for (int i = 0; i < lInfo.length(); i++) {
    		Object apiItem = null;
    		try {
				apiItem = lInfo.get(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
    		
    		if (apiItem == null || !(apiItem instanceof JSONObject))
    			continue;
    		
    		JSONObject info = (JSONObject) apiItem;
    		// optInt gives 0 when apiVer is missing, so such entries always pass the check.
    		int apiVer = info.optInt("apiVer");
    		int maxVer = SNSConfigManager.getConfigManager().getGameDataListener().getTopFarmCurAPIVersion();
    		if (apiVer > maxVer) {
    			mgr.logErrorInfo("saveLevelData unsupport level:" + info.optString("id") );
    			hasUnsupportLevel = true;
    			continue;
    		}
    		
	    	String filePath;
	    	String downloadName;
	    	String sID = null;
	    	String subValue = info.optString("subLevel1");	//解析子关卡数据
	    	boolean isSubLevelData = false;
	    	String originID;
	    	
	    	if (subValue != null && subValue.length() > 0) {
	    		isSubLevelData = true;
	    		sID = info.optString("id");
	    		// If dictLevels holds a non-empty value under this id, that value's string form
	    		// becomes the key the new info is cached under; otherwise nothing is cached here.
	    		originID = dictLevels.optString(sID);
    			if (originID != null && originID.length() > 0) {
    				try {
						dictLevels.put(originID, info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
    			} else {
    				originID = null;
    			}
	    		// Level id "12" is written to "12.plist" in the save folder, replacing any earlier
	    		// copy.
	    		filePath = getLevelFile(sID);
	    		if (isInSaveFolder(filePath)) {
		    		try (OutputStream stream = new FileOutputStream(filePath)) {
		        		SNSFileUtil.writeTextToOutputStream(stream, info.toString());
					} catch (Exception e) {
						mgr.logException(e);
					}
	    		} else {
	    			mgr.logErrorInfo("saveLevelData invalid level id:" + sID);
	    		}
    		}
	    	
			if (isSubLevelData) {
		    	downloadName = info.optString("iPhone");
	    		filePath = stLocalSavePath + "/" + downloadName;
	    		
	    		File f = new File(filePath);
				// Queued only if the file is not already on disk, so a second save of the same
				// data queues nothing.
				if (f.exists() == false && isInSaveFolder(filePath)) {
					addLoadFileTask(downloadName, info.optString("linkPath"));
					pendingFileCount++;
				}
			}
			
			if (isSubLevelData)	{
	    		try {
					// The summary keeps six fields; apiVer is stored as a string, which optInt
					// still reads back as a number.
					JSONObject levelInfo = new JSONObject();
					levelInfo.put("id", sID);
					levelInfo.put("etime", info.optString("etime"));
					levelInfo.put("blockID", info.optString("blockID"));
					levelInfo.put("apiVer", info.optString("apiVer"));
					levelInfo.put("subLevelCount", info.optString("subLevelCount"));	// 子关卡查找保持关卡计数
					levelInfo.put("unlockLevelCount", info.optString("unlockLevelCount"));
					
					arrLevelNew.put(levelInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	} else {
	    		arrLevelNew.put(info);
	    	}
    	}
    	
    	String filePath = stLocalSavePath + "/index.plist";
    	// A failed write is only logged, and arrLevelList is still replaced below.
    	try (OutputStream stream = new FileOutputStream(filePath)) {
    		SNSFileUtil.writeTextToOutputStream(stream, arrLevelNew.toString());
    		
		} catch (Exception e) {
			mgr.logException(e);
		}
    	
    	// When the new list is shorter, the old tail is appended: old 10 and new 7 entries keep
    	// old entries 7 to 9. These appear only in memory, since index.plist above was written
    	// with the 7.
    	if (arrLevelList != null && arrLevelNew.length() < arrLevelList.length()) {
    		for (int i = arrLevelNew.length(); i < arrLevelList.length(); i++) {
    			try {
					arrLevelNew.put(arrLevelList.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    	arrLevelList = arrLevelNew;
    }
    
    public boolean hasUnsupportLevels() {
    	return hasUnsupportLevel;
    }
    
    /**
     * Blocks with a missing or non-positive blockID go into block 1; an entry already in its
     * block's array, as judged by equals, is not added twice.
     */
    public void reloadBlocks() {
    	// dictLevels is cleared too, so later getLevelByID calls read level files from disk again.
    	dictLevels = new JSONObject();
		dictBlocks = new JSONObject();
		
		try {	
			for (int i = 0; i < arrLevelList.length(); i++) {
				JSONObject info = arrLevelList.getJSONObject(i);
				int blk = info.optInt("blockID");
				if (blk <= 0) blk = 1;
				String sKey = String.valueOf(blk);
				JSONArray arr = dictBlocks.optJSONArray(sKey);
				if (arr == null) {
					arr = new JSONArray();
					dictBlocks.putOpt(sKey, arr);
				}
				
				boolean foundExisting = false;
				for (int j = 0; j < arr.length(); j++) {
					JSONObject dicLevel = arr.getJSONObject(j);
					if (dicLevel.equals(info)) {
						foundExisting = true;
						break;
					}
				}
				
				if (foundExisting == false)
					arr.put(info);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		this.checkApiVersion();
    }
    
    //检测API版本
    public void checkApiVersion() {
    	// Rebuilds each block's array, in order, keeping only JSONObject entries whose apiVer is
    	// at most the game's supported version.
    	JSONArray allkeys = dictBlocks.names();		//获取所有blockId列表
    	// names() gives null for an object with no keys, for example when arrLevelList was empty.
    	if (allkeys == null)
    		return;
    	for (int i = 0; i < allkeys.length(); i++) {	//遍历
    		String sKey = allkeys.optString(i);
    		JSONArray levels = dictBlocks.optJSONArray(sKey);
    		JSONArray levelResult = new JSONArray();	// 初始化结果列表
    		for (int j = 0; j < levels.length(); j++) {	//根据版本号筛选
    			Object dic = levels.opt(j);
    			if (dic instanceof JSONObject) {
	    			int apiVersion = ((JSONObject) dic).optInt("apiVer");
	        		int maxVer = SNSConfigManager.getConfigManager().getGameDataListener().getTopFarmCurAPIVersion();
	    			if (apiVersion <= maxVer) {
	    				levelResult.put(dic);
	    			} 
    			}
    		}
    		try {
    			// Keys come from the names array taken before the loop, so replacing values here
    			// does not change the keys visited.
    			dictBlocks.put(sKey, levelResult);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    public String getLevelImagePath(String levelID) {	//关卡图片地址
    	return stLocalSavePath + "/" + levelID;
    }
    
    public String getLevelFile(String levelID) {	//关卡plist文件地址
    	return stLocalSavePath + "/" + levelID + ".plist";
    }
    
    /**
     * Checks the cache first, then reads and caches the level's .plist; a null read or a parse
     * failure returns null and caches nothing.
     */
    public JSONObject getLevelByID(String levelID) {
    	JSONObject info = dictLevels.optJSONObject(levelID);
    	if (info == null) {
    		SNSConfigManager.getConfigManager();
    		String jsonText = SNSFileUtil.readTextFromFile(getLevelFile(levelID));
    		if (jsonText == null) {
    			info = null;
    		} else {
    			try {
					info = new JSONObject(jsonText);
					dictLevels.putOpt(levelID, info);
				} catch (Exception e) {
					e.printStackTrace();
					info = null;
				}
    		}
    	}
    	return info;
    }
    
    public String getLevelAtIndex(int index, int blockID) {
    	JSONObject levelInfo = getLevelObjectAtIndex(index, blockID);
    	return levelInfo == null ? null : levelInfo.toString();
    }
    
    public String getLevelStringAtIndex(int index, int blockID) {
    	JSONObject levelInfo = getLevelObjectAtIndex(index, blockID);
    	return levelInfo == null ? null : levelInfo.toString();
    }
    
    /**
     * Index counts within the block's filtered array; for a block of 5 entries, index 5 or -1
     * gives null, as does an unknown block or an entry with an empty id.
     */
    public JSONObject getLevelObjectAtIndex(int index, int blockID) {
    	String sKey = String.valueOf(blockID);
    	JSONArray levels = dictBlocks.optJSONArray(sKey);
    	if (levels != null && index >= 0 && index < levels.length()) {
    		JSONObject info = null;
			try {
				info = levels.getJSONObject(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		String sID = info.optString("id");
    		if (sID != null && sID.length() != 0) {
    			return getLevelByID(sID);
    		}
    	}
    	return null;
    }
    
    /**
     * Pending downloads, mapping file name to full URL; isLoading keeps at most one download
     * running.
     */
    private JSONObject downloadTask = null;
    private boolean isLoading = false;
    public void addLoadFileTask(String fileName, String downloadLink) {
    	String rootLink = getDownloadLinkRoot();
    	// The URL is the root, then linkPath, then the name: root "R", link "L/" and name "f.png"
    	// give "RLf.png" read as "R" + "L/" + "f.png".
    	String fileUrl = String.format("%s%s%s", rootLink, downloadLink, fileName);
    	if (fileName == null) return;
    	if (!isInSaveFolder(stLocalSavePath + "/" + fileName)) return;
    	if (downloadTask == null)
    		downloadTask = new JSONObject();
    	
    	try {
			// Queuing the same name twice keeps one entry holding the latest URL.
			downloadTask.put(fileName, fileUrl);
			// If a download is already running, the new entry waits until fileLoaded starts the
			// next one.
			startDownload();
			return;
		} catch (Exception e) {
			// Do nothing
		}
    }
    
    private void startDownload() {
    	if (isLoading == false && downloadTask != null && downloadTask.length() != 0) {
    		isLoading = true;
    		JSONArray keys = downloadTask.names();
    		String fileKey;
    		String link;
    		fileKey = keys.optString(0);
    		link = downloadTask.optString(fileKey);
    		String toPath = stLocalSavePath + "/" +  fileKey;
    		AsyncFileLoader loader = new AsyncFileLoader(link, toPath, this);
    		// The file name rides along as user data so fileLoaded can remove the matching queue
    		// entry.
    		loader.setUserData(fileKey);
    		loader.load();
    	}
    }
    
    @Override
    public void fileLoaded(AsyncFileLoader loader, boolean success) {
    	SNSConfigManager.getConfigManager();
    	String fileKey = (String) loader.getUserData();
    	
    	downloadTask.remove(fileKey);
    	isLoading = false;
    	startDownload();
    	
    	return;
    }

    @Override
    public void fileLoadingPercent(AsyncFileLoader loader, int percent) {
    }
    
    /**
     * For country CN the China keys are tried first, the backup key only when
     * kUseBackupBubbleServer is 1, falling back to the primary key; if both are null the global
     * keys are tried the same way.
     */
    public String getServiceRoot() {
    	
    	SNSConfigManager mgr = SNSConfigManager.getConfigManager();
    	String serviceRoot = null;
        String key1 = "kServiceRoot";
        String key2 = "kServiceRootBackup";
    	int useBackup = mgr.getNSDefaultInt("kUseBackupBubbleServer");
        String oCountry = mgr.getOriginalCountryCode();
        if (oCountry.equals("CN")) {
        	key1 = "kServiceRootChina";
        	key2 = "kServiceRootChinaBackup";
        	if (useBackup == 1) {
        		serviceRoot = mgr.getConfigValue(key2);
        	}
        	if (serviceRoot == null) {
        		serviceRoot = mgr.getConfigValue(key1);
        	}
        	if (serviceRoot != null)
        		return serviceRoot;
        }
        
        key1 = "kServiceRoot";
        key2 = "kServiceRootBackup";
    	if (useBackup == 1) {
    		serviceRoot = mgr.getConfigValue(key2);
    	}
    	if (serviceRoot == null) {
    		serviceRoot = mgr.getConfigValue(key1);
    	}
    	return serviceRoot;
    }
    
    public String getDownloadLinkRoot() {
    	SNSConfigManager mgr = SNSConfigManager.getConfigManager();
    	String linkRoot = null;
    	
    	String serverList = mgr.getConfigValue("kLevelDownloadServerList");
    	String sCountry = mgr.getOriginalCountryCode();
    	// The CN list replaces the general one only when it is longer than 3 characters.
    	if (sCountry.equals("CN")) {
    		String serverListCN = mgr.getConfigValue("kLevelDownloadServerListCN");
    		if (serverListCN != null && serverListCN.length() > 3)
    			serverList = serverListCN;
    	}
    	
    	// A list longer than 5 characters wins over the single-root keys; one entry is used as a
    	// full root, while several give a random host put into a fixed path.
    	if (serverList != null && serverList.length() > 5) {
    		String[] tmp = serverList.split(",");
    		if (tmp.length == 1) {
    			linkRoot = tmp[0];
    		} else {
    			// Math.random is in [0,1), so idx stays in range; with 3 hosts, 0.7 gives idx 2.
    			int idx = (int) (tmp.length * Math.random());
    			linkRoot = String.format("http://%s/static/upload/level/", tmp[idx]);
    		}
    	} else {
    		// Without a usable list, the root is chosen as in getServiceRoot, but from the
    		// download link keys.
    		String key1 = "kDownloadLinkRoot";
            String key2 = "kDownloadLinkRootBackup";
        	int useBackup = mgr.getNSDefaultInt("kUseBackupBubbleServer");
            if (sCountry.equals("CN")) {
            	key1 = "kDownloadLinkRootChina";
            	key2 = "kDownloadLinkRootChinaBackup";
            	if (useBackup == 1) {
            		linkRoot = mgr.getConfigValue(key2);
            	}
            	if (linkRoot == null) {
            		linkRoot = mgr.getConfigValue(key1);
            	}
            	if (linkRoot != null)
            		return linkRoot;
            }
    		
            key1 = "kDownloadLinkRoot";
            key2 = "kDownloadLinkRootBackup";
        	if (useBackup == 1) {
        		linkRoot = mgr.getConfigValue(key2);
        	}
        	if (linkRoot == null) {
        		linkRoot = mgr.getConfigValue(key1);
        	}
    	}
    	
    	return linkRoot;
    }
    
    /**
     * Shared by the request callbacks and the timeout runnable to mark the current sync as
     * answered.
     */
    boolean isFinished = false;
    /**
     * Always clears the sync status. With no local levels the user sees an alert, with the last
     * sync message if any; otherwise the native completion callback runs.
     */
    public void syncFinished() {
    	syncStatus = kSyncStatusNone;
    	
    	String mesg = "Bubble Dash requires Internet access.";
    	if (strSyncMessage != null)
    		mesg = strSyncMessage;
    	if (hasLocalLevels() == false) {
	    	String okButton = "ok";
	    	SNSDialogListener handle = new SNSDialogListener() {
				@Override
				public void onButtonClick(int btnIndex) {
				}
			};
	    	SNSConfigManager mgr = SNSConfigManager.getConfigManager();
	    	mgr.showAlertDialog("Network Required", mesg, new String [] {okButton}, handle);
    	} else {
    		onLoadLevelComplete();
    	}
    }
    
    private boolean hasLocalLevels() {
    	return arrLevelList != null && arrLevelList.length() != 0;
    }
    
    /**
     * Compares canonical paths and requires the base plus a separator as prefix, so the folder
     * itself fails; with base "/d/lv", "/d/lv/../x" becomes "/d/x" and fails. IOException also
     * gives false.
     */
    private boolean isInSaveFolder(String path) {
    	try {
    		String base = new File(stLocalSavePath).getCanonicalPath();
    		String target = new File(path).getCanonicalPath();
    		return target.startsWith(base + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
    /**
     * Counts entries left after API filtering; an unknown block gives 0.
     */
    public int getLevelCount(int blockID) {
    	String sKey = String.valueOf(blockID);
    	JSONArray arr = dictBlocks.optJSONArray(sKey);
    	return arr == null ? 0 : arr.length();
    }
    
    /**
     * Implemented in native code and called from syncFinished once local levels exist.
     */
    public native void onLoadLevelComplete();
   
	private void loadFailed() {
    	SNSServerHelper.getHelper().loadFinished();
    }

	@Override
	public void onSuccess(String content) {}

	/**
	 * Failures of requests using this object as handler are logged and reported to the server
	 * helper as a finished load.
	 */
	@Override
	public void onFailure(Throwable error, String content) {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        mgr.logErrorInfo("Failed to request getStatus.php:" + content);
    	loadFailed();
	}
	
	/**
	 * Posts level-finish stats to statFinishLevel.php under the stats root. Results are only
	 * logged.
	 */
	public void reportToStatLevel(String data) {
    	SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String statLinkKey = "kTopStatLinkRoot";
		String statLinkRoot = mgr.getConfigValue(statLinkKey);
		String statAppID = mgr.getConfigValue("kTopStatAppID");
		
		// Root shorter than 10 characters or app id shorter than 2 means nothing is sent.
		if (statLinkRoot == null || statLinkRoot.length() < 10 || statAppID == null || statAppID.length() < 2) {
			mgr.logErrorInfo("sendLevelStats invalid link: " + statLinkRoot + " appID:" + statAppID);
			return;
		};
		
		String requestLink = String.format("%s%s", statLinkRoot, "statFinishLevel.php");
		String stCountry = SNSMiscUtil.getDeviceCountry();
		String stClientVer = mgr.getPackageVersion();
		String stUserID = mgr.getCurrentUserID();
		String stSubAppID = mgr.getSubAppID();
		if (stSubAppID == null)
			stSubAppID = "0";
		String stIsTestUser = "0";
		String stOSType = "0";
		// Debug builds flag the report as coming from a test user.
		if (SNSConfigManager.DEBUG_MODE)
			stIsTestUser = "1";
		
		RequestParams reqParams = new RequestParams();
		reqParams.put("appID", statAppID);
		reqParams.put("country", stCountry);
		reqParams.put("isTestUser", stIsTestUser);
		reqParams.put("userID", stUserID);
		reqParams.put("clientVer", stClientVer);
		reqParams.put("subID", stSubAppID);
		reqParams.put("osType", stOSType);
		reqParams.put("data", data);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		        mgr.logErrorInfo("sendLevelStats report success, response:" + content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		        mgr.logErrorInfo("sendLevelStats report failed, response:" + content);
			}

			@Override
			public void onReceiveHeaders(Header[] headers) {}
		};
		
		SNSHttpHelper.post(requestLink, reqParams, handler);
	}
	
	/**
	 * Same request as reportToStatLevel but sent to statUnlockEpisode.php; its log lines use the
	 * same "sendLevelStats" text.
	 */
	public void reportToStatUnlockEpisode(String data) {
    	SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String statLinkKey = "kTopStatLinkRoot";
		String statLinkRoot = mgr.getConfigValue(statLinkKey);
		String statAppID = mgr.getConfigValue("kTopStatAppID");
		
		if (statLinkRoot == null || statLinkRoot.length() < 10 || statAppID == null || statAppID.length() < 2) {
			mgr.logErrorInfo("sendLevelStats invalid link: " + statLinkRoot + " appID:" + statAppID);
			return;
		};
		
		String requestLink = String.format("%s%s", statLinkRoot, "statUnlockEpisode.php");
		String stCountry = SNSMiscUtil.getDeviceCountry();
		String stClientVer = mgr.getPackageVersion();
		String stUserID = mgr.getCurrentUserID();
		String stSubAppID = mgr.getSubAppID();
		if (stSubAppID == null)
			stSubAppID = "0";
		String stIsTestUser = "0";
		String stOSType = "0";
		if (SNSConfigManager.DEBUG_MODE)
			stIsTestUser = "1";
		
		RequestParams reqParams = new RequestParams();
		reqParams.put("appID", statAppID);
		reqParams.put("country", stCountry);
		reqParams.put("isTestUser", stIsTestUser);
		reqParams.put("userID", stUserID);
		reqParams.put("clientVer", stClientVer);
		reqParams.put("subID", stSubAppID);
		reqParams.put("osType", stOSType);
		reqParams.put("data", data);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		        mgr.logErrorInfo("sendLevelStats report success, response:" + content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		        mgr.logErrorInfo("sendLevelStats report failed, response:" + content);
			}

			@Override
			public void onReceiveHeaders(Header[] headers) {}
		};
		
		SNSHttpHelper.post(requestLink, reqParams, handler);
	}

}
