package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.evsara.apphelper.SNSGameHelper;
import com.evsara.apphelper.SplashActivity;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;
import com.welmelio.tetrisbattlecn.R;

import gameserver.GameServer;
import libgame.ShadowSNSGameHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SNSFeedbackActivityTest.ShadowFeedGameHelper.class)
public class SNSFeedbackActivityTest {

	/** Records the feedback results handed to the game. */
	@Implements(SNSGameHelper.class)
	public static class ShadowFeedGameHelper extends ShadowSNSGameHelper {
		/**
		 * Static, so the shadow instance and the test share it; it also outlives a test, which is
		 * why setUp clears it.
		 */
		static final List<Integer> feedResults = new ArrayList<Integer>();

		@Implementation
		protected void gameFeedCallBack(int resultCode) {
			feedResults.add(resultCode);
		}
	}

	private GameServer server;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		server = AppTestSupport.startServer();
		// The config manager reads its preferences through the splash screen's context.
		SplashActivity.mContext = Robolectric.buildActivity(Activity.class).setup().get();
		SNSConfigManager.getConfigManager().setContext(SplashActivity.mContext);
		// The game activity runs the GL-thread callbacks.
		SNSGameHelper.getHelper().initSession(Robolectric.buildActivity(AppActivity.class).get());
		ShadowFeedGameHelper.feedResults.clear();
	}

	@After
	public void tearDown() {
		AppTestSupport.stopServer(server);
	}

	@Test
	public void feedbackReachesServerAndGame() throws Exception {
		final List<Integer> results = ShadowFeedGameHelper.feedResults;
		SNSFeedbackActivity.getHelper().sendFeedbackHttp("The game is fun");
		// The request runs off the main thread; polling the looper lets its callback land.
		AppTestSupport.idleUntil(() -> results.size() == 1);
		assertEquals("The game is fun", lastFeedbackText());

		// The feedback screen sends what was typed and closes.
		SNSFeedbackActivity screen = Robolectric.buildActivity(SNSFeedbackActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.feedback)).setText("Please add levels");
		screen.findViewById(R.id.send).performClick();
		// The screen closes at once, before the server answers, so this holds before any idling.
		assertTrue(screen.isFinishing());
		AppTestSupport.idleUntil(() -> results.size() == 2);
		assertEquals("Please add levels", lastFeedbackText());

		server.stop();
		// With the server gone the send fails, and the game is given 0.
		SNSFeedbackActivity.getHelper().sendFeedbackHttp("Lost");
		AppTestSupport.idleUntil(() -> results.size() == 3);
		assertEquals(Arrays.asList(1, 1, 0), results);
	}

	private String lastFeedbackText() {
		String text = null;
		// Later matches overwrite earlier ones, so the newest request's text wins; with no match,
		// null comes back.
		for (GameServer.Request req : server.requests()) {
			if (req.path.equals("/api/sendFeedback.php")) {
				text = req.params.get("text");
			}
		}
		return text;
	}
}
