package com.evsara.apphelper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.evsara.snsutils.SNSActivityOparationsHelper;
import com.evsara.snsutils.SNSApplicationListener;
import com.evsara.snsutils.SNSClassCaller;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSFBFuncCallback;
import com.evsara.snsutils.SNSFacebookListener;
import com.evsara.snsutils.SNSFeedbackActivity;
import com.evsara.snsutils.SNSGameDataListener;
import com.evsara.snsutils.SNSGetGiftRequest;
import com.evsara.snsutils.SNSlocaitonHelper;
import com.evsara.snsutils.WeiXinListener;
import java.io.File;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SNSGameHelper implements
		SNSGameDataListener,
		SNSFacebookListener,
		WeiXinListener,
		
		SNSApplicationListener{
	
	private AppBaseActivity slotsCasino = null;
    private SNSConfigManager mgr2 = null;

    /////////////////////////////////////////////////////////////////////
    //   notification 
    /////////////////////////////////////////////////////////////////////
    @Override
    public void sendRestaurantNotification(){
    	
    	this.runOnGLThread(new Runnable() {
    		@Override
			public void run() {
    			// The notice is parsed and scheduled on the GL thread; an empty or null notice
    			// string schedules nothing.
    			try {
    				String localNoticeStr = getRestaurantNotice();
    				if(localNoticeStr != null && localNoticeStr.length() > 0){
    					JSONObject jsonObj = new JSONObject(localNoticeStr);
    	    			// jsonObj.get("arr") throws JSONException when the key is absent, so a
    	    			// notice without "arr" ends up in the catch and schedules nothing; a
    	    			// present "arr" that is not an array fails the cast with
    	    			// ClassCastException, which this catch does not handle.
    	    			JSONArray limitArray = (JSONArray) jsonObj.get("arr");
    	    			if(limitArray != null && limitArray.length() > 0 ){
    	    				for(int i = 0; i < limitArray.length(); i++){
    	    					JSONObject tlData = limitArray.getJSONObject(i);
    		    				// getInt and getString throw JSONException on a missing key, which
    		    				// aborts the loop, so entries after the bad one are never
    		    				// scheduled.
    		    				int sendTime = tlData.getInt("infoDate");
    		    				String tipContent = tlData.getString("infoTip");
    		    				// The notification id is the array index plus 8, so entry 0 uses
    		    				// id 8, entry 1 uses id 9, and so on. Each entry therefore gets
    		    				// its own id, and a later call with the same list reuses the same
    		    				// ids.
    		    				AlarmReceiver.pushNotificationAfterSeconds(slotsCasino,
    		    						tipContent,sendTime,i + 8);
    	    				}
    	    			}
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    	});
    }
    
	@Override
	public ArrayList<JSONObject> getNotificationList() {
		// This always returns a new, empty list.
		ArrayList<JSONObject> resultList = new ArrayList<JSONObject>();

		return resultList;
	}
    ///////////////////////////////////////////
    // ump
    ///////////////////////////////////////////
    public void umBuy( final String item, final int amount, final double price)
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "buy", item, amount, price );
    		}
    	});
    }

    public void umUse( final String item, final int amount, final double price)
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "use", item, amount, price );
    		}
    	});
    }
    
    public void umEvent( final String event )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "event", event );
    		}
    	});
    }
    public void umEvent( final String event , final String label)
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "event", event, label );
    		}
    	});
    }
    
    public void umBonus( final double coinAmount, final int source )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "bonus", coinAmount, source );
    		}
    	});
    }
    
    public void umEvent( final String eventId, final int accumulation )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			// This overload routes to the plugin's "bonus" method, the same name umBonus uses,
    			// with (String, int) arguments in place of (double, int); the plugin side is left
    			// to tell them apart by argument types.
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "bonus", eventId, accumulation );
    		}
    	});
    }
    
    public void umEvent( final String eventId, final String label, final int accumulation )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			// This also routes to "bonus", here with three arguments (eventId, label,
    			// accumulation).
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "bonus", eventId, label, accumulation );
    		}
    	});
    }
    
    public void umBeginEvent( final String eventId )
    {
    	this.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "beginEvent", eventId );
			}
		});
    	
    }
    
    public void umEndEvent( final String eventId )
    {
    	this.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "endEvent", eventId );
			}
		});
    	
    }
    
    public void umBeginEvent( final String eventId, final String label )
    {
    	this.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "beginEvent", eventId , label);
			}
		});
    	
    }
    
    public void umEndEvent( final String eventId , final String label)
    {
    	this.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "endEvent", eventId, label);
			}
		});
    	
    }
    
    
    public void umStartLevel( final String levelId )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "startLevel", levelId );
    			// TalkingGame gets no level id here, only the event.
    			SNSConfigManager.callPluginMethod( "SNSTalkingGameHelper", "getHelper", "startLevel" );
    		}
    	});
    }
    
    public void umFinishLevel( final String levelId )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "finishLevel", levelId );
    			SNSConfigManager.callPluginMethod( "SNSTalkingGameHelper", "getHelper", "finishLevel" );
    		}
    	});
    }
    
    public void umFailLevel( final String levelId )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "failLevel", levelId );
    			SNSConfigManager.callPluginMethod( "SNSTalkingGameHelper", "getHelper", "failLevel" );
    		}
    	});
    }
    
    public void setUserLevel( final int level )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			// UMeng receives the level as a String and TalkingGame receives it as an int; the
    			// two calls pass different types for the same value.
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "setUserLevel", "" + level );
    			SNSConfigManager.callPluginMethod( "SNSTalkingGameHelper", "getHelper", "setUserLevel", level );
    		}
    	});
    }
    
    public void umEventWithAttributes( final String eventId, final String keyValues )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "eventAttributes", eventId, keyValues );
    		}
    	});
    }
    
    public void umEventWithAttributes( final String eventId, final String keyValues, final int duration )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSConfigManager.callPluginMethod( "SNSUMengHelper", "getHelper", "eventAttributes3", eventId, keyValues, duration );
    		}
    	});
    }

	/////////////////////////////////////////////////////////////////////
    //  sms gift code helper 
    /////////////////////////////////////////////////////////////////////
 
    public void promptForGiftCode(  )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    			SNSGetGiftRequest.promptForGiftCode();
    		}
    	});
    }

    //////////////////////////////////////////////////////////////////
	//   Facebook
    //////////////////////////////////////////////////////////////////

    public void fblike()
    {
    	Log.i("zhang", "zhang fblike");
    	this.runOnUIThread(new Runnable(){
			@Override
			public void run() {
				Log.i("zhang", "zhang runOnUIThread");
				String link = mgr2.getSystemInfoValue("kFacebookFansLink");
				int today = mgr2.getTodayDate();
				// Today's date is stored before any URL is opened, so it is recorded even when the
				// open does nothing.
				mgr2.setNSDefaultValue(String.valueOf(today), "kFacebookLikeDate");
				String fbPageID = mgr2.getSystemInfoValue("kFacebookPageID");
				String fburl = null;
				// A page id is used only when it is longer than 3 characters. A shorter or null id
				// falls back to the plain fans link, which may itself be null.
				if(fbPageID != null && fbPageID.length() > 3){
					fburl = "fb://profile/" + fbPageID;
				}
				
				if(fbPageID != null && fbPageID.length() > 3){
					Log.i("zhang","zhang fburl ==" + fburl);
					openURL(fburl);
				}else{
					Log.i("zhang","zhang link ==" + link);
					openURL(link);
				}
			}	
    	});
    }
    
    public void saveImgToPhoto( final String outputPath ){
    	this.runOnUIThread(new Runnable(){
    		@Override
			public void run() {
    			File outputFile = new File( outputPath );
    			// Saving happens only when external storage is mounted and the file already
    			// exists; otherwise nothing is saved and no dialog is shown.
    			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    			if(sdCardExist && outputFile != null && outputFile.exists()) {
    				Bitmap mBitmap = null;
    				// decodeFile yields null for an unreadable image; that null is still passed to
    				// insertImage, and the dialog below is then skipped.
    				mBitmap = BitmapFactory.decodeFile( outputPath );
    				String imageUrl = MediaStore.Images.Media.insertImage(slotsCasino.getContentResolver(), 
    						mBitmap, "screenshot", "screenshot"); 
    		        // API 19 and later scan the single file. Older versions broadcast
    		        // MEDIA_MOUNTED for the whole external storage root instead.
    		        if(android.os.Build.VERSION.SDK_INT >=19){
    		        	Intent mediaScanIntent = new 
    		        			Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);//扫描单个文件 
    		        	Uri contentUri = Uri.fromFile(outputFile); 
    		        	mediaScanIntent.setData(contentUri); 
    		        	slotsCasino.sendBroadcast(mediaScanIntent);
				    }else{
                        slotsCasino.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, 
                        		Uri.parse("file://"+Environment.getExternalStorageDirectory())));
				    }
                // The success dialog appears only when both the decode and the gallery insert
                // produced results.
                if (mBitmap != null && imageUrl != null && imageUrl.length() > 0) {
                    new AlertDialog.Builder(slotsCasino)
                            .setTitle("提示").setMessage("保存成功")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            }).show();
                }
    			}
    		}
    	});	
    }

    public long getUsedMemory() {
    	return memInfo.getmem_USED();
    }

	public void addWeeklyBonusTimes( final int pSuccess )
	{
		this.runOnGLThread( new Runnable(){
    		@Override
			public void run( )
    		{
    			WeeklyBonusTimes( pSuccess );
    		}
		});
	}

    public void commitScore( final int pScore )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run()
    		{
    			SNSConfigManager.callPluginMethod( "SNSGoogleGameServiceHelper", "getHelper", "commitScore", pScore );
    		}
    	});
    }

    public void showLeaderBoard( )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run()
    		{
    			SNSConfigManager.callPluginMethod( "SNSGoogleGameServiceHelper", "getHelper", "showLeaderBoard" );
    		}
    	});
    }
    
    public void reportScore( )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run()
    		{
    			SNSConfigManager.callPluginMethod( "SNSLeaderboard", "getHelper", "commitScore" );
    		}
    	});
    }
    
	public void showVideoAd(final int pType) {
		Log.i("zhang", "zhang showVideoAd");

    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run()
    		{
    			// Platform 15 sends ads through AggregationHelper; every other platform uses
    			// VideoAdHelper.
    			if( SNSConfigManager.PLATFORM_CURRENT == 15 ){
    				SNSConfigManager.callPluginMethod( "AggregationHelper", "getHelper", "showVideoAd", pType );
       			} else{
       				SNSConfigManager.callPluginMethod( "VideoAdHelper", "getHelper", "showVideoAd", pType );
       			}
    		}
    	});
	}

	public void showChaPingAd() {
		Log.i("zhang", "zhang showChaPingAd");
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run()
    		{
    			if( SNSConfigManager.PLATFORM_CURRENT == 15 ){
    				SNSConfigManager.callPluginMethod( "AggregationHelper", "getHelper", "showChaPingAd" );
       			} else{
       				SNSConfigManager.callPluginMethod( "VideoAdHelper", "getHelper", "showChaPingAd" );
       			}
    		}
    	});
	}
	
    public void showMoreGames( )
    {
    	this.runOnUIThread( new Runnable(){
    		@Override
			public void run()
    		{
    			SNSConfigManager.callPluginMethod( "MoreGameHelper", "getHelper", "showMoreGame");
    		}
    	});
    }
	
	public boolean videoBtnCanShow() {

		boolean canShow = false;
		// Platform 15 asks AggregationHelper and platform 14 always reports false. Any other
		// platform asks VideoAdHelper, and the unboxing throws if the plugin returns null.
		if( SNSConfigManager.PLATFORM_CURRENT == 15 ){
			// A null return from the plugin makes this unboxing cast throw NullPointerException.
			canShow = (Boolean) SNSConfigManager.callPluginMethod( "AggregationHelper", "getHelper", "videoBtnCanShow" );
       	} else if (SNSConfigManager.PLATFORM_CURRENT == 14){

       	} else{
       		canShow = (Boolean) SNSConfigManager.callPluginMethod( "VideoAdHelper", "getHelper", "videoBtnCanShow" );
       	}

		return canShow;
	
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// Cross Notification

	@Override
	public void	postNewCrossGameCountChangedNotification()
	{
		this.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				postNewCrossGameCountChangedNotificationNative();
			}
		});
	}

	/////////////////////////////////////////////////////////////////////////////////////
	// ZBar

	public void show2DBCode( final String pContent )
	{
		this.runOnUIThread( new Runnable(){
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "SNSZBarHelper", "getHelper", "show2DBCode", pContent );
			}
		});
	}

	public void scan2DBCode( )
	{
		this.runOnUIThread( new Runnable(){
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "SNSZBarHelper", "getHelper", "scan2DBCode" );
			}
		});
	}

	public String get2DBSprite( String pcode )
	{
		// The path comes from a reflective static call, so null is returned as is.
		String path = (String)SNSClassCaller.callStaticMethod( "com.evsara.snsutils.SNSZBarViewActivity", "getZbPath", pcode );
		return path;
	}
	
	public void sendFeedback( ) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				Intent zbIntent = new Intent(getActivity(),SNSFeedbackActivity.class);
				SNSGameHelper.getHelper().getActivity().startActivity(zbIntent);
			}
		});
		
	}
	public void petSendFeedback( ) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				Log.i("zhang", "zhang snsgamehelper sendFeedback pet startActivity");
				Intent zbIntent = new Intent(getActivity(),SNSFeedbackActivity.class);
				SNSGameHelper.getHelper().getActivity().startActivity(zbIntent);
			}
		});
		
	}
	
	public void sendFeedback( final String text ){
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				
				SNSFeedbackActivity.getHelper().sendFeedbackHttp(text);
			}
		});
	}
	
	public void updateLocation( ){
		SNSlocaitonHelper.getHelper().updateLocation();
	}
	
	public void stopUpdateLocation( ){
		SNSlocaitonHelper.getHelper().stopUpdateLocation();
	}
	
	public String getCurrentLanguage( ){
		return SNSConfigManager.getConfigManager().getCurrentLanguage();
	}
	
	public void queryFeedback( final String  adviseId){
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSFeedbackActivity.getHelper().queryFeedback( adviseId );
			}
		});
	}
	
	public void getActivityList( ) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSActivityOparationsHelper.getHelper().activityListCallback();
			}
		});

	}
	
	public void getSystemMessageData( final int reg,final int login,final int level,final int cursor ,final int pay) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSFeedbackActivity.getHelper().querySystemMsg( reg, login, level,cursor, pay );
			}
		});

	}

	public void syncSmashRewards(final int itemID,final int itemNum,final int isBestReward,final  String data) {
		Log.i("zhang", "zhang snsgmaehhelper syncSmashReward");
		this.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				SNSFeedbackActivity.getHelper().syncSmashReward( itemID, itemNum, data, isBestReward );
			}
		});
		
	}

	public void querySmashRewards( ) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSFeedbackActivity.getHelper().querySmashRewards();
			}
		});

	}

	public String getOriginCountryCode() {
		return SNSConfigManager.getConfigManager().getOriginalCountryCode();
	}

	public boolean whetherXiaoMi() {
		// This matches any device model name that contains the uppercase substring "MI".
		return Build.MODEL.contains("MI");
	}

	public void getMyWeiXinRedData(final int piece,final int expire,final int saveId) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSActivityOparationsHelper.getHelper().queryRedBoxExpireSaveId(piece, expire, saveId);
			}
		});
	}

	public void weixinPublishUuid(final String pContent, final String uuid) {
		this.runOnUIThread(new Runnable() {
			@Override
			public void run()
			{
				SNSConfigManager.callPluginMethod( "WeiXinHelper", "getHelper", "publishAppLinkNew",0,pContent,uuid);
			}
		});
	}

	public void getFriendWeiXinRedData(String weixinId, int saveId) {
		final String weixinCode = weixinId;
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// saveId is captured without final, which compiles only because it is effectively
				// final (Java 8 and later).
				SNSActivityOparationsHelper.getHelper().receiveRedBoxSaveIdCallback(weixinCode,saveId);
			}
		});
	}

	public void sendErrorMessage() {

		String error = getHelper().getErrorFileRecord();
		// Only records longer than 2 characters are sent, so an empty or null record or a bare
		// "{}" is skipped.
		if(error != null && error.length() > 2){
			SNSFeedbackActivity.getHelper().sendErrorMessage(error);
		}
	}

	public void saveDocumentJson(final String saveStr) {
		SNSConfigManager.getConfigManager().saveDocumentJson(saveStr);
	}

	public String readDocumentJson() {
		String readString = SNSConfigManager.getConfigManager().readDocumentJson();
		return readString;
	}

	/**
	 * This returns true at most once per 12 hours (3600 * 12 = 43200 in the units of
	 * getCurrentTime). On true it stores the current time, so the next call within the window
	 * returns false.
	 */
	private boolean whetherSendErrorMessage(){
		SNSConfigManager configManager =  SNSConfigManager.getConfigManager();
		String saveTime = configManager.getNSDefaultValue("sendErrorTime");
		// A missing or unparseable stored time counts as 0, so the first check always passes when
		// the current time is larger than 43200.
		if(saveTime == null || saveTime.length() == 0){
			saveTime = "0";
		}
		long saveLongTime = 0;
		try{
			saveLongTime = Long.parseLong(saveTime);
		}catch (Exception e){
			saveLongTime = 0;
		}
		long currentTime = configManager.getCurrentTime();
		// If the stored time lies in the future, the difference is negative and this returns false
		// until that time plus 12 hours has passed.
		if(currentTime - saveLongTime > 3600 * 12){
			configManager.setNSDefaultValue("sendErrorTime",currentTime+"");
			return true;
		}
		return false;
	}



	public void hideSystemUI() {
		
	}

	public boolean isNetworkEnabled() {
		// slotsCasino starts as null; the network check is given whatever activity has been
		// assigned by then.
		return SNSConfigManager.getConfigManager().isNetworkAvailable(this.slotsCasino);
	}

	public void requestHelpOrderCar(final int helpIndex,final int itemID,final int itemCount,final int endTime,final int saveID) {
		// The calls from here down run on the caller's thread, not through runOnUIThread like the
		// ones above.
		SNSFeedbackActivity.getHelper().requestHelpOrderCar(helpIndex, itemID, itemCount, endTime, saveID);
	}

	public void helpOrderCar(final int curSaveID,final int tarSaveID,final int helpIndex,final int itemID,final int itemCount,final int iconID,final String name) {
		Log.i("zhang","zhang helpOrderCar tarSaveID 1= " + tarSaveID);
		SNSFeedbackActivity.getHelper().helpOrderCar(curSaveID, tarSaveID, helpIndex, itemID, itemCount, iconID,name);
	}

	public void queryHelpsOrderCar(final String helpIndex, int saveID) {
		SNSFeedbackActivity.getHelper().queryHelpsOrderCar(helpIndex, saveID);		
	}

	public void syncGGLReward(final int itemID,final int itemNum,final  String data,final int isBestReward) {
		SNSFeedbackActivity.getHelper().syncGGLReward(itemID, itemNum, data, isBestReward);
	}

	public void queryGGLList() {
		SNSFeedbackActivity.getHelper().queryGGLList();
	}

	public void queryGroupPurchaseList(final String indexs) {
		SNSFeedbackActivity.getHelper().queryGroupPurchaseList(indexs);
	}

	public void buyGroupPruchaseItem(final int index,final int itemCount) {
		SNSFeedbackActivity.getHelper().buyGroupPruchaseItem(index, itemCount);
	}
	


	public void petQueryFeedback(String idstr) {
		SNSFeedbackActivity.getHelper().petQueryFeedbackHttp(idstr);
		
	}

	public void writeEmail(String info) {
		SNSConfigManager.getConfigManager().writeEmailToSupport(info);
	}

	public void sendWeixinMessageToFriend(String msg) {
		// The first argument 1 selects the publishAppLink mode here; weixinPublishUuid passes 0 to
		// publishAppLinkNew.
		SNSConfigManager.callPluginMethod( "WeiXinHelper", "getHelper", "publishAppLink", 1, msg );
	}

	public void shareMessageToWeibo(String msg) {
		SNSConfigManager.callPluginMethod( "SNSSinaWeiboHelper", "getHelper", "shareMessageToWeibo",msg);
		
	}

	public void publishInviteCodeFeedToFacebook(String msg) {
		this.runOnUIThread( new Runnable(){
    		@Override
			public void run() {
    		}});
		
	}
	
	public void weixinLogin(){
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				SNSConfigManager.callPluginMethod( "WeiXinHelper", "getHelper", "login" );
			}
		});
	}
	
	public boolean weixinisLogin(){
		Boolean r = (Boolean)SNSConfigManager.callPluginMethod( "WeiXinHelper", "getHelper", "islogin" );
		// A null result from the plugin, for instance when it is not present, is reported as not
		// logged in.
		return r != null ? r.booleanValue() : false;
	}
	
	public void wixinSendAppLink(final String url, final String title, final int reqId){
		this.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The result is delivered later through processFuncCallback, tagged with the
				// caller's reqId so the caller can match it to its request.
				SNSConfigManager.callPluginMethod( "WeiXinHelper", "getHelper", "wixinSendAppLink", url, title , new SNSFBFuncCallback(){
					@Override
					public void onFuncCompleted(Object result, Object userData){
						// The cast expects the plugin to report an Integer; a null result reaches
						// processFuncCallback as null.
						Integer res = (Integer)result;
						processFuncCallback( reqId, res );
					}
				});
			}
		});
	}

	public String getDownloadLink(){
		return SNSConfigManager.getConfigManager().getDownloadLink();
	}
}
