/*
 * Checks that the config manager's unread promotion count counts each notice once: a repeated
 * review hint adds one, and a notice added again with the same id adds nothing.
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

@RunWith(RobolectricTestRunner.class)
public class SNSPromotionViewControllerTest {

	@Test
	public void eachNoticeCountsAsUnreadOnce() throws Exception {
		AppTestSupport.resetSingletons();
		// The config manager reads its preferences through the splash screen's context.
		SplashActivity.mContext = Robolectric.buildActivity(Activity.class).setup().get();
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		mgr.setContext(SplashActivity.mContext);
		assertEquals(0, mgr.getPromotionNoticeUnreadCount());

		mgr.addReviewHintNotice();
		mgr.addReviewHintNotice();
		assertEquals(1, mgr.getPromotionNoticeUnreadCount());

		JSONObject notice = new JSONObject().put("id", 7).put("type", 3).put("popup", 0)
				.put("message", "Double coins this weekend");
		SNSPromotionViewController.getController().addNotice(notice);
		// A copy rebuilt from its JSON text, so the second add is a different object with equal
		// content.
		SNSPromotionViewController.getController().addNotice(new JSONObject(notice.toString()));
		// One review hint plus one promotion notice.
		assertEquals(2, mgr.getPromotionNoticeUnreadCount());
	}
}
