/*
 * Checks that analytics calls made through SNSGameHelper reach the Umeng, TalkingData and push
 * helpers. It also checks that level statistics go to the stat server named in the server status,
 * and that SNSPluginBase picks a method overload from the argument types. The SDKs are observed
 * indirectly: Umeng through its config and shared preferences, TalkingData and push through the
 * log messages Robolectric captures for their tags. Sending stats depends on status values, which
 * loadStatus fetches from the local server before each report.
 */
package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evsara.apphelper.SNSGameHelper;
import com.evsara.apphelper.SplashActivity;
import com.umeng.analytics.AnalyticsConfig;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		server = AppTestSupport.startServer();
		// A new process starts with the Application, which registers push and starts TalkingData.
		RuntimeEnvironment.getApplication().onCreate();
	}

	@After
	public void tearDown() {
		AppTestSupport.stopServer(server);
	}

	@Test
	public void gameAnalyticsReachUmengTalkingDataAndPush() throws Exception {
		AppActivity game = AppTestSupport.launch(null);
		// Umeng is started with the configured key once the game scene has loaded
		assertSame(game, SNSUMengHelper.getHelper().activity);
		assertEquals("UMENG_APP_KEY_PLACEHOLDER", AnalyticsConfig.getAppkey(game));

		SNSGameHelper helper = SNSGameHelper.getHelper();
		helper.setUserLevel(7);
		helper.umStartLevel("12");
		helper.umFinishLevel("12");
		helper.umStartLevel("13");
		helper.umFailLevel("13");
		AppTestSupport.idleFor(100);
		// The user level is read back from the preference file the SDK writes, not from the SDK
		// itself.
		assertEquals("7", game.getSharedPreferences("umeng_general_config", 0).getString("userlevel", null));
		List<String> talkingData = messages("TalkingDataGA");
		// Only the last five TalkingData messages are kept because the launch may log earlier
		// ones; in order they match setUserLevel and the four level calls.
		talkingData = talkingData.subList(talkingData.size() - 5, talkingData.size());
		// The middle token of the setLevel message is not fixed, so a regex accepts any non-space
		// value there.
		assertTrue(talkingData.get(0), talkingData.get(0).matches("setLevel \\S+ 7"));
		// The trailing space in "onFailed 13 " is part of the logged text and must stay for the
		// list to match.
		assertEquals(Arrays.asList("onBegin 12", "onCompleted 12", "onBegin 13", "onFailed 13 "),
				talkingData.subList(1, 5));
		// an event whose attributes are empty goes out without them
		SNSTalkingGameHelper.getHelper().trackEventAttr("share", "{}");
		assertTrue(messages("TalkingDataGA").contains("onEvent share {}"));

		// push registered at the process start (the stand-in has no push service) and started
		// with the game
		assertTrue(messages("SNSUMPushHelper").get(0).startsWith("Get DeviceToken Failed"));
		assertTrue(messages("PushAgent").contains("onAppStart"));
	}

	@Test
	public void levelStatisticsGoToTheStatServerTheStatusNames() throws Exception {
		SplashActivity.mContext = Robolectric.buildActivity(Activity.class).setup().get();
		SNSConfigManager.getConfigManager().setContext(SplashActivity.mContext);
		// the package type picks the platform when the bridge is made, as on the splash screen
		PackageType.instance().initSession(SplashActivity.mContext);
		SNSGameHelper.getHelper().initSession(Robolectric.buildActivity(AppActivity.class).get());
		BubbleServiceHelper stats = BubbleServiceHelper.getBubbleServiceHelper();
		server.putStatus("kTopStatLinkRoot", "http://stat-server.example/");
		// a stat app id this short is taken as unset: nothing is sent
		server.putStatus("kTopStatAppID", "7");
		// loadStatus returns only once the config holds the new app id, so the report that follows
		// reads the updated status.
		loadStatus("7");
		stats.reportToStatLevel("{\"level\":12,\"stars\":3}");
		// Half a second of idling gives any send time to reach the server before the test asserts
		// that none arrived.
		AppTestSupport.idleFor(500);
		assertEquals(0, statRequests().size());

		server.putStatus("kTopStatAppID", "12");
		loadStatus("12");
		stats.reportToStatLevel("{\"level\":12,\"stars\":3}");
		stats.reportToStatUnlockEpisode("{\"episode\":2}");
		// The two reports may arrive in either order, so their lines are collected and sorted
		// before the comparison.
		AppTestSupport.idleUntil(() -> statRequests().size() == 2);
		List<String> sent = new ArrayList<String>();
		for (GameServer.Request req : statRequests()) {
			sent.add(req.host + req.path + " " + req.params.get("appID") + " " + req.params.get("data"));
		}
		sent.sort(null);
		assertEquals(Arrays.asList(
				"stat-server.example/statFinishLevel.php 12 {\"level\":12,\"stars\":3}",
				"stat-server.example/statUnlockEpisode.php 12 {\"episode\":2}"), sent);
	}

	@Test
	public void pluginCallsPickTheOverloadThatTakesTheArguments() {
		// Each overload of event returns a distinct string, so the return value shows which one
		// callObjectMethod chose: (String), (String, String), (String, int) or (String, String,
		// int).
		SNSPluginBase plugin = new SNSPluginBase() {
			@SuppressWarnings("unused")
			public String event(String id) {
				return "id";
			}

			@SuppressWarnings("unused")
			public String event(String id, String label) {
				return "label";
			}

			@SuppressWarnings("unused")
			public String event(String id, int count) {
				return "count";
			}

			@SuppressWarnings("unused")
			public String event(String id, String label, int count) {
				return "label and count";
			}
		};
		assertEquals("id", plugin.callObjectMethod("event", "win"));
		assertEquals("label", plugin.callObjectMethod("event", "win", "level 3"));
		// The boxed Integer argument is matched to the int parameter.
		assertEquals("count", plugin.callObjectMethod("event", "win", 2));
		assertEquals("label and count", plugin.callObjectMethod("event", "win", "level 3", 2));
		// arguments no overload takes: nothing is called
		assertEquals(null, plugin.callObjectMethod("event", 2.5));
	}

	/** Fetches getStatus3 as the start-up does and waits for its values. */
	private static void loadStatus(String appID) {
		// The status request runs asynchronously; kTopStatAppID equal to the expected id is the
		// sign that its reply has been stored.
		new SNSServerStatusRequest().start();
		AppTestSupport.idleUntil(() -> appID.equals(SNSConfigManager.getConfigManager().getConfigValue("kTopStatAppID")));
	}

	private List<GameServer.Request> statRequests() {
		List<GameServer.Request> list = new ArrayList<GameServer.Request>();
		for (GameServer.Request req : server.requests()) {
			// Both stat endpoints share the "/stat" path prefix; other requests to the server are
			// skipped.
			if (req.path.startsWith("/stat")) {
				list.add(req);
			}
		}
		return list;
	}

	private static List<String> messages(String tag) {
		List<String> list = new ArrayList<String>();
		// Returns the captured messages for the tag in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			list.add(item.msg);
		}
		return list;
	}
}
