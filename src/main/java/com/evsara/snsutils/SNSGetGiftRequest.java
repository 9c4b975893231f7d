/*
 * Claims a gift code. promptForGiftCode shows an input dialog, answers entries shorter than 16
 * characters with an error dialog, and otherwise starts a request. start puts the code, user ID,
 * app ID, MAC value and save file serial number into the query string and posts it with empty form
 * parameters, with this object receiving the result. onSuccess parses the JSON reply and, when
 * success is nonzero, passes the nested gift object to the prize dialog.
 */
package com.evsara.snsutils;

import android.content.DialogInterface;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class SNSGetGiftRequest extends AsyncHttpResponseHandler
{
	// This prompts the user for the gift code first, then calls the server.
	// The request is sent only if the preliminary user input goes through validation 
	public static void promptForGiftCode()
	{
		// Declared final so the anonymous click listener can use it.
		final SNSConfigManager mngr = SNSConfigManager.getConfigManager();
		mngr.showDialog("Claim Gift Code", "Please input your gift code:", "Claim", "Cancel", true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					String entered = mngr.getShowDialogEditTextValue();
					if (entered.length() < 16) {
						// GM's gift code should be at least 16 characters
						mngr.showDialog("Invalid Code", "This gift code is invalid. Please check and try again.", "OK", null, null);
					}
					else {
						new SNSGetGiftRequest(entered).start();
					}
				}
			}});
	}
	/**
	 * Set once by the constructor and sent as the gid query value.
	 */
	private String _giftCode = null;
	public SNSGetGiftRequest(String giftCode)
	{
		_giftCode = giftCode;
	}
	
	public void start()
	{
		SNSConfigManager mngr = SNSConfigManager.getConfigManager();
		String curSN = mngr.getGameDataListener().getSerialNumberOfSaveFile();
		String link = String.format("http://www.giftserver.example/gm/get-gift2.php?gid=%s&uid=%s&appID=%s&hmac=%s&saveID=%s", 
				_giftCode, mngr.getCurrentUserID(), mngr.getConfigValue("kFlurryCallbackAppID"), mngr.getLocalMacAddress(),
				curSN);

		// Left empty because every field is carried in the URL query instead.
		RequestParams params = new RequestParams();
		
		mngr.logErrorInfo(link);
		SNSHttpHelper.post(link, params, this);
	}
	
	private void loadFailed()
	{
		SNSConfigManager.getConfigManager().logErrorInfo("http failed: " + toString());
	}
	
	@Override
	public void onFailure(Throwable e, String response)
	{
		SNSConfigManager.getConfigManager().logErrorInfo("Failed to request syncSave2.php:" + response);
		loadFailed();
	}
	
	@Override
	public void onReceiveHeaders(Header[] resultHeaders)
	{
	}
	
	@Override
	public void onSuccess(String response)
	{
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		try
		{
			JSONObject dic = new JSONObject(response);
			
			if (dic.optString("userID") == null) {
				mgr.logErrorInfo("invalid response of get-gift2: \n" + response);
				loadFailed();
				return;
			}

			// optInt yields 0 when the key is missing or not numeric, so an absent success field
			// is treated as failure.
			int success = dic.optInt("success");
			if (success == 0)  // failed
			{
				mgr.logErrorInfo("success of get-gift2 is zero: " + success + "\n");
				return;
			}
			// The gift value is itself JSON text and is parsed a second time; if it is missing or
			// malformed, the constructor throws and the catch below logs the reply.
			mgr.showGMPrizeDialog(new JSONObject(dic.optString("gift")));
		}
		catch (Exception e)
		{
			mgr.logErrorInfo("failed to parse response of get-gift2: \n" + response);
			mgr.logException(e);
			loadFailed();
		}
	}
}
