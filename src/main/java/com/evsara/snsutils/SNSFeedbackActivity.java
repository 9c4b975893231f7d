package com.evsara.snsutils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evsara.apphelper.AppBaseActivity;
import com.evsara.apphelper.SNSGameHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The feedback screen (started by SNSGameHelper.sendFeedback and petSendFeedback), and, through
 * getHelper(), the game's requests to the game server for feedback, error reports, system
 * messages, smash and scratch-card (GGL) rewards, order-car help, group purchases and help
 * operations. Each request posts to getGameServerURL() + "<name>.php" with the player's identity
 * and the method's arguments; its result goes back to the game on the GL thread through the
 * matching SNSGameHelper native, with result 1 and the reply's "data" on success, 0 and "" on
 * failure.
 * 
 * The helper instance is never started as an Activity, so its methods use no Context of their own.
 */
public class SNSFeedbackActivity extends Activity {
	private static SNSFeedbackActivity gHelper = null;

	public static SNSFeedbackActivity getHelper() {
		if (gHelper == null) {
			// Made with new, not by the system, so no lifecycle method ever runs on it.
			gHelper = new SNSFeedbackActivity();
		}
		return gHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pkg = getPackageName();
		// Layout and ids are looked up by name, so layout_feedback must define feedback, send and
		// cancle.
		setContentView(AppBaseActivity.resourceId("R.layout.layout_feedback", pkg));
		final EditText feedback = (EditText) findViewById(AppBaseActivity.resourceId("R.id.feedback", pkg));
		Button send = (Button) findViewById(AppBaseActivity.resourceId("R.id.send", pkg));
		Button cancle = (Button) findViewById(AppBaseActivity.resourceId("R.id.cancle", pkg));
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sent through the shared helper, so the request still completes after finish
				// closes this screen.
				getHelper().sendFeedbackHttp(feedback.getText().toString());
				finish();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without sending anything.
				finish();
			}
		});
	}

	/**
	 * Called from the game activity's onCreate. Nothing to set up: requests go through
	 * SNSHttpHelper and results through SNSGameHelper.
	 */
	public void initFeedback(Activity act) {
	}

	/** Error report; the result is only logged. */
	public void sendErrorMessage(String error) {
		RequestParams params = newParams();
		params.put("error", error);
		params.put("deviceInfo", SNSConfigManager.getConfigManager().getDeviceInfo().toString());
		new ServerRequest("sendErrorMessage.php", null).start(params);
	}

	/**
	 * The pet game (keyword "petgarden") gets the new feedback's id through petGameFeedCallBack,
	 * the others only the result through gameFeedCallBack.
	 */
	public void sendFeedbackHttp(String text) {
		// Decided when sending; equals on the literal also copes with a null keyword.
		final boolean isPet = "petgarden".equals(PackageType.instance().getPackageAppKeyword());
		RequestParams params = newParams();
		params.put("text", text);
		params.put("deviceInfo", SNSConfigManager.getConfigManager().getDeviceInfo().toString());
		new ServerRequest("sendFeedback.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				if (isPet) {
					SNSGameHelper.getHelper().petGameFeedCallBack(result, data);
				} else {
					// Non-pet games get only the result code; the reply data is dropped.
					SNSGameHelper.getHelper().gameFeedCallBack(result);
				}
			}
		}).start(params);
	}

	/** The feedback with this id and its reply. */
	public void queryFeedback(String adviseId) {
		RequestParams params = newParams();
		params.put("adviseId", adviseId);
		new ServerRequest("queryFeedback.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().queryFeedbackCallback(result, data);
			}
		}).start(params);
	}

	/** The pet game's query of its feedback: idstr holds one id or several, comma-separated. */
	public void petQueryFeedbackHttp(String idstr) {
		RequestParams params = newParams();
		// Same endpoint and field as queryFeedback; only the callback differs.
		params.put("adviseId", idstr);
		new ServerRequest("queryFeedback.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().petQueryFeedbackHttpCallBack(result, data);
			}
		}).start(params);
	}

	/** System messages newer than cursor, for a player with these stats. */
	public void querySystemMsg(int reg, int login, int level, int cursor, int pay) {
		RequestParams params = newParams();
		// Numbers go as decimal strings, like every server field.
		params.put("reg", String.valueOf(reg));
		params.put("login", String.valueOf(login));
		params.put("level", String.valueOf(level));
		params.put("cursor", String.valueOf(cursor));
		params.put("pay", String.valueOf(pay));
		new ServerRequest("querySystemMsg.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().getSystemMessageCallback(result, data);
			}
		}).start(params);
	}

	public void syncSmashReward(int itemID, int itemNum, String data, int isBestReward) {
		// Shares its fields with syncGGLReward through rewardParams.
		RequestParams params = rewardParams(itemID, itemNum, data, isBestReward);
		new ServerRequest("syncSmashReward.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				// This data is the server's reply; it shadows the data argument.
				SNSGameHelper.getHelper().syncSmashRewardCallback(result, data);
			}
		}).start(params);
	}

	public void querySmashRewards() {
		new ServerRequest("querySmashRewards.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().querySmashRewardsCallback(result, data);
			}
		}).start(newParams());
	}

	public void syncGGLReward(int itemID, int itemNum, String data, int isBestReward) {
		RequestParams params = rewardParams(itemID, itemNum, data, isBestReward);
		new ServerRequest("syncGGLReward.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().syncGGLRewardCallback(result, data);
			}
		}).start(params);
	}

	public void queryGGLList() {
		new ServerRequest("queryGGLList.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().queryGGLListCallback(result, data);
			}
		}).start(newParams());
	}

	/** Asks friends for help with the order car helpIndex of save saveID. */
	public void requestHelpOrderCar(int helpIndex, int itemID, int itemCount, int endTime, int saveID) {
		// endTime goes as given; no unit conversion happens here.
		RequestParams params = newParams();
		params.put("helpIndex", String.valueOf(helpIndex));
		params.put("itemID", String.valueOf(itemID));
		params.put("itemCount", String.valueOf(itemCount));
		params.put("endTime", String.valueOf(endTime));
		params.put("saveID", String.valueOf(saveID));
		new ServerRequest("requestHelpOrderCar.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().requestHelpOrderCarCallBack(result, data);
			}
		}).start(params);
	}

	/** Save curSaveID helps the order car helpIndex of save tarSaveID. */
	public void helpOrderCar(int curSaveID, int tarSaveID, int helpIndex, int itemID, int itemCount, int iconID,
			String name) {
		RequestParams params = newParams();
		params.put("curSaveID", String.valueOf(curSaveID));
		params.put("tarSaveID", String.valueOf(tarSaveID));
		params.put("helpIndex", String.valueOf(helpIndex));
		params.put("itemID", String.valueOf(itemID));
		params.put("itemCount", String.valueOf(itemCount));
		params.put("iconID", String.valueOf(iconID));
		// name goes as given; the sender's userID comes from newParams.
		params.put("name", name);
		new ServerRequest("helpOrderCar.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().helpOrderCarCarCallBack(result, data);
			}
		}).start(params);
	}

	/** The help requests of save saveID; helpIndex holds one index or several, comma-separated. */
	public void queryHelpsOrderCar(String helpIndex, int saveID) {
		RequestParams params = newParams();
		// The comma-separated list goes as one string.
		params.put("helpIndex", helpIndex);
		params.put("saveID", String.valueOf(saveID));
		new ServerRequest("queryHelpsOrderCar.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().queryHelpsOrderCarCallBack(result, data);
			}
		}).start(params);
	}

	/** How many of each group-purchase item are bought so far; indexs is comma-separated. */
	public void queryGroupPurchaseList(String indexs) {
		RequestParams params = newParams();
		params.put("indexs", indexs);
		new ServerRequest("queryGroupPurchaseList.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().queryGroupPurchaseListCallback(result, data);
			}
		}).start(params);
	}

	/** Joins the group purchase of item index; the callback gets the purchase id. */
	public void buyGroupPruchaseItem(int index, int itemCount) {
		RequestParams params = newParams();
		params.put("index", String.valueOf(index));
		params.put("itemCount", String.valueOf(itemCount));
		new ServerRequest("buyGroupPruchaseItem.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				SNSGameHelper.getHelper().buyGroupPruchaseItemCallback(result, data);
			}
		}).start(params);
	}

	/**
	 * Creates a help operation for save saveId; cb gets its uuid (a String), or null on failure.
	 * type, seconds and count go to the server as given (the bridge passes 1, 86400, 10).
	 */
	public static void createHelpOprWithsaveID(int saveId, String nick, String name, int hours, int type,
			int seconds, int count, final SNSFBFuncCallback cb) {
		// Static, unlike the other requests, so no helper instance is needed.
		RequestParams params = newParams();
		params.put("saveID", String.valueOf(saveId));
		params.put("nick", nick);
		params.put("name", name);
		params.put("hours", String.valueOf(hours));
		params.put("type", String.valueOf(type));
		params.put("seconds", String.valueOf(seconds));
		params.put("count", String.valueOf(count));
		new ServerRequest("createHelpOpr.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				// On failure cb gets null, never the empty string that finish passes.
				cb.onFuncCompleted(result == 1 ? data : null, null);
			}
		}).start(params);
	}

	/** The help operation uuid: cb gets its data (a String), or null on failure. */
	public static void queryHelpOprWithUUID(String uuid, final SNSFBFuncCallback cb) {
		RequestParams params = newParams();
		params.put("uuid", uuid);
		new ServerRequest("queryHelpOpr.php", new ResultCallback() {
			@Override
			public void onResult(int result, String data) {
				cb.onFuncCompleted(result == 1 ? data : null, null);
			}
		}).start(params);
	}

	private static RequestParams rewardParams(int itemID, int itemNum, String data, int isBestReward) {
		RequestParams params = newParams();
		params.put("itemID", String.valueOf(itemID));
		params.put("itemNum", String.valueOf(itemNum));
		params.put("data", data);
		params.put("isBestReward", String.valueOf(isBestReward));
		return params;
	}

	/**
	 * The player's identity, as the other requests send it; also used by
	 * SNSActivityOparationsHelper.
	 */
	static RequestParams newParams() {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		// A fresh object each call, so fields a caller adds stay with its own request.
		RequestParams params = new RequestParams();
		params.put("userID", mgr.getCurrentUserID());
		params.put("ver", mgr.getPackageVersion());
		params.put("subID", mgr.getSubAppID());
		params.put("country", SNSMiscUtil.getDeviceCountry());
		// The same osType value goes with every request built here.
		params.put("osType", "1");
		return params;
	}

	/** Receives a request's result on the GL thread. */
	interface ResultCallback {
		/**
		 * result is 1 or 0, and data is "" whenever result is 0.
		 */
		void onResult(int result, String data);
	}

	/**
	 * One request to the game server, also used by SNSActivityOparationsHelper. A reply is a JSON
	 * object; "success" 0 (or missing) is a failure, otherwise "data" is the result. The callback
	 * (none for a request whose result is only logged) runs on the GL thread.
	 */
	static class ServerRequest extends AsyncHttpResponseHandler {
		private final String api;
		private final ResultCallback callback;

		ServerRequest(String api, ResultCallback callback) {
			this.api = api;
			this.callback = callback;
		}

		void start(RequestParams params) {
			SNSConfigManager mgr = SNSConfigManager.getConfigManager();
			// api is appended as is, so getGameServerURL must end with the path separator.
			String urlpath = mgr.getGameServerURL() + api;
			mgr.logErrorInfo("request url:" + urlpath);
			// Logs every parameter, the feedback text included.
			mgr.logErrorInfo(params.toString());
			SNSHttpHelper.post(urlpath, params, this);
		}

		private void finish(final int result, final String data) {
			if (callback == null) {
				// Requests without a callback stop here, after logging.
				return;
			}
			// Callbacks call game natives, so they wait for the GL thread instead of running on
			// the HTTP callback thread.
			SNSGameHelper.getHelper().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					callback.onResult(result, data);
				}
			});
		}

		@Override
		public void onSuccess(String content) {
			SNSConfigManager mgr = SNSConfigManager.getConfigManager();
			try {
				JSONObject resp = new JSONObject(content);
				// optInt gives 0 for a missing, non-numeric or boolean success, so such replies
				// fail.
				if (0 == resp.optInt("success")) {
					mgr.logErrorInfo("invalid response of " + api + ": \n" + content);
					finish(0, "");
					return;
				}
				mgr.logErrorInfo("request " + api + " ok: \n" + content);
				// optString gives "" when data is missing, so success without data still reports
				// 1; an object or array arrives as its JSON text.
				finish(1, resp.optString("data"));
			} catch (Exception e) {
				// A reply that is not a JSON object ends here as a failure.
				mgr.logErrorInfo("failed to parse response of " + api + ": \n" + content);
				mgr.logException(e);
				finish(0, "");
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Any failed request ends here with result 0.
			SNSConfigManager.getConfigManager().logErrorInfo("Failed to request " + api + ": " + content);
			finish(0, "");
		}

		@Override
		public void onReceiveHeaders(Header[] headers) {
		}
	}
}
