/*
 * Robolectric tests of what the server's status brings at launch: GM prizes and text notices as
 * paying popups, image notices fetched and then shown with a link, version dialogs that lead to
 * the store, and the config manager's notice filter, which returns a numbered reason. Status
 * values go into the local game server through putStatus before AppTestSupport.launch. The tests
 * then find dialogs by title or message among those shown and press the positive button. Notice
 * times are offsets from now, which is fixed once for each test.
 */
package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.evsara.apphelper.SNSGameHelper;
import com.evsara.apphelper.SplashActivity;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import gameserver.GameServer;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InGameNoticesTest {
	private GameServer server;
	/**
	 * In seconds, the same unit as the startTime and endTime of the notices. JUnit makes a new
	 * instance for each test, so each test gets its own now.
	 */
	private final long now = System.currentTimeMillis() / 1000;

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
	public void statusPrizeAndTextNoticeBothPayOnLaunch() throws Exception {
		// 100 coins plus items "7:2", which gives 2 of resource 7.
		server.putStatus("gmPrize", new JSONObject().put("coin", 100).put("items", "7:2")
				.put("hint", "A bonus from the team").put("gid", "g7"));
		// Notice 11 pays 50 gold. Notice 12 ended 10 s ago and is dropped, so only two messages
		// appear.
		server.putStatus("noticeInfo", new JSONArray()
				.put(notice(11, 3).put("message", "Double coins today").put("prizeGold", 50))
				.put(notice(12, 3).put("message", "Over").put("endTime", now - 10)));
		AppTestSupport.launch(null);
		AppTestSupport.idleFor(100);

		assertEquals(Arrays.asList("A bonus from the team", "Double coins today"), shownMessages());
		// Confirms every dialog so that all of the prizes are paid.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		AppTestSupport.idleFor(100);
		// 150 is the 100 from the prize plus the 50 from the notice.
		assertEquals(150, SNSGameHelper.getHelper().getGameResource(1));
		assertEquals(2, SNSGameHelper.getHelper().getGameResource(7));
	}

	@Test
	public void imageNoticeLoadsItsPictureThenPopsUpWithItsLink() throws Exception {
		// A type 4 notice whose picture is version 3, in png format.
		server.putStatus("noticeInfo", new JSONArray().put(notice(21, 4).put("picVer", 3).put("picExt", "png")
				.put("action", "http://promo.example/event")));
		AppActivity game = AppTestSupport.launch(null);
		final SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		SNSGameHelper.getHelper().onGameLoadCompleted();
		// The saved picture version is keyed by notice id, country and extension; reaching 3 means
		// the download has finished.
		AppTestSupport.idleUntil(() -> mgr.getNSDefaultInt("remoteNoticeFileVer-21-GENERAL.png") == 3);

		// the game opens its notices; the image popup comes 10 s later
		SNSGameHelper.getHelper().showPromotion();
		// The popup is delayed, so a plain idle would not reach it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		ViewGroup content = game.findViewById(android.R.id.content);
		// The popup is the last view added to the content. The first child of its first child is
		// the view the test clicks to open the link.
		ViewGroup popup = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		((ViewGroup) popup.getChildAt(0)).getChildAt(0).performClick();
		assertEquals("http://promo.example/event", nextStartedUrl());
	}

	@Test
	public void versionDialogsAndRateHintLeadToTheStore() throws Exception {
		server.putStatus("kForceUpdateVersionWelmelio", "1.0");
		server.putStatus("kForceUpdateLinkWelmelio", "http://store.example/required");
		server.putStatus("kWelmelioOnlineVersion", "1.1");
		server.putStatus("kAndroidDownloadLink", "http://store.example/download");
		AppActivity game = AppTestSupport.launch(null);
		AppTestSupport.idleFor(100);
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		// the force update keeps the game scene from starting
		assertEquals(0, mgr.getNSDefaultInt("kLastExitTime"));

		// Confirming the new-version dialog opens the download link.
		clickOk(shown("New Version Available"));
		assertEquals("http://store.example/download", nextStartedUrl());

		// With 8 saved in rateTimes, showPromotion brings up the rate dialog.
		mgr.setNSDefaultInt("rateTimes", 8);
		SNSGameHelper.getHelper().showPromotion();
		AppTestSupport.idleFor(100);
		clickOk(shown("Are you enjoying this game?"));
		assertEquals("http://store.example/download", nextStartedUrl());

		AlertDialog update = shown("Update Required");
		// The current manager is saved so it can be put back in finally.
		SecurityManager old = System.getSecurityManager();
		// the app exits after opening the link; the test stops it at System.exit
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Turns the app's System.exit into an exception the test can catch.
				throw new SecurityException("exit");
			}
		});
		try {
			clickOk(update);
			// Reached only if confirming the update does not exit.
			fail("no exit");
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(old);
		}
		// The required-update link was opened before the exit, and the activity is finishing.
		assertEquals("http://store.example/required", nextStartedUrl());
		assertTrue(game.isFinishing());
	}

	@Test
	public void versionsCompareNumberByNumber() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// App version 1.9.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		// "1.10" is newer than "1.9" when compared number by number (10 is greater than 9), though
		// it sorts lower as a string, so both dialogs show.
		server.putStatus("kForceUpdateVersionWelmelio", "1.10");
		server.putStatus("kForceUpdateLinkWelmelio", "http://store.example/required");
		server.putStatus("kWelmelioOnlineVersion", "1.10");
		AppTestSupport.launch(null);
		AppTestSupport.idleFor(100);
		shown("Update Required");
		shown("New Version Available");

		// the level cache is reseeded from the package only when the app version has moved on
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		mgr.setNSDefaultValue("kBubbleLevelClientVersion", "1.10");
		BubbleServiceHelper.renewHelper();
		// 1.9 is not newer than the stored 1.10, so the value stays as it was.
		assertEquals("1.10", mgr.getNSDefaultValue("kBubbleLevelClientVersion"));
	}

	@Test
	public void noticeValidityRules() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SplashActivity.mContext = activity;
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		mgr.setContext(activity);
		SNSGameHelper.getHelper().initSession(Robolectric.buildActivity(AppActivity.class).get());
		// The SIM country is "us", in lower case.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
		// The player has paid 500.
		SNSGameHelper.getHelper().setExtraInfoInt("totalPay", 500);
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.othergame";
		// Installs another package, which the install and open prize conditions test against.
		shadowOf(activity.getPackageManager()).installPackage(other);

		// 0 means valid; each following case breaks one rule and gets that rule's number.
		assertEquals(0, mgr.isNoticeValid(notice(1, 3)));
		assertEquals(1, mgr.isNoticeValid(null));
		// os 2 is not Android.
		assertEquals(2, mgr.isNoticeValid(notice(1, 3).put("os", 2)));
		// Not started yet or already over; either case gives 3.
		assertEquals(3, mgr.isNoticeValid(notice(1, 3).put("startTime", now + 60)));
		assertEquals(3, mgr.isNoticeValid(notice(1, 3).put("endTime", now - 60)));
		// Version 1 was already seen, so a notice at version 1 gives 4, and version 2 passes.
		mgr.setNSDefaultInt("noticeVer-2", 1);
		assertEquals(4, mgr.isNoticeValid(notice(2, 3)));
		assertEquals(0, mgr.isNoticeValid(notice(2, 3).put("noticeVer", 2)));
		// Seen today, so an auto_update notice gives 5.
		mgr.setNSDefaultInt("noticeVer-3", mgr.getTodayDate());
		assertEquals(5, mgr.isNoticeValid(notice(3, 3).put("auto_update", 1)));
		// A level condition of 5 rejects this player with 6.
		assertEquals(6, mgr.isNoticeValid(notice(1, 3).put("level", 5)));
		// country: the SIM's, or GENERAL for everyone else
		assertEquals(7, mgr.isNoticeValid(notice(1, 4).put("country", "JP,DE")));
		assertEquals(0, mgr.isNoticeValid(notice(1, 4).put("country", "JP,US")));
		assertEquals(0, mgr.isNoticeValid(notice(1, 4).put("country", "JP,GENERAL")));
		assertEquals(8, mgr.isNoticeValid(notice(1, 3).put("maxMoney", 499)));
		assertEquals(9, mgr.isNoticeValid(notice(1, 3).put("minMoney", 501)));
		// With a total pay of 500, bounds of 500 and 500 pass, so both bounds include their
		// limits.
		assertEquals(0, mgr.isNoticeValid(notice(1, 3).put("minMoney", 500).put("maxMoney", 500)));
		// a prize for installing a game the player has, or for opening one the player lacks
		assertEquals(10, mgr.isNoticeValid(notice(1, 3).put("prizeCond", "install").put("urlScheme", "com.example.othergame")));
		assertEquals(11, mgr.isNoticeValid(notice(1, 3).put("prizeCond", "open").put("urlScheme", "com.example.nogame")));
		// Marks the open prize for notice 1 as already clicked, which gives 12.
		SNSGameHelper.getHelper().setExtraInfoInt("prizeClick_1", 1);
		assertEquals(12, mgr.isNoticeValid(notice(1, 3).put("prizeCond", "open").put("urlScheme", "com.example.othergame")));

		// free coins show while the player has paid less than the most the config sets
		mgr.setConfigInt("kMaxPayForFreeCoins", 6);
		// With a total pay of 500, a limit of 6 shows free coins and a limit of 5 hides them.
		assertTrue(mgr.isFreeCoinsVisible());
		mgr.setConfigInt("kMaxPayForFreeCoins", 5);
		assertFalse(mgr.isFreeCoinsVisible());
	}

	/** A notice for Android, running now, not yet seen, for every country. */
	private JSONObject notice(int id, int type) throws Exception {
		// os 1 is Android. The notice runs from 60 s before now to 600 s after, and it is at
		// version 1.
		return new JSONObject().put("id", id).put("type", type).put("os", 1).put("popup", 1).put("noticeVer", 1)
				.put("startTime", now - 60).put("endTime", now + 600).put("country", "GENERAL");
	}

	/**
	 * The messages come in the order the dialogs were shown, including dialogs already dismissed.
	 */
	private static List<String> shownMessages() {
		List<String> messages = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
		}
		return messages;
	}

	/**
	 * Only dialogs still showing are searched; if none has the title, the test fails.
	 */
	private static AlertDialog shown(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	private static void clickOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, such as opening a link or a dialog that follows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String nextStartedUrl() {
		// The data URI of the next started activity, which is the link opened by a dialog.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
	}
}
