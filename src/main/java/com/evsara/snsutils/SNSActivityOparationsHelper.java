package com.evsara.snsutils;

import com.evsara.apphelper.SNSGameHelper;
import com.loopj.android.http.RequestParams;

/**
 * Server-side activities (events) and WeChat red boxes. Each request posts to
 * getGameServerURL() + "<name>.php" like SNSFeedbackActivity's, and its result goes back to the
 * game on the GL thread: 1 and the reply's "data" on success, 0 and "" on failure.
 */
public class SNSActivityOparationsHelper {
	private static SNSActivityOparationsHelper gHelper = null;

	public static SNSActivityOparationsHelper getHelper() {
		// Created on first use; all callers share this instance.
		if (gHelper == null) {
			gHelper = new SNSActivityOparationsHelper();
		}
		return gHelper;
	}

	/** The list of current activities. */
	public void activityListCallback() {
		// Sends only the identity fields from newParams.
		new SNSFeedbackActivity.ServerRequest("getActivityList.php", new SNSFeedbackActivity.ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().getActivityListCallback(result, data);
			}
		}).start(SNSFeedbackActivity.newParams());
	}

	/** The red box of save saveId, made of piece pieces and lasting expire seconds. */
	public void queryRedBoxExpireSaveId(int piece, int expire, int saveId) {
		RequestParams params = SNSFeedbackActivity.newParams();
		// Numbers go as decimal strings, like every other server field.
		params.put("piece", String.valueOf(piece));
		params.put("expire", String.valueOf(expire));
		// The server field is spelled saveID, whatever the parameter's case.
		params.put("saveID", String.valueOf(saveId));
		new SNSFeedbackActivity.ServerRequest("queryRedBoxExpireSaveId.php", new SNSFeedbackActivity.ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().queryRedBoxExpireSaveIdCallback(result, data);
			}
		}).start(params);
	}

	/**
	 * Save saveId opens the red box shared under weixinCode: acquired 1 and the coins received, or
	 * 0 and "" when nothing is left for it.
	 */
	public void receiveRedBoxSaveIdCallback(String weixinCode, int saveId) {
		RequestParams params = SNSFeedbackActivity.newParams();
		// weixinCode is passed as given; RequestParams does the form encoding.
		params.put("weixinCode", weixinCode);
		params.put("saveID", String.valueOf(saveId));
		new SNSFeedbackActivity.ServerRequest("receiveRedBoxSaveId.php", new SNSFeedbackActivity.ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().receiveRedBoxSaveIdCallbackN(result, data);
			}
		}).start(params);
	}
}
