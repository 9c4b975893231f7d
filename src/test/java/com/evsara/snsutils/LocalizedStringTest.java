/*
 * Checks, under a French locale, the order getLocalizedString tries: the server's language table,
 * then the local table, then Android string resources, then the given default, and finally the key
 * itself.
 */
package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evsara.apphelper.SplashActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class LocalizedStringTest {

	@Test
	public void serverTableThenLocalTableThenResourcesThenDefault() throws Exception {
		AppTestSupport.resetSingletons();
		SplashActivity.mContext = Robolectric.buildActivity(Activity.class).setup().get();
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		mgr.setContext(SplashActivity.mContext);
		// The server table holds only prompt_yes.
		mgr.setLanguageInfo(new JSONObject().put("prompt_yes", "Oui"));

		assertEquals("Oui", mgr.getLocalizedString("prompt_yes", "Yes"));
		// the local table has no French column: English
		assertEquals("No", mgr.getLocalizedString("prompt_no", null));
		// Found in neither table, so the value comes from the app's string resources.
		assertEquals("Block Battle", mgr.getLocalizedString("app_name", null));
		assertEquals("Bonus", mgr.getLocalizedString("daily_bonus_title", "Bonus"));
		// With no default given, the key itself comes back.
		assertEquals("daily_bonus_title", mgr.getLocalizedString("daily_bonus_title", null));
	}
}
