package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evsara.apphelper.SNSGameHelper;
import com.evsara.apphelper.SplashActivity;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import billing.StoreBilling;
import gameserver.GameServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SNSGoogleBillingHelperTest {
	/**
	 * Index of gems in getGameResource.
	 */
	private static final int GEM = 2;

	private GameServer server;
	private int savedPlatform;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		server = AppTestSupport.startServer();
		// PLATFORM_CURRENT is static and outlives the test, so it is saved here and restored in
		// tearDown.
		savedPlatform = SNSConfigManager.PLATFORM_CURRENT;
		// The config manager reads its preferences through the splash screen's context.
		SplashActivity.mContext = Robolectric.buildActivity(Activity.class).setup().get();
		SNSConfigManager.getConfigManager().setContext(SplashActivity.mContext);
		// The game activity runs the GL-thread callbacks.
		SNSGameHelper.getHelper().initSession(Robolectric.buildActivity(AppActivity.class).get());
		// Google Play: a purchase is verified by the server (paySendAndroid.php).
		SNSConfigManager.PLATFORM_CURRENT = SNSConfigManager.PLATFORM_GOOGLE;
	}

	@After
	public void tearDown() {
		// The paid flag is set through a static call and would carry into the next test.
		StoreBilling.setPaid(false);
		SNSConfigManager.PLATFORM_CURRENT = savedPlatform;
		AppTestSupport.stopServer(server);
	}

	@Test
	public void onlyPaidPurchaseIsRecordedAndGranted() throws Exception {
		final SNSGameHelper game = SNSGameHelper.getHelper();
		// onBuyIAPItem ignores a call within 1 s of the last (its clock starts at 0), and
		// Robolectric's clock starts near 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// Unpaid, the purchase must neither be sent to the server nor grant gems.
		game.buyGooglePlayItem("gem1");
		// A fixed wait, since nothing is expected to change.
		AppTestSupport.idleFor(200);
		assertEquals(0, game.getGameResource(GEM));
		assertEquals(0, payments());

		StoreBilling.setPaid(true);
		game.buyGooglePlayItem("gem1");
		AppTestSupport.idleUntil(() -> game.getGameResource(GEM) > 0);
		// gem1 is 10 gems (raw/iapitemlist)
		assertEquals(10, game.getGameResource(GEM));
		assertEquals(1, payments());
		// Nothing may stay owned in the store once the gems are granted.
		assertTrue(StoreBilling.queryOwned().isEmpty());
	}

	/**
	 * Counts only paySendAndroid.php requests for gem1.
	 */
	private int payments() {
		int count = 0;
		for (GameServer.Request req : server.requests()) {
			if (req.path.equals("/api/paySendAndroid.php") && "gem1".equals(req.params.get("iapID"))) {
				count++;
			}
		}
		return count;
	}
}
