/*
 * Uploads the player's save to the game server's syncSave2.php and records the save ID the server
 * returns. start() reads resource counts and the exported game data from the config manager's game
 * data listener, packs them into one length-prefixed save string, signs it and posts it with this
 * object as the response handler. The HTTP library then calls onReceiveHeaders and onSuccess or
 * onFailure. Each early exit in start() and each failed or rejected response goes through
 * loadFailed(), which tells SNSServerHelper that loading is finished.
 */
package com.evsara.snsutils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class SNSSaveGameRequest extends AsyncHttpResponseHandler {
    /**
     * Set from the Sg-Hash-Info response header in onReceiveHeaders.
     */
    String respHash = null;

    public SNSSaveGameRequest() {

    }

    /**
     * Runs its checks in order and stops at the first failing one. The save ID and upload time are
     * stored only after every check has passed, and they are stored before the request is sent.
     */
    public void start() {
        SNSConfigManager configManager = SNSConfigManager.getConfigManager();
        int disableSync = configManager.getConfigInt("kDisableUploadSave");
        // A config value of 1 turns uploading off entirely.
        if (disableSync == 1) {
            loadFailed();
            return;
        }
        String sessionKey = configManager.getConfigValue("sessionKey");
        // The session key is part of both the signature and the request, so without one nothing is
        // sent.
        if (null == sessionKey || 0 == sessionKey.length()) {
            loadFailed();
            return;
        }
        SNSGameDataListener dataListener = configManager.getGameDataListener();
        int exp = dataListener.getGameResource(SNSGameDataListener.GAME_RESOURCE_TYPE_EXP);
        int level = dataListener.getGameResource(SNSGameDataListener.GAME_RESOURCE_TYPE_LEVEL);
        int leaf = dataListener.getGameResource(SNSGameDataListener.GAME_RESOURCE_TYPE_LEAF);
        int gold = dataListener.getGameResource(SNSGameDataListener.GAME_RESOURCE_TYPE_COIN);
        String gameData = dataListener.exportToString();
        // An empty export has nothing to upload and is reported as a failure.
        if (null == gameData || gameData.length() == 0) {
            loadFailed();
            return;
        }
        // Cast once so that the JSON SaveTime, the signed string and the time parameter all carry
        // the same value.
        int saveTime = (int) configManager.getCurrentTime();
        configManager.getTodayDate();
        String uid = configManager.getCurrentUserID();
        String sver = "3";

        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("UID", uid);
            userInfo.put("Exp", exp);
            userInfo.put("Level", level);
            userInfo.put("Leaf", leaf);
            userInfo.put("Gold", gold);
            userInfo.put("SaveTime", saveTime);
            userInfo.put("deviceInfo", configManager.getDeviceInfo());
        } catch (Exception e) {
        }

        String userInfoStr = userInfo.toString();
        // Each section is prefixed with its length. For example, a 20-character user info and the
        // game data "abc" give "|SNSUserInfo|20|<info>|SAVEDATA|3|abc". The lengths let a reader
        // find where each section ends even if the content contains '|'.
        String saveFile = "|SNSUserInfo|" + userInfoStr.length() + "|"
                + userInfoStr + "|SAVEDATA|" + gameData.length() + "|"
                + gameData;

        int isUsingRecover = configManager.getConfigInt("kIsRecoveredSaveFile");
        int minSaveID = configManager.getConfigInt("kMinUploadSaveID");
        // When the local save was recovered, the upload is skipped until exp reaches
        // kMinUploadSaveID.
        if (isUsingRecover == 1 && exp < minSaveID) {
            loadFailed();
            return;
        }

        // exp doubles as the save ID, here and in the saveID parameter.
        configManager.setSaveID(exp);
        configManager.setNSDefaultInt("kLastUploadTimeKey", saveTime);

        String action = "save";
        // The signed string is "save-<time>-<sessionKey>-<saveFile>". It is hashed with MD5 and
        // then by the native helper. Its parts must stay identical to the time, sessionKey and
        // saveInfo parameters posted below.
        String sHash = java.lang.String.format("%s-%d-%s-%s", action, saveTime,
                sessionKey, saveFile);
        String md5Hash = MD5Util.getMD5String(sHash);
        String newHash = SNSJNIHelper.getHelper().getHashOfString(md5Hash);

        String urlpath = configManager.getGameServerURL() + "syncSave2.php";
        configManager.logErrorInfo("request url:" + urlpath);

        RequestParams params = new RequestParams();
        params.put("action", action);
        params.put("time", String.valueOf(saveTime));
        params.put("saveID", String.valueOf(exp));
        params.put("loadOldSave", "0");
        params.put("sVer", sver);
        params.put("sessionKey", sessionKey);
        params.put("saveInfo", saveFile);
        params.put("userZip", "0");
        params.put("osType", "1");
        params.put("sig", newHash);
        params.put("level", "" + level);

        SNSHttpHelper.post(urlpath, params, this, 30);
    }

    private void loadFailed() {
        SNSServerHelper.getHelper().loadFinished();
    }

    @Override
    public void onSuccess(String content) {
        SNSConfigManager configManager = SNSConfigManager.getConfigManager();

        try {
            JSONObject statusInfo = new JSONObject(content);
            // optInt returns 0 when "success" is missing or not a number, so a reply without it
            // also counts as rejected.
            if (0 == statusInfo.optInt("success")) {
                configManager
                        .logErrorInfo("invalid response of syncSave2: \n"
                                + content);
                loadFailed();
                return;
            }

            configManager.logErrorInfo("request syncSave2 ok: \n" + content);

            int saveID = statusInfo.optInt("saveID");
            // Stores the ID the server sent back, not the exp value sent in the request.
            configManager.setConfigInt("kLastUploadSaveID", saveID);
            configManager.setConfigInt("kLastUploadSaveDate",
                    configManager.getTodayDate());
            // Clearing the flag turns off the minimum-save-ID check in start() for later uploads.
            if (configManager.getConfigInt("kIsRecoveredSaveFile") == 1) {
                configManager.setConfigInt("kIsRecoveredSaveFile", 0);
            }
        } catch (Exception e) {
            configManager.logErrorInfo("failed to parse response of getStatus3: \n"
                    + content);
            configManager.logException(e);
            loadFailed();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        SNSConfigManager.getConfigManager().logErrorInfo(
                "Failed to request getStatus.php:" + content);
        loadFailed();
    }

    @Override
    public void onReceiveHeaders(Header[] headers) {
        SNSConfigManager.getConfigManager();

        int i = 0;
        // The name match is exact and case-sensitive. If the header repeats, the last one wins.
        for (i = 0; i < headers.length; i++) {
            Header header = headers[i];
            if (header.getName().compareTo("Sg-Hash-Info") == 0) {
                respHash = header.getValue();
            }
        }
    }
}
