package com.evsara.apphelper;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import com.evsara.snsutils.PackageType;
import com.evsara.snsutils.SNSApplicationListener;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSDialogListener;
import com.evsara.snsutils.SNSFBFuncCallback;
import com.evsara.snsutils.SNSFacebookListener;
import com.evsara.snsutils.SNSFeedbackActivity;
import com.evsara.snsutils.SNSFriendMultiReqsHelper;
import com.evsara.snsutils.SNSGameDataListener;
import com.evsara.snsutils.WeiXinListener;
import java.io.File;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

// Game helper covering notification scheduling, Facebook and Kakao social actions,
// achievement hooks, web view display and alert dialogs.
public final class SNSGameHelper implements SNSGameDataListener, SNSFacebookListener, WeiXinListener, SNSApplicationListener
{
	private AppBaseActivity slotsCasino = null;
	private SplashActivity splashActivity = null;
	private SNSConfigManager mgr2 = null;
	private boolean value = false;
	
    
    /**
     * Schedules one local notification, with id 3, for the next 12:00 or 18:00 boundary taken from
     * the config manager's clock.
     */
    public void clockRewardNote()
    {
    	
    	int currentHour = this.mgr2.getCurrentHour();
		int currentMin = this.mgr2.getCurrentMinute();
		int currentSec = this.mgr2.getCurrentSecond();
		int alarmTime =0;
		String message ="";
		if (currentHour >= 12 && currentHour < 18 )
		{
			// Seconds until the next 18:00 when the current hour is 12 to 17. The parts add up to
			// whole remaining seconds, minutes and hours, e.g. 14:30:20 gives 40 + 29*60 + 3*3600
			// = 12580 seconds.
			alarmTime =   60 - currentSec +  (60 - currentMin -1) * 60 + (18 -1 - currentHour) * 3600;
			message = this.mgr2.getLocalizedString("time_attack2", "\uc824\ub9ac\ub9e4\ub2c8\uc544 \ud0c0\uc784 \uc774\ubca4\ud2b8! \uc9c0\uae08\ubd80\ud130 2\uc2dc\uac04 \ub3d9\uc548 5\ubc88 \ud50c\ub808\uc774 \ud558\uba74 \ub7ed\ud0a4 \ubcf4\ub108\uc2a4 \ud2f0\ucf13 100% \uc9c0\uae09!");
		}
		else
		{
			if (currentHour < 12)
			{
				// Before noon the target is 12:00 the same day, e.g. 09:59:00 gives 60 + 0*60 +
				// 2*3600 = 7260 seconds.
				alarmTime = 60 - currentSec+  (60 - currentMin -1) * 60 + (12 -1 - currentHour) * 3600;
				message = this.mgr2.getLocalizedString("time_attack1", "\uc9c0\uae08\ubd80\ud130 2\uc2dc\uac04! \uc824\ub9ac\ub9e4\ub2c8\uc544 \ud0c0\uc784 \uc774\ubca4\ud2b8~~  2\uc2dc\uac04 \ub3d9\uc548 5\ubc88 \ud50c\ub808\uc774 \ud558\uba74 \uc544\uc774\ud15c 100% \uc9c0\uae09!");
			}
			else
			{
				// From 18:00 on the target is 12:00 the next day, so 24 hours are added, e.g.
				// 20:00:00 gives 60 + 59*60 + 15*3600 = 57600 seconds.
				alarmTime =  60 - currentSec +  (60 - currentMin -1) * 60 + (24 + 12  - 1 - currentHour) * 3600;
				message = this.mgr2.getLocalizedString("time_attack1", "\uc9c0\uae08\ubd80\ud130 2\uc2dc\uac04! \uc824\ub9ac\ub9e4\ub2c8\uc544 \ud0c0\uc784 \uc774\ubca4\ud2b8~~  2\uc2dc\uac04 \ub3d9\uc548 5\ubc88 \ud50c\ub808\uc774 \ud558\uba74 \uc544\uc774\ud15c 100% \uc9c0\uae09!");
			}
		}
        AlarmReceiver.pushNotificationAfterSeconds(this.slotsCasino, message, alarmTime,3);
    }
    
