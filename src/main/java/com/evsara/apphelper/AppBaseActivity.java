/*
 * Hosts a Cocos2d-x game as the Android activity and passes each lifecycle event to singleton
 * helpers and to plugin helpers named by string through SNSConfigManager.callPluginMethod,
 * choosing them by SNSConfigManager.PLATFORM_CURRENT and PackageType values. onCreate picks the
 * mode: unless the launching intent carries fromActivity "logo", it restarts through
 * SplashActivity and finishes, and the fromSplash flag then gates nearly all game work in the
 * other callbacks. On the game path it shows a splash image, reads gift and invite parameters from
 * the launch URI and starts the server and game helpers. It also builds several overlays in code:
 * a promotional popup, a notice and cross-game popup fed by TopNoticeHelper, a friend-selection
 * dialog, and an exit prompt whose confirmation ends the process. Resource ids are resolved at run
 * time by reflection on the generated R classes.
 */
package com.evsara.apphelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evsara.snsutils.PackageType;
import com.evsara.snsutils.SNSClassCaller;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSDialogListener;
import com.evsara.snsutils.SNSExceptionHandler;
import com.evsara.snsutils.SNSFBFriendListListener;
import com.evsara.snsutils.SNSFBFuncCallback;
import com.evsara.snsutils.SNSFeedbackActivity;
import com.evsara.snsutils.SNSFriendMultiReqsHelper;
import com.evsara.snsutils.SNSMultiIAPBillingHelper;
import com.evsara.snsutils.SNSNativeLibLoader;
import com.evsara.snsutils.SNSPopupWindowListener;
import com.evsara.snsutils.SNSServerHelper;
import com.evsara.snsutils.SNSShakeHelper;
import com.evsara.snsutils.TopNoticeHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBaseActivity extends Cocos2dxActivity implements SNSPopupWindowListener, ApplicationInterface {
	/**
	 * Resource ids read by the friend-list dialog, the shortcut code and startPopupWindow; nothing
	 * in this class assigns them, so each stays 0 until it is set from outside before those
	 * methods run.
	 */
	public static int r_id_fb_listView;
	public static int r_id_button_close;
	public static int R_id_button_send;
	public static int R_id_FB_USER_ItemImage;
	public static int R_id_FB_USER_ItemTitle;
	public static int R_id_FB_USER_ItemText;
	public static int R_id_FB_USER_CheckBox1;
	public static int R_layout_activity_splash;
	public static int R_menu_activity_splash;
	public static int R_layout_fb_list_items;

	public static int r_layout_fb_list_users;
	public static int r_string_appname;
	public static int r_drawable_close;
	public static int r_drawable_icon;
	/**
	 * Static handle to the game instance, set near the end of onCreate only on the path launched
	 * from the splash screen; an activity that redirects to SplashActivity never sets it.
	 */
	public static AppBaseActivity slotsCasino = null;
	/**
	 * Set by exit() so that onStop, which runs while the activity finishes, skips the
	 * going-to-background notifications; onCreate clears it again.
	 */
	public static boolean s_willExit = false;
	/**
	 * Main activity class resolved by staticInit from manifest meta-data; stays null if the lookup
	 * fails.
	 */
	public static Class<?> appclass = null;
	/**
	 * Package used by resourceId to locate the R classes; null until staticInit runs, so
	 * resourceId depends on staticInit having been called first.
	 */
	static String s_packageName = null;
	static String s_mainActivityName = null;
	/**
	 * Launch URI handed to staticInit; onCreate passes it to the SNSZBarHelper plugin and reads
	 * its uuid query parameter.
	 */
	static Uri mUri;
	/**
	 * Set true when the game path of onCreate runs; nothing in this class clears it.
	 */
	static boolean isrunning = false;
	/**
	 * Time of the last exit prompt, used by onBackPressed to drop repeated back presses within
	 * 3800 ms.
	 */
	private long clickTime;
	private String currentUser;
	public boolean initApp;
	/**
	 * Maps request objects to keys through storeRequestId; created in onStart only when
	 * fromSplash, so storeRequestId must not run before that.
	 */
	public Map<Object, String> requestIds;
	Timer timer;

	/**
	 * Records the launch URI and package name, then reads meta-data MAIN_ACTIVITY_NAME and loads
	 * the class named package plus "." plus that value; for example package a.b and name Main give
	 * class a.b.Main. On a missing package or class the exception is printed and appclass keeps
	 * its previous value.
	 */
	public static void staticInit(Activity act, Uri pUri){
		mUri = pUri;
		s_packageName = act.getPackageName();
		try {
			ApplicationInfo info = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			s_mainActivityName = info.metaData.getString("MAIN_ACTIVITY_NAME");
			appclass = Class.forName(s_packageName+"."+s_mainActivityName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns a dotted resource name into a reflective read of a static field on the app's R inner
	 * class. For "R.drawable.splash1" the leading "R." becomes "R$", giving "R$drawable.splash1",
	 * which splits into class part "R$drawable" and field "splash1", so field splash1 of
	 * s_packageName + ".R$drawable" is read. Names already written as "R$id.x" skip the rewrite
	 * and resolve the same way. The result is whatever SNSClassCaller.getStaticField yields, and
	 * onCreate treats null as not found.
	 */
	static public Integer resourceId(String res){
		if (res.startsWith("R.")) {
			res = res.replace("R.", "R$");
		}
		String[] lst = res.split("\\.");
		String str = lst[0];
		for (int i = 1 ; i < lst.length - 1; i++) {
			str += "."+lst[i];
		}
		return (Integer)SNSClassCaller.getStaticField(s_packageName+"."+str, lst[lst.length - 1]);
	}
	
	/**
	 * Same resolution as the one-argument overload but against the given package, with the result
	 * unboxed to int.
	 */
	static public int resourceId(String res, String packageName){
		if (res.startsWith("R.")) {
			res = res.replace("R.", "R$");
		}
		String[] lst = res.split("\\.");
		String str = lst[0];
		for (int i = 1 ; i < lst.length - 1; i++) {
			str += "."+lst[i];
		}
		return (Integer)SNSClassCaller.getStaticField(packageName+"."+str, lst[lst.length - 1]);
	}
	
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for 5/6/5 red/green/blue bits, no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);	
		return glSurfaceView;
	}

	/**
	 * Container for the startPopupWindow overlay; created on first use, then reused and cleared of
	 * children on each later call.
	 */
	private LinearLayout framelayout=null;
	
	/**
	 * Removes the splash image that onCreate placed over the game view; later calls do nothing
	 * once loadingView is null.
	 */
	public void removeLoadingView(){
		if (loadingView != null){
			mFrameLayout.removeView(loadingView);
			loadingView = null;
		}
	}
	
	private Bundle instanceState = null;
	ImageView loadingView = null;
	/**
	 * True only when the intent marked the launch as coming from the splash screen; when false,
	 * onCreate hands off to SplashActivity and the other callbacks skip their game work.
	 */
	boolean fromSplash = true;
	/**
	 * Main-thread handler: a message with what 1 calls memInfo.getmem_UNUSED with this activity;
	 * every other value only reaches the base handler.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what){
			case 1:
				memInfo.getmem_UNUSED(AppBaseActivity.this);
				break;
			}
			super.handleMessage(msg);	
		}
	};
	/**
	 * Runs in one of two modes chosen by the intent extra fromActivity, where a null extra counts
	 * as not from the splash screen. Without "logo" the native library game/libgame.so is loaded,
	 * the base class is initialised, SplashActivity is started and this instance finishes with no
	 * further setup. With "logo" the full setup below runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		s_willExit = false;
		Intent it = getIntent();
		String from = it.getStringExtra("fromActivity");
		if (from == null || !from.equals("logo")){
			fromSplash = false;
			SNSNativeLibLoader.initNativeLib(this, "game", "libgame.so");
		}
		super.onCreate(savedInstanceState);
		if(fromSplash == false){
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			startActivity(intent);
			// Ends this instance right after starting the splash; the fromSplash checks in the
			// other callbacks keep them from doing game work while it winds down.
			finish();
		}
		else{
		
		isrunning = true;
		// From here, uncaught exceptions on any thread without their own handler go to
		// SNSExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new SNSExceptionHandler(this));
		ImageView imgView = new ImageView(this);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Prefers splash1 and falls back to splash when the first lookup returns null.
		Integer rid = resourceId("R.drawable.splash1");
		if (rid == null)
			rid = resourceId("R.drawable.splash");

		imgView.setImageResource(rid);
		// The image covers the game view until removeLoadingView is called.
		mFrameLayout.addView(imgView);
		loadingView = imgView;
		
		PackageType.instance().initSession(this);
					
		// Kept for startCheckingGameStatus, which passes it to the server helper's
		// onGameSceneLoaded further down, so it must be stored before that call.
		instanceState = savedInstanceState;
		SNSGameHelper.getHelper().initSession(this);
		SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "initSession", this);
		SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "initSession", this);
		SNSConfigManager.callPluginMethod("SNSTencentAdsHelper", "getHelper", "initSession", this);
		
		// Deep-link handling: an invite request_ids parameter is passed on, a non-empty ADXID
		// starts that plugin and forwards the id, and when the URI scheme equals game config
		// parameter 3 a gift payload and its signature are stored under gmLinkGift and
		// gmLinkGiftSig.
		Uri intentUri = getIntent().getData();
		if (intentUri != null){
			SNSConfigManager.getConfigManager().setContext(this);
		    String requestIDParam = intentUri.getQueryParameter("request_ids");
		    if (requestIDParam != null) {
		    	SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "setInviteRequestIdParam", requestIDParam);
		    }
			String uriScheme = intentUri.getScheme();
			String adxid = intentUri.getQueryParameter("ADXID");
			if (adxid != null && adxid.length() > 0){
				SNSConfigManager.callPluginMethod("SNSAdxHelper", "getHelper", "initSession", this);
				SNSConfigManager.callPluginMethod("SNSAdxHelper", "getHelper", "onUriScheme", adxid);
			}
			String appScheme = SNSGameHelper.getHelper().getGameConfigParam(3);
			if (uriScheme.equals(appScheme)){
		    	String giftJsonParam = intentUri.getQueryParameter("gift");
		    	String sigJsonParam = intentUri.getQueryParameter("sig");
		    	if (giftJsonParam != null && sigJsonParam != null){
		    		// Stays null if decoding throws, and that null is what gets stored as
		    		// gmLinkGift.
		    		String decodeStr = null;
		    		try {
						decodeStr = URLDecoder.decode(giftJsonParam, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		    		SNSConfigManager.getConfigManager().setNSDefaultValue("gmLinkGift", decodeStr);
		    		SNSConfigManager.getConfigManager().setNSDefaultValue("gmLinkGiftSig", sigJsonParam);
		    	}
			}
		    
		}
		if (PackageType.instance().getOpenShake() != 0)
			if (mUri != null){
				SNSConfigManager.callPluginMethod("SNSZBarHelper", "getHelper", "handleOpenURL", mUri);
			}
		
		// For the restaurant keyword a uuid in the launch URI reaches the game 3000 ms later,
		// hopping from the main thread to the GL thread so the callback runs where the game engine
		// runs.
		if (PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("restaurant")){
			if (mUri != null){
				final String uuid = mUri.getQueryParameter("uuid");
				if (uuid != null){
					new Handler().postDelayed(new Runnable(){    
						public void run() {    
							SNSGameHelper.getHelper().runOnGLThread(new Runnable() {
								public void run() {
									SNSGameHelper.getHelper().getFriendWeiXinRedDataCallback(uuid);
								}
							});
						}
					}, 3000);
				}
			}
		}
		AppBaseActivity.slotsCasino = this;
		
		// Registers this activity as popup listener and starts the server helper's game scene with
		// the saved state stored above.
		startCheckingGameStatus();

		Signature[] signatures;  
            
        // A missing package or digest algorithm only logs the exception name, and setup continues.
        try {  
            String packageName = getPackageName();  
            PackageManager pm = getPackageManager();  
            int flags = PackageManager.GET_SIGNATURES;  
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);  
            signatures = packageInfo.signatures;  
  
            // log the key hash of every signing certificate
            for (Signature signature : signatures) {  
                MessageDigest md = MessageDigest.getInstance("SHA");  
                md.update(signature.toByteArray());  
                Log.d("facebook KeyHash:", "-----face------"+Base64.encodeToString(md.digest(), Base64.DEFAULT));  
            }  
  
        } catch (PackageManager.NameNotFoundException e) {  
            Log.d("facebook KeyHash:", "NameNotFoundException");  
        } catch (NoSuchAlgorithmException e) {  
            Log.d("facebook KeyHash:", "NoSuchAlgorithmException");  
        }  
		Log.d("facebook KeyHash:", "slots oncreate()");


		// The remaining steps start plugins chosen by package type and platform constant; plugins
		// that don't match the current build are not called.
		if (PackageType.instance().getPackageType() == 12){
			SNSConfigManager.callPluginMethod("SNSFunplusHelper", "getHelper", "initSession", this);
		}
		
		hideSystemUI(this.findViewById(android.R.id.content));
		
		if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE || SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC){
			SNSConfigManager.callPluginMethod("SNSAdjustHelper", "getHelper", "init", this);
		}
		
		if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_BAIDU){
			SNSConfigManager.callPluginMethod("SNSBaiduHelper", "getHelper", "init", this);
		}
		
		if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_QIHU){
			SNSConfigManager.callPluginMethod("SNSQiHuHelper", "getHelper", "init", this);
		}
		
		if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_AMAZON){
			SNSConfigManager.callPluginMethod("SNSAmazonHelper", "getHelper", "initSession", this);
		}

		if (SNSConfigManager.PLATFORM_CURRENT == 13){
			SNSConfigManager.callPluginMethod("VideoAdHelper", "getHelper", "onCreate", this);
			SNSConfigManager.callPluginMethod("GameTalkingDataHelper", "getHelper", "onCreate", this);
			SNSConfigManager.callPluginMethod("GameTalkingDataHelper", "getHelper", "setAccount", "");
			SNSConfigManager.callPluginMethod("GpayHelper", "getHelper", "onCreate", this);
			SNSConfigManager.callPluginMethod("MoreGameHelper", "getHelper", "onCreate", this);
		}

		if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC){
			SNSConfigManager.callPluginMethod("AggregationHelper", "getHelper", "onCreate", this);
		}

		if (SNSConfigManager.PLATFORM_CURRENT == 14){
			SNSConfigManager.callPluginMethod("SNSMiguBillingHelper", "getHelper", "onCreate", this);
		}

		SNSConfigManager.callPluginMethod("SNSUMPushHelper", "getHelper", "onAppStart", this);
		
		if (PackageType.instance().getOpenShake() != 0)
			SNSShakeHelper.getHelper().init(this);
		
		SNSConfigManager.callPluginMethod("AlipayHelper", "getHelper", "onCreate", this);
		SNSFeedbackActivity.getHelper().initFeedback(this);
		SNSConfigManager.callPluginMethod("SNSSinaWeiboHelper", "getHelper", "initSession", this);
		SNSConfigManager.callPluginMethod("SNSOppoHelper", "getHelper", "initSession", this);
		SNSConfigManager.callPluginMethod("SNSHuaweiHelper", "getHelper", "initSession", this);
		if (PackageType.instance().getPackageType() == 23){
			SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "initSession", this);
			SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "showSplashAd");
			// The banner is shown only when config value kCloseBannerAdAndroid is 0.
			if (SNSConfigManager.getConfigManager().getConfigInt("kCloseBannerAdAndroid") == 0){
				SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "showBanner");
			}	
		}

		}
	}
	/**
	 * Hides the status and navigation bars in sticky immersive mode, whose flag needs API 19 or
	 * later, hence the SDK_INT > 18 check; a null view is ignored. Callers reapply it in onCreate,
	 * onStart, onResume and after the exit prompt is declined.
	 */
	@SuppressLint("NewApi")
	private void hideSystemUI(View v) {
		if (Build.VERSION.SDK_INT > 18) {
			if (v != null)
				v.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * Order matters here: the game helper gets its session and this activity is registered as
	 * popup listener before the server helper starts the scene and receives the stored instance
	 * state.
	 */
	public void startCheckingGameStatus(){
		SNSGameHelper.getHelper().initSession(this);
		SNSConfigManager.getConfigManager().registerPopupWindowlistener(this);
		SNSServerHelper.getHelper().initSession(this);
		SNSServerHelper.getHelper().startGameScene();
		SNSServerHelper.getHelper().onGameSceneLoaded(this, instanceState);
	}
	
	public void onGameSceneLoaded(){
	
	}

	/**
	 * Only on the splash path: creates a fresh requestIds map on every start, dropping earlier
	 * entries, then notifies platform plugins and reapplies immersive mode.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (fromSplash) {
			requestIds = new HashMap<Object, String>();
			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_AMAZON){
				SNSConfigManager.callPluginMethod("SNSAmazonHelper", "getHelper", "onStart");
			}
			else if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE){
				SNSConfigManager.callPluginMethod("SNSGoogleGameServiceHelper", "getHelper", "onStart");
				SNSConfigManager.callPluginMethod("SNSChartBoostHelper", "getHelper", "onStart");
				SNSConfigManager.callPluginMethod("SNSFlurryHelper", "getHelper", "onStart");
			}
			else if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC){
				SNSConfigManager.callPluginMethod("AggregationHelper", "getHelper", "onStart");
			}
			if (PackageType.instance().getPackageType() == 12){
				SNSConfigManager.callPluginMethod("SNSFunplusHelper", "getHelper", "onStart");
			}
			hideSystemUI(this.findViewById(android.R.id.content));
			
			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_QIHU){
				SNSConfigManager.callPluginMethod("SNSQiHuHelper", "getHelper", "gameLogin", false);
			}
		}
	}
	
	/**
	 * The plugins checked first are stopped on every stop; the background notice to the game and
	 * the other plugins is skipped when exit() set s_willExit or when the activity is only
	 * redirecting.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC){
			SNSConfigManager.callPluginMethod("AggregationHelper", "getHelper", "onStop");
		}
		if (PackageType.instance().getPackageType() == 23){
			SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "onStop");
		}
		if (!AppBaseActivity.s_willExit) {
			
			if (fromSplash) {
				SNSConfigManager.getConfigManager().logErrorInfo("SlotsCasino onStop");
				SNSGameHelper.getHelper().onGoesBackground();
				SNSConfigManager.getConfigManager().logErrorInfo("application goes background");
				if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE || SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC ){
					SNSConfigManager.callPluginMethod("SNSChartBoostHelper", "getHelper", "onStop");
					SNSConfigManager.callPluginMethod("SNSFlurryHelper", "getHelper", "onStop");
				}
				if (PackageType.instance().getPackageType() == 12){
					SNSConfigManager.callPluginMethod("SNSFunplusHelper", "getHelper", "onStop");
				}
			}
			
		}
	}
	/**
	 * Paired with onStop's onGoesBackground: tells the game it is in the foreground again, on the
	 * splash path only.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (fromSplash) {
			SNSGameHelper.getHelper().onGoesForground();
			SNSConfigManager.getConfigManager().logErrorInfo("application goes forground");
		}
	}
	/**
	 * Set true in onPause and false in onResume; the delayed check in onResume reads it to learn
	 * whether another pause came in between.
	 */
	boolean homeKeyDown =  true;
	@Override
	protected void onPause() {
		if (PackageType.instance().getOpenShake() != 0)
			SNSShakeHelper.getHelper().onPause();
		if (PackageType.instance().getPackageType() == 23){
			SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "onPause");
		}
		SNSConfigManager.callPluginMethod("SNSOppoHelper", "getHelper", "onPause");
		super.onPause();
		Log.i("zhang", "zhang AppbaseActivity onPause");

		// setCheckTime runs 800 ms after the pause rather than at once.
		new Handler().postDelayed(new Runnable(){
			public void run() {
            	SNSConfigManager.getConfigManager().setCheckTime();
            }
        }, 800);
		SNSConfigManager.callPluginMethod("SNSUMengHelper", "getHelper", "onPause");
		
		if (fromSplash) {
			homeKeyDown = true;
			
			// Pausing runs at once on the GL thread, where the game engine runs, unlike the
			// delayed unpause in onResume.
			runOnGLThread(new Runnable() {
				public void run() {
					Log.d("PAUSE GAME:", "game pause ...");
					SNSGameHelper.getHelper().pauseGame(true);
				}
			});
			
			if (PackageType.instance().getPackageType() == 12)
				SNSConfigManager.callPluginMethod("SNSFunplusHelper", "getHelper", "onPause");
			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE || SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC){
				SNSConfigManager.callPluginMethod("SNSAdjustHelper", "getHelper", "onPause");
				SNSConfigManager.callPluginMethod("SNSChartBoostHelper", "getHelper", "onPause");
			}
			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_BAIDU){
				SNSConfigManager.callPluginMethod("SNSBaiduHelper", "getHelper", "bdOnPause", this);
			}
			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_AMAZON)
				SNSConfigManager.callPluginMethod("SNSAmazonHelper", "getHelper", "onPause");	
			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_UC || SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC){
				SNSConfigManager.callPluginMethod("VideoAdHelper", "getHelper", "onPause");
				SNSConfigManager.callPluginMethod("GameTalkingDataHelper", "getHelper", "onPause");
			}
			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC){
				SNSConfigManager.callPluginMethod("AggregationHelper", "getHelper", "onPause");
			}
			
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("zhang", "zhang onResume");
		hideSystemUI(this.findViewById(android.R.id.content));
		SNSConfigManager.callPluginMethod("SNSUMengHelper", "getHelper", "onResume");
		SNSConfigManager.callPluginMethod("SNSOppoHelper", "getHelper", "onResume");
		
		if (fromSplash) {
			homeKeyDown = false;
			// Clears notifications through AlarmReceiver each time the game comes to the front.
			AlarmReceiver.cancelAllNotification(this);

			// Unpause waits 1000 ms and then checks homeKeyDown on the GL thread; if onPause ran
			// in that second the flag is true and the game stays paused. Example: resume at 0 ms,
			// pause at 400 ms; at 1000 ms the flag is true, so pauseGame(false) is skipped.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					runOnGLThread(new Runnable() {						
						public void run() {
							
							if (homeKeyDown == false) {

								Log.d("PAUSE GAME:", "game run ...");
								SNSGameHelper.getHelper().pauseGame(false);
							}
							
						}
					});
					
				}
			}, 1000);

			// Every platform in this list forwards onResume to the SNSFacebookHelper plugin.
			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_AMAZON
					|| SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE
					|| SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_CHANGYOU
					|| SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_MAXIS
					|| SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_MOL
					|| SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_PARBATFTM
					|| SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_PARBATTHAI
					|| SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_UC
					|| SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC) {
				Log.i("goto", "onResume");
				SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "onResume");
			}
			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_AMAZON)
				SNSConfigManager.callPluginMethod("SNSAmazonHelper", "getHelper", "onResume");

			if (PackageType.instance().getPackageType() == 12)
				SNSConfigManager.callPluginMethod("SNSFunplusHelper", "getHelper", "onResume");

			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE || SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC){
				SNSConfigManager.callPluginMethod("SNSAdjustHelper", "getHelper", "onResume");
				SNSConfigManager.callPluginMethod("SNSChartBoostHelper", "getHelper", "onResume");
				if (PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("colorsweet")){
					SNSConfigManager.callPluginMethod("TopNoticeHelper", "getHelper", "onResume");
				}
			}

			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_BAIDU){
				SNSConfigManager.callPluginMethod("SNSBaiduHelper", "getHelper", "bdOnReuseme", this);
			}

			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_UC){
				SNSConfigManager.callPluginMethod("VideoAdHelper", "getHelper", "onResume");
				SNSConfigManager.callPluginMethod("GameTalkingDataHelper", "getHelper", "onResume");
			}
			
			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC){
				SNSConfigManager.callPluginMethod("AggregationHelper", "getHelper", "onResume");
			}

			if (PackageType.instance().getOpenShake() != 0) {
				SNSShakeHelper.getHelper().onResume();
			}

		}
	}
	
	/**
	 * The server helper adds its own state to the bundle; onCreate later hands the restored bundle
	 * back through onGameSceneLoaded.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (fromSplash) {
			SNSServerHelper.getHelper().onSaveInstanceState(outState);
		}
	}
	
	/**
	 * Every result goes to SNSZBarHelper when shaking is enabled. Results with request code 188,
	 * or any result while not on the splash path, stop there and never reach the base class or the
	 * game helpers. Others go to the base class, the game helper, the game-service plugin and,
	 * when the game language code is "ko", one more plugin.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("zhang", "zhang requestCode =="+requestCode);
		if (PackageType.instance().getOpenShake() != 0)
			SNSConfigManager.callPluginMethod("SNSZBarHelper", "getHelper", "onActivityResult", requestCode, resultCode, data);
		
		if (requestCode != 188 && fromSplash) {		
			super.onActivityResult(requestCode, resultCode, data);			
			SNSGameHelper.getHelper().handleActivityResult(requestCode, resultCode, data);
			SNSConfigManager.callPluginMethod("SNSGoogleGameServiceHelper", "getHelper", "onActivityResult", requestCode, resultCode, data);
			if ("ko".equals(SNSGameHelper.getHelper().getLanguageCode())){
				SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "onActivityResult", requestCode, resultCode, data);
			}
		}
		
	}
	
	/**
	 * Game-side teardown runs only when fromSplash; the AggregationHelper plugin is destroyed
	 * before super.onDestroy, and two platform plugins after it.
	 */
	@Override
	public void onDestroy() {
		if (fromSplash) {
			SNSGameHelper.getHelper().onDestroy();
			SNSConfigManager.callPluginMethod("SNSChartBoostHelper", "getHelper", "onDestroy");
			if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE || SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC){
				SNSConfigManager.callPluginMethod("SNSGoogleGameServiceHelper", "getHelper", "onStop");
				SNSConfigManager.callPluginMethod("VideoAdHelper", "getHelper", "onDestroy");
			}
			if (PackageType.instance().getPackageType() == 12){
				SNSConfigManager.callPluginMethod("SNSFunplusHelper", "getHelper", "onDestroy");
			}
		}
		if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC){
			SNSConfigManager.callPluginMethod("AggregationHelper", "getHelper", "onDestroy");
		}
		super.onDestroy();
		if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_QIHU){
			SNSConfigManager.callPluginMethod("SNSQiHuHelper", "getHelper", "destroy");
		}
		if (PackageType.instance().getPackageType() == 23){
			SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "onDestroy");
		}
	}
	
	/**
	 * While not on the splash path every key is swallowed by returning true. On the game path a
	 * first back press (repeat count 0) closes a visible billing popup and stops there; otherwise,
	 * for package type 10 with a logged-in SNSKakaoHelper, it posts a data-sync request, closes
	 * the promo overlay if visible and still passes the key to the base class. Home presses pass
	 * through unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fromSplash) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if(SNSMultiIAPBillingHelper.getHelper().isVisible()){
					SNSMultiIAPBillingHelper.getHelper().closePopupView();
					return true;
				}
				if (PackageType.instance().getPackageType() == 10){
					// The cast unboxes the plugin's result, so the plugin must return a Boolean
					// here.
					boolean islogin = (Boolean)SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "isKakaoLogin");
					if (islogin)
						SNSConfigManager.getConfigManager().getGameDataListener().postRequestNative(SNSFriendMultiReqsHelper.kPostType_SyncData);
				}
				if (framelayout != null){
					if (framelayout.getVisibility() == View.VISIBLE)
						closePopupWindow();
				}
				
			
			}else if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
				
			}
			return super.onKeyDown(keyCode, event);
		}else{
			return true;
		}
	}

	/**
	 * Swallows touches while not on the splash path or while the billing popup shows, so they
	 * don't reach the activity beneath.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	  if (!fromSplash || SNSMultiIAPBillingHelper.getHelper().isVisible())
	      return true;
		return super.onTouchEvent(event);
	}
	
	/**
	 * Google builds first offer the press to SNSChartBoostHelper and stop if it returns true. For
	 * restaurant (matched case-sensitively) and cookingqueen the game's own back handler runs on
	 * the GL thread, and only if it returns false does the prompt logic run back on the UI thread.
	 * The prompt shows at most once per 3800 ms: presses at 10000, 12000 and 14000 ms give gaps of
	 * 2000 and 4000 from the last shown prompt, so only the first and third show it. A negative
	 * gap, from the clock moving back, also shows it.
	 */
	@Override
	public void onBackPressed() {
		if(SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE || SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_GOOGLE_UC){
			Boolean res = (Boolean)SNSConfigManager.callPluginMethod("SNSChartBoostHelper", "getHelper", "backPressed");
			if (res != null && res.booleanValue())
				return;
		} 
		if (PackageType.instance().getPackageAppKeyword().equals("restaurant")
				|| PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("cookingqueen")) {
			runOnGLThread(new Runnable() {
				public void run() {
					if (!SNSGameHelper.getHelper().onBackKeyPressed()) {
						AppBaseActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								long time = System.currentTimeMillis();
								long useTime = time - clickTime;
								if (useTime > 3800 || useTime < 0) {
									clickTime = time;
									showExitPromptDialog();
								}
							}	
						});
						
					}
				}
			});
		}
		else {
			long time = System.currentTimeMillis();
			long useTime = time - clickTime;
			if (useTime > 3800 || useTime < 0) {
				clickTime = time;
				showExitPromptDialog();
			}
		}
	}
	
	/**
	 * Marks s_willExit before finish() so the following onStop skips its background work, tells
	 * SNSOppoAdsHelper, then ends the process instead of leaving it cached.
	 */
	public void exit(){
		s_willExit = true;
		SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "exit");
		this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	/**
	 * Package types 25 and 24 hand the exit to their plugin, which calls exit() from its
	 * completion callback; the next two platform constants hand the exit wholly to their plugin,
	 * and nothing else is shown. Otherwise a localized yes/no alert appears 600 ms after the
	 * save-data upload is posted to the UI thread.
	 */
	protected void showExitPromptDialog(){
		if (PackageType.instance().getPackageType() == 25) {
			SNSConfigManager.callPluginMethod("SNSOppoHelper", "getHelper", "exit", new SNSFBFuncCallback(){

				@Override
				public void onFuncCompleted(final Object result, final Object userData) {
					exit();
				}	
			});
		}
		else if (PackageType.instance().getPackageType() == 24){
			SNSConfigManager.callPluginMethod("SNSVivoUnionHelper", "getHelper", "exit", new SNSFBFuncCallback(){

				@Override
				public void onFuncCompleted(final Object result, final Object userData) {
					exit();
				}	
			});
		}
		else if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_BAIDU){
			SNSConfigManager.callPluginMethod("SNSBaiduHelper", "getHelper", "bdExit");
		}
		else if (SNSConfigManager.PLATFORM_CURRENT == SNSConfigManager.PLATFORM_QIHU){
			SNSConfigManager.callPluginMethod("SNSQiHuHelper", "getHelper", "gameQuit", false);
		}
		else{
		// Before the prompt, these two keywords have the game send its notification on the GL
		// thread.
		if (PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("restaurant")
				|| PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("cookingqueen")		
				) {
			SNSGameHelper.getHelper().runOnGLThread(new Runnable() {
				@Override
				public void run() {	
					SNSGameHelper.getHelper().sendRestaurantNotification();
				}
			});
		}
		
		// Button 0 (Yes) tears down the game helper, tells the package-type-23 plugin and exits;
		// any other button only reapplies immersive mode.
		final SNSDialogListener handle = new SNSDialogListener() {
			public void onButtonClick(int idx){
				if (idx == 0) {
					SNSGameHelper.getHelper().onDestroy();
					
					if (PackageType.instance().getPackageType() == 23){
						SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "onAppExit");
					}
					exit();
				} else {
					hideSystemUI(AppBaseActivity.this.findViewById(android.R.id.content));
				}
			}
		};
		
		// The upload is posted before the dialog is scheduled, so save data goes to the server
		// whether or not the user confirms.
		SNSGameHelper.getHelper().runOnUIThread(new Runnable() {
			@Override 
			public void run() {
				SNSServerHelper.getHelper().uploadSaveDataToServer();
			}
		});
		
		
		new Handler().postDelayed(new Runnable(){
			public void run() {
				SNSConfigManager mgr = SNSConfigManager.getConfigManager();
				mgr.showAlertDialog(
				mgr.getLocalizedString("prompt_systemmsg", "System Message"),
				mgr.getLocalizedString("prompt_askexit", "Are you sure you want to quit?"),
				new String[]{mgr.getLocalizedString("prompt_yes", "Yes"),
				mgr.getLocalizedString("prompt_no", "No")}, handle
		);
            }
        }, 600);
		}
		
	}
	
	
	/**
	 * Tries a home-screen shortcut at most once: the addShortcut flag is set to 1 before the
	 * check, so a skipped or failed attempt is not retried. The shortcut is titled with the app
	 * name string, launches SplashActivity, and its duplicate extra is false so the launcher is
	 * asked not to add a second copy.
	 */
	private void addShortcutToDesktop() 
	{
		int addShortcut = SNSConfigManager.getConfigManager().getNSDefaultInt("addShortcut");
		if (addShortcut == 1) {
			return;
		}
		SNSConfigManager.getConfigManager().setNSDefaultInt("addShortcut", 1);
		String shortcutName = getResources().getText(r_string_appname).toString();
		if (!hasShortCut()) {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
			shortcut.putExtra("duplicate", false);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName); //快捷方式的标题
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, r_drawable_icon)); //快捷方式的图标
			Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);//快捷方式的动作
			sendBroadcast(shortcut);//发出广播
		}
	}
	
	/**
	 * Finds the launcher's settings provider by the permission guarding it, trying the READ
	 * permission then WRITE, and queries its favorites table for a row titled with the app name.
	 * No matching provider, a null cursor or an empty result all give false; the cursor is closed
	 * when present.
	 */
	public boolean hasShortCut() {
		String AUTHORITY =  getAuthorityFromPermission(this, "com.android.launcher.permission.READ_SETTINGS"); 
			if(AUTHORITY == null){
				AUTHORITY =  getAuthorityFromPermission(this, "com.android.launcher.permission.WRITE_SETTINGS"); 
			}
			boolean result = false;
			if (AUTHORITY == null) {
				Log.e("", "no authority");
			} else {
				Log.e("", "authority:" + AUTHORITY);
				final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
				String shortcutName = getResources().getText(r_string_appname).toString();
				Cursor c = getContentResolver().query(CONTENT_URI, null,"title=?",new String[]{shortcutName}, null );
				if ( c != null && c.moveToFirst() ) {
					result = true;
				}
				if (c != null)
					c.close();
			}

			return result;
	 }
	 /**
	  * Scans every installed package's content providers and returns the authority of the first
	  * one whose read or write permission equals the given string, or null when none does or
	  * permission is null. Installed-package order decides which match wins.
	  */
	 static String getAuthorityFromPermission(Context context, String permission) {
		 if (permission == null) return null;
		 List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		 if (packs != null) {
			 for (PackageInfo pack : packs) {
				 ProviderInfo[] providers = pack.providers;
				 if (providers != null) {
					 for (ProviderInfo provider : providers) {
						 if (permission.equals(provider.readPermission))
							 return provider.authority;
						 if (permission.equals(provider.writePermission))
							 return provider.authority;
					 }
				 }
			 }
		 }
		 return null;
	 }

	/**
	 * Builds or refreshes a dimmed full-screen overlay holding the popup image and a close button;
	 * nothing happens when SNSConfigManager gives no image path. The image gets a minimum of three
	 * quarters of the screen each way and the close button a square of one sixth of that height:
	 * on a 1280x720 screen that is 960x540 and 90x90. Later calls remove the old children and
	 * rebuild them in the same container.
	 */
	@Override
	public void startPopupWindow() {
		String popupImagePic = SNSConfigManager.getConfigManager().getPopupWindowImagePath();
		if (popupImagePic != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (framelayout == null){
				framelayout = new LinearLayout(this);
				framelayout.setGravity(Gravity.CENTER);
				// ARGB black at alpha 0xcc, so the game stays faintly visible behind the overlay.
				framelayout.setBackgroundColor(0xcc000000);
				addContentView(framelayout, lp);
			}
			else{
				framelayout.removeAllViews();
			}
			LinearLayout ll2 = new LinearLayout(this);
			ll2.setGravity(Gravity.TOP | Gravity.LEFT);
			framelayout.addView(ll2, lp2);

			ImageView btnPop = new ImageView(this);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

	        int width = dm.widthPixels*3/4;   
	        int height = dm.heightPixels*3/4; 

			btnPop.setMinimumWidth(width);
			btnPop.setMinimumHeight(height);
			btnPop.setImageDrawable(Drawable.createFromPath(popupImagePic));
			btnPop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// an image notice opens its link; the special IAP offer buys its item
					if (SNSConfigManager.popupWindowType == SNSConfigManager.POPUP_WINDOW_TYPE_IMAGENOTICE)
						SNSConfigManager.getConfigManager().openURLByBrowser(SNSConfigManager.getConfigManager().getPopupWindowImageLink());
					else
						SNSConfigManager.getConfigManager().buySpecialIAP();
				}
			});
			ll2.addView(btnPop);
			
			ImageView btnClose = new ImageView(this);
			btnClose.setMinimumWidth(height/6);
			btnClose.setMinimumHeight(height/6);
			String closeImagepath = SNSConfigManager.getConfigManager().getPopupWindowCloseImagePath();
			
			
			if (closeImagepath != null)
				btnClose.setImageDrawable(Drawable.createFromPath(closeImagepath));
			else
			{
            	// Falls back to the bundled close drawable when the config gives no close image
            	// path.
            	btnClose.setImageDrawable(getResources().getDrawable(r_drawable_close));		
			}
			
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closePopupWindow();
				}
			});
			ll2.addView(btnClose);

			framelayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the overlay without removing it so startPopupWindow can reuse it; framelayout must
	 * already exist.
	 */
	public void closePopupWindow() {
		framelayout.setVisibility(View.GONE);
	}
	
	public void storeRequestId(Object requestId, String key){		
		requestIds.put(requestId, key);	
	}
	
	public String getCurrentUser(){
		return currentUser;
	}
	
	public void setCurrentUser(String currentUser){
		this.currentUser = currentUser;
	}
	/**
	 * Product ids are built on the package ID plus a dot; an ID of "abc" gives "abc.".
	 */
	public String getIAPPrefix(){
		return SNSConfigManager.getConfigManager().getPackageID() + ".";
	}
	
	public Map<Object, String> getRequestIDs(){
		return requestIds;
	}
	
	/**
	 * Parallel to itemsList: entry i holds the uid of checked row i, or an empty string when
	 * unchecked. It lives outside the adapter because list rows are recycled and their check state
	 * has to be restored from here.
	 */
	ArrayList<String> chekBoxRes = new ArrayList<String>();
	ArrayList<HashMap<String, Object>> itemsList = null;
	Dialog facebookDialog = null;
	Handler imgHandler = new Handler();
    /**
     * Shows a dialog of friends with a check box per row and returns the checked uids to the
     * callback. A call while the dialog is already showing is ignored. Each item map supplies
     * ItemImage, ItemTitle and ItemText, the last serving as the uid once its row is checked; the
     * selection starts empty on every call.
     */
    public void showFaceBookInviteFriendsList(String title, final ArrayList<HashMap<String, Object>> itemslist, SNSFBFriendListListener callback, Object userObj){
		if(facebookDialog != null && facebookDialog.isShowing() == true)
			return;
		itemsList = itemslist;
		chekBoxRes.clear();
		for(int i=0; i<itemslist.size(); i++){
			chekBoxRes.add("");
		}
		final SNSFBFriendListListener cb = callback;
		final Object fobj = userObj;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout fb_framelayout = new LinearLayout(this);
		fb_framelayout.setLayoutParams(lp);
		fb_framelayout.setGravity(Gravity.TOP | Gravity.LEFT);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout ll2 = (LinearLayout)inflater.inflate(r_layout_fb_list_users, null);
		ll2.setGravity(Gravity.TOP | Gravity.LEFT);
		if(title != null && title.length() > 0){
			// The title view is resolved by reflection each time a non-empty title is given.
			TextView tview = (TextView)ll2.findViewById(resourceId("R$id.fb_users_title"));
			tview.setText(title);
		}
		fb_framelayout.addView(ll2);
		int width = ViewGroup.LayoutParams.FILL_PARENT;
		int height = ViewGroup.LayoutParams.FILL_PARENT;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		TextView btnClose = (TextView)ll2.findViewById(r_id_button_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing clears the selection before dismissing, and the callback is not called.
				itemsList = null;
				chekBoxRes.clear();
				facebookDialog.dismiss();
			}
		});
		
		ListView list = (ListView)ll2.findViewById(r_id_fb_listView);
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, itemslist, R_layout_fb_list_items,
			       new String[]{"ItemImage","ItemTitle", "ItemText"},
			       new int[]{R_id_FB_USER_ItemImage,R_id_FB_USER_ItemTitle,R_id_FB_USER_ItemText}
		)
		{
			@Override  		
		    public View getView(final int position, View convertView, ViewGroup parent) {
				// Rows may be recycled views, so the tag and check state are reset from chekBoxRes
				// for the current position on every bind.
				RelativeLayout layout = (RelativeLayout)super.getView(position, convertView, parent);
				CheckBox cb = (CheckBox)layout.findViewById(R_id_FB_USER_CheckBox1);
				cb.setTag(new Integer(position));
				cb.setChecked(chekBoxRes.get(position).length() > 0);
				cb.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox)v;
						int index = ((Integer)v.getTag()).intValue();
						if (cb.isChecked()) {
							String uid = (String)itemsList.get(index).get("ItemText");
							chekBoxRes.set(index, uid);
						}
						else {
							chekBoxRes.set(index, "");
						}
					}
				});
				return layout;
			}

				
			// Only the avatar view is handled: the plugin maps the value to a cached icon file
			// path; an existing file that fails to decode is deleted, and a missing file clears
			// the image.
			@Override
			public void setViewImage(ImageView v, String value) {
				if (v.getId() == R_id_FB_USER_ItemImage) {
					String file = (String)SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "getFacebookIconPath", value);
					File imgf = new File(file == null ? "" : file);
					if (imgf.exists()) {
						Bitmap img = BitmapFactory.decodeFile(file);
						if (img != null) {
							v.setImageBitmap(img);
						}
						else {
							imgf.delete();
						}
					}
					else {
						v.setImageBitmap(null);
					}
				}
			}
		};
		list.setAdapter(listItemAdapter);
		LinearLayout.LayoutParams lp_list = new LinearLayout.LayoutParams(width,height);
		list.setLayoutParams(lp_list);
		
		
		TextView send = (TextView)ll2.findViewById(R_id_button_send);
		send.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Joins non-empty entries with commas and splits again, so entries "a", "" and "c"
				// give ["a","c"]. With nothing checked the button does nothing and the dialog
				// stays open.
				StringBuilder sb = new StringBuilder("");
				for (int i = 0; i < chekBoxRes.size(); ++i) {
					String s = chekBoxRes.get(i);
					if (s.length() > 0) {
						if (sb.length() != 0) {
							sb.append(",");
						}
						sb.append(chekBoxRes.get(i));
					}
				}
				if (sb.length() > 0) {	
					facebookDialog.dismiss();
					cb.onSendButtonClicked(sb.toString().split("\\,"),fobj);
				}
			}
		});
		facebookDialog = new Dialog(this);
		facebookDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		facebookDialog.setContentView(fb_framelayout);
		Window window = facebookDialog.getWindow(); 
		WindowManager.LayoutParams params = window.getAttributes(); 
		Display d = getWindowManager().getDefaultDisplay(); 
		DisplayMetrics dm1 = new DisplayMetrics();
		d.getMetrics(dm1);

		
		// The dialog window takes 90% of each screen dimension, for example 1152x648 on a 1280x720
		// screen.
		params.height =  (int) (dm1.heightPixels * 0.9);
		
		if (params.width > params.height) {
			params.width = (int) (dm1.widthPixels * 0.9);
		}
		else {
			params.width = (int) (dm1.widthPixels * 0.9); 
		}
		
		window.setAttributes(params);
		facebookDialog.show();		
    }
	
	
	public static Bitmap returnBitMap(String uid) {
		Bitmap bitmap = null;
	
		if (null == bitmap) {
			return null;
		}
		else{
			return resizeBitmap(bitmap,100,100);
		}
	}

	/**
	 * Scales to exactly w by h, ignoring aspect ratio: a 200x50 bitmap sized to 100x100 is scaled
	 * by 0.5 across and 2 down, with filtering on.
	 */
	private static Bitmap resizeBitmap(Bitmap bitmap, float w,float h) {
		Matrix matrix = new Matrix();
		float scaleWidth = (w / bitmap.getWidth());
		float scaleHeight = (h / bitmap.getHeight());
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	@Override
	public void showSelectorTemplet(String title, ArrayList<HashMap<String, Object>> itemslist) {
		
	}
	
	/**
	 * Removes the notification with the given id; an id with no notification leaves nothing
	 * changed.
	 */
	public void cancelPush(int id)
	{
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);
	}
	
	@Override
	public String getAppScheme() {
		return null;
	}
	
	@Override
	public String getAppKeyword() {
		return "";
	}
	
	public void showMessage(String message){
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * New intents for the running activity go only to SNSSinaWeiboHelper; setIntent is not called,
	 * so getIntent() still returns the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		SNSConfigManager.callPluginMethod("SNSSinaWeiboHelper", "getHelper", "onNewIntent", intent);
	}
	
	/**
	 * Text notice overlay, inflated once in showPopupNotice and afterwards only shown and hidden.
	 */
	private LinearLayout framelayout_notice = null;
	public void closeNoticePopupWindow() {
		framelayout_notice.setVisibility(View.GONE);
	}
	/**
	 * Image overlay used by showCrossGame, reused the same way.
	 */
	private LinearLayout framelayout_notice_img = null;
	public void closeNoticeImgPopupWindow() {
		framelayout_notice_img.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the first notice that has not been viewed, in the order of the object's keys. Type 1
	 * uses a text popup and every other type goes to showCrossGame. parseInt throws if "type" is
	 * missing or not a number. With no notice to show, a cross game is shown.
	 */
	public void showPopupNotice(){
		final TopNoticeHelper helper = TopNoticeHelper.helper();
		JSONObject noticeList = helper.getNoticeList();
		// names() returns null for an empty object
		JSONArray aryNotice = noticeList.names();
		JSONObject objShow = null;
		try {
			for(int i=0;aryNotice!=null&&i<aryNotice.length();i++){
				String name = aryNotice.getString(i);
				JSONObject obj = noticeList.optJSONObject(name);
				if (!helper.isNoticeViewed(obj)) {
					objShow = obj;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (objShow != null) {
			// Final copy for the OK listener, which marks this notice as clicked.
			final JSONObject objShowBk = objShow;
			int type = Integer.parseInt(objShow.optString("type"));
			if (type != 1) {
				showCrossGame(objShow);
			}
			else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				LayoutInflater inflater = LayoutInflater.from(this);
				
				// The layout is inflated and attached once; later calls reuse it and replace the
				// button listeners.
				if (framelayout_notice == null){
					framelayout_notice = (LinearLayout)inflater.inflate(getResourceID("layout", "layout_notice_popup"), null);
					framelayout_notice.setBackgroundColor(0xcc000000);
					addContentView(framelayout_notice, lp);
				}
	
				framelayout_notice.setVisibility(View.VISIBLE);
				
				String content = objShow.optString("content");
				TextView iv_sns_promp_content = (TextView)framelayout_notice.findViewById(getResourceID("id", "sns_promp_content"));
				iv_sns_promp_content.setText(content);
				
				Button iv_sns_notice_ok = (Button)framelayout_notice.findViewById(getResourceID("id", "sns_notice_ok"));
				iv_sns_notice_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only OK records the click; cancel and close just hide the overlay.
						helper.noticeClicked(objShowBk);
						closeNoticePopupWindow();
					}
				});
				
				Button iv_sns_notice_cancle = (Button)framelayout_notice.findViewById(getResourceID("id", "sns_notice_cancle"));
				iv_sns_notice_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeNoticePopupWindow();
					}
				});
				
				Button iv_sns_notice_close = (Button)framelayout_notice.findViewById(getResourceID("id", "sns_notice_close"));
				iv_sns_notice_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeNoticePopupWindow();
					}
				});
				
			}		
		} else {
			showCrossGame(null);
		}
	}
	
	/**
	 * Shows an image notice. With a null argument it picks from TopNoticeHelper's cross-game list:
	 * the first unviewed entry in key order, else a random one; an empty list returns without
	 * showing anything. Nothing is shown either unless the chosen notice's image has been loaded.
	 */
	public void showCrossGame(JSONObject notice){
		final TopNoticeHelper helper = TopNoticeHelper.helper();
		if (notice == null) {
			JSONObject crossGameList = helper.getCrossGameList();
			if (crossGameList.length() > 0) {
				JSONArray aryNotice = crossGameList.names();
				JSONObject objShow = null;
				for(int i=0;i<aryNotice.length();i++){
					String name = aryNotice.optString(i);
					JSONObject obj = crossGameList.optJSONObject(name);
					if (!helper.isNoticeViewed(obj)) {
						objShow = obj;
						break;
					}
				}
				// every cross game was already viewed: pick one at random
				if (objShow == null) {
					int count = aryNotice.length();
					if (count > 0) {
						// Math.random() lies in [0,1), so the index is 0..count-1: with count 4
						// and 0.73 it is int(2.92) = 2.
						int index = (int)(Math.random() * count);
						String name = aryNotice.optString(index);
						JSONObject obj = crossGameList.optJSONObject(name);
						if (obj != null) {
							objShow = obj;
						}
					}
				}
				if (objShow == null) {
					return; 
				}
				notice = objShow;
			}
			else{
				return ;
			}
		}
		
		if (notice != null && helper.isNoticeImageLoaded(notice)) {
			final JSONObject objShowBk = notice;
			String imagePath = helper.getImageFilePath(objShowBk);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			LayoutInflater inflater = LayoutInflater.from(this);
			
			if (framelayout_notice_img == null){
				framelayout_notice_img = (LinearLayout)inflater.inflate(getResourceID("layout", "layout_popup"), null);
				framelayout_notice_img.setBackgroundColor(0xcc000000);
				addContentView(framelayout_notice_img, lp);
			}

			framelayout_notice_img.setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			ImageView picView = (ImageView)framelayout_notice_img.findViewById(getResourceID("id", "popup_pic"));
			Drawable drawablePic = Drawable.createFromPath(imagePath);
			picView.setImageDrawable(drawablePic);
			ViewGroup.LayoutParams p = picView.getLayoutParams();
			// fill the screen height, keeping the image's aspect ratio
			p.width = dm.heightPixels * drawablePic.getIntrinsicWidth() / drawablePic.getIntrinsicHeight();
			p.height = dm.heightPixels;
			picView.setLayoutParams(p);
			picView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					SNSConfigManager.getConfigManager();
					// A tap on the picture records the click through TopNoticeHelper and hides the
					// overlay.
					helper.noticeClicked(objShowBk);
					closeNoticeImgPopupWindow();
				}
			});
			ImageView closeView = (ImageView)framelayout_notice_img.findViewById(getResourceID("id", "popup_close"));
			closeView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					closeNoticeImgPopupWindow();
				}
			});
		}		
	}
	/**
	 * Caches reflective lookups under keys like "id.popup_pic" so each field is read once.
	 */
	private JSONObject resIDCache = new JSONObject();
	/**
	 * Reads fieldName from the R$nestClass class under the config manager's package ID, which may
	 * differ from the s_packageName used by resourceId. On any failure it prints the trace, shows
	 * an alert naming the key and returns 0; failures are not cached, so the next call retries and
	 * alerts again.
	 */
	public int getResourceID(String nestClass, String fieldName){
		String key = nestClass + "." + fieldName;
		int value;
		if (resIDCache.has(key)) {
			value = resIDCache.optInt(key);
		}
		else{
			final SNSConfigManager mgr = SNSConfigManager.getConfigManager();
			try {
				Class cls = Class.forName(mgr.getPackageID() + ".R$" + nestClass);
				value = cls.getDeclaredField(fieldName).getInt(null);
				resIDCache.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
				mgr.showAlertDialog("Alert", key, new String[]{"ok"}, new SNSDialogListener() {
					@Override
					public void onButtonClick(int idx) {
					}
				});
				value = 0;
			}
		}
		
		return value;
    }

	/**
	 * Forwards every permission result to SNSOppoAdsHelper only.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "onRequestPermissionsResult", requestCode, permissions, grantResults);
	}

}
