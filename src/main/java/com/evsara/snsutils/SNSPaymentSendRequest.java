/*
 * Reports a completed in-app purchase to the game server and to stats. start records the purchase
 * and converts the price into the unit the current platform expects. It then builds the request
 * parameters and, depending on PLATFORM_CURRENT, either posts them to paySendAndroid.php for
 * verification or reports straight to stats. The HTTP callbacks turn the server reply into
 * onVerifySuccess or onVerifyFailed on the listener, and a verified first delivery also triggers
 * reportToStatPayment. reqParams and m_price are set in start and reused by reportToStatPayment,
 * so start must run first.
 */
package com.evsara.snsutils;

import android.util.Log;

import com.growmobile.GrowMobileSDK;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evsara.apphelper.SNSGameHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/** Payment Request */
public class SNSPaymentSendRequest extends AsyncHttpResponseHandler {
	//request file
    private final String apiFile = "paySendAndroid.php";
    /**
     * May be null, as with the no-argument constructor; then loadFailed and loadSuccess notify
     * nobody.
     */
    private SNSPaymentSendListener listener = null;
    private String transactionInfo = null;
    private String nonce;
    private RequestParams reqParams = null;
    // 烧点用的
	private int m_price = 0;
	/**
	 * Raw price, tid and IAP ID as passed to start, later used by reportToStatPayment for the
	 * purchase event and the dollar label.
	 */
	private int report_price = 0;
	private String report_tid = "";
	private String report_iapID = "";

    String respHash=null;

		/**
		 * Appended to the sub app ID only in the stat report, e.g. sub ID A with suffix _x is sent
		 * as A_x.
		 */
		private String subId_suffix = "";
		/**
		 * Read only on platform 6, where MM or alipay choose the order key; the default empty
		 * string leaves otherOrder.
		 */
		private String iap_type = "";
	
    public SNSPaymentSendRequest() {
    }

    public SNSPaymentSendRequest(SNSPaymentSendListener snr, String trans) {
        listener = snr;
        this.transactionInfo = trans;
    }

    /**
     * 添加subId后缀标识
     *
     * @param _suffix
     *            后缀
     */
    public void setSubAppIdSuffix(String _suffix) {
        if (_suffix != null) {
            subId_suffix = _suffix;
        }
    }

    /**
     * 设置支付渠道
     *
     * @param _iapType
     *            渠道名称
     */
    public void setIAPType(String _iapType) {
        this.iap_type = _iapType;
    }

