package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.evsara.apphelper.SNSGameHelper;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;
import com.welmelio.tetrisbattlecn.R;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopNoticeTest {
	private GameServer server;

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
	public void syncedNoticePaysThenCrossGameShowsAsPopupOffer() throws Exception {
		server.addNotice(rec("21", 1).put("content", "Welcome back").put("coin", 30));
		server.addNotice(rec("22", 3).put("picVer", 2).put("gem", 5).put("url", "http://other-game.example/"));
		// a kind of notice this client does not know is left out
		server.addNotice(rec("23", 9));
		AppActivity game = AppTestSupport.launch(null);
		final TopNoticeHelper helper = TopNoticeHelper.helper();
		// the cross game is listed once its picture has loaded
		AppTestSupport.idleUntil(() -> helper.getCrossGameCount() == 1);
		// Only the type 1 notice: type 3 is a cross game and type 9 is dropped.
		assertEquals(1, helper.getNoticeCount());

		// a second after the game has loaded, the text notice pops up
		SNSGameHelper.getHelper().onGameLoadCompleted();
		// 1100 ms clears the one-second delay before the popup.
		AppTestSupport.idleFor(1100);
		assertEquals("Welcome back", ((TextView) game.findViewById(R.id.sns_promp_content)).getText().toString());
		game.findViewById(R.id.sns_notice_ok).performClick();
		AppTestSupport.idleFor(100);
		assertEquals(30, SNSGameHelper.getHelper().getGameResource(1));

		SNSGameHelper.getHelper().showPopupOffer();
		game.findViewById(R.id.popup_pic).performClick();
		AppTestSupport.idleFor(100);
		assertEquals(5, SNSGameHelper.getHelper().getGameResource(2));
		// Clicking the picture starts an activity whose data is the notice's url.
		assertEquals("http://other-game.example/",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void crossGameWithoutPrizeFieldsOpensAndItsCountStopsAtZero() throws Exception {
		// No coin or gem fields, unlike the notices rec builds.
		server.addNotice(new JSONObject().put("id", "31").put("type", 3).put("ver", 1).put("picVer", 1).put("url", ""));
		AppTestSupport.launch(null);
		final TopNoticeHelper helper = TopNoticeHelper.helper();
		AppTestSupport.idleUntil(() -> helper.getCrossNewGameCount() == 1);
		JSONObject notice = helper.getCrossGameList().optJSONObject("31");
		helper.noticeClicked(notice);
		// A second click on the same notice must not push the new-game count below zero.
		helper.noticeClicked(notice);
		assertEquals(0, helper.getCrossNewGameCount());
	}

	private static JSONObject rec(String id, int type) throws Exception {
		// Fills zero prizes and an empty url; put replaces them where a test needs other values.
		return new JSONObject().put("id", id).put("type", type).put("ver", 1).put("coin", 0).put("gem", 0).put("url", "");
	}
}