	/**
	 * Schedules the daily spin notification, with id 1, for the next 08:00 by the device's local
	 * clock.
	 */
	public void freeSpinNote()
	{
		Date curDate=new Date(System.currentTimeMillis());
		String message = SNSConfigManager.getConfigManager().getLocalizedString("daily_bonus", "Your daily spin is ready! Try your luck now!");
		
		// 08:00 in seconds since midnight
		int preTime=28800;
		
		int currentTime=curDate.getHours()*3600 + curDate.getMinutes()*60 + curDate.getSeconds();
		int allSeconds= preTime - currentTime;
		// A time already past 08:00 rolls over to tomorrow, e.g. 10:00 gives 28800 - 36000 =
		// -7200, then 86400 - 7200 = 79200 seconds. At exactly 08:00 the delay is 0.
		if(allSeconds < 0)
			allSeconds = 86400 + allSeconds;
		AlarmReceiver.pushNotificationAfterSeconds(this.slotsCasino, message, allSeconds,1);
	}
	
	/**
	 * Schedules the lives-refilled notification, with id 2, t seconds from now. Nothing is
	 * scheduled while slotsCasino is null.
	 */
	public void livesRefillNote(final int t)
	{
		if(this.slotsCasino != null){
			 this.runOnUIThread(new Runnable(){

						
						public void run() {
							String message =  mgr2.getLocalizedString("lives_refilled", "Lives have been refilled. Come on! Let's play! ");
							AlarmReceiver.pushNotificationAfterSeconds(slotsCasino,message,t,2);
						}
			    	   
			    });
		}
	}
	
