/*
 * Covers the reporting and query paths that run over the local server. The save path reports
 * faults to /api/sendErrorMessage.php, at most once per 12 hours. Server queries return their
 * answers to the game through native callbacks. Native crash dumps in the report folder go to
 * /api/errorReport.php and are deleted only after a successful upload, and Java crashes are
 * written to crash.log before being passed on to the previous handler. A shadow of SNSGameHelper
 * turns the four callbacks into recorders writing to a static list that setUp clears. startHelpers
 * joins the config manager, package type and bridge as the splash screen does, for tests that skip
 * a full launch.
 */
package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.evsara.apphelper.SNSGameHelper;
import com.evsara.apphelper.SplashActivity;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import gameserver.GameServer;
import libgame.ShadowSNSGameHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ErrorReportsTest.ShadowQueryGameHelper.class)
public class ErrorReportsTest {

	/** Records the query results handed to the game. */
	@Implements(SNSGameHelper.class)
	public static class ShadowQueryGameHelper extends ShadowSNSGameHelper {
		/**
		 * Static so the test can read entries from any shadow instance; the test reads the same
		 * list through the alias below.
		 */
		static final List<String> results = new ArrayList<String>();

		@Implementation
		protected void getSystemMessageCallback(int resultCode, String data) {
			results.add("messages " + resultCode + " " + data);
		}

		@Implementation
		protected void getActivityListCallback(int resultCode, String data) {
			results.add("activities " + resultCode + " " + data);
		}

		@Implementation
		protected void queryRedBoxExpireSaveIdCallback(int resultCode, String data) {
			results.add("box " + resultCode + " " + data);
		}

		@Implementation
		protected void receiveRedBoxSaveIdCallbackN(int acquired, String coins) {
			results.add("opened " + acquired + " " + coins);
		}
	}

