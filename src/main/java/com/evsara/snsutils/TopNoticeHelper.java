/*
 * Keeps the notices sent by a notice server in memory as three maps keyed by notice id: plain
 * notices, image notices still waiting for a download, and cross-game notices. It saves all three
 * to one JSON array file. initSession must run before the methods that touch the maps, because it
 * creates them. It then reloads the saved file, builds the sync URL and starts a server sync.
 * Records from the file or the server go through addNoticeToList, which sorts them by type and
 * viewed state. startLoadNoticeImage then downloads the pending images and moves each finished
 * notice into the lists the game reads. Viewed versions, image-loaded flags and the last notice
 * version are kept as stored defaults in the config manager.
 */
package com.evsara.snsutils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopNoticeHelper extends SNSPluginBase {
	String link;			// server link
	
	// The notice not loaded image
	JSONObject pendingNoticeList;
	
	// To loaded images
	JSONObject crossGameList;
	/**
	 * Holds type 1 notices and type 2 notices whose image is loaded; getNoticeCount reports its
	 * size.
	 */
	JSONObject noticeList;
	
	/**
	 * Used as a plain prefix with no separator added, so any trailing slash must already be in the
	 * stored value; the server's imgRoot replaces it only when longer than 10 characters.
	 */
	String imgURLRoot;	
	/**
	 * Reset at each startLoadNoticeImage call and bumped from the download callbacks.
	 */
	int succeededLoadingImage;
	int failedLoadingImage;
	
	/**
	 * Counts type 3 notices that arrived unviewed, either new or replacing a viewed entry;
	 * noticeClicked lowers it and never takes it below zero.
	 */
	int newCrossGameCount;
	
	/**
	 * Boxed and compared by unboxing in initSession, so init must have set it first, which
	 * helper() does.
	 */
	private Boolean isInitialized;
	
	private static TopNoticeHelper _gTopNoticeHelper = null;
	/**
	 * The instance is created and init is called on the first call only; later calls return the
	 * same object.
	 */
	public static TopNoticeHelper helper() {
		if (_gTopNoticeHelper == null) {
			_gTopNoticeHelper = new TopNoticeHelper();
			_gTopNoticeHelper.init();
		}
		return _gTopNoticeHelper;
	}

	TopNoticeHelper() {}

	/**
	 * Leaves the three maps null; only initSession creates them.
	 */
	public void init() {
		isInitialized = false;
		link = null;
		pendingNoticeList = null;
		crossGameList = null;
		noticeList = null;
		imgURLRoot = null;
		newCrossGameCount = 0;
	}

	/**
	 * Picks the CN host only for country code "CN" and only when that setting has at least 10
	 * characters. For example, a CN user with a 6-character CN host still gets kTopNoticeServer.
	 */
	private String getSyncLink() {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();

		String host;
		host = mgr.getSystemInfoValue("kTopNoticeServer");

		// Use CN host for CN
		if (mgr.getUserCountryCode().equals("CN")) {
			String cn_host = mgr.getSystemInfoValue("kTopNoticeServerCN");
			if (cn_host != null && cn_host.length() >= 10) {
				host = cn_host;
			}
		}
		return "http://"+host+"/"+"syncNotice.php";
	}

	/**
	 * Re-reads the array written by saveNoticeList and passes it through addNoticeToList, so
	 * viewed type 1 and 2 notices are dropped on reload. A missing file does nothing, and a read
	 * or parse error is swallowed, leaving the maps empty.
	 */
	private void loadLocalNotice() {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String noticeFile = mgr.getDocumentRootPath() + "notice.plist";
		File file =  new File(noticeFile);
		if (file.exists()){
			try {
				// Load the local file
				String text = SNSFileUtil.readTextFromFile(noticeFile);
				JSONArray arr = new JSONArray(text);				
				if (arr != null && arr.length() != 0) {
					this.addNoticeToList(arr, true);
					// Notify the game to update the game button
					this.postNewCrossGameCountChangedNotification();
				}
			} catch (Exception e) {
			}
		}
	}

	// Check if the notice has been viewed
	public Boolean isNoticeViewed(JSONObject notice){
		// Viewed means the stored "notice_<id>" value equals the notice's current ver, so a new
		// ver makes it unviewed again. For example, a stored "2" with ver "3" returns false.
		String noticeID = notice.optString("id");
		String key = "notice_" + noticeID;
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String oldVer = mgr.getNSDefaultValue(key);
		String newVer = notice.optString("ver");
		if (oldVer != null){
			if(newVer.equals(oldVer)){
				return true;
			}
		}
		return false;
	}

	/**
	 * For id "7" and picVer "2" this gives the cache path followed by "notice_7_2.png", so a new
	 * picVer points to a new file.
	 */
	public String getImageFilePath(JSONObject notice){
		String ID = notice.optString("id");
		String picVer = notice.optString("picVer");
		String fileName = "notice_" + ID + "_" + picVer + ".png";
		// Keep the file name a single path component inside the cache folder
		fileName = fileName.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String cachePath = mgr.getNoticeImagePath();
		return cachePath+fileName;
	}

	/**
	 * Needs both the file on disk and the stored flag top_notice_img_<id>_<picVer> equal to 1.
	 * That flag is set only in the download callback, so a file without the flag counts as not
	 * loaded.
	 */
	public Boolean isNoticeImageLoaded(JSONObject notice){
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String ID = notice.optString("id");
		String picVer = notice.optString("picVer");
		String fileKey = "top_notice_img_" + ID + "_" + picVer;
		String imgPath = getImageFilePath(notice);		
		File file = new File(imgPath);
		if(file == null){
			return false;
		}
		else if (file.exists() == false){
			return false;
		}
		else if (file.exists() == true && mgr.getNSDefaultInt(fileKey) == 1){
			return true;
		}
		return false;
	}

	/**
	 * Types other than 1, 2 and 3 are skipped. Viewed type 3 records are still accepted. An
	 * exception stops the loop and drops the remaining records without saving.
	 */
	private void addNoticeToList(JSONArray list, Boolean save){
		int noticeAdded = 0;
		try {
			for(int i=0; i<list.length(); i++){
				if(list.getJSONObject(i) instanceof JSONObject){
					JSONObject notice = list.getJSONObject(i);
					String ID = notice.optString("id");
					int type = notice.optInt("type"); // 1: standard, 2: Restaurant(screenshot), 3: Reward:
					// Special treatment:
					// For "just get reward" message, ignore it if it has been view
					if((type == 1) || (type == 2)){
						if(isNoticeViewed(notice)){
							continue;
						}
					}

					if (type == 1){
						noticeList.putOpt(ID, notice);
						noticeAdded++;
					}
					else if(type == 2 || type == 3){
						// Add to the image notice loading queue
						// If the image has not been loaded, add to the queue waiting for image downloading
						// Otherwise insert into the list
						if(isNoticeImageLoaded(notice)){
							addImageNotice(notice);
						}
						else{
							pendingNoticeList.putOpt(ID, notice);
						}
						noticeAdded++;
					}
				}
			}

			// Save to file
			if(save && noticeAdded>0){
				saveNoticeList();
			}

			// The count is the running total, not just what this call added, so any earlier
			// unviewed cross-game notice triggers the notification again.
			if(this.newCrossGameCount > 0){
				this.postNewCrossGameCountChangedNotification();
			}			
		} catch (Exception e) {
		}
	}

	public void addRestaurantNotice() {
	}

	/**
	 * type is read as a string and parsed, so a missing or non-numeric type throws and the notice
	 * is dropped by the catch.
	 */
	private void addImageNotice(JSONObject notice){
		try {
			int type = Integer.parseInt(notice.optString("type")); //  2: screeenshot, 3: reward
			String ID = notice.optString("id");

			if(type == 2){
				// A restaurant store image is added to show in the notice view
				noticeList.putOpt(ID, notice);
			}
			// A type 3 entry is always stored, but the count rises only when it is unviewed and
			// its id is new or its old entry was viewed. For example, the same unviewed id 5
			// arriving twice counts once, since the second time the old entry is unviewed.
			if(type == 3){
				if(isNoticeViewed(notice) == false){
					JSONObject oldNotice = crossGameList.optJSONObject(ID);
					// New cross game notice
					if(oldNotice == null){
						this.newCrossGameCount++;
					}
					// Only show notification if the old has been viewed
					else if(isNoticeViewed(oldNotice)){
						this.newCrossGameCount++;
					}
				}
				crossGameList.putOpt(ID, notice);
			}			
		} catch (Exception e) {
		}
	}

	/**
	 * Flattens the maps in the order pending, plain, cross-game. An id present in more than one
	 * map is written once per map, and loading re-sorts records by type.
	 */
	private void saveNoticeList(){
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		JSONArray arr = new JSONArray();

		if(pendingNoticeList.length() > 0){ 
			getArrayFromDict(arr, pendingNoticeList);
		}
		if(noticeList.length() > 0){
			getArrayFromDict(arr, noticeList);
		}
		if(crossGameList.length() > 0){ 
			getArrayFromDict(arr, crossGameList);
		}

		// Write to file
		String noticeFile = mgr.getDocumentRootPath() + "notice.plist";
		SNSFileUtil.writeTextToFile(noticeFile, arr.toString());
	}

	private void getArrayFromDict(JSONArray arr, JSONObject dict){
		Iterator<String> iter = dict.keys();
		while(iter.hasNext()){
			String key = iter.next();
			arr.put(dict.optJSONObject(key));
		}
	}

	/**
	 * Runs its body once. The maps must exist before loadLocalNotice fills them, and link must be
	 * set before syncNoticeList, which does nothing while link is null.
	 */
	public void initSession() {	
		Log.i("kestrel", "kestrel tonotice initSession");
		if(isInitialized == false){
			isInitialized = true;
			pendingNoticeList = new JSONObject();
			crossGameList = new JSONObject();
			noticeList = new JSONObject();

			this.loadLocalNotice();
			link = getSyncLink();
			// Restores the image root saved by an earlier sync; it is null until a server response
			// gives one longer than 10 characters.
			imgURLRoot = SNSConfigManager.getConfigManager().getNSDefaultValue("noticeImageRoot");
			
			this.syncNoticeList();
		}
	}

	private void onResumeFromBackground() {
		this.syncNoticeList();
	}

	/**
	 * Sends device, app, user, level and pay data as query parameters; the response is handled on
	 * the HTTP helper's callback.
	 */
	private void syncNoticeList(){
		if (link != null) {
			final SNSConfigManager mgr = SNSConfigManager.getConfigManager();
			String subID = mgr.getSystemInfoValue("kSubAppID");
			if(subID == null){
				subID = "0";
			}

			// Level and pay are sent as 0 when no game data listener is set.
			int level = 0;
			int pay = 0;
			if (mgr.getGameDataListener() != null) {
				// 4: level resource, 8: pay state resource
				level = mgr.getGameDataListener().getGameResource(SNSGameDataListener.GAME_RESOURCE_TYPE_LEVEL);
				pay = mgr.getGameDataListener().getGameResource(8);
			}

			// Sends back the noticeVer stored from the last good response, or "0" the first time.
			String noticeVer = mgr.getNSDefaultValue("noticeVer");
			if (noticeVer == null) {
				noticeVer = "0";
			}

			RequestParams params = new RequestParams();
			params.put("appID", mgr.getTopAppID());
			params.put("uid", mgr.getCurrentUserID());
			params.put("device", SNSMiscUtil.getDeviceModel());
			params.put("osType", "0");
			params.put("country", SNSMiscUtil.getDeviceCountry());
			params.put("lang", mgr.getLanguageEnv());
			params.put("cVer", mgr.getPackageVersion());
			params.put("subID", subID);
			
			params.put("osVer", SNSMiscUtil.getOSVersion());
			params.put("package", mgr.getPackageID());
			params.put("level", String.format("%d", level));
			params.put("pay", String.format("%d", pay));
			params.put("noticeVer", noticeVer);
			params.put("test", SNSConfigManager.DEBUG_MODE?"1":"0");

			Log.i("kestrel", "kestrel syncNoticeList = " + link + "?" + params.toString());
			SNSHttpHelper.get(link, params,
					new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					if(result == null || result.length() == 0){
						return;
					}

					try {

						JSONObject respDict = new JSONObject(result);
						// A missing success field makes parseInt throw, and the catch then skips
						// even the image loading below.
						int success = Integer.parseInt(respDict.optString("success"));
						JSONArray recsObj = respDict.optJSONArray("recs");

						// Even with no new records, pending images loaded from the local file
						// still get their download started.
						if(success != 1 || recsObj == null || recsObj.length() == 0){
							startLoadNoticeImage();
							return;
						}
						
						String imgRoot = respDict.optString("imgRoot");
						if(imgRoot != null && imgRoot.length() > 10){
							imgURLRoot = imgRoot;
							// Save to file
							mgr.setNSDefaultValue("noticeImageRoot", imgURLRoot);
						}
						
						// Stored before the records are added, so a failure while adding still
						// keeps the new version.
						mgr.setNSDefaultValue("noticeVer", respDict.optString("noticeVer"));
						
						addNoticeToList(respDict.optJSONArray("recs"), true);
						startLoadNoticeImage();
						postNewCrossGameCountChangedNotification();
					}
					catch (Exception e) {
					}
				}

				@Override
				public void onFailure(Throwable t) {
				}
			});
		}
	}

	/**
	 * Returns the live map itself, so changes by the caller affect this helper's state and what it
	 * saves next.
	 */
	public JSONObject getNoticeList(){
		return this.noticeList;
	}

	public JSONObject getCrossGameList(){
		return this.crossGameList;
	}

	private void showPopupNotice() {
	}

	public int getNoticeCount(){
		return this.noticeList.length();
	}

	public int getCrossGameCount(){
		return this.crossGameList.length();
	}

	public int getCrossNewGameCount(){
		return this.newCrossGameCount;
	}

	private void popupNoticeClosed() {
	}

	/**
	 * Parses type from a string like addImageNotice does, so a notice without a numeric type
	 * throws to the caller.
	 */
	public void noticeClicked(JSONObject notice) {
		int type = Integer.parseInt(notice.optString("type")); //  2: screeenshot, 3: reward

		String noticeID = notice.optString("id");
		String key = "notice_" + noticeID;

		// The guard keeps the counter from going negative when type 3 notices are clicked more
		// often than they were counted.
		if (type == 3) { // The new-style notice
			if(newCrossGameCount > 0){
				newCrossGameCount--;
				this.postNewCrossGameCountChangedNotification();
			}
		}

		final SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String val = mgr.getNSDefaultValue(key);
		// A reward is paid only while nothing non-empty is stored for this id. For example, the
		// first click on a notice with coin 100 and gem 0 adds 100 coins and 0 gems, and later
		// clicks pay nothing because the key then holds ver.
		if (val == null || val.length() == 0) {
			final int coin = notice.optInt("coin");
			final int gem = notice.optInt("gem");
			if (coin > 0 || gem > 0) {
				// Resources are changed on the listener's GL thread; coin and gem are final so the
				// Runnable can capture them.
				mgr.getGameDataListener().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// 1: coin resource, 2: gem resource
						mgr.getGameDataListener().addGameResource(SNSGameDataListener.GAME_RESOURCE_TYPE_COIN, coin);
						mgr.getGameDataListener().addGameResource(2, gem);
					}
				});
			}
		}

		// Mark the notice viewed		
		String newVer = notice.optString("ver");
		mgr.setNSDefaultValue(key, newVer);

		// Remove the reward in the standard type
		if(type == 1 || type ==2){
			noticeList.remove(noticeID);
			saveNoticeList();
			postNewCrossGameCountChangedNotification();
		}
		
		String url = notice.optString("url");
		mgr.openURLByBrowser(url);
	}

	private void showCrossGame() {
	}

	/**
	 * Goes through the config manager's game data listener, which must be set.
	 */
	private void postNewCrossGameCountChangedNotification(){
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		mgr.getGameDataListener().postNewCrossGameCountChangedNotification();
	}

	/**
	 * Starts one async download per pending notice. The callback's userData string "0" means
	 * failure and leaves the notice pending for the next sync. For picVer "3" and id "12" the URL
	 * is the image root followed by "3/12_general_hd.png".
	 */
	private void startLoadNoticeImage(){
		if(pendingNoticeList.length() == 0){
			return;
		}	
		failedLoadingImage = 0;
		succeededLoadingImage = 0;

		JSONArray ary = pendingNoticeList.names();
		try{
			for(int i=0; i<ary.length(); i++){
				final String ID = ary.getString(i);
				final JSONObject notice = pendingNoticeList.optJSONObject(ID);

				// Load image
				if(notice != null){              
					String picVer = notice.optString("picVer");
					String imageURL = imgURLRoot + picVer + "/" + ID + "_general_hd.png";					
					SNSFileUtil.downloadFile(imageURL, getImageFilePath(notice), new SNSFBFuncCallback() {
						@Override
						public void onFuncCompleted(Object result,Object userData){							
							int isSuccessful = Integer.parseInt((String)userData);
							if(isSuccessful == 0){
								failedLoadingImage++;
								postNewCrossGameCountChangedNotification();
							}
							else{
								succeededLoadingImage++;
								if(pendingNoticeList.length() == failedLoadingImage && succeededLoadingImage > 0){
									// There is at least one image has been succesfully downloaded
									saveNoticeList();
								}
								
								// On success the notice joins its list before leaving the pending
								// map. The loaded flag is then stored so isNoticeImageLoaded
								// returns true after a restart.
								addImageNotice(notice);
								
								// Mark the image loaded
								pendingNoticeList.remove(ID);		
								String notice_id = notice.optString("id");
								String notice_picVer = notice.optString("picVer");
								String fileKey = "top_notice_img_" + notice_id + "_" + notice_picVer;
								SNSConfigManager.getConfigManager().setNSDefaultInt(fileKey, 1);
								postNewCrossGameCountChangedNotification();							
							}
						}
					});
				}
			}
		}
		catch(Exception e){
		}
	}
}