    /**
     * 提交请求，上报烧点信息
     *
     * @param iapID
     *            服务器端的IAP ID
     * @param tid
     *            内购项目的TID
     * @param price
     *            内购价格
     */
    public void start(String iapID, String tid, int price) {
    	// 为了上报支付事件
    	report_iapID = iapID;
    	report_tid = tid;
    	report_price = price;
    	
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        SNSGameDataListener gmd = mgr.getGameDataListener();
        // Resource type 4 from the game data listener is sent as the level parameter.
        int level = gmd.getGameResource(4);
        String userID = mgr.getCurrentUserID();
        String clientVer = mgr.getPackageVersion();

        String debug = "0";
        if (SNSConfigManager.DEBUG_MODE) {
            debug = "1";
        }
        String country = SNSMiscUtil.getDeviceCountry();
        String subID = mgr.getSubAppID();

        String server = mgr.getGameServerURL();
        String urlpath = server + apiFile;

        // Price unit per platform: these platforms send price times 100 (3 becomes 300), platform
        // 5 sends the price as given, and every other platform uses the rule below.
        if (SNSConfigManager.PLATFORM_CURRENT == 2
                || SNSConfigManager.PLATFORM_CURRENT == 3
                || SNSConfigManager.PLATFORM_CURRENT == 10
                || SNSConfigManager.PLATFORM_CURRENT == 6
                || SNSConfigManager.PLATFORM_CURRENT == 4
                || SNSConfigManager.PLATFORM_CURRENT == 9
                || SNSConfigManager.PLATFORM_CURRENT == 7) {
            m_price = price * 100;
        } else {
            if (SNSConfigManager.PLATFORM_CURRENT == 5) {
            	m_price = price;
			} else {
                /* For example 2 goes to 199 */
                m_price = price * 100 - 1;
			}
        }

        /* Prepare HTTP request params */
        RequestParams params = new RequestParams();
        params.put("iapID", iapID);
        params.put("tid", tid);
        params.put("priceUnit", "1");
        params.put("price", String.valueOf(m_price));
        params.put("userID", userID);
        params.put("ver", clientVer);
        params.put("debug", debug);
        params.put("level", String.valueOf(level));
        params.put("country", country);
        params.put("subID", subID);
        
        
		// add nonce
		long nonceKey = SNSGameHelper.getHelper().getNonceKey();
		Log.i("devlog", "devlog snspaymentSendrequest nonceKey = " + nonceKey);
		// The same value is sent as a parameter and kept in this.nonce; getCorrentNonceKey later
		// compares the nonce in the reply with it.
		this.nonce = nonceKey + "";
        
   	 	params.put("nonce", nonceKey+"");
   	 	
        // The transaction info goes under a key chosen by platform; platforms without a branch,
        // and platform 6 with any other IAP type, use otherOrder.
        String order = "otherOrder";
        if (SNSConfigManager.PLATFORM_CURRENT == 1) {
            order = "amazonOrder";
        } else if (SNSConfigManager.PLATFORM_CURRENT == 0) {
            order = "googleOrder";
        } else if (SNSConfigManager.PLATFORM_CURRENT == 3) {
            order = "mmOrder";
        } else if(SNSConfigManager.PLATFORM_CURRENT == 6){
        	if (iap_type.equals("MM")) {    //短代
        		order = "mmOrder";
        	} else if (iap_type.equals("alipay")) {  //支付宝
        		order = "alipayOrder";
        	}
        } else if(SNSConfigManager.PLATFORM_CURRENT == 13){
        	order = "ucOrder";
        }else if(SNSConfigManager.PLATFORM_CURRENT == 15){
        	order = "ucGoogleOder";
        }else if(SNSConfigManager.PLATFORM_CURRENT == 16){
        	order = "welmelio";
        }
        params.put(order, this.transactionInfo);
        // Stored so reportToStatPayment can reuse and extend the same parameters.
        reqParams = params;
        mgr.logErrorInfo("request url:" + urlpath);
        mgr.logErrorInfo(params.toString());
        // These platforms skip the verify request and report at once, so the listener is never
        // called for them.
        if (SNSConfigManager.PLATFORM_CURRENT == 2
                || SNSConfigManager.PLATFORM_CURRENT == 3
                || SNSConfigManager.PLATFORM_CURRENT == 10
                || SNSConfigManager.PLATFORM_CURRENT == 6
                || SNSConfigManager.PLATFORM_CURRENT == 4
                || SNSConfigManager.PLATFORM_CURRENT == 5
                || SNSConfigManager.PLATFORM_CURRENT == 8
                || SNSConfigManager.PLATFORM_CURRENT == 9
                || SNSConfigManager.PLATFORM_CURRENT == 16 
                || SNSConfigManager.PLATFORM_CURRENT == 7){
            // 这些渠道不向服务器发起verify请求，直接上报
            reportToStatPayment();
        } else {
            Log.i("urlpath", urlpath);
            Log.i("params", params.toString());
            // Posts with timeout argument 30; the reply arrives at this object's onSuccess or
            // onFailure.
            SNSHttpHelper.post(urlpath, params, this, 30);
        }
    }

    private void loadFailed() {
        if (listener != null) {
            listener.onVerifyFailed(transactionInfo);
        }
    }

    /**
     * isInit true means a verified first delivery, and only then is the payment reported to stats.
     */
    private void loadSuccess(boolean isInit, JSONObject resp) {
        if (listener != null) {
            listener.onVerifySuccess(isInit, this.transactionInfo);
        }

        if (isInit) {
            reportToStatPayment();
        }
    }