	private static final List<String> results = ShadowQueryGameHelper.results;
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		server = AppTestSupport.startServer();
		// Cleared so each test sees only the callbacks it caused.
		results.clear();
	}

	@After
	public void tearDown() {
		AppTestSupport.stopServer(server);
	}

	/** The config manager on a context, and the bridge on the game activity, without a launch. */
	private void startHelpers() {
		SplashActivity.mContext = Robolectric.buildActivity(Activity.class).setup().get();
		SNSConfigManager.getConfigManager().setContext(SplashActivity.mContext);
		// the package type picks the platform when the bridge is made, as on the splash screen
		PackageType.instance().initSession(SplashActivity.mContext);
		SNSGameHelper.getHelper().initSession(Robolectric.buildActivity(AppActivity.class).get());
	}

	@Test
	public void faultsInTheGameDataAreReportedOncePer12Hours() throws Exception {
		startHelpers();
		SNSGameHelper game = SNSGameHelper.getHelper();
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		// nothing recorded yet: the game's own send has nothing to send
		game.sendErrorMessage();
		// game data too short to be a save: the save is skipped and the fault reported, once
		game.setGameData("{\"coins\":1}");
		game.saveGame(null);
		game.saveGame(null);
		// Moving the clock 43140 s ahead keeps the third save inside the 12-hour window (43200 s),
		// so the fault is still sent only once.
		mgr.addCurrentTime(12 * 3600 - 60);
		game.saveGame(null);
		AppTestSupport.idleFor(500);
		assertEquals(Arrays.asList("SNSGameHelper_line_2956_gameData.length()<50"), errors());

		// 12 hours on, the next fault goes out, and the game can send the recorded one again
		mgr.addCurrentTime(120);
		// The text passes the 50-character length check but is not valid JSON, so the parse fails
		// and a JSONException is recorded.
		game.setGameData("not a save, but long enough to be checked as JSON text");
		game.saveGame(null);
		AppTestSupport.idleUntil(() -> errors().size() == 2);
		game.sendErrorMessage();
		AppTestSupport.idleUntil(() -> errors().size() == 3);
		assertTrue(errors().get(1).endsWith("SNSGameHelper_line_2969"));
		// The third entry is the recorded fault that sendErrorMessage sends, with the exception
		// text after the equals sign.
		assertTrue(errors().get(2).startsWith("SNSGameHelper_line_2969=org.json.JSONException"));
	}

	@Test
	public void serverQueriesHandTheirAnswersToTheGame() throws Exception {
		startHelpers();
		SNSGameHelper game = SNSGameHelper.getHelper();
		// Only the fourth argument differs between the two calls: 0 returns messages that include
		// a welcome, while 1 returns an empty list.
		game.getSystemMessageData(1, 2, 3, 0, 0);
		AppTestSupport.idleUntil(() -> results.size() == 1);
		game.getSystemMessageData(1, 2, 3, 1, 0);
		AppTestSupport.idleUntil(() -> results.size() == 2);
		game.getActivityList();
		AppTestSupport.idleUntil(() -> results.size() == 3);
		assertTrue(results.get(0), results.get(0).startsWith("messages 1 [{") && results.get(0).contains("Welcome"));
		assertEquals("messages 1 []", results.get(1));
		assertTrue(results.get(2), results.get(2).startsWith("activities 1 [{\"id\":1"));

		// save 11 shares a red box of 2 pieces; another save opens one, the owner none
		game.getMyWeiXinRedData(2, 3600, 11);
		AppTestSupport.idleUntil(() -> results.size() == 4);
		// The data after the "box 1 " prefix is a JSON object whose code field is what another
		// save passes to open the box.
		String box = results.get(3).substring("box 1 ".length());
		String code = new JSONObject(box).getString("code");
		game.getFriendWeiXinRedData(code, 12);
		AppTestSupport.idleUntil(() -> results.size() == 5);
		game.getFriendWeiXinRedData(code, 11);
		AppTestSupport.idleUntil(() -> results.size() == 6);
		// Save 12 opens a piece worth 10 coins (acquired 1), while the owning save 11 gets 0 and
		// an empty coin string.
		assertEquals(Arrays.asList("opened 1 10", "opened 0 "), results.subList(4, 6));
	}

	@Test
	public void nativeCrashReportsUploadAtStartAndJavaCrashesAreLogged() throws Exception {
		File reports = RuntimeEnvironment.getApplication().getDir("Report", Context.MODE_PRIVATE);
		write(new File(reports, "crash1.dmp"), "native crash one");
		write(new File(reports, "crash2.dmp"), "native crash two");
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// A recording handler is installed first, so the handler the launch sets up can be shown
		// to pass the crash on; finally restores the previous handler for other tests.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			AppActivity game = AppTestSupport.launch(null);
			// The folder empties only once both dumps have been uploaded and deleted.
			AppTestSupport.idleUntil(() -> reports.list().length == 0);
			List<String> uploads = new ArrayList<String>();
			for (GameServer.Request req : server.requests()) {
				if (req.path.equals("/api/errorReport.php")) {
					uploads.add(req.params.get("debugInfo"));
				}
			}
			assertEquals(2, uploads.size());
			// Dump contents travel Base64-encoded in the debugInfo parameter, so the encoded text
			// is searched for.
			assertTrue(String.join("\n", uploads).contains(base64("native crash one")));
			assertTrue(String.join("\n", uploads).contains(base64("native crash two")));

			final RuntimeException crash = new IllegalStateException("game thread failed");
			Thread thread = new Thread(() -> {
				throw crash;
			});
			thread.start();
			// join returns after the thread has died, by which point the uncaught handler has run
			// and crash.log exists.
			thread.join();
			String log = new String(Files.readAllBytes(new File(game.getFilesDir(), "crash.log").toPath()),
					StandardCharsets.UTF_8);
			assertTrue(log, log.startsWith("Exception: java.lang.IllegalStateException: game thread failed"));
			assertEquals(Arrays.asList(crash), handedOn);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}

	@Test
	public void crashReportsStayUntilAnUploadSucceeds() throws Exception {
		startHelpers();
		File reports = new File(SNSConfigManager.getConfigManager().getReportPath());
		write(new File(reports, "crash1.dmp"), "native crash one");
		write(new File(reports, "crash2.dmp"), "native crash two");
		// With the server stopped, both uploads fail and both files must stay in place.
		server.stop();
		new SNSCrashReportRequest().start();
		AppTestSupport.idleFor(1000);
		assertEquals(2, reports.list().length);

		server = AppTestSupport.startServer();
		new SNSCrashReportRequest().start();
		AppTestSupport.idleUntil(() -> reports.list().length == 0);
		// The new server was started after the failed attempts, so it records only the two
		// successful uploads.
		assertEquals(2, server.requests().size());
	}

	private List<String> errors() {
		List<String> errors = new ArrayList<String>();
		for (GameServer.Request req : server.requests()) {
			if (req.path.equals("/api/sendErrorMessage.php")) {
				errors.add(req.params.get("error"));
			}
		}
		return errors;
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String base64(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
