/*
 * Asks getStatus3.php for the player's remote configuration and then reports the login to a stat
 * server. start() posts device, account and signed identity parameters and also schedules a
 * 4-second fallback. Success, failure and timeout can each end the wait, and the isFinished flag
 * lets only the first of them call SNSServerHelper.loadFinished(). A reply carrying userID is
 * always applied through setRemoteConfigInfo. It is forwarded to the stat server by
 * reportToStatLogin only when it arrives before the wait has ended.
 */
package com.evsara.snsutils;

import android.os.Handler;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Helper class to call getStatus3.php and report the login to the stat server
 * 
 */
public class SNSServerStatusRequest extends AsyncHttpResponseHandler {

    /**
     * Appended as the fifth part of the stat-login signature in reportToStatLogin. The getStatus3
     * signature does not use it.
     */
    public static final String kStatusCheckSecret = "YOUR_STATUS_CHECK_SECRET";

    String respHash = null;
    /**
     * Keeps the parameters of the last getStatus3 request sent by start().
     */
    RequestParams reqParams = null;
    /**
     * Becomes true once loadFinished has been called for this request.
     */
    boolean isFinished = false;

    public SNSServerStatusRequest() {

    }

    public void start() {
        SNSConfigManager configManager = SNSConfigManager.getConfigManager();

        String country = configManager.getUserCountryCode();
        String lang = SNSMiscUtil.getDeviceLanguage();
        String osver = SNSMiscUtil.getOSVersion();
        String model = SNSMiscUtil.getDeviceModel();
        String brand = SNSMiscUtil.getDeviceBrand();
        String cltPackage = configManager.getPackageID();
        String tokenID = "";
        String adid = configManager.getIDFA();
        String udid = configManager.getIEMI();
        String email = configManager.getEmailAccounts();
        // Values are encoded in place, in this order. If one call throws, that value and the ones
        // after it keep their raw form.
        try {
            model = URLEncoder.encode(model, "UTF-8");
            brand = URLEncoder.encode(brand, "UTF-8");
            cltPackage = URLEncoder.encode(cltPackage, "UTF-8");
            udid = URLEncoder.encode(udid, "UTF-8");
            email = URLEncoder.encode(email, "UTF-8");
        } catch (Exception e) {

        }
        String time = String.valueOf(configManager.getCurrentTime());
        String clientVer = configManager.getPackageVersion(); 
        String userID = configManager.getCurrentUserID();
        // The status request always reports save ID "0".
        String saveID = "0"; 
        String hmac = configManager.getLocalMacAddress();

        // The signed string is "hmac-time-userID-clientVer". It is hashed with MD5 and then by the
        // native helper. The hmac, time, userID and clientVer parameters below must carry the same
        // values.
        String sign = String.format("%s-%s-%s-%s", hmac, time, userID, clientVer);
        String signMD5 = MD5Util.getMD5String(sign);
        String sig = SNSJNIHelper.getHelper().getHashOfString(signMD5);
        String sub = configManager.getSubAppID();
        String isTestUser = "0";
        // Debug builds mark the user as a test user.
        if (SNSConfigManager.DEBUG_MODE) {
            isTestUser = "1";
        }

        String urlpath = configManager.getGameServerURL() + "getStatus3.php";
        
        RequestParams params = new RequestParams();
        params.put("country", country);
        params.put("lang", lang);
        params.put("hmac", hmac);
        params.put("time", time);
        params.put("udid", udid);
        params.put("adid", adid);
        params.put("email", email);
        params.put("devModel", model);
        params.put("isTestUser", isTestUser);
        params.put("userID", userID);
        params.put("saveID", saveID);
        params.put("clientVer", clientVer);
        params.put("subID", sub);
        params.put("osType", "1");
        params.put("tokenID", tokenID);
        params.put("osVer", osver);
        params.put("brand", brand);
        // Missing stored defaults are sent as empty strings rather than null.
        String coin = SNSConfigManager.getConfigManager().getNSDefaultValue("kCoinCount");
        if (coin == null)
            coin = "";
        String gem = SNSConfigManager.getConfigManager().getNSDefaultValue("kGemCount");
        if (gem == null)
            gem = "";
        String gcid = SNSConfigManager.getConfigManager().getNSDefaultValue("kGCID2");
        if (gcid == null)
            gcid = "";
        String gameID = SNSConfigManager.getConfigManager().getNSDefaultValue("kGameID");
        if (gameID == null)
            gameID = "";
        params.put("coin", coin);
        params.put("gem", gem);
        params.put("gcID", gcid);
        params.put("gameID", gameID);
        params.put("sig", sig);
        params.put("package", cltPackage);
        params.put("serverKey", String.valueOf(SNSConfigManager.getConfigManager().getGameDataListener().getServerKey()));
        

        reqParams = params;
        configManager.logErrorInfo("request url:" + urlpath);
        configManager.logErrorInfo(params.toString());

        // The request and the timer run in parallel. Whichever of the response callbacks or the
        // timer comes first finishes the load.
        SNSHttpHelper.post(urlpath, params, this);
        // give up waiting for the server after 4 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFailed();
                SNSConfigManager.getConfigManager().logErrorInfo("getStatus timeout, continue");
            }
        }, 4000);
    }
    
    /**
     * Guard that makes loadFinished run at most once, whatever mix of failure, success and timeout
     * occurs.
     */
    private void loadFailed() {
        if (isFinished)
            return;
        
        isFinished = true;
        SNSServerHelper.getHelper().loadFinished();
    }
    
    @Override
    public void onSuccess(String content) {
        SNSConfigManager configManager = SNSConfigManager.getConfigManager();

        if (null == content) {
            configManager.logErrorInfo("Invalid response content:" + content);
            loadFailed();
            return;
        }

        try {
            JSONObject statusInfo = new JSONObject(content);
            // A reply without userID counts as invalid, even if it parses as JSON.
            if (!statusInfo.has("userID")) {
                configManager.logErrorInfo("invalid response of getStatus3: \n"
                        + content);
                loadFailed();
                return;
            }

            configManager.logErrorInfo("request getStatus3 ok: \n" + content);
            // Applied even if the timeout has already fired. In that case only loadFinished and
            // the stat report are skipped.
            configManager.setRemoteConfigInfo(statusInfo);
            if (!isFinished) {
                isFinished = true;
                SNSServerHelper.getHelper().loadFinished();
                reportToStatLogin(statusInfo);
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
        for (i = 0; i < headers.length; i++) {
            Header header = headers[i];
            if (header.getName().compareTo("Sg-Hash-Info") == 0) {
                respHash = header.getValue();
            }
        }
    }

    /**
     * Posts a login record to the link stored under kTopStatLinkLogin. The response is only
     * logged, and nothing here touches isFinished.
     */
    private void reportToStatLogin(JSONObject statusInfo) {
        SNSConfigManager configManager = SNSConfigManager.getConfigManager();
        String link = configManager.getConfigValue("kTopStatLinkLogin");
        String appID = configManager.getKTopStatAppID();
        // A link shorter than 10 characters, or a missing app ID, means no report is sent.
        if (link == null || link.length() < 10 || appID == null
                || appID.length() == 0) {
            configManager
                    .logErrorInfo("reportToStatLogin invalid link: " + link
                            + " appID:" + appID);
            return;
        }
        
        // parameter
        String country = SNSMiscUtil.getDeviceCountry();
        String time = Long.toString(configManager.getCurrentTime());
        String clientVer = configManager.getPackageVersion(); 
        String userID = configManager.getCurrentUserID();
        String hmac = configManager.getLocalMacAddress();

        String sign = String.format("%s-%s-%s-%s-%s", hmac, time, userID, clientVer, kStatusCheckSecret);
        String signMD5 = MD5Util.getMD5String(sign);
        String sig = SNSJNIHelper.getHelper().getHashOfString(signMD5);
        String sub = configManager.getSubAppID();
        // A null sub-app ID is sent as "0".
        if (sub == null) {
            sub = "0";
        }
        String isTestUser = "0";
        if (SNSConfigManager.DEBUG_MODE) {
            isTestUser = "1";
        }

        String lang = SNSMiscUtil.getDeviceLanguage();
        String model = SNSMiscUtil.getDeviceModel();
        String osver = SNSMiscUtil.getOSVersion();
        String brand = SNSMiscUtil.getDeviceBrand();
        String pkg = configManager.getPackageID();
        String adid = configManager.getIDFA();
        String udid = configManager.getIEMI();
        try {
            model = URLEncoder.encode(model, "UTF-8");
            brand = URLEncoder.encode(brand, "UTF-8");
            pkg = URLEncoder.encode(pkg, "UTF-8");
            udid = URLEncoder.encode(udid, "UTF-8");
        } catch (Exception e) {
            
        }
        
        RequestParams reqParams = new RequestParams();
        reqParams.put("appID", appID);
        reqParams.put("country", country);
        reqParams.put("lang", lang);
        reqParams.put("tokenID", "");
        reqParams.put("udid", udid);
        reqParams.put("adid", adid);
        reqParams.put("hmac", hmac);
        reqParams.put("time", time);
        reqParams.put("devModel", model);
        reqParams.put("devBrand", brand);
        reqParams.put("email", "");
        reqParams.put("isTestUser", isTestUser);
        reqParams.put("userID", userID);
        reqParams.put("clientVer", clientVer);
        reqParams.put("subID", sub);
        // This request sends osType "0", while getStatus3 sends "1".
        reqParams.put("osType", "0");
        reqParams.put("osVer", osver);
        reqParams.put("sig", sig);
        reqParams.put("package", pkg);
        
        // Every field of the status reply is copied in as a string. A reply key that matches a
        // parameter set above replaces it. userID always does this, because start() only gets here
        // when the reply has it.
        Iterator<String> iterator = statusInfo.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = statusInfo.optString(key);
            reqParams.put(key, value);
        }
        
        configManager.logErrorInfo("request url:" + link);
        configManager.logErrorInfo(reqParams.toString());
        
        // The response handler only logs the outcome. A failure here has no effect on the load
        // state.
        SNSHttpHelper.post(link, reqParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                SNSConfigManager.getConfigManager().logErrorInfo("stat report success, response:" + content);
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                SNSConfigManager.getConfigManager().logErrorInfo("stat report failed, response:" + content);
            }

            @Override
            public void onReceiveHeaders(Header[] headers) {
                
            }
            
            
        });
    }
}