    @Override
    public void onSuccess(String content) {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(content);
            int _success = jsonObj.optInt("success");
            // A success value of 0 means failure, and -1 reaches the listener as success without
            // init and without a stat report. Any other value goes through the nonce check.
            if (_success == 0) {
                mgr.logErrorInfo("invalid response of " + apiFile + ": \n" + content);
                loadFailed();
            } else {
            	
            	if ( _success == -1){
                    mgr.logErrorInfo("request " + apiFile + " error: \n" + content);
                    loadSuccess(false, jsonObj);
            	}else{
					// 校验 nonce
					String nonceResp = jsonObj
							.optString("nonce");
					Log.i("devlog", "devlog nonceResp = " + nonceResp);
					int relsut = SNSGameHelper.getHelper().getCorrentNonceKey(
							nonceResp, nonce);
					Log.i("devlog", "devlog snspaymentsendrequest relsut = "
							+ relsut);
					// A nonce result of -2 counts as success without init, so there is no stat
					// report; any other result is a verified first delivery and reaches
					// reportToStatPayment through loadSuccess.
					if (relsut == -2) {
						loadSuccess(false, jsonObj);

					} else {
						mgr.logErrorInfo("request " + apiFile + " ok: \n"
								+ content);
						loadSuccess(true, jsonObj);
					}
				}
            }
        } catch (Exception e) {
            // Unparseable JSON, or any other exception thrown in the try block, ends in
            // loadFailed.
            mgr.logErrorInfo("failed to parse response of " + apiFile + ": \n" + content);
            mgr.logException(e);
            loadFailed();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        mgr.logErrorInfo("Failed to request " + apiFile + ": " + content);
        loadFailed();
    }

    @Override
    public void onReceiveHeaders(Header[] hs) {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        for (int i = 0; i < hs.length; i++) {
            Header it = hs[i];
            // Header names are compared case-sensitively; if several Sg-Hash-Info headers arrive,
            // the last one is kept.
            if (it.getName().compareTo("Sg-Hash-Info") == 0) {
                respHash = it.getValue();
            }
        }
    }

    /**
     * 上报服务器，同时向GrowMobile上报内购
     */

    private void reportToStatPayment() {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        if (mgr.isGrowMobileEnabled()) {
            // Divides m_price by 100, e.g. 199 gives 1.99.
            float rmb = m_price / 100.0F;
            GrowMobileSDK.reportInAppPurchase("USD", rmb);
        }

        String urlpath = mgr.getConfigValue("kTopStatLinkPayment");
        String appID = mgr.getKTopStatAppID();
        // Reports only when the stat link has at least 10 characters and an app ID exists;
        // otherwise only a log line is written, and neither the plugin call nor the purchase event
        // runs.
        if (urlpath != null && urlpath.length() >= 10 && appID != null && appID.length() != 0) {
            // Changes reqParams in place: it adds appID, drops the googleOrder and otherOrder keys
            // and replaces subID with the suffixed one.
            reqParams.put("appID", appID);
            reqParams.remove("googleOrder");
            reqParams.remove("otherOrder");
            String subID = mgr.getSubAppID();
            reqParams.put("subID", subID + subId_suffix);


            // The stat post uses timeout argument 15 and only logs its outcome; its result never
            // reaches the listener.
            SNSHttpHelper.post(urlpath, reqParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    SNSConfigManager.getConfigManager().logErrorInfo("stat report success, response:" + content);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    SNSConfigManager.getConfigManager().logErrorInfo("stat report failed, response:" + content);
                }

                @Override
                public void onReceiveHeaders(Header[] hs) {

                }
            }, 15);
            
            
            SNSConfigManager.callPluginMethod("SNSAdjustHelper", "getHelper", "trackRevenue", report_iapID, m_price);
            
        	// Builds a dollar label from the raw price, e.g. 5 gives $4.99.
        	String currency = "$"+ (report_price - 1) + ".99";

            mgr.getGameDataListener().recordPurchaseEvents(report_iapID, currency, report_tid);
        } else {
            mgr.logErrorInfo("reportToStatPayment invalid link: " + urlpath + " appID:" + appID);
        }
    }
}
