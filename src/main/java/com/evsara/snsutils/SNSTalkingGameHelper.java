/*
 * Wraps the TalkingData game-analytics SDK behind a lazily created singleton. `initSession` reads
 * the app id and channel from manifest metadata, starts the SDK once, and sets the account to the
 * device id; `onResume` sets that account again. The tracking methods forward straight to the
 * SDK's static calls without checking `m_bInitialized`. `setUserLevel` relies on `application`,
 * which only `initSession` fills in.
 */
package com.evsara.snsutils;

import android.app.Application;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSTalkingGameHelper extends SNSPluginBase {
    /**
     * Becomes true only after an `initSession` call that finds a non-empty app id, and stops any
     * later re-initialisation.
     */
    private boolean m_bInitialized = false;
    /**
     * Created on the first `getHelper` call and reused afterwards.
     */
    static SNSTalkingGameHelper helper  = null;
    Application application = null;
    public static SNSTalkingGameHelper getHelper() {
        if (helper == null) {
            helper = new SNSTalkingGameHelper();
        }
        return helper;
    }
    public void initSession(Application context) {
        if (m_bInitialized) return;
        String appid = (String)PackageType.instance().readManifestMeta(context, "kUTalkingGameAppId");
        String channel= (String)PackageType.instance().readManifestMeta(context, "kUTalkingGameChannel");
        // When the app id is missing, the flag stays false, so a later `initSession` call can
        // still initialise the SDK.
        if (appid == null || appid.length() == 0) return;

        application = context;
        m_bInitialized = true;
        TalkingDataGA.init(context, appid, channel);
        String deviceId = TalkingDataGA.getDeviceId(context);
        // The device id is used as the analytics account id, so one device maps to one account.
        TDGAAccount.setAccount(deviceId);
    }
    public void setUserLevel(int level) {
        // Depends on initSession having set application.
        TDGAAccount account = TDGAAccount.getTDGAccount(application);
        account.setLevel(level);
    }
    public void onPause() {
        if(m_bInitialized && application == null){
        }
    }
    public void onResume() {
        // This is skipped before initialisation, because `application` is still null then.
        if(m_bInitialized && application != null) {
            String deviceId = TalkingDataGA.getDeviceId(application);
            TDGAAccount.setAccount(deviceId);
        }
    }
    public void trackRevenue(String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType) {
        String uid = SNSConfigManager.getConfigManager().getGameDataListener().getUID();
        // The order id is the uid followed by the epoch seconds: uid "abc" at 1234 s gives
        // "abc1234", and with no uid it is just "1234".
        String orderId = ( uid != null ? uid : "") + String.valueOf(System.currentTimeMillis() / 1000);
        // The request and its success are reported back to back, so each call records a completed
        // charge.
        TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }
    public void trackReward(double currencyAmount, String reason) {
        TDGAVirtualCurrency.onReward(currencyAmount, reason);
    }
    public void trackBuyItem(String item, int itemNumber, double priceInVirtualCurrency) {
        TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
    }
    public void trackUseItem(String item, int itemNumber) {
        TDGAItem.onUse(item, itemNumber);
    }
    public void startLevel(String missionId) {
        TDGAMission.onBegin(missionId);
    }

    public void finishLevel(String missionId) {
        TDGAMission.onCompleted(missionId);
    }

    public void failLevel(String missionId, String cause) {
        TDGAMission.onFailed(missionId, cause);
    }
    public void trackEventAttr(String eventId, String attributes) {
        try {
            Map<String, String> paramsHash = new HashMap<String, String>();
            // Malformed attribute JSON throws `JSONException`; the catch below then drops the
            // whole event.
            JSONObject json = new JSONObject(attributes);
            JSONArray keys = json.names();
            // Every attribute value is read as a string; json.names() returns null for an empty
            // object, which sends the event with no attributes.
            for (int i = 0; keys != null && i < keys.length(); ++i) {
                String key = keys.getString(i); // Here's your key
                String value = json.getString(key); // Here's your value
                paramsHash.put(key, value);
            }
            TalkingDataGA.onEvent(eventId, paramsHash);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void trackEvent(String eventId) {
        TalkingDataGA.onEvent(eventId);
    }
}
