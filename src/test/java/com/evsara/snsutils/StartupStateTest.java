package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;

import com.evsara.apphelper.SNSGameHelper;
import com.evsara.apphelper.SplashActivity;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupStateTest {
	private GameServer server;
	/**
	 * For each call of startMainActivity, the requests the server had received by then.
	 */
	private final List<List<String>> starts = new ArrayList<List<String>>();

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AppTestSupport.stopServer(server);
	}

	@Test
	public void startRunsStatusSaveAndItemsBeforeTheGameAndReloadsStatusOnReturn() throws Exception {
		SNSServerHelper helper = startHelpers();
		// the server asks the client to load its remote save
		server.putStatus("loadSave", 1);
		helper.startGame();
		AppTestSupport.idleUntil(() -> starts.size() == 1);
		// Status, save load and level sync must all come before the game is started, in this
		// order.
		assertEquals(Arrays.asList("/api/getStatus3.php", "/api/syncSave2.php load", "/level/sync"), starts.get(0));

		// the game scene runs; back within 30 seconds nothing is fetched
		helper.startGameScene();
		// A quick round trip with no clock change must fetch nothing, so only the three start-up
		// requests remain.
		helper.onApplicationGoesBackground();
		helper.onApplicationGoesForground();
		AppTestSupport.idleFor(500);
		assertEquals(3, steps().size());

		// back later: the status is fetched again and checked, and the game is not started again
		server.putStatus("kForceUpdateVersionWelmelio", "9.0");
		server.putStatus("kForceUpdateLinkWelmelio", "http://store.example/tetrisbattle");
		// Moves the config clock past the 30 s limit without waiting.
		SNSConfigManager.getConfigManager().addCurrentTime(31);
		helper.onApplicationGoesForground();
		AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("/api/getStatus3.php", steps().get(3));
		assertEquals("OK", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// Coming back must not start the game a second time.
		assertEquals(1, starts.size());
	}

	@Test
	public void levelSyncRunsAgainAfterItEndsOrFails() throws Exception {
		startHelpers();
		BubbleServiceHelper levels = BubbleServiceHelper.getBubbleServiceHelper();
		// Each sync must end before the next may start, and each must reach the server.
		for (int i = 1; i <= 3; i++) {
			final int count = i;
			levels.startSyncWithServer();
			AppTestSupport.idleUntil(() -> levelSyncs() == count);
			AppTestSupport.idleFor(300);
		}
		server.stop();
		// A sync that fails must not stop the next one from running.
		levels.startSyncWithServer();
		AppTestSupport.idleFor(300);
		// The new server has received no requests, so the sync after it counts as 1.
		server = AppTestSupport.startServer();
		levels.startSyncWithServer();
		AppTestSupport.idleUntil(() -> levelSyncs() == 1);
	}

	@Test
	public void unreachableServersStillLetTheGameStart() throws Exception {
		SNSServerHelper helper = startHelpers();
		// With the server down, the game must start with no requests recorded.
		server.stop();
		helper.startGame();
		AppTestSupport.idleUntil(() -> starts.size() == 1);
		assertEquals(Arrays.asList(), starts.get(0));
	}

	/**
	 * The config manager and the bridge without a launch, and a stand-in for the splash screen's
	 * part that records the requests made when the game is started.
	 */
	private SNSServerHelper startHelpers() {
		SplashActivity.mContext = Robolectric.buildActivity(Activity.class).setup().get();
		SNSConfigManager.getConfigManager().setContext(SplashActivity.mContext);
		// the package type picks the platform when the bridge is made, as on the splash screen
		PackageType.instance().initSession(SplashActivity.mContext);
		SNSGameHelper.getHelper().initSession(Robolectric.buildActivity(AppActivity.class).get());
		SNSServerHelper helper = SNSServerHelper.getHelper();
		// Only startMainActivity records; the other callbacks are left empty.
		helper.setAppDelegate(new SNSApplicationListener() {
			public void loadConfigFiles() {
			}

			public void loadSaveData() {
			}

			public void startGameScene() {
			}

			public void startMainActivity() {
				// A snapshot of the requests received when the game starts.
				starts.add(steps());
			}
		});
		return helper;
	}

	private int levelSyncs() {
		return Collections.frequency(steps(), "/level/sync");
	}

	/** The start-up's requests in the order the server received them. */
	private List<String> steps() {
		List<String> steps = new ArrayList<String>();
		for (GameServer.Request req : server.requests()) {
			// Only status, level sync and save-load requests count; all others are left out.
			if (req.path.equals("/api/getStatus3.php") || req.path.equals("/level/sync")) {
				steps.add(req.path);
			} else if (req.path.equals("/api/syncSave2.php") && "load".equals(req.params.get("action"))) {
				steps.add(req.path + " load");
			}
		}
		return steps;
	}
}
