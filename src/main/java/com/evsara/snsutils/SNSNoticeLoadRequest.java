/*
 * Downloads notice images in the background, one file at a time. start reads the notice list from
 * the "noticeInfo" config value and picks entries of type 4 or 5 whose local image is missing. It
 * passes them to loadRemoteFiles, which also compares a stored per-file version before queuing.
 * Queued entries wait in downloadTask: startDownload fetches only the head, then fileLoaded
 * records the version, drops the head and starts the next, so the queue drains in order. The
 * shared singleton holds the queue, and the static stopLoading flag halts it.
 */
package com.evsara.snsutils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知相关资源加载
 *
 */
public class SNSNoticeLoadRequest implements AsyncFileLoader.FileLoaderCallback {
	private static SNSNoticeLoadRequest request = null;
	static JSONObject remoteFilesObj = new JSONObject();
	String respHash = null;
	/**
	 * Static, so stopDownload affects the shared instance; once it is true, startDownload and
	 * fileLoaded return at once and the queue is left as it is.
	 */
	private static boolean stopLoading = false;

	private JSONArray itemFiles = null;
	/**
	 * Pending entries, each holding fileName, remoteVersion and localFileName; while isLoading is
	 * true, index 0 is the entry being downloaded.
	 */
	private JSONArray downloadTask = new JSONArray();
	/**
	 * Set when a download starts and cleared in fileLoaded; it stops a second startDownload call
	 * from fetching the same head twice.
	 */
	private boolean isLoading = false;
	/**
	 * Set by loadRemoteFiles; startDownload builds the path and URL from these two fields, so they
	 * must be set before anything is queued.
	 */
	private String localFileRoot = null;
	private String remoteURLRoot = null;

	private final String kItemFileVerKey = "itemVer";

	static public SNSNoticeLoadRequest getSNSNoticeLoadRequest() {
		if (request == null) {
			request = new SNSNoticeLoadRequest();
		}
		return request;
	}

