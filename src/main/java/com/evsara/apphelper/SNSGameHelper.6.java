package com.evsara.apphelper;
import com.evsara.snsutils.MD5Util;
import com.evsara.snsutils.PackageType;
import com.evsara.snsutils.SNSApplicationListener;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSFBFriendListListener;
import com.evsara.snsutils.SNSFBFuncCallback;
import com.evsara.snsutils.SNSFacebookListener;
import com.evsara.snsutils.SNSFriendMultiListenner;
import com.evsara.snsutils.SNSFriendMultiReqsHelper;
import com.evsara.snsutils.SNSGameDataListener;
import com.evsara.snsutils.SNSStringUtil;
import com.evsara.snsutils.WeiXinListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Process;

// Manages social network and platform integration for the game: Kakao logout and unregistration
// flows, invite and tracking calls, Facebook messages and rankings, limited-item notifications,
// exit handling, and local save-data helpers.
public final class SNSGameHelper implements SNSGameDataListener, SNSFacebookListener,WeiXinListener,SNSApplicationListener
{
	private AppBaseActivity slotsCasino = null;
	private JSONObject extraInfo = null;
	private SNSConfigManager mgr2 = null;
	public String loadedGameData = null;
	boolean popupStatus = true;
	private boolean value = false;
	boolean isSendingGifts = false;

