/*
 * Wraps the Umeng push SDK behind a lazily created singleton. `initSession` only raises the
 * `initialized` flag. `register` fetches the `PushAgent` and registers with a callback that logs
 * failures, without checking that flag. `onAppStart` forwards to the agent only after
 * `initSession`.
 */
package com.evsara.snsutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class SNSUMPushHelper extends SNSPluginBase{
	private static SNSUMPushHelper mHelper = null;
	
  private	String TAG = "SNSUMPushHelper";
  private	boolean  initialized = false;
	public static SNSUMPushHelper getHelper(){
        if(mHelper== null){
        	mHelper =  new SNSUMPushHelper();
        }
        return mHelper;
    }
	    @SuppressLint("NewApi")
		public void initSession(final Application context) {
	        if(initialized) return;
	        // Nothing is sent to the SDK here; registration happens only when `register` is
	        // called.
	        initialized = true;
	    }
		public void register(final Application context) {
			 PushAgent pushAgent = PushAgent.getInstance(context);
			 // Debug output is switched off each time `register` runs.
			 pushAgent.setDebugMode(false);       
	        // 注册推送服务，每次调用register方法都会回调该接口
	        pushAgent.register(new IUmengRegisterCallback() {
	
	            @Override
	            public void onSuccess(String deviceToken) {
	                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
	            }
	
	            @Override
	            public void onFailure(String errorCode, String errorMessage) {
	            	 Log.e(TAG, "Get DeviceToken Failed because of "  + errorCode + errorMessage);
	            }
	        });
	    }
	    public void onAppStart(final Activity context) {
	    	 // Before `initSession`, the app-start notice is silently skipped.
	    	 if(!initialized) return;
	    	 PushAgent.getInstance(context).onAppStart();
	    }
}
