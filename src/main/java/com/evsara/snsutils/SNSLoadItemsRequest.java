/*
 * Fetches item configuration lists from the game server and downloads the remote resource files
 * they name, one at a time. start compares stored versions and either finishes at once or sends
 * getItemList.php with this object as the response handler. onSuccess saves each item array with a
 * hash, then hands the remote file list to loadRemoteFiles. That method filters entries by
 * language, sub-app ID, stored version and client version range, then queues the rest.
 * startDownload runs one queued file at a time, and fileLoaded records its version and moves on to
 * the next, all through the single instance from getSNSLoadItemsRequest.
 */
package com.evsara.snsutils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evsara.apphelper.SNSGameHelper;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class is used to download item config files and remote resource files
 * from the server.
 */
public class SNSLoadItemsRequest extends AsyncHttpResponseHandler implements CopyOfAsyncFileLoader.FileLoaderCallback {
    private static SNSLoadItemsRequest request = null;
    private SNSLoadItemsListener listener = null;
    private SNSApplicationListener appDelegate = null;
    /**
     * Filled by onReceiveHeaders with the value of the Sg-Hash-Info response header.
     */
    String respHash = null;
	/**
	 * Maps a file ID to an object with fileName and remoteVer for each file that passed the
	 * filters in loadRemoteFiles, manual or queued. fileLoaded and fileLoadingPercent use it to
	 * map a file name back to its version or ID. Nothing in this class removes entries.
	 */
	static JSONObject remoteFilesObj = new JSONObject();
    /**
     * Once stopDownload sets this, startDownload, fileLoaded and fileLoadingPercent return at
     * once, and nothing in this class clears it again.
     */
    private static boolean stopLoading = false;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so the queue,
     * roots and delegate persist between calls.
     */
    public static SNSLoadItemsRequest getSNSLoadItemsRequest() {
    	if (request == null) {
    		request = new SNSLoadItemsRequest();
    	}
    	return request;
    }
    
    public void setSNSLoadItemsListener(SNSLoadItemsListener itemsListener) {
        listener = itemsListener;
    }
    
    public void setAppDelegate(SNSApplicationListener app) {
        appDelegate = app;
    }
    
    public interface SNSLoadItemsListener {
    	public void fileLoadingPercent(String fileID, int percent);
    }
    
    /**
     * Set by start and read by onSuccess, so a response is only handled correctly after start has
     * reached the request branch.
     */
    private JSONArray itemFiles = null;
    private final String kItemFileVerKey = "itemVer";
    /**
     * Download queue keyed by file name with the version as value, so queuing a name twice keeps
     * one entry with the later version.
     */
    private JSONObject downloadTask = new JSONObject();
    /**
     * True while a queued download is in flight, which keeps startDownload from starting a second
     * one.
     */
    private boolean isLoading = false;
    private String localFileRoot = null;
    private String remoteURLRoot = null;
    
    public void start(SNSApplicationListener app) {
    	setAppDelegate(app);
    	SNSConfigManager mgr = SNSConfigManager.getConfigManager();
    	int remoteVer = mgr.getConfigInt(kItemFileVerKey);
        // The local version key includes the device language, so each language keeps its own
        // stored item version.
        String localKey = kItemFileVerKey+"Local-"+SNSMiscUtil.getDeviceLanguage();
        int localVer = mgr.getConfigInt(localKey);
        int forceLoad = mgr.getNSDefaultInt("kDownloadItemRequired");
        // Finishes without a request only when nothing forces a load and both versions match and
        // are positive. With remote 5 and local 5 it finishes; with local 0 it always requests.
        if (forceLoad == 0 && remoteVer == localVer && localVer > 0) {
            loadSucceed();
        } else {
            itemFiles = mgr.getRemoteConfigFileNames();
            // With no config file names there is nothing to ask the server for, so loading counts
            // as done.
            if (itemFiles == null || itemFiles.length() == 0) {
                loadSucceed();
                return;
            }
            
            if (forceLoad == 1) {
            	// A forced load reports version 0 to the server in place of the stored local
            	// version.
            	localVer = 0;
            }
                                
            String userID = mgr.getCurrentUserID();
            String urlpath = mgr.getGameServerURL()+"getItemList.php";
            mgr.logErrorInfo("request url:"+urlpath);
            RequestParams params = new RequestParams();
            params.put(kItemFileVerKey, String.valueOf(localVer));
            params.put("userID", userID);
            mgr.logErrorInfo(params.toString());
            // This object is the response handler, so onSuccess, onFailure and onReceiveHeaders
            // receive the outcome.
            SNSHttpHelper.get(urlpath, params, this);
        }
    }
    
