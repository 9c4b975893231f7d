/*
 * Signs a load request with the session key, posts it, and imports the reply only when its hash
 * verifies, while a 4-second timer races the HTTP reply. The isFinished flag is shared by the
 * timer, onSuccess and onFailure. Whichever reaches loadFinished first makes the report, and every
 * later call returns without doing anything.
 */
package com.evsara.snsutils;

import android.os.Handler;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Loads the player's save from syncSave2.php, the counterpart of SNSSaveGameRequest. The reply is
 * the uploaded "|SNSUserInfo|len|json|SAVEDATA|len|gameData" text; a save whose hash checks out is
 * stored as save.dat. SNSServerHelper.loadFinished is called once, on success, failure or timeout.
 */
public class SNSLoadGameRequest extends AsyncHttpResponseHandler {
    /**
     * Set by the first of the timer, onSuccess or onFailure to reach loadFinished. A reply
     * arriving after it is set is not imported.
     */
    boolean isFinished = false;

    public SNSLoadGameRequest() {

    }

    public void start() {
        SNSConfigManager configManager = SNSConfigManager.getConfigManager();
        String sessionKey = configManager.getConfigValue("sessionKey");
        // Without a session there is nothing to load, so the load is reported finished at once and
        // neither a request nor a timer is started.
        if (null == sessionKey || 0 == sessionKey.length()) {
            loadFinished();
            return;
        }
        // The time is sent as "time" and is also part of the signed text, so both must use this
        // same narrowed value.
        int time = (int) configManager.getCurrentTime();
        String action = "load";
        // For example, time 1234 and key k1 give "load-1234-k1". Its MD5 hex is then hashed by the
        // native library into sig.
        String sHash = String.format("%s-%d-%s", action, time, sessionKey);
        String sig = SNSJNIHelper.getHelper().getHashOfString(MD5Util.getMD5String(sHash));

        String urlpath = configManager.getGameServerURL() + "syncSave2.php";
        configManager.logErrorInfo("request url:" + urlpath);

        RequestParams params = new RequestParams();
        params.put("action", action);
        params.put("time", String.valueOf(time));
        params.put("loadOldSave", "0");
        params.put("sVer", "3");
        params.put("sessionKey", sessionKey);
        params.put("osType", "1");
        params.put("sig", sig);

        // The HTTP timeout is 30 seconds, well past the 4-second wait below, so a reply that comes
        // between 4 and 30 seconds finds isFinished set and is dropped.
        SNSHttpHelper.post(urlpath, params, this, 30);
        // give up waiting for the server after 4 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFinished();
            }
        }, 4000);
    }

    private void loadFinished() {
        if (isFinished)
            return;

        // The flag is set before reporting, so any later timer, success or failure call returns at
        // the check above.
        isFinished = true;
        SNSServerHelper.getHelper().loadFinished();
    }

    @Override
    public void onSuccess(String content) {
        SNSConfigManager configManager = SNSConfigManager.getConfigManager();
        // A reply after the timeout is ignored: the start-up has moved on.
        if (isFinished)
            return;
        try {
            JSONObject saveInfo = configManager.parseSaveDataFromServer(content);
            String gameData = saveInfo.optString("SAVEDATA");
            // Because && short-circuits, importFromString is never called on a save that fails the
            // hash check. A false import also ends in the invalid-response branch.
            if (configManager.verifySaveDataWithHash(gameData)
                    && configManager.getGameDataListener().importFromString(gameData)) {
                JSONObject userInfo = new JSONObject(saveInfo.optString("SNSUserInfo"));
                // The save ID is taken from the user info's Exp field, and optInt gives 0 when Exp
                // is missing.
                configManager.setSaveID(userInfo.optInt("Exp"));
                configManager.logErrorInfo("remote save loaded");
            } else {
                configManager.logErrorInfo("invalid response of syncSave2 load: \n" + content);
            }
        } catch (Exception e) {
            // A parse failure, such as an SNSUserInfo section that is not JSON, is only logged and
            // then falls through to loadFinished, so start-up still moves on.
            configManager.logException(e);
        }
        loadFinished();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // If the timer has already reported, the loadFinished below does nothing, and only the log
        // line remains.
        SNSConfigManager.getConfigManager().logErrorInfo(
                "Failed to load the save from syncSave2.php:" + content);
        loadFinished();
    }
}
