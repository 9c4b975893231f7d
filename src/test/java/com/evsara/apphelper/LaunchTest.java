/*
 * Drives a full launch under Robolectric against a local game server. It checks that the launcher
 * hands off to the game activity with the splash overlay, and that the server status fills the
 * config manager with a user id and session key. It then checks that reporting scene load makes
 * the app request item files and write the item task list. Each test clears the app singletons and
 * starts a fresh server first, and stops that server afterwards.
 */
package com.evsara.apphelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evsara.snsutils.SNSConfigManager;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		// Singletons outlive a single test in the same JVM, so they are cleared before the server
		// starts and before the launch reads from it.
		AppTestSupport.resetSingletons();
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AppTestSupport.stopServer(server);
	}

	@Test
	public void launcherReachesGameWithServerStatusAndLoadsItems() throws Exception {
		AppActivity game = AppTestSupport.launch(null);

		assertEquals("logo", game.getIntent().getStringExtra("fromActivity"));
		// The cast exposes the loadingView field declared on AppBaseActivity; a non-null value
		// means the launch attached the splash overlay.
		assertNotNull("splash overlay shown", ((AppBaseActivity) game).loadingView);
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		// the user id and session key come from the stand-in's getStatus3 reply
		assertEquals("100001", mgr.getCurrentUserID());
		assertTrue(mgr.getConfigValue("sessionKey").length() > 0);
		assertEquals(SNSConfigManager.PLATFORM_WELMELIO, SNSConfigManager.PLATFORM_CURRENT);

		// the game calls back once its scene has loaded: item tables and files come from the server
		SNSGameHelper.getHelper().onGameLoadCompleted();
		// The download and the file write both finish asynchronously after onGameLoadCompleted, so
		// each one is awaited by idling the looper until its condition holds.
		AppTestSupport.idleUntil(() -> server.requests().toString().contains("/item_files/general/"));
		AppTestSupport.idleUntil(() -> new java.io.File(mgr.getConfigPath(), "item_tasklist_new").exists());
	}
}