    /**
     * loadSucceed and loadFailed both end in loadFinished, so the helper is notified the same way
     * on either outcome.
     */
    private void loadSucceed() {
		SNSServerHelper.getHelper().loadFinished();
	}

	private void loadFailed() {
		SNSServerHelper.getHelper().loadFinished();
	}

    @Override
    public void onSuccess(String content) {
    	SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        try {
            JSONObject resp = new JSONObject(content);
            if (resp.optString(kItemFileVerKey) == null) {
                mgr.logErrorInfo("invalid response of getItemList.php: \n"+content);
                loadFailed();
            } else {
                String itemPath = mgr.getConfigPath();
                // Each name in itemFiles is a key into the response; missing or empty arrays are
                // logged and skipped.
                for (int i = 0; i < itemFiles.length(); ++i) {
                	String aKey = itemFiles.optString(i);
                	JSONArray items = resp.optJSONArray(aKey);
                    if (items == null || items.length() == 0) {
                        mgr.logErrorInfo(aKey+" not exists!");
                        continue;
                    }
                    
                    // The matching "<name>_fields" array, when present, is kept in the defaults as
                    // JSON text.
                    String fieldsKey = aKey+"_fields";
                    JSONArray fields = resp.optJSONArray(fieldsKey);
                    if (fields != null && fields.length() > 0) {
                    	mgr.setNSDefaultValue(fieldsKey, fields.toString());
                    }
                    
                    boolean loadImageOK = true;
                    if (mgr.getSystemInfoDict(
                    		"kConfigFileField-"+aKey) != null) {
                    }
                    
                    if (loadImageOK) {
                        // With item path P and name "shop" the array is written to P/shop_new,
                        // after addHashToSaveData has been applied to the text.
                        String file = itemPath+"/"+aKey+"_new";
                        String text = items.toString();
                        text = mgr.addHashToSaveData(text);
                    	boolean res = SNSFileUtil.writeTextToFile(file, text);
                    	mgr.logErrorInfo("save to "+file+" res:"+res);
                    }
                }
                
                // The remote files are queued before the list is saved and configs are reloaded;
                // appDelegate must already be set, which start does.
                JSONArray remoteFiles = resp.optJSONArray("item_remotefiles");
                if (remoteFiles != null && remoteFiles.length() > 0) {
                	loadRemoteFiles(remoteFiles);
                	
                	// save remote file array.
                    String file = itemPath+"/item_remotefiles";
                    // Saved wrapped in an object under the item_remotefiles key so the file holds
                    // a JSON object, not a bare array.
                    String text = "{\"item_remotefiles\":"+remoteFiles.toString()+"}";
                    text = mgr.addHashToSaveData(text);
                	boolean res = SNSFileUtil.writeTextToFile(file, text);
                	mgr.logErrorInfo("save to "+file+" res:"+res);
                    
                    // reload config files.
                    appDelegate.loadConfigFiles();
                    
                } // end of load remote files.
                
                // Only the remote version key is written here; optInt yields 0 when the response
                // lacks the field.
                mgr.setConfigInt(kItemFileVerKey, resp.optInt(kItemFileVerKey));
                // When kDownloadItemRequired is nonzero, this method does not report completion.
                if (mgr.getNSDefaultInt("kDownloadItemRequired") == 0) {
                	loadSucceed();
                }
            }
        } catch (Exception e) {
            mgr.logErrorInfo("failed to parse response of getItemList: \n"+content);
            mgr.logException(e);
            loadFailed();
        }
    }
    
