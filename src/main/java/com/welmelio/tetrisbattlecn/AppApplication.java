package com.welmelio.tetrisbattlecn;

import android.app.Application;

import com.evsara.snsutils.SNSTalkingGameHelper;
import com.evsara.snsutils.SNSUMPushHelper;

/**
 * Starts the plugins that take the Application: Umeng push and TalkingData.
 */
public class AppApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so both plugins are set up before the
		// game starts. register comes after initSession.
		SNSUMPushHelper.getHelper().initSession(this);
		SNSUMPushHelper.getHelper().register(this);
		SNSTalkingGameHelper.getHelper().initSession(this);
	}
}
