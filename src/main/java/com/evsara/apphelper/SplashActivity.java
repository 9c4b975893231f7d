/*
 * Serves as the launch screen. onCreate loads the native game library, initializes shared static
 * state with the launch URI, and registers SNSGameHelper as the server delegate and config
 * listener. It then shows a full-screen splash and asks SNSServerHelper to start the game.
 * startGameScene checks the config files and then opens the game activity class held in
 * AppBaseActivity.appclass, passing the launch URI on, or shows a corrupt-config message instead.
 * A first press of Back ends the whole process.
 */
package com.evsara.apphelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evsara.snsutils.PackageType;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSNativeLibLoader;
import com.evsara.snsutils.SNSServerHelper;

public class SplashActivity extends Activity {

	/**
	 * Static reference to the most recently created splash instance, set at the start of onCreate.
	 */
	public static Activity mContext;
	static boolean isrunning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		mContext = this;
		
		// The native library is loaded before any of the helpers below are set up.
		SNSNativeLibLoader.initNativeLib(this, "game", "libgame.so");
		
		Uri data = this.getIntent().getData();
		
		// The URI is null when the app was not opened through a link.
		AppBaseActivity.staticInit(this, data);
		 
		// 如果是多渠道打包，对包进行初始化
		PackageType.instance().initSession(this);

		SNSGameHelper helper = SNSGameHelper.getHelper();
		// The helper keeps this activity so that it can reach the splash screen later.
		helper.setSplashActivity(this);
		
        SNSServerHelper.getHelper().setAppDelegate(helper);

        SNSConfigManager configMgr = SNSConfigManager.getConfigManager();
        configMgr.setGameDataListener(helper);
        
		// The config context is replaced with this activity only when it is unset or differs from
		// the helper's activity.
		if(configMgr.getContext() == null || configMgr.getContext() != helper.getActivity()) {
            configMgr.setContext(this);
        }
		
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN
				);
		setContentView( AppBaseActivity.resourceId("R$layout.activity_splash") );

		hideSystemUI(findViewById(android.R.id.content));
		
		// Both branches start the game, but only package type 10 also swaps the splash image for
		// splash1 after 2000 ms.
		if(PackageType.instance().getPackageType() == 10)
		{
			SNSServerHelper.getHelper().startGame();
			new Handler().postDelayed(new Runnable() {				
				@Override
				public void run() {
					View container = findViewById(android.R.id.content);
					ImageView imgView = (ImageView)container.findViewById(AppBaseActivity.resourceId("R.id.imageView1"));
					imgView.setImageResource(AppBaseActivity.resourceId("R.drawable.splash1"));
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
						}
					}, 1500);
				}
			}, 2000);
			
		}
		else
		{
			SNSServerHelper.getHelper().startGame();
		}
		
		
	}

	@SuppressLint("NewApi")
	private void hideSystemUI(View view) {

		// Immersive sticky mode exists only from API 19 on, which is what the check for a version
		// above 18 selects.
		if (Build.VERSION.SDK_INT > 18 && view != null) {

			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE

					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar

					| View.SYSTEM_UI_FLAG_FULLSCREEN// hide status bar

					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any resource, so the menu has no items.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// A first, non-repeated Back press kills the process and exits, rather than only closing
		// this screen; any other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			Process.killProcess(Process.myPid());
			System.exit(0);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	
	public void startGameScene(){

		SNSConfigManager configMgr = SNSConfigManager.getConfigManager();
		// If verification fails, an error is shown and the game activity is never started.
		if(!configMgr.verifyAllConfigFiles()){
			configMgr.showConfigFileCorrupt();
		} else {

			// A zero delay still defers the launch to a later pass of the main looper instead of
			// running it inline.
			new Handler().postDelayed(new Runnable() {

				public void run() {
					
					Intent intent = new Intent();  
					// REORDER_TO_FRONT brings an existing game activity instance forward instead
					// of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.setClass(SplashActivity.this, AppBaseActivity.appclass);
					intent.putExtra("fromActivity", "logo");
					// hands a deep link (gift link) on to the game activity
					intent.setData(getIntent().getData());
			        startActivity(intent);
					// Finishing here keeps Back from returning to the splash screen.
					finish();
				}

			}, 0);
		}	

	}
}
