package com.evsara.apphelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.evsara.snsutils.PackageType;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSPaymentSendRequest;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import billing.StoreBilling;
import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static final int GOLD = 1;
	private static final int GEM = 2;

	private GameServer server;
	private SNSGameHelper game;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		server = AppTestSupport.startServer();
		// The splash screen's part: package type 20 (platform 16) and the config manager.
		SplashActivity.mContext = Robolectric.buildActivity(Activity.class).setup().get();
		PackageType.instance().initSession(SplashActivity.mContext);
		SNSConfigManager.getConfigManager().setContext(SplashActivity.mContext);
		game = SNSGameHelper.getHelper();
		game.initSession(Robolectric.buildActivity(AppActivity.class).get());
		// The game scene's start loads the item list (raw/iapitemlist).
		game.loadConfigFiles();
		// buyIAPItem and onBuyIAPItem ignore a call within 1 s of the last one; onBuyIAPItem's
		// time of the last call is static (0 in a new process), the clock is the looper's.
		SNSGameHelper.prevTime1 = 0;
		// Moves the looper clock past the 1 s guard, so the first purchase call in a test is not
		// dropped.
		AppTestSupport.idleFor(1000);
	}

	@After
	public void tearDown() {
		// The time is static, so it is reset here too. Otherwise the next test's first purchase
		// could fall within 1 s.
		SNSGameHelper.prevTime1 = 0;
		// The paid flag is static; the next test must start unpaid.
		StoreBilling.setPaid(false);
		AppTestSupport.stopServer(server);
	}

	@Test
	public void paymentChoiceGrantAndRecord() throws Exception {
		assertEquals(Arrays.asList("gem1", "gem2", "gold1"), game.getIAPItemIDList());
		assertEquals("$4.99", game.getIAPItemPrice("gem2"));
		assertEquals("beans", game.getIAPItemName("gem2"));

		// A payment record goes to the stat server only, and only once the link is known.
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		// Sent before the stat link and app id are set. The single stat request counted below must
		// therefore come from the paid purchase.
		new SNSPaymentSendRequest(null, "order-1").start("gem2", "tid-1", 5);
		mgr.setConfigValue("kTopStatLinkPayment", "http://stat-server.example/statPayment.php");
		mgr.setConfigValue("kTopStatAppID", "TetrisAndroid");

		// This build asks for WeChat Pay or Alipay; unpaid, nothing is reported or granted.
		choosePayment(AlertDialog.BUTTON_POSITIVE, "微信支付");
		assertEquals(0, game.getGameResource(GEM));

		StoreBilling.setPaid(true);
		// Passes the 1 s guard so that the second buyIAPItem is not ignored.
		AppTestSupport.idleFor(1000);
		choosePayment(AlertDialog.BUTTON_NEGATIVE, "支付宝支付");
		assertEquals(60, game.getGameResource(GEM));
		assertEquals("You just bought 60  beans successfully!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AppTestSupport.idleUntil(() -> requests("/statPayment.php").size() > 0);
		// An extra idle lets any duplicate stat request arrive before exactly one is counted.
		AppTestSupport.idleFor(200);
		List<GameServer.Request> stats = requests("/statPayment.php");
		assertEquals(1, stats.size());
		assertEquals("gem2", stats.get(0).params.get("iapID"));
		// The price is sent in cents: "$4.99" gives 499.
		assertEquals("499", stats.get(0).params.get("price"));
		// This differs from the kTopStatAppID set above, so the configured value is not what is
		// sent.
		assertEquals("Tetriswelmelio", stats.get(0).params.get("appID"));
		assertTrue(stats.get(0).params.get("welmelio").contains(stats.get(0).params.get("tid")));
		// A paid purchase never calls the pay-send API.
		assertTrue(requests("/api/paySendAndroid.php").isEmpty());
		assertEquals(60, game.getGameResource(GEM));
	}

	/** Asks for gem2 and taps the payment method on the dialog that buyIAPItem shows. */
	private void choosePayment(int button, String method) {
		game.buyIAPItem("com.welmelio.tetrisbattlecn.gem2");
		AppTestSupport.idleFor(50);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(method, choice.getButton(button).getText().toString());
		choice.getButton(button).performClick();
		AppTestSupport.idleFor(50);
	}

	@Test
	public void itemLookupsAndGrantRules() throws Exception {
		// item ids as the game and the store may pass them
		assertEquals(60, game.getIAPItemCount("GEM2"));
		assertEquals(10, game.getIAPItemCount("special_gems1"));
		assertEquals(0, game.getIAPItemCount("gem9"));
		assertEquals("$1.99", game.getIAPItemPrice("gold1"));
		assertNull(game.getIAPItemPrice("gem9"));
		// "$1.99" gives 2, so the price is rounded up to a whole unit.
		assertEquals(2, game.getIAPItemPriceInt("gold1"));
		assertEquals("gold", game.getIAPItemName("gold1"));
		// The store-style id with a package prefix maps to the plain item id gem1.
		game.buyIAPItem("com.welmelio.tetrisbattlecn.Special_Gems1");
		assertEquals("gem1", pendingItem());
		// This call comes within 1 s of the last one, so it is ignored and gem1 stays pending.
		game.buyIAPItem("gold1");
		assertEquals("gem1", pendingItem());

		// gold is granted once per transaction id
		game.onBuyIAPItem("gold1", 0, "tid-1");
		// Waiting past the 1 s guard means the second call is dropped only because its transaction
		// id repeats.
		AppTestSupport.idleFor(1000);
		game.onBuyIAPItem("gold1", 0, "tid-1");
		AppTestSupport.idleFor(1000);
		assertEquals(1000, game.getGameResource(GOLD));

		// an unknown item grants nothing and is kept as pending
		game.onBuyIAPItem("gem9", 0, "tid-2");
		AppTestSupport.idleFor(50);
		assertEquals("No item found:gem9", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, game.getGameResource(GEM));
		assertTrue(game.getExtraInfo("pendingIAP").toString().contains("tid-2"));
	}

	/** The item id buyIAPItem hands to the payment plugin. */
	private String pendingItem() throws Exception {
		Field field = SNSGameHelper.class.getDeclaredField("pendingParam");
		field.setAccessible(true);
		return (String) field.get(game);
	}

	private List<GameServer.Request> requests(String path) {
		List<GameServer.Request> list = new ArrayList<GameServer.Request>();
		for (GameServer.Request req : server.requests()) {
			if (req.path.equals(path)) {
				list.add(req);
			}
		}
		return list;
	}
}