	public void connectToFacebook()
    {
		runOnUIThread(new Runnable() {		
			public void run() {
				// Korean-language users log in through Kakao, all others through Facebook. The
				// Kakao callback reports success only when it gets a non-null result.
				if( "ko".equals(getLanguageCode())){
					SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "loginKakao", new SNSFBFuncCallback() {
						
						public void onFuncCompleted(Object obj, Object obj1) {
							if(obj != null){
								onFacebookLoginFinished();
							}
							
						}
					});
				}else{
					SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "login");
				}
			}
		});
    }
    
    public void fbInvite()
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
				SNSFriendMultiReqsHelper.getHelper().fbInvite();
			}
		});
    }
    
    public void fbInvitewithuid(final String uid)
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
				SNSFriendMultiReqsHelper.getHelper().fbInviteWithUid(uid,new SNSFBFuncCallback(){

					
					@Override
					public void onFuncCompleted(Object object, Object data) {
						if (object != null)
						{
							// The invite callback reaches the game thread only after the plugin
							// reports a non-null result. split never returns null, so this check
							// always passes.
							final String[] uidarr = uid.split(",");
							if (uidarr != null)
							{
								runOnGLThread(new Runnable() {
									
									public void run() {
										processFacebookInviteCallback();
									}
								});

							}
						}
					}});

			}
		});
    }
    
    public void fbAskForLife()
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
				SNSFriendMultiReqsHelper.getHelper().fbAskForLife();
			}
		});
    }
    public void sendLifeToFriend(int t, String uids)
    {
		final String uid = uids;
		final int reqId = t;
		runOnUIThread(new Runnable() {
			
			public void run() {
				SNSFriendMultiReqsHelper.getHelper().fbSendLife(uid,new SNSFBFuncCallback(){

					
					@Override
					public void onFuncCompleted(Object object, Object data) {
						if (object != null)
						{
							// Each invited uid in the comma-separated list gets a send-message
							// interval of 1 before the game is told about it.
							final String[] uidarr = uid.split(",");
							if (uidarr != null)
							{
								for (int i = 0; i < uidarr.length; i ++)
								{								
									SNSFriendMultiReqsHelper.getHelper().setSendMsgInterval(uidarr[i], 1);
								}
								runOnGLThread(new Runnable() {
									
									public void run() {
										// The farmfree package receives the request id through the
										// generic callback. Other packages use the send-life
										// callback.
										if("farmfree".equals(PackageType.instance().getPackageAppKeyword()))
											processCallbackFunc0(reqId);
										else
											processSendLifeCallback();
									}
								});

							}
						}
					}});

			}
		});
    }


    /**
     * Korean users fetch Kakao messages. Other users stop any running fetch first, passing true
     * when the call is not automatic, and then fetch Facebook messages.
     */
    public boolean getFacebookMessages(boolean isAuto)
    {
    	boolean getMsgsOK = false;
		if( "ko".equals(getLanguageCode()) )
		{
			getMsgsOK =  SNSFriendMultiReqsHelper.getHelper().getKakaoMsgs();
		}
		else 
		{
			SNSFriendMultiReqsHelper.getHelper().stopGetMsgs(!isAuto); 
	    	getMsgsOK = SNSFriendMultiReqsHelper.getHelper().getFBMsgs();
		}
    	return getMsgsOK;
    }
    
    public int facebookFrdCount()
    {
		return SNSFriendMultiReqsHelper.getHelper().getFBFrdCount();
    }
    
    public void deleteAppRequest(String rid)
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
			}
		});
    }

    public void publicFBPassLevel(final String level, final String score, final int star)
    {	
    	SNSConfigManager mgr = SNSConfigManager.getConfigManager();
    	String languaage = mgr.getGameDataListener().getLanguageCode();
    	if( "ko".equals(languaage) )
		{
    		runOnUIThread(new Runnable() {		
				
				public void run() {
					// Unboxing throws if the plugin call returns null. The Facebook branch below
					// checks for null first.
					boolean isLogin = (Boolean) SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "isKakaoLogin");
					if(!isLogin) {
						// When not logged in, the story is posted from the login callback whatever
						// the login result was, so a failed login still tries to post.
						SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "loginKakao", new SNSFBFuncCallback(){
							public void onFuncCompleted( Object obj,
									Object data)
							{
								final String caption = String.format("\uc557\uc2f8~~ %s\ub808\ubca8\uc5d0\uc11c %s\uc810 \ud68d\ub4dd! %d \uc2a4\ud0c0 \ub2ec\uc131!!!", level,score, star);
								SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "postToKakaoStory", caption, "kakao_levelpass.jpg", "game complete");	
							}
						});
	        		} 
					else {
						final String caption = String.format("\uc557\uc2f8~~ %s\ub808\ubca8\uc5d0\uc11c %s\uc810 \ud68d\ub4dd! %d \uc2a4\ud0c0 \ub2ec\uc131!!!", level,score, star);
						SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "postToKakaoStory", caption, "kakao_levelpass.jpg", "game complete");
					}
				}
	      });
    				
		}
		else
		{
	    	runOnUIThread(new Runnable() {
				
				public void run() {
					
					// A null result, e.g. no Facebook plugin, silently skips the share.
					Boolean b = (Boolean)SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "isLoggedIn");
					if (b != null)
					{
						if (!b)
						{
							SNSConfigManager.getConfigManager().showAlertDialog("Facebook", "You need to login Facebook to share this level!", new String[]{"No", "Yes"}, new SNSDialogListener() {
				    			
								public void onButtonClick(int index) {
				    				switch (index) {
									case 0:
										break;
									case 1:
										// The login callback must be registered before login
										// starts so that the pass-level post runs once login
										// finishes.
										SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "setLoginCallback", new SNSFBFuncCallback(){
											
											public void onFuncCompleted(Object object,
													Object data) {
												SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "publicFBPassLevel",level,score);
											}});
										SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "login");
										break;
										
									default:
										break;
									}
								}
				    		});
						}
						else
						{
							SNSConfigManager mgr = SNSConfigManager.getConfigManager();
							// Link prefix from the system info value kFacebookRequestLink, with
							// the thumbnail path appended.
							final String thumbUrl = mgr.getSystemInfoValue("kFacebookRequestLink") + "swf/feedjellys/jelly1.png";
							
							if("farmwar".equals(PackageType.instance().getPackageAppKeyword()))
							{
							
							}
							else if("farmfree".equals(PackageType.instance().getPackageAppKeyword()))
							{
								
							}
							else if("colorsweet".equals(PackageType.instance().getPackageAppKeyword()))
							{

							}
							else
							{

							}
						}
					}
				}
	    	});
    	}
    }
    
    
    
    public boolean showUnlimitLife()
    {
    	Log.d("showUnlimitLife", "showUnlimitLife called");
    	return SNSFriendMultiReqsHelper.getHelper().showUnlimitLife();
    }

    public int getChristmasEndTime()
    {
    	return SNSFriendMultiReqsHelper.getHelper().getChristmasEndTime();
    }

    public boolean isInChristmas()
    {
    	return SNSFriendMultiReqsHelper.getHelper().isInChristmas();
    }
    
    public void addFBMsgCheckTimes(final String uidstr, final String typestr)
    {
    	runOnUIThread(new Runnable() {
			
			public void run() {
				SNSFriendMultiReqsHelper.getHelper().addFBMsgCheckTimes(uidstr,typestr);
			}
		});
    }
    
    public void keyBackClickedInRootLayer()
    {
		runOnUIThread(new Runnable() {
			public void run() {
				slotsCasino.onBackPressed();
			}
		});
    }
    

    /**
     * Prefers slotsCasino over splashActivity when both are set. If neither is set, mainActivity
     * stays null and the call throws. Returns an empty string when the APK file does not exist.
     */
    public String getApkPath()
    {
	    Activity mainActivity = null;
	    
	    if(splashActivity != null)
	    	mainActivity = splashActivity;
	    
	    if(slotsCasino != null)
	    	mainActivity = slotsCasino;
	    
	    ApplicationInfo appInfo = mainActivity.getApplicationInfo();
	    String sourceDir = appInfo.sourceDir;
	    boolean exists = new File(sourceDir).exists();
	    if(!exists) sourceDir = "";
	    return sourceDir;
    }

    /**
     * Game data counts as valid only if it is at least 50 characters long and parses as a JSON
     * object. A null string throws. Failures are logged and reported only when
     * whetherSendErrorMessage allows it.
     */
    public boolean isGameDataValid(String gameData)
	{
    	boolean valid=false;
		if(gameData.length() < 50)
		{
			if(whetherSendErrorMessage()){
				setErrorFileRecord("SNSGameHelper_line_2956_gameData.length()<50");
				SNSFeedbackActivity.getHelper().sendErrorMessage("SNSGameHelper_line_2956_gameData.length()<50");
			}
		}
    	else
    	{
    		try 
    		{
    			JSONObject jsObj=new JSONObject(gameData);
    			valid = true;
    		}
    		catch (JSONException e) 
    		{
    			if(whetherSendErrorMessage()){
    				setErrorFileRecord("SNSGameHelper_line_2969="+e.toString());
    				SNSFeedbackActivity.getHelper().sendErrorMessage(e.toString()+"SNSGameHelper_line_2969");
    			}
    			e.printStackTrace();
    		}
    	}
    	return valid;
	}
    
    public void openAchievement()
   	{
   		SNSConfigManager.getConfigManager().getGameDataListener().runOnUIThread (new Runnable() {
   			
   			public void run() {
   				// Achievements are used only on platform 0.
   				if(SNSConfigManager.PLATFORM_CURRENT == 0)
   					SNSConfigManager.callPluginMethod("SNSGoogleGameServiceHelper", "getHelper", "loginOrOpenAchievement");
   			}
   		});
   	}
   	
   	public void unlockAchievement(final int position)
   	{
   		SNSConfigManager.getConfigManager().getGameDataListener().runOnUIThread (new Runnable() {
   			
   			public void run() {
   				if(SNSConfigManager.PLATFORM_CURRENT == 0)
   					SNSConfigManager.callPluginMethod("SNSGoogleGameServiceHelper", "getHelper", "unlockAchievement", position);
   			}
   		});
   	}
   	
   	
   	public void googlePlayLogout()
   	{
   		SNSConfigManager.callPluginMethod("SNSGoogleGameServiceHelper", "getHelper", "logout");
   	}
   	
   	public boolean isGooglePlayLogin()
   	{
   		Boolean b = (Boolean)SNSConfigManager.callPluginMethod("SNSGoogleGameServiceHelper", "getHelper", "isLogin");
   		// Unboxing throws if the plugin returns null.
   		return b.booleanValue();
   	}
   	
   	public void setlastRateTime()
   	{
		runOnUIThread(new Runnable() {
			
			public void run() {
				int currentTime = (int)mgr2.getCurrentTime();
				mgr2.setNSDefaultInt("kLastRateTime", currentTime);
			}
	    	});
   	}
   	
   	public int getLastRateTime()
   	{
   		// Package types 7, 8 and 11 always report the current time, so the stored rate time is
   		// ignored for them.
   		if(PackageType.instance().getPackageType() == 7 || PackageType.instance().getPackageType() == 11 || PackageType.instance().getPackageType() == 8)
   		{
   	   		return (int)mgr2.getCurrentTime();
   		}
   		else
   		{
   			return mgr2.getNSDefaultInt("kLastRateTime");
   		}
   	}

   	public void toRateIt()
   	{
		runOnUIThread(new Runnable() {
			
			public void run() {
				final String link = mgr2.getAppRateLink();
				// Null or empty links are ignored rather than opened.
				if(link != null && link.length() != 0)
				{
					mgr2.openURLByBrowser(link);
				}
			}
	    	});
   	}
   	
   	public void recommendApp()
   	{
		runOnUIThread(new Runnable() {
			
			public void run() {
				final String link = mgr2.getAppRecommendLink();
				if(link != null && link.length() != 0)
				{
					mgr2.openURLByBrowser(link);
				}
			}
	    	});
   	}
    public void sendMsgtoKakaoFriend(final String fid, final String amsg, final int type)
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
				String msg = "";
				String pic = "";
				String templateID = "";
				// Type 1 sends a fixed send-life message with its own picture and template. Any
				// other type sends the caller's text as an ask-for-life message.
				if (type == 1)
				{
					msg = "\uc0ac\ub791\uc758 \ud558\ud2b8\ub97c \ubcf4\ub0c5\ub2c8\ub2e4~ \uc5b4\uc11c \uac8c\uc784\uc5d0 \uc811\uc18d\ud574\uc11c \uadc0\uc5ec\uc6b4 \uc824\ub9ac \uce5c\uad6c\ub4e4\uc744 \ub9cc\ub098\ubcf4\uc138\uc694~";
					pic = "kakao_sendlife.jpg";
					templateID = "3472";
				}
				else
				{
					msg = amsg;
					pic = "kakao_askforlife.jpg";
					templateID = "3473";
				}
				SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "postMsgToKakaoFriend", fid, msg, pic, type,templateID);
			}
	    	});
   	}

    public void showWeb(final String url)
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
				// Any URL containing jelly_invite_event.php opens in the plugin's web view instead
				// of the in-game dialog.
				if (url.contains("jelly_invite_event.php"))
				{
					SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper", "showAWebview", url);
				}
				else
				{
					showWebInner(url);
				}
			}
		});

    }
    
    /**
     * Must run on the UI thread with slotsCasino set. It builds a dialog with a close button as a
     * header and a web view filling the rest.
     */
    public void showWebInner(final String url)
    {
    	LinearLayout frameLayout = new LinearLayout(slotsCasino);
		frameLayout.setGravity(Gravity.TOP);
		frameLayout.setOrientation(LinearLayout.VERTICAL);

		DisplayMetrics metric = new DisplayMetrics();
		slotsCasino.getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;

		Button btn = new Button(slotsCasino);	
		btn.setBackgroundResource(AppBaseActivity.resourceId("R.drawable.pageheader_more"));

		final Dialog dialog=new Dialog(slotsCasino);

		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// width-to-height ratio of the header button image
		float imgWHRate = 15.8F;
		int screenW=metric.widthPixels;
		int screenH=metric.heightPixels;
		// The header height follows the image ratio across the screen width minus 20 px, e.g. 1080
		// px wide gives 1060 / 15.8 = 67 px.
		LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(-1, (int)((screenW-20)/imgWHRate));
		frameLayout.addView(btn, l2);

		WebView view = new WebView(slotsCasino);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);

		frameLayout.addView(view, lp);
		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		view.getSettings().setSupportZoom(true);
		view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		view.getSettings().setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true); 
		webSettings.setLoadWithOverviewMode(true);
		view.loadUrl(url);

		// The title feature has to be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(frameLayout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp1 = dialogWindow.getAttributes();
		Display d = slotsCasino.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		// The dialog takes the full screen width and 90% of its height.
		lp1.height = (int)(dm.heightPixels*0.9);
		lp1.width =(int) (dm.widthPixels*1.0);
		dialogWindow.setAttributes(lp1);
		dialog.show();
    }
    
    public void showAlert(final int tag, final String title, final String des, final String cancel, final String other)
    {
		runOnUIThread(new Runnable() {
			
			public void run() {
				mgr2.showDialog(title, des, cancel, other,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,
							int item) {  
						final int selectedButton = item;
						runOnGLThread(new Runnable() {
							
							public void run() {
								// Dialog button -2, the negative button, is passed as true.
								alertCallback(selectedButton == -2, tag);
							}
						});
					}
				});
			}
		});
    }

	public void showAlert(final String msg, final String title, final String ok, final String cancel, final boolean input)
	{
		runOnUIThread(new Runnable() {
			
			public void run() {
				DialogInterface.OnClickListener lsn = new DialogInterface.OnClickListener()
				{		
					public void onClick(DialogInterface dialogInterface, int which) 
					{
						String value = mgr2.getShowDialogEditTextValue();
						runOnGLThread(new Runnable() {
							
							public void run() {
								int temp = 0;
								// The neutral button (-3) maps to 1. The negative button (-2) and
								// any other button map to 0. The edit text is read on the UI
								// thread before the game thread gets it.
								if (which == -3)
									temp = 1;
								else if (which == -2)
									temp = 0;
								try {
									alertCallBackNative(temp, value);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				};
				mgr2.showDialog(title, msg, cancel, ok, input,lsn);
			}
		});
	}
    
	public boolean isKakaoBlocked() {
		return this.mgr2.getNSDefaultInt("kakaomsgblocked") == 1;
	}
	
	public boolean isKakaoBlockedInGame() {
		return this.mgr2.getNSDefaultInt("kakaoblockedingame") == 1;
	}

	/**
	 * Returns true only the first time, then stores a flag so later calls return false.
	 */
	public boolean isNeedShowKakaoDialog() {
		boolean isNeedShow = this.mgr2.getNSDefaultInt("showkakaodialog") != 1;
		if(isNeedShow)
			this.mgr2.setNSDefaultInt("showkakaodialog", 1);
		return isNeedShow;
	}

}