	public void logoutKakao(){
		runOnUIThread(new Runnable(){

			@Override
			public void run() {
				SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "showLoadingDialog", "로그아웃중 ...");
				// The server request must report success (errorCode 0) before the Kakao logout
				// runs. Every failure path closes the loading dialog so it cannot stay on screen.
				SNSFriendMultiReqsHelper.getHelper().start(0, 4, null, 2, new SNSFriendMultiListenner(){
					@Override
					public void onRequestFinished(int errorCode, int flag, String decDataStr) {
						if(errorCode == 0){
							SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "logoutKakao", new SNSFBFuncCallback() {
								
								@Override
								public void onFuncCompleted(Object result, Object userData) {
									// A non-null result means logout succeeded. The order is:
									// close the dialog, refresh the Facebook uid, and clear local
									// logout data. Only after that is the game notified on the GL
									// thread.
									if(result != null){
										closeKakaoLoadingDialog();
										getFacebookUid();
										SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "clearLogoutLocalData");
										runOnGLThread(new Runnable() {
											
											@Override
											public void run() {
												onKakaoLogoutSeccess();
											}
										});
									}else{
										closeKakaoLoadingDialog();
									}
								}
							});
						}else{
							closeKakaoLoadingDialog();
						}
					}
				});					
			}

		});
	}

	public void RegLogoutKakao(){
		runOnUIThread(new Runnable(){
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "showLoadingDialog", "로그아웃중 ...");
				// The same flow as logout, using request type 15. On success, unregistration is
				// tracked and local data cleared before the app exits, so nothing stale remains
				// for the next launch.
				SNSFriendMultiReqsHelper.getHelper().start(0, 15, null, 2, new SNSFriendMultiListenner(){

					@Override
					public void onRequestFinished(int errorCode, int flag,
												  String decDataStr) {
						if(errorCode == 0){
							SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "unregisterKakao", new SNSFBFuncCallback() {
								
								@Override
								public void onFuncCompleted(Object result, Object userData) {
									if(result != null){
										closeKakaoLoadingDialog();
										SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "trackUnregist");
										SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "clearLocalData");
										exit();
									}else{
										closeKakaoLoadingDialog();
									}
								}
							});
						}else{
							closeKakaoLoadingDialog();
						}		
					}

				});
			}

		});

	}

	public int getSendMsgInterval(String fid, int type)
	{
		return SNSFriendMultiReqsHelper.getHelper().getSendMsgInterval(fid, type);
	}

	public void inviteKakaoFriend(final String fid,final boolean flag){
		runOnUIThread(new Runnable(){
			@Override
			public void run() {
				// When flag is true, the friend is shown as having refused Kakao messages and no
				// invite is sent.
				if(flag){
					showDialog("", "카카오톡 메시지 수신을 거부한 유저입니다.");
				}else{					
					final String name = SNSFriendMultiReqsHelper.getHelper().getKakaoNameWithId(fid);
					SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "InviteFriend", fid, name, new SNSFBFuncCallback() {
						@Override
						public void onFuncCompleted(Object result, Object userData) {
							// A non-null userData sets a 30-day (2592000 s) wait, of type 3,
							// before this friend can be invited again. The game is told about the
							// send on the GL thread whether or not it succeeded.
							if(userData != null)
								SNSFriendMultiReqsHelper.getHelper().setSendMsgInterval(fid, 3, 2592000);

							runOnGLThread(new Runnable() {
								@Override
								public void run() {
									onKakaoInviteSend(fid, result != null);
								}
							});
						}
					}, "3474");
				}
			}
		});

	}

	public void exit()
	{
		runOnUIThread(new Runnable() {
            @Override
            public void run() {

            	slotsCasino.exit();
            }
        });
	}

	@Override
	public void kakaoLogoutFinishedFile() {
		kakaoLogoutFinished();

	}

	public void onEnterInvite()
	{
		runOnUIThread(new Runnable() {
            @Override
            public void run() {
            	SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "getAppFriends", SNSFriendMultiReqsHelper.getHelper());
            }
        });
	}

	public void trackReceiveSystemItem(final String type,final String info,final String item,final int count,final int totalCount){
		runOnUIThread(new Runnable() {
            @Override
            public void run() {
            	SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "trackReceiveSystemItem",type,info,item,count,totalCount);
            }
        });
	}

	public void trackLevelStart(final String stage)
	{
		runOnUIThread(new Runnable() {
            @Override
            public void run() {
            	SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "trackStartGameStage",stage);
            }
        });
	}

	public void trackUseItem(final String name)
	{
		runOnUIThread(new Runnable() {
            @Override
            public void run() {
            	SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "trackUseItem",name);
            }
        });
	}

	public void trackSendItem(final String uid,final String itemName)
	{
		runOnUIThread(new Runnable() {
            @Override
            public void run() {
            	SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "trackSendItem",uid,itemName);
            }
        });
	}

	public void trackReceiveItem(final String uid,final String itemName,final int count)
	{
		runOnUIThread(new Runnable() {
            @Override
            public void run() {
            	SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "trackReceiveItem",uid,itemName,count);
            }
        });
	}

	public void openKakaoNotice()
	{
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "showANotice");
			}
		});

	}

	public void onEnterWorldMapNode()
	{
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "showABanner");
			}
		});
	}

	public int getCurrentYear()
	{
		return getTodayYear();
	}

	public int getCurrentMonth()
	{
		return getTodayMonth();
	}

	public void setPopupStatus(boolean status)
	{
		this.popupStatus = status;
	}
	public boolean isKakaoIAPOffer()
	{
		return this.value; 
	}
	@Override
	public boolean getKakaoIAPOffer()
	{
		// The offer applies only to package type 10, and only when mgr2 exists and holds a
		// non-empty "kKakaoIAPOffer" config. In every other case false is returned and the cached
		// value is left untouched.
		if(PackageType.instance().getPackageType() != 10)
			return false;

		if(this.mgr2 == null)
			return false;

		String kakaoIAPOfferString = this.mgr2.getConfigValue("kKakaoIAPOffer");
		if(kakaoIAPOfferString == null || kakaoIAPOfferString.length() == 0)
			return false;

		JSONObject kakaoIAPOfferObj = null;
		try {
			kakaoIAPOfferObj = new JSONObject(kakaoIAPOfferString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A malformed offer config is logged and treated as no offer.
		if(kakaoIAPOfferObj == null)
			return false;

		long now = this.getCurrentTime();
		String start = kakaoIAPOfferObj.optString("start");
		String end = kakaoIAPOfferObj.optString("end");

		Date sD = SNSStringUtil.convertStringToDate(start);
		Date eD = SNSStringUtil.convertStringToDate(end);
		// convertStringToDate's result is dereferenced without a null check. Dates are turned into
		// seconds so they can be compared with getCurrentTime().
		long sT = sD.getTime()/1000;
		long eT = eD.getTime()/1000;
		// The offer is active only when start <= now <= end, and both bounds are inclusive. The
		// result is also cached in value for isKakaoIAPOffer().
		if(sT > now ||
				eT < now){
			value = false;
		}else{
			value = true;
		}
		return value;
	}
	
	public void loadGameData(){
		// The save must be loaded before setGameData, which passes on whatever loadSaveData left
		// in loadedGameData.
		this.loadSaveData();
		this.setGameData(this.loadedGameData);
	}
	
	public void showPromotion(){
		runOnUIThread(new Runnable(){
			@Override
			public void run() {
				SNSConfigManager mngr = SNSConfigManager.getConfigManager();
				mngr.showInGameNotice();
			}
		});
	}
	public int getPromotionUnreadCount(){
		SNSConfigManager mngr = SNSConfigManager.getConfigManager();
		return mngr.getPromotionNoticeUnreadCount();
	}
	public void sendEmail(final String email,final String title,final String body,final String accessory)
	{
		// The email is sent on a new thread so the caller is not blocked while it goes out.
		new Thread(){
			@Override
			public void run(){
				SNSGameHelper.this.mgr2.sendEmailWithAccessory(email, title, body, accessory);
			}
		}.start();
		
	}
	
	public String httpParametersEncode(String key, String jsonMap)
	{
		// The result stays null when the JSON has no keys, or when parsing or MAC setup throws.
		// Callers must handle null.
		String signature = null;
		
		try{
			JSONObject jsonObj = new JSONObject(jsonMap);	
			JSONArray names = jsonObj.names();
			if(names != null)
			{	        			
				ArrayList<String> keyList = new ArrayList<String>();
	
	        	for(int i=0; i< names.length(); i++)
	        	{
	        		String s = names.optString(i);	        			
	        		keyList.add(s);	        			
	        		}
	        		
	        		// The keys are sorted so the signature does not depend on the order of the
	        		// JSON fields. Only the values are fed to the MAC, in key order, with no
	        		// separators. Because of that, {"a":"xy","b":"z"} and {"a":"x","b":"yz"} give
	        		// the same signature.
	        		Collections.sort(keyList);
	        			
	              // get a HMAC-MD5 key from the raw key bytes
	        		SecretKey hmacKey = new SecretKeySpec(key.getBytes(), "HmacMD5");
	        		Mac mac = Mac.getInstance(hmacKey.getAlgorithm());
	        		mac.init(hmacKey);
	        			
	        		Iterator<String> it =  keyList.iterator();
	            	while(it.hasNext())
	             	{
	            		String tmpKey = it.next();
		            	String value = jsonObj.optString(tmpKey);
		        		// getBytes() with no argument uses the platform default charset. The key
		        		// bytes on the signing key line are encoded the same way.
		        		mac.update(value.getBytes());
		                    		
	                 	}
		            byte [] bsig = mac.doFinal();
		        		
		        	// signature as hex string
		        	signature = MD5Util.bufferToHex(bsig);		        					  
					}	
			}
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		
		return signature;
	}
	
	public int getUserDataCnt()
	{
		SNSConfigManager mngr = SNSConfigManager.getConfigManager();
		int cnt = 1;
		try
		{
			String saveString = mngr.getSaveDataFromLocalFile();
			// With no save file, no extInfo, or an empty "cnt", the count defaults to 1. A
			// non-numeric "cnt" is logged and also gives 1.
			if(saveString == null){
				return cnt;
			}
			
			String gameData = mngr.stripHashFromSaveData(saveString);
			JSONObject gameDataObject = new JSONObject(gameData);
			
			JSONObject extInfo = gameDataObject.optJSONObject("extInfo");
			
			if(extInfo == null)
				return cnt;
			
			String cntStr = extInfo.optString("cnt");
			
			if(cntStr!= null && cntStr.length() > 0)
				cnt = Integer.parseInt(cntStr);
			
		} 
		catch (Exception e)
		{
			mngr.logException(e);
		}
		
		return cnt;
	}
	
	public String getGameDataString()
	{
		SNSConfigManager mngr = SNSConfigManager.getConfigManager();
		String saveString = "";
		
		try
		{
			saveString = mngr.getSaveDataFromLocalFile();
			// Callers always receive a string, empty when no save exists or reading fails.
			if(saveString == null){
				saveString = "";
			}				
		} 
		catch (Exception e)
		{
			mngr.logException(e);
		}

		return saveString;
	}
	
	public void setNSDefaultInt(String key, int value)
	{
		SNSConfigManager.getConfigManager().setNSDefaultInt(key, value);
	}
	public int getNSDefaultInt(String key)
	{
		return SNSConfigManager.getConfigManager().getNSDefaultInt(key);
	}
	
	public void setNSDefaultString(String key, String value)
	{
		SNSConfigManager.getConfigManager().setNSDefaultValue(key, value);
	}
	
	public String getNSDefaultString(String key)
	{
		return SNSConfigManager.getConfigManager().getNSDefaultValue(key);
	}
	
	
	public void bindSNSId(final String snsid,final String name)
	{
		runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	bindSNSIdNative(snsid,name);
			}
		});
	}
	
	@Override
	public int[] getKeyValuesFromSaveData(String data) {
		// Always returns a one-element array holding 0, whatever the data.
		int[] cnt = new int[1];
		return cnt;
	}
	
	public void setExtraInfoString(String key,String val)
	{
		this.setExtraInfo(key, val);
	}
	public String getExtraInfoString(String key)
	{
		return (String)this.getExtraInfo(key);
	}
	
	public void setCnt(int cnt)
	{
		// The count is saved right away so getUserDataCnt can read it back from the local file.
		this.setExtraInfo("cnt", cnt);
		this.saveGame();
    }
	
	//----------- process download game data ------//
	public String parseSaveStringFromData(String data)
	{
		return mgr2.parseSaveStringFromData(data);
	}	
	
	
	public void exitGame()
	{
		// Platforms 11 and 14 pass exit handling to their own plugins instead of ending the
		// process here.
		if(SNSConfigManager.PLATFORM_CURRENT == 11){
			SNSConfigManager.callPluginMethod("SNSBaiduHelper", "getHelper", "bdExit", this.slotsCasino);
		}else if(SNSConfigManager.PLATFORM_CURRENT == 14){
			SNSConfigManager.callPluginMethod("SNSMiguBillingHelper", "getHelper", "exitGame");
		}else{
			runOnUIThread(new Runnable(){
				@Override
				public void run() {
					// onDestroy runs before System.exit, so cleanup happens before the process
					// ends. killProcess is a fallback that runs only if exit returns.
					onDestroy();
					System.exit(0);
					Process.killProcess(Process.myPid());
				}});
		}
	}
	

	@Override
	public void setUserProfile(String nickname, String profileLink,String photoLink) 
	{
		
	}

	
	@Override
	public void setFbPlayerInfo(String uid, String name) 
	{
		
	}

	@Override
	public void onJoinVoiChannel(boolean success) {
		
	}

	@Override
	public void onVoiMuteStateChanged(boolean isMute) {
		
	}

	@Override
	public void onExitChannel(boolean success) {
		
	}

	@Override
	public String getSavedDataKeyForType(int type) 
	{
		// Every type shares the same key, from game config param 7.
		return this.getGameConfigParam(7);
	}

	@Override
	public String getSavedDataCasValueForType(int type) 
	{
		return null;
	}
	
	@Override
	public JSONObject getCustomInfoForFacebookRanking() 
	{
		// Returns null when the ranking string is not valid JSON.
		String res = GetFacebookRankingData();
		JSONObject json = null;
		try {
			json = new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}

	public void getFacebookAppMessage()
	{ 
		runOnUIThread(new Runnable()
		{

			@Override
			public void run()
			{
				SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper","getAppMessage",new SNSFBFuncCallback(){
					@Override
					public void onFuncCompleted(Object result,Object userData) 
					{
							if(result != null)
							{
								runOnGLThread(new Runnable()
								{
									@Override
									public void run() 
									{
										// On the GL thread, each message's "data" value is copied
										// into "type" before the array is sent to the game.
										JSONArray ja = (JSONArray)result;
										for(int i=0;i<ja.length();i++)
										{
											JSONObject json = ja.optJSONObject(i);
											String type = json.optString("data");
											try {
												json.put("type", type);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										getFacebookAppMessageCompleted(ja.toString());
									}
								});
							}
					}		
				});
			
			}
			
		});
	}
	
	public void getFacebookAllFriends()
	{
		runOnUIThread(new Runnable()
		{

			@Override
			public void run() 
			{
				
			}
			
		});
	}
	
	public void askForGift(final String friends,final String msg)
	{
		runOnUIThread(new Runnable()
		{

			@Override
			public void run() 
			{
				ArrayList<HashMap<String,Object>> itemslist = new ArrayList<HashMap<String,Object>>();
				JSONArray ja;
				try 
				{
					ja = new JSONArray(friends);
					for(int i=0;i<ja.length();i++)
					{
						JSONObject json = ja.optJSONObject(i);
						HashMap<String,Object> friend = new HashMap<String,Object>();
						{
							friend.put("ItemImage", json.optString("id"));
							friend.put("ItemTitle", json.optString("name"));
							friend.put("ItemText", String.format("%s", json.optString("id")));
							itemslist.add(friend);
						}	
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				showFaceBookInviteFriendsList("Ask For Energy", itemslist, new SNSFBFriendListListener()
				{
					@Override
					public void onSendButtonClicked(String[] fids,Object userObj)
					{
					}
					
				}, null);
			}
			
		});
	}
	
	public void sendGifts(final String gifts)
	{
		runOnUIThread(new Runnable()
		{

			@Override
			public void run() 
			{
				// isSendingGifts guards against sends overlapping. It is cleared only on a parse
				// error or when there are no "energy" gifts. Otherwise it stays set, and later
				// calls do nothing.
				if(!isSendingGifts)
				{
					isSendingGifts = true;
					JSONArray friends = new JSONArray();
					JSONArray msg_ids = new JSONArray();
					JSONArray array_gifts;
					try 
					{
						array_gifts = new JSONArray(gifts);
						for(int i=0;i<array_gifts.length();i++)
						{
							JSONObject gift = array_gifts.optJSONObject(i);
							String msg_id = gift.optString("message_id");
							String friend_id = gift.optString("id");
							String type = gift.optString("type");
							// Only gifts of type "energy" are collected. Other types are skipped.
							if("energy".equals(type))
							{
								msg_ids.put(msg_id);
								friends.put(friend_id);
							}	
						}
					} 
					catch (JSONException e)
					{
						e.printStackTrace();
						isSendingGifts = false;
						return;
					}
					
					if(msg_ids.length() == 0)
						isSendingGifts = false;
					else
					{
						String[] _friends = new String[friends.length()];
						for(int i=0;i<friends.length();i++)
						{
							_friends[i] = friends.optString(i);
						}
					}
				}
			}
			
		});
	}
	
	public void updateRankingData()
	{
		runOnUIThread(new Runnable()
		{

			@Override
			public void run() 
			{
				SNSConfigManager.callPluginMethod("SNSFacebookHelper",
				"getHelper","updateRankingData");		
			}
			
		});
		
	}
	
	public void getFriendsRandkingData(final String friend_ids)
	{
		runOnUIThread(new Runnable()
		{

			@Override
			public void run() 
			{
				JSONArray ja = null;
				try 
				{
					ja = new JSONArray(friend_ids);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				// An empty or unparsable id list sends no request and gives no callback.
				if(ja!=null && ja.length() > 0)
				{
					String[] ids = new String[ja.length()];
					for(int i=0;i<ja.length();i++)
					{
						ids[i] = ja.optString(i);
					}
					SNSConfigManager.callPluginMethod("SNSFacebookHelper",
							"getHelper","getRankingDataWithFIDs",ids,new SNSFBFuncCallback(){
						@Override
						public void onFuncCompleted(Object result, Object userData)
						{
							// A null result would throw when unboxed here. Only result 0 reports
							// data, as {"result": [...]}. Other results are dropped without
							// notice.
							Integer res = (Integer)result;
							if(res == 0)
							{
								JSONArray array = ((JSONArray)userData);
								JSONObject dic = new JSONObject();
								try
								{
									
									dic.put("result", array);
									runOnGLThread(new Runnable()
									{

										@Override
										public void run()
										{
											getFriendsRandkingDataCompleted(dic.toString());
										}
										
									});
									
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
								
							}
						}
					});
				}
				
			}
			
		});
	}
	
	public void publishFeed(final String feedInfo)
	{
		runOnUIThread(new Runnable()
		{

			@Override
			public void run() 
			{
				// Feeds are posted to Kakao Story only when the language code is "ko". Any missing
				// field aborts the post.
				if("ko".equals(SNSGameHelper.this.getLanguageCode()))
				{
					try 
					{
						JSONObject fi = new JSONObject(feedInfo);
						String msg = fi.getString("description");
						String pic = fi.getString("picture");
						String loc = fi.getString("location");
						SNSConfigManager.callPluginMethod("SNSKakaoHelper",
								"getHelper", "postToKakaoStory", msg, pic, loc);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
			}
			
		});
	}

	// Schedules a local reminder two hours before each limited item expires (one day after it was granted).
	@Override
	public void sendLimitPropNotification() 
	{
		this.runOnGLThread(new Runnable()
		{
			@Override
			public void run() {

				try
				{
					ArrayList<JSONObject> limitProps = new ArrayList<JSONObject>();					
					String jsonstr = getLimitPropsChar();					
					
					if(jsonstr != null && jsonstr.length() > 0){				

						JSONObject dict = new JSONObject(jsonstr);
						// A missing "content" key throws JSONException, which the catch below
						// handles, so no reminder at all is scheduled. Parse errors in any later
						// item also stop the loop part-way, so reminders already queued stay
						// scheduled.
						JSONArray content = (JSONArray)dict.get("content");
												
						if(content!=null && content.length() > 0)
						{										
							for(int i = 0; i < content.length(); i++)
							{				
								JSONObject tlData = (JSONObject)content.getJSONObject(i);
								JSONObject one = new JSONObject();
								int addTime = tlData.getInt("time");
								// Each limited item expires one day (86400 s) after its grant
								// time, which is read in seconds. An item granted at 1000 expires
								// at 87400.
								long deleteTime = addTime + 24*60*60;
								// This is the delay from now until two hours (7200 s) before
								// expiry. For the item above, with now at 50000, the delay is
								// 87400 - 50000 - 7200 = 30200 s. The value can be zero or
								// negative when expiry is less than two hours away. It is narrowed
								// to int when scheduled.
								long sendTime = deleteTime-getCurrentTime() - 2*60*60;
										
								// Each reminder is scheduled on the UI thread. Each Runnable
								// captures its own sendTime, so reminders from earlier iterations
								// keep their own delays.
								runOnUIThread(new Runnable()
								{
									@Override
									public void run() {
										// Platform 14 gets the Chinese reminder text and every
										// other platform gets the English text. Both use
										// notification type 4.
										if(SNSConfigManager.PLATFORM_CURRENT == 14){
											AlarmReceiver.pushNotificationAfterSeconds(slotsCasino, "您有一个限时道具，将在2小时后过期，别忘了用掉它哦~", (int)sendTime, 4);
										}else{
											AlarmReceiver.pushNotificationAfterSeconds(slotsCasino, "One of your temporary items will expire in two hours, don't forget to use it!", (int)sendTime, 4);
										}
									}});
								}
							}
					}					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
