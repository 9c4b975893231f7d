/*
 * Robolectric tests of gift handling: a signed gift link opened through the app's URL scheme, gift
 * codes typed by the player and checked by the server, GM prize dialogs shown at most once per
 * gid, and e-mail link gifts that need a valid signature and skip gifts from the player or to
 * another player. Helpers build a link gift's JSON, sign it as an MD5 of its MD5 plus a salt,
 * store it where the game activity would, and count the dialogs shown. Each test starts from reset
 * singletons and a fresh server; tests that don't launch the app use startWithoutLaunch to wire
 * the config, game bridge and server helper to plain activities.
 */
package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.evsara.apphelper.SNSGameHelper;
import com.evsara.apphelper.SplashActivity;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import gameserver.GameServer;

import java.net.URLEncoder;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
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
	public void giftLinkAndGiftCodeGrantPrizes() throws Exception {
		// A gift from uid 555 of type 1 and count 40; it pays out as 40 of resource 1.
		String gift = linkGift("555", "170101-555");
		// The JSON is URL-encoded for the query, while the signature is taken over the raw JSON
		// text.
		AppTestSupport.launch(Uri.parse("toptetrisbattlecn://gift?gift=" + URLEncoder.encode(gift, "UTF-8")
				+ "&sig=" + sign(gift)));
		// the game asks for the e-mail link prize; it comes 2 s later
		SNSGameHelper.getHelper().showEmailLinkPrize();
		// 2100 ms goes just past the 2 s delay.
		AppTestSupport.idleFor(2100);
		clickOk("Your friend sent you coins");
		assertEquals(40, SNSGameHelper.getHelper().getGameResource(1));

		// This code gets an "Invalid Code" alert. The single get-gift2 request counted below shows
		// it never reaches that endpoint.
		enterGiftCode("GIFT0002");
		assertEquals("Invalid Code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		enterGiftCode("GIFTITEMS0000002");
		AppTestSupport.idleUntil(() -> "A gift of items from the developer."
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		clickOk("A gift of items from the developer.");
		// 42 is the 40 from the link plus 2 from the items gift; resources 2 and 3 come from the
		// items gift alone.
		assertEquals(42, SNSGameHelper.getHelper().getGameResource(1));
		assertEquals(6, SNSGameHelper.getHelper().getGameResource(2));
		assertEquals(10, SNSGameHelper.getHelper().getGameResource(3));
		List<GameServer.Request> gifts = server.requests().stream().filter(r -> r.path.equals("/gm/get-gift2.php"))
				.collect(Collectors.toList());
		assertEquals(1, gifts.size());
		// The gift request carries the app id as appID.
		assertEquals("TOP_APP_ID_PLACEHOLDER", gifts.get(0).params.get("appID"));
	}

	@Test
	public void prizeShowsOncePerGid() throws Exception {
		SNSConfigManager mgr = startWithoutLaunch();
		// The same gid g1 twice gives one dialog. g2 gives a second dialog for items alone, and g3
		// and g4 give none, for a total of 2.
		mgr.showGMPrizeDialog(new JSONObject().put("coin", 5).put("hint", "A bonus for you").put("gid", "g1"));
		mgr.showGMPrizeDialog(new JSONObject().put("coin", 5).put("hint", "A bonus for you").put("gid", "g1"));
		mgr.showGMPrizeDialog(new JSONObject().put("items", "7:1").put("hint", "Another bonus").put("gid", "g2"));
		// too short a hint, or nothing to give: no dialog
		mgr.showGMPrizeDialog(new JSONObject().put("coin", 5).put("hint", "Hi").put("gid", "g3"));
		mgr.showGMPrizeDialog(new JSONObject().put("hint", "Nothing at all").put("gid", "g4"));
		// The dialogs are posted to the main looper and only appear after it idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void emailLinkGiftNeedsItsSignatureAndComesOnce() throws Exception {
		SNSConfigManager mgr = startWithoutLaunch();
		mgr.setCurrentUserID("100001");
		String gift = linkGift("555", "170101-555");
		// With a wrong signature no dialog shows, and the stored gift is kept.
		assertEquals(0, showLinkGift(gift, "0123456789abcdef0123456789abcdef"));
		assertEquals(gift, mgr.getNSDefaultValue("gmLinkGift"));
		String own = linkGift("100001", "170101-100001");
		// A gift whose from_uid is the current player shows nothing, even when correctly signed.
		assertEquals(0, showLinkGift(own, sign(own)));
		// A valid gift shows one dialog and clears the stored value.
		assertEquals(1, showLinkGift(gift, sign(gift)));
		assertNull(mgr.getNSDefaultValue("gmLinkGift"));
		// Storing the same gid again adds no dialog, so the count stays at 1.
		assertEquals(1, showLinkGift(gift, sign(gift)));
		// a gift sent to one player by uid
		String mine = new JSONObject().put("uid", "100001").put("gift_id", "m1").put("gid", "m1").put("coin", 20)
				.put("hint", "A gift for you").toString();
		// A copy addressed to uid 100002 with a new gift_id and gid; it shows nothing for player
		// 100001.
		String theirs = new JSONObject(mine).put("uid", "100002").put("gift_id", "m2").put("gid", "m2").toString();
		assertEquals(1, showLinkGift(theirs, sign(theirs)));
		// The copy addressed to the current player adds the second dialog.
		assertEquals(2, showLinkGift(mine, sign(mine)));
	}

	/** The config manager and the game bridge on plain activities, as the feedback test does. */
	private static SNSConfigManager startWithoutLaunch() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SplashActivity.mContext = activity;
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		mgr.setContext(activity);
		// The game activity is built but not set up, so its lifecycle never runs.
		SNSGameHelper.getHelper().initSession(Robolectric.buildActivity(AppActivity.class).get());
		SNSServerHelper.getHelper().setActivity(activity);
		return mgr;
	}

	/** Stores the link's gift as the game activity does, asks for the prize; the dialogs shown. */
	private static int showLinkGift(String gift, String sig) {
		SNSConfigManager.getConfigManager().setNSDefaultValue("gmLinkGift", gift);
		SNSConfigManager.getConfigManager().setNSDefaultValue("gmLinkGiftSig", sig);
		SNSServerHelper.getHelper().showEmailLinkPrize();
		shadowOf(Looper.getMainLooper()).idle();
		// getShownDialogs lists every dialog shown in the test, so the count builds up across
		// calls.
		return ShadowDialog.getShownDialogs().size();
	}

	private static String linkGift(String fromUid, String gid) throws Exception {
		// count is a string, "40", while type is a number.
		return new JSONObject().put("from_uid", fromUid).put("hint", "Your friend sent you coins").put("type", 1)
				.put("count", "40").put("gid", gid).toString();
	}

	private static String sign(String gift) {
		// The signature depends on the exact text of the gift, so it must be computed over the
		// same string that is stored.
		return MD5Util.getMD5String(MD5Util.getMD5String(gift) + "GIFT_LINK_SALT_PLACEHOLDER");
	}

	private static void enterGiftCode(String code) {
		SNSGameHelper.getHelper().promptForGiftCode();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(code);
		// The code is submitted with the prompt's negative button.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickOk(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is checked before clicking, so a wrong dialog fails here.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Gives the reward and any dialog that follows time to run.
		AppTestSupport.idleFor(100);
	}
}
