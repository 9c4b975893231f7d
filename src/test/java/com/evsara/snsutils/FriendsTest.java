/*
 * Robolectric tests of the game bridge's friend features: the invite-friends list dialog, the
 * daily count of message checks per sender, and friend requests and data sync sent to the CN
 * server branch, including how failed replies come back. A shadow of the game helper replaces the
 * native result callback with a static list, so each finished request shows up as one
 * "first,second,data" string that the tests wait on and compare. Each test starts from reset
 * singletons and a fresh local game server. setUp wires the splash context into the static app
 * state, package type and config before it starts the game activity's session, and it clears the
 * results last so nothing recorded during setup is counted.
 */
package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.evsara.apphelper.AppBaseActivity;
import com.evsara.apphelper.SNSGameHelper;
import com.evsara.apphelper.SplashActivity;
import com.sun.net.httpserver.HttpServer;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;
import com.welmelio.tetrisbattlecn.R;

import gameserver.GameServer;
import libgame.ShadowSNSGameHelper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FriendsTest.ShadowFriendsGameHelper.class)
public class FriendsTest {
	/**
	 * Request types, passed as the second argument of postRequest. The first argument is the
	 * caller's own id, and the assertions show it coming back as the second field of each result.
	 */
	private static final int SYNC_INFO = 1, ADD_FRIEND = 2, SYNC_DATA = 4, FRIENDS = 5, FRIENDS_DETAIL = 6;
	/**
	 * Branch code, passed last to postRequest; every request here uses the CN server path.
	 */
	private static final int BRANCH_CN = 1;

	/** Records the request results handed to the game, as "first,second,data" of the call. */
	@Implements(SNSGameHelper.class)
	public static class ShadowFriendsGameHelper extends ShadowSNSGameHelper {
		/**
		 * Static, because Robolectric creates the shadow instance and the test reads the list
		 * through the results alias. The list is shared across tests, so setUp clears it.
		 */
		static final List<String> results = new ArrayList<String>();

		@Implementation
		protected void onRequestFinishedNative(int requestId, int errorCode, String data) {
			// The assertions show the first field is 0 on success and 1 on failure, and the second
			// field is the id given to postRequest; for example, "0,4,..." answers request 4.
			results.add(requestId + "," + errorCode + "," + data);
		}
	}

	private GameServer server;
	private SNSGameHelper game;
	private final List<String> results = ShadowFriendsGameHelper.results;

	@Before
	public void setUp() throws Exception {
		// Clears user id, config and helper state left by an earlier test.
		AppTestSupport.resetSingletons();
		server = AppTestSupport.startServer();
		// The splash screen's part, then the game activity's.
		SplashActivity.mContext = Robolectric.buildActivity(Activity.class).setup().get();
		AppBaseActivity.staticInit(SplashActivity.mContext, null);
		PackageType.instance().initSession(SplashActivity.mContext);
		SNSConfigManager.getConfigManager().setContext(SplashActivity.mContext);
		game = SNSGameHelper.getHelper();
		// The game session goes on a fully set-up game activity, after the app-wide state exists.
		game.initSession(Robolectric.buildActivity(AppActivity.class).setup().get());
		// Drops any results produced while setting up, so the counts in the tests start at zero.
		results.clear();
	}

	@After
	public void tearDown() {
		// Stops this test's server so the next setUp can start a fresh one.
		AppTestSupport.stopServer(server);
	}