    public boolean loadRemoteFiles(JSONArray files) {
    	// Item images and music files.
    	SNSConfigManager mgr = SNSConfigManager.getConfigManager();
    	String lang = SNSMiscUtil.getDeviceLanguage();
    	String subID = mgr.getSubAppID();
    	String groupid = mgr.getGameDataListener().getGameConfigParam(SNSGameDataListener.PARAMTYPE_GAME_GROUP);
    	// In game group "2", sub IDs 60, 61 and 62 are matched as "0" in the subID filters below.
    	if (groupid != null && groupid.equals("2")) {
        	if (subID != null && (subID.equals("60") || 
        			subID.equals("61") || subID.equals("62"))) {
        		subID = "0";
        	}
    	}
		// Stored in fields so startDownload and downloadRemoteFileManual build URLs and paths from
		// the same roots.
		localFileRoot = mgr.getItemImagePath();
		remoteURLRoot = mgr.getImageServerURL()+"general";
    	
    	for (int i = 0; i < files.length(); i++) {
    		JSONObject info = files.optJSONObject(i);
    		if (info == null) {
    			continue;
    		}
    		
    		// Prefers RemoteFileAndroid and falls back to RemoteFile. For HD resources the name is
    		// replaced by the iPad or iPad3 field even when that field is empty, and an empty name
    		// skips the entry.
    		String fileName = info.optString("RemoteFileAndroid");
    		String fileID = info.optString("ID");
    		if (fileName == null || fileName.length() == 0) {
    			fileName = info.optString("RemoteFile");
    		}
					
    		if (mgr.isUseHDResource()) {
    			String groupType = mgr.getGameDataListener().getGameConfigParam(SNSGameDataListener.PARAMTYPE_GAME_GROUP);
    			if (groupType != null && groupType.equals("1")) {
					fileName = info.optString("iPadRemoteFile");
				} else {
					fileName = info.optString("iPad3RemoteFile");
				}
			}

    		if (fileName == null || fileName.length() == 0) {
    			continue;
    		}
    		
    		// check language restriction.
    		String fileLang = info.optString("lang");
    		boolean skip = false;
    		if (fileLang != null && fileLang.length() > 0) {
    			skip = true;
    			String [] arr = fileLang.split(",");
    			if (SNSStringUtil.stringArrayExists(arr, lang)) {
    				skip = false;
				}
    		}
    		if (skip) {
				continue;
			}
    		
    		// check excluded language.
    		fileLang = info.optString("exLang");
    		if (fileLang != null && fileLang.length() > 0) {
    			String [] arr = fileLang.split(",");
    			if (SNSStringUtil.stringArrayExists(arr, lang)) {
    				continue;
				}
    		}
    		
    		// check subID restriction.
    		String fileSubID = info.optString("subID");
    		skip = false;
    		if (fileSubID != null && fileSubID.length() > 0) {
    			skip = true;
    			String [] arr = fileSubID.split(",");
    			if (SNSStringUtil.stringArrayExists(arr, subID)) {
    				skip = false;
				}
    		}
    		if (skip) {
				continue;
			}
    		
    		// check excluded subID.
    		fileSubID = info.optString("excludeSubID");
    		if (fileSubID != null && fileSubID.length() > 0) {
    			String [] arr = fileSubID.split(",");
    			if (SNSStringUtil.stringArrayExists(arr, subID)) {
    				continue;
				}
    		}

    		// parseInt throws when the version field is missing or not numeric, which ends the
    		// loop and lands in onSuccess's catch. The HD branch reads the version field matching
    		// the file name chosen above.
    		int remoteVer = Integer.parseInt(info.optString("RemoteFileVer"));
			if (mgr.isUseHDResource()) {
    			String groupType = mgr.getGameDataListener().getGameConfigParam(SNSGameDataListener.PARAMTYPE_GAME_GROUP);
    			if (groupType != null && groupType.equals("1")) {
    				remoteVer = Integer.parseInt(info.optString("iPadRemoteFileVer"));
				} else {
					remoteVer = Integer.parseInt(info.optString("iPad3RemoteFileVer"));
				}
			}

    		String verKey = "remoteFileVer-"+fileName;
			String localFile = localFileRoot + "/" + fileName;
			// Canonical paths reject names that resolve outside the image root, such as "../x",
			// before anything is recorded or queued.
			if (!isInsideRoot(localFileRoot, localFile)) {
				mgr.logErrorInfo("invalid remote file name: " + fileName);
				continue;
			}
			// The check is on the name with "~" appended. If that file is absent, the entry loads
			// whatever its version; if present, it is skipped only when the stored version equals
			// the remote one.
			File fp = new File(localFile+"~");
			if (!fp.exists()) {
				int localVer = mgr.getNSDefaultInt(verKey);
				mgr.logErrorInfo("local file "+localFile+" not exist, start loading"
						+ ": localVer="+localVer+" remoteVer:"+remoteVer);
			} else {
				int localVer = mgr.getNSDefaultInt(verKey);
				if (localVer == remoteVer) {
					continue;
				} else {
					mgr.logErrorInfo(fileName
							+ ": localVer=" + localVer
							+ " remoteVer:" + remoteVer);

				}
			}
			

			JSONObject obj = new JSONObject();
			try {
				obj.put("fileName", fileName);
				obj.put("remoteVer", remoteVer);
				// A later entry with the same ID replaces the earlier one.
				remoteFilesObj.putOpt(fileID,obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        int manualDownload = info.optInt("manual");
	        // Manual entries are not queued; their info is stored under "manual-info-<ID>" and
	        // they download only through downloadRemoteFileManual.
	        if (manualDownload == 1) {
	        	String key = String.format("manual-info-%s", fileID);
                mgr.setNSDefaultValue(key, obj.toString());
	        } else {
				// skip files whose client version range excludes this package version.
			    String cVerRange = info.optString("cVerRange");
			    String [] RangeArray = cVerRange.split(":");
			    if (RangeArray != null && RangeArray.length >= 2) {
					String packageVer = SNSConfigManager.getConfigManager().getPackageVersion();
			    	// The range is half-open and compared part by part as numbers: with range
			    	// "1.2:1.10", version "1.9" loads and "1.10" is skipped. A value with no ":"
			    	// applies no limit.
			    	if (SNSServerHelper.compareVersion(packageVer, RangeArray[0]) < 0 || SNSServerHelper.compareVersion(packageVer, RangeArray[1]) >= 0) {
			    		continue;
			    	}
			    }
	    		// Entries passing every filter join the queue, and the first one starts
	    		// downloading at once.
	    		pushToLoadingTask(fileName, remoteVer);
	        }
    	} // end for files.
    	return true;
    }
    
    @Override
    public void onFailure(Throwable e, String errorResponse) {
    	SNSConfigManager.getConfigManager().logErrorInfo(
    			"Failed to request syncSave2.php:"+errorResponse);
    	loadFailed();
    }
    
    @Override
    public void onReceiveHeaders(Header[] headers) {
    	SNSConfigManager.getConfigManager();
		// Header names are compared exactly, and if the header repeats, the last value wins.
		for (int i = 0; i < headers.length; i++) {
			Header h = headers[i];
			if (h.getName().compareTo("Sg-Hash-Info") == 0) {
				respHash = h.getValue();
			}
		}
	}
    
    /**
     * Null names are ignored. startDownload returns at once while a download runs, so the queue
     * drains one file at a time through fileLoaded.
     */
    public void pushToLoadingTask(String fileName, int version) {
    	if (fileName != null) {
    		if (downloadTask == null) {
    			downloadTask = new JSONObject();
    		}
            try {
				downloadTask.put(fileName, version);
				startDownload();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    public static void stopDownload() {
    	stopLoading = true;
    }
    /**
     * isLoading is set before the loader starts so a re-entrant call cannot start a second
     * download.
     */
    private void startDownload() {
    	if (stopLoading) {
    		return;
    	}
		if (isLoading) {
			return;
		}
		if (downloadTask == null || downloadTask.length() == 0) {
			return;
		}
		isLoading = true;
		// Rebuilds the roots when loadRemoteFiles has not set them yet.
		if (localFileRoot == null || remoteURLRoot == null) {
			localFileRoot = SNSConfigManager.getConfigManager().getItemImagePath();
    		remoteURLRoot = SNSConfigManager.getConfigManager().getImageServerURL()+"general";
		}
		// Takes whichever name names() lists first. For a file "a.png" at version 3 the URL is
		// <root>/a.png?ver=3.
		String file = downloadTask.names().optString(0);
		int ver = downloadTask.optInt(file);
		String url = remoteURLRoot+"/"+file+"?ver="+ver;
		String path = localFileRoot + "/" + file;
		// A name escaping the root is dropped and the next queued one is tried straight away.
		if (!isInsideRoot(localFileRoot, path)) {
			downloadTask.remove(file);
			isLoading = false;
			startDownload();
			return;
		}
		CopyOfAsyncFileLoader loader = new CopyOfAsyncFileLoader(url, path, this);
		// The file name travels as user data so the callbacks can match the loader back to the
		// queue and remoteFilesObj.
		loader.setUserData(file);
		loader.load();
	}
    
    /**
     * Works outside the queue and never touches isLoading, so it can run beside a queued download;
     * its URL carries no ver parameter.
     */
    public void downloadRemoteFileManual(String fileName, int ver) {
    	if (localFileRoot == null || remoteURLRoot == null) {
			localFileRoot = SNSConfigManager.getConfigManager().getItemImagePath();
    		remoteURLRoot = SNSConfigManager.getConfigManager().getImageServerURL()+"general";
		}
		String url = remoteURLRoot+"/"+fileName;
		String path = localFileRoot + "/" + fileName;
		if (!isInsideRoot(localFileRoot, path)) {
			return;
		}
		CopyOfAsyncFileLoader loader = new CopyOfAsyncFileLoader(url, path, this);
		loader.setUserData(fileName);
		loader.load();
    }

    /**
     * Appending the separator keeps a sibling like "/img2" from matching the root "/img". Any
     * IOException from resolving a path counts as outside.
     */
    private static boolean isInsideRoot(String root, String path) {
    	try {
    		String base = new File(root + "/").getCanonicalPath();
    		String target = new File(path).getCanonicalPath();
    		if (!base.endsWith(File.separator)) {
    			base = base + File.separator;
    		}
    		return target.startsWith(base);
    	} catch (IOException e) {
    		return false;
    	}
    }

	@Override
	public void fileLoaded(CopyOfAsyncFileLoader loader, boolean isSuccess) {
		if (stopLoading) {
			return;
		}
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		String fileName = (String) loader.getUserData();
		if (isSuccess) {
			// version stays 0 when the file is neither queued nor listed as remote.
			int ver = 0;
			if (downloadTask != null && downloadTask.has(fileName)) {
				ver = downloadTask.optInt(fileName);
			} else {
	        	JSONArray keyArray = remoteFilesObj.names();
	            if (keyArray != null) {
	            	for (int i = 0; i<keyArray.length(); i++) {
	            		String fileID = keyArray.optString(i);
	            		JSONObject obj = remoteFilesObj.optJSONObject(fileID);
	            		String val = obj.optString("fileName");
	            		if (val.equals(fileName)) {
	            			ver = obj.optInt("remoteVer");
	            			break;
	            		}
	            	}
	            }
			}
			String verKey = "remoteFileVer-"+fileName;
			mgr.setNSDefaultInt(verKey, ver);
			mgr.logErrorInfo("set "+verKey+":"+ver);
		}
		// Only queued files advance the queue; a manual download finishing leaves the queue and its
		// running download alone.
		if (downloadTask != null && downloadTask.has(fileName)) {
			isLoading = false;
			downloadTask.remove(fileName);
			startDownload();
		}
		
	}

	@Override
	public void fileLoadingPercent(CopyOfAsyncFileLoader loader, int percent) {
		if (stopLoading) {
			return;
		}
		String fileName = (String) loader.getUserData();
		if (remoteFilesObj != null) {
			String keyWord = PackageType.instance().getPackageAppKeyword();
        	JSONArray keyArray = remoteFilesObj.names();
            if (keyArray != null && keyArray.length() != 0) {
            	for(int i = 0;i<keyArray.length();i++) {
            		final String fileID = keyArray.optString(i);
            		final String val = remoteFilesObj.optJSONObject(fileID).optString("fileName");
            		if (val.equals(fileName) && fileID != null) {
            			if ("restaurant".equals(keyWord) || "cookingqueen".equals(keyWord)) {
            				final int finalPercent = percent;
                			SNSGameHelper.getHelper().runOnGLThread(new Runnable() {
                				@Override
                				public void run() {
                					SNSGameHelper.getHelper().updateDownLoadPercent(fileID,finalPercent);
                				}
                			});
                		} 
                		break;
            		}
            	}
            }
		}
	}
	
}