	/* 读取通知相关的图片 */
	public void start() {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		JSONArray notice = null;
		String noticeStr = mgr.getConfigValue("noticeInfo");
		if (noticeStr != null && noticeStr.length() > 0) {
			try {
				notice = new JSONArray(noticeStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (notice != null) {
			JSONArray remoteFiles = new JSONArray();

			for (int i = 0; i < notice.length(); i++) {
				JSONObject item = notice.optJSONObject(i);
				if (item != null) {

					int type = item.optInt("type");
					/* 只有类型4和5的通知带图片 */
					if (type == 4 || type == 5) {
						int noticeID = item.optInt("id");
						int ver = item.optInt("picVer");
						String country = item.optString("country");
						String countryCode = mgr.getNoticeCountryCode(country);

						String imageFileName = mgr.getLocalNoticeImageFileName(
								noticeID, ver, countryCode);

						String imageFilePath = mgr.getNoticeImagePath() + "/"
								+ imageFileName;
						File fp = new File(imageFilePath);
						// Only missing images are queued here; whether an existing file is current
						// is decided in loadRemoteFiles from the stored version.
						if (!fp.exists()) {
							String fileExt = item.optString("picExt");
							// Remote name is id, country code and extension, e.g. id 12, code X
							// and picExt png give 12-X.png, while the local name is built by the
							// config manager from id, version and country code.
							String fileName = noticeID + "-" + countryCode
									+ "." + fileExt;

							if (fileName != null && fileName.length() >= 4) {
								JSONObject obj = new JSONObject();
								try {
									obj.put("fileName", fileName);
									obj.put("remoteVersion", ver);

									obj.put("localFileName", imageFileName);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								remoteFiles.put(obj);
							}
						}

					}
				}
			}

			loadRemoteFiles(remoteFiles);
		}
	}

	/* 读取远程文件列表 */
	public boolean loadRemoteFiles(JSONArray files) {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();

		localFileRoot = mgr.getNoticeImagePath();
		remoteURLRoot = mgr.getImageServerURL() + "notice";

		for (int i = 0; i < files.length(); i++) {
			JSONObject item = files.optJSONObject(i);
			if (item != null) {

				String fileName = item.optString("fileName");
				int remoteVer = item.optInt("remoteVersion");
				String localFileName = item.optString("localFileName");

				// The version of each downloaded file is stored under this key, e.g.
				// remoteNoticeFileVer-12-X.png; fileLoaded writes it with the same prefix.
				String verKey = "remoteNoticeFileVer-" + fileName;

				String localFile = mgr.getNoticeImagePath() + "/"
						+ localFileName;
				File fp = new File(localFile);

				// A file that exists and whose stored version equals the remote one is skipped; an
				// existing file with another version, or a missing file, is queued.
				if (fp.exists()) {

					int localVer = mgr.getNSDefaultInt(verKey);
					if (localVer == remoteVer) {
						continue;
					}
					mgr.logErrorInfo(fileName + ": localVer=" + localVer
							+ " remoteVer:" + remoteVer);

				} else {
					int localVer = mgr.getNSDefaultInt(verKey);
					mgr.logErrorInfo("local file " + localFile
							+ " not exist, start loading: localVer=" + localVer
							+ " remoteVer:" + remoteVer);
				}

				pushToLoadingTask(item);

			}

		}
		return true;
	}

	public void pushToLoadingTask(JSONObject object) {
		if (object != null) {
			if (downloadTask == null) {
				downloadTask = new JSONArray();
			}
			try {
				downloadTask.put(object);
				// Each push tries to start a download; while one is running startDownload returns,
				// and the entry waits its turn.
				startDownload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopDownload() {
		stopLoading = true;
	}

	private void startDownload() {
		if (stopLoading) {
			return;
		}
		if (isLoading) {
			return;
		}
		if (downloadTask != null) {
			if (downloadTask.length() == 0) {
				return;
			} else {
				isLoading = true;
			}
			// Only the head is fetched, and it stays in the queue until fileLoaded removes it; the
			// ?v= suffix carries the remote version, e.g. root/12-X.png?v=3.
			JSONObject itemObj = downloadTask.optJSONObject(0);
			String fileName = itemObj.optString("fileName");
			String localFileName = itemObj.optString("localFileName");
			int ver = itemObj.optInt("remoteVersion");
			String url = remoteURLRoot + "/" + fileName + "?v=" + ver;
			String path = localFileRoot + "/" + localFileName;
			AsyncFileLoader loader = new AsyncFileLoader(url, path, this);
			// The entry rides on the loader so fileLoaded can read its name and version back.
			loader.setUserData(itemObj);
			loader.load();

		}
	}

	@Override
	public void fileLoaded(AsyncFileLoader loader, boolean isSuccess) {
		if (stopLoading) {
			return;
		}
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		JSONObject obj = (JSONObject) loader.getUserData();
		if (isSuccess) {// 下载成功后保存版本号，供下次检查
			int ver = 0;
			if (obj != null) {
				ver = obj.optInt("remoteVersion");
			}
			String fileName = obj.optString("fileName");
			String verKey = "remoteNoticeFileVer-" + fileName;
			mgr.setNSDefaultInt(verKey, ver);
			mgr.logErrorInfo("set " + verKey + ":" + ver);
		}

		// The head is dropped on failure too, so a failed file waits until loadRemoteFiles queues
		// it again; the array is rebuilt from index 1 and the next download starts.
		isLoading = false;
		JSONArray jsonArr = new JSONArray();
		for (int i = 1; i < downloadTask.length(); i++) {
			jsonArr.put(downloadTask.opt(i));
		}
		downloadTask = jsonArr;
		startDownload();
	}

	@Override
	public void fileLoadingPercent(AsyncFileLoader loader, int percent) {

	}

	public interface SNSLoadItemsListener {
		public void fileLoadingPercent(String fileName, int percent);
	}
}