	@Test
	public void inviteListSendsTheCheckedFriends() {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		// Each friend entry is an id and a display name.
		for (String[] friend : new String[][] { { "200", "Ann" }, { "300", "Bob" }, { "400", "Cid" } }) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// The image and text keys carry the friend id, and the id is what the send callback
			// gets back (200 and 400 below).
			item.put("ItemImage", friend[0]);
			item.put("ItemTitle", friend[1]);
			item.put("ItemText", friend[0]);
			items.add(item);
		}
		final List<String> sent = new ArrayList<String>();
		game.showFaceBookInviteFriendsList("Invite friends", items, new SNSFBFriendListListener() {
			@Override
			public void onSendButtonClicked(String[] selectedIDs, Object userObj) {
				sent.add(Arrays.toString(selectedIDs) + " " + userObj);
			}
		}, "invite");
		// Lets the main looper show the dialog before the test looks it up.
		AppTestSupport.idleFor(50);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.fb_listView);
		// One row per item, so three rows.
		assertEquals(3, list.getChildCount());

		// Send with nobody checked does nothing
		dialog.findViewById(R.id.button_send).performClick();
		// With nothing checked, send keeps the dialog open and skips the listener; the later
		// equals, which expects a single entry, proves the listener was not called.
		assertTrue(dialog.isShowing());
		// Checking the first and third rows selects ids 200 and 400. The listener gets them in
		// list order, plus the user object "invite" that was passed as the last argument.
		list.getChildAt(0).findViewById(R.id.FB_USER_CheckBox1).performClick();
		list.getChildAt(2).findViewById(R.id.FB_USER_CheckBox1).performClick();
		dialog.findViewById(R.id.button_send).performClick();
		assertEquals(Arrays.asList("[200, 400] invite"), sent);
		// A send with a selection closes the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void messageChecksPerSenderCountAgainEachDay() {
		SNSFriendMultiReqsHelper friends = SNSFriendMultiReqsHelper.getHelper();
		// Five checks for sender "200" in category "gift" give a count of 5 for today.
		for (int i = 0; i < 5; i++) {
			friends.addFBMsgCheckTimes("200", "gift");
		}
		assertEquals(5, friends.getFBMsgOneUserCheckedToday("200", "gift"));
		// Moves the config clock forward 86400 s, which is one day, so the stored count belongs to
		// a past day and reads as 0.
		SNSConfigManager.getConfigManager().addCurrentTime(24 * 60 * 60);
		assertEquals(0, friends.getFBMsgOneUserCheckedToday("200", "gift"));
		// The first check on the new day starts the count again at 1.
		friends.addFBMsgCheckTimes("200", "gift");
		assertEquals(1, friends.getFBMsgOneUserCheckedToday("200", "gift"));
	}

	@Test
	public void friendRequestsAndDataGoThroughTheCnServer() throws Exception {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		// Player 100002 syncs its info and its game data; over 2048 characters, it goes zipped.
		mgr.setCurrentUserID("100002");
		// 3000 letters plus the JSON wrapper come to well over the 2048-character limit, so the
		// data sync has to go zipped.
		StringBuilder data = new StringBuilder("{\"stars\":42,\"map\":\"");
		for (int i = 0; i < 3000; i++) {
			data.append((char) ('a' + i % 26));
		}
		game.setGameData(data.append("\"}").toString());
		// Both calls return true once the request is queued, and each one later adds one result.
		assertTrue(game.postRequest(1, SYNC_INFO, null, BRANCH_CN));
		assertTrue(game.postRequest(2, SYNC_DATA, null, BRANCH_CN));
		AppTestSupport.idleUntil(() -> results.size() == 2);
		// The data travels in the query of /archive/sync, and the flag shows it was zipped.
		assertTrue(server.requests().toString().contains("/archive/sync?data="));
		assertTrue(server.requests().toString().contains("&usezip=1"));

		// Player 100001 adds it (without a target nothing is sent) and reads its friends' stars.
		mgr.setCurrentUserID("100001");
		// ADD_FRIEND with a null target returns false and records no result, so the next wait is
		// for 3 results, not 4.
		assertFalse(game.postRequest(3, ADD_FRIEND, null, BRANCH_CN));
		assertTrue(game.postRequest(4, ADD_FRIEND, "100002", BRANCH_CN));
		// Each request is awaited before the next is posted, so results 2, 3 and 4 line up with
		// ids 4, 5 and 6.
		AppTestSupport.idleUntil(() -> results.size() == 3);
		assertTrue(game.postRequest(5, FRIENDS, null, BRANCH_CN));
		AppTestSupport.idleUntil(() -> results.size() == 4);
		assertTrue(game.postRequest(6, FRIENDS_DETAIL, "stars", BRANCH_CN));
		AppTestSupport.idleUntil(() -> results.size() == 5);
		assertEquals("0,4,{\"success\":1,\"target\":\"100002\"}", results.get(2));
		// The friend list holds 100002, the friend just added, with icon "0" and an empty name.
		assertEquals("0,5,{\"friends\":[{\"uid\":\"100002\",\"icon\":\"0\",\"name\":\"\"}]}", results.get(3));
		// FRIENDS_DETAIL with key "stars" returns each friend's value for that key from their
		// synced data: 42 from the JSON saved by 100002.
		assertEquals("0,6,{\"key\":\"stars\",\"friends\":[{\"uid\":\"100002\",\"stars\":42}]}", results.get(4));
	}

	@Test
	public void undecodableRepliesAndNoServerReportFailure() throws Exception {
		SNSConfigManager.getConfigManager().setCurrentUserID("100001");
		// Used as both the DES key and the IV for the last reply.
		byte[] key = "CN_PLACE".getBytes();
		// Each reply must fail in turn: text that isn't JSON, data with characters outside Base64,
		// 15 bytes (not a whole number of 8-byte DES blocks), 16 zero bytes that decode but yield
		// no reply, and a correctly encrypted "{}" marked as zipped although it is not.
		String[] replies = {
			"not json",
			"{\"data\":\"@@@=\"}",
			"{\"data\":\"" + Base64.encode("fifteen bytes!!".getBytes()) + "\"}",
			"{\"data\":\"" + Base64.encode(new byte[16]) + "\"}",
			"{\"usezip\":true,\"data\":\"" + Base64.encode(DESUtil.CBCEncrypt("{}".getBytes(), key, key)) + "\"}",
		};
		// A one-element array lets the handler lambda read the reply that the loop sets.
		final String[] reply = new String[1];
		// Port 0 lets the system pick a free port.
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", ex -> {
			byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		bad.start();
		try {
			// Points the HTTP proxy port at this server, so the game's requests get these replies
			// instead of the game server's.
			System.setProperty("http.proxyPort", String.valueOf(bad.getAddress().getPort()));
			for (int i = 0; i < replies.length; i++) {
				reply[0] = replies[i];
				// count equals the request id and is final, so the lambda can read it.
				final int count = i + 1;
				game.postRequest(count, FRIENDS, null, BRANCH_CN);
				AppTestSupport.idleUntil(() -> results.size() == count);
			}
		} finally {
			// Stops at once. The proxy property still names this closed port, so the sixth request
			// cannot connect.
			bad.stop(0);
		}
		// nothing listens any more
		game.postRequest(6, FRIENDS, null, BRANCH_CN);
		AppTestSupport.idleUntil(() -> results.size() == 6);
		// Every result is a failure (first field 1), carries its own id, and has null data.
		assertEquals(Arrays.asList("1,1,null", "1,2,null", "1,3,null", "1,4,null", "1,5,null", "1,6,null"), results);
	}
}
