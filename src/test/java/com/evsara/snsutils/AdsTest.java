/*
 * Exercises the ad paths the game reaches through SNSGameHelper: a banner that arrives after scene
 * load, an interstitial opened by bridge function 100, and rewarded videos opened by function 101.
 * A video's outcome goes back to the game as processFuncCallback(reqId, result). A shadow of
 * SNSGameHelper records those callbacks in a static list that setUp clears, so each test sees only
 * its own results. A second shadow makes the interstitial report no fill, which turns a video
 * request into a -1 result. Dialogs are picked up by waiting for the latest dialog to change.
 */
package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evsara.apphelper.SNSGameHelper;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import gameserver.GameServer;
import libgame.ShadowSNSGameHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsTest.ShadowAdsGameHelper.class)
public class AdsTest {

	/** Records the results of deferred bridge calls handed to the game. */
	@Implements(SNSGameHelper.class)
	public static class ShadowAdsGameHelper extends ShadowSNSGameHelper {
		/**
		 * Static so the test can read entries written by whichever shadow instance Robolectric
		 * created; setUp clears it so results from earlier tests do not leak in.
		 */
		static final List<String> callbacks = new ArrayList<String>();

		@Implementation
		protected void processFuncCallback(int aFuncId, int result) {
			callbacks.add(aFuncId + ":" + result);
		}
	}

	private GameServer server;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		// The banner flag is static and is reset so that hasBanner starts false, which the first
		// assertion of the test relies on.
		SNSConfigManager.s_hasBanner = false;
		ShadowAdsGameHelper.callbacks.clear();
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AppTestSupport.stopServer(server);
	}

	@Test
	public void bannerInterstitialAndRewardedVideoReachTheGame() throws Exception {
		AppActivity game = AppTestSupport.launch(null);
		SNSGameHelper helper = SNSGameHelper.getHelper();

		// the banner comes a second after the game has loaded
		assertFalse(helper.hasBanner());
		helper.onGameLoadCompleted();
		AppTestSupport.idleUntil(() -> helper.hasBanner());
		// The extra idle gives the banner time to be attached to the window before isShown is
		// checked.
		AppTestSupport.idleFor(100);
		assertTrue(findBanner(game.getWindow().getDecorView()).isShown());

		// a spot ad: the interstitial shows and closes
		helper.doJavaFunction("{\"func\":100}");
		Dialog spot = nextDialog(null);
		((AlertDialog) spot).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idleFor(100);
		assertFalse(spot.isShowing());

		// two videos, each rewarded when closed
		assertTrue(helper.isVideoPrepared());
		// no video-button plugin here: the button is not shown
		assertFalse(helper.videoBtnCanShow());
		Dialog last = spot;
		// Passing the previous dialog makes nextDialog wait for a new one instead of returning the
		// one already showing; request ids 7 and 8 should come back as "7:1" and "8:1".
		for (int reqId = 7; reqId <= 8; reqId++) {
			helper.doJavaFunction("{\"func\":101,\"reqId\":" + reqId + "}");
			last = nextDialog(last);
			((AlertDialog) last).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppTestSupport.idleFor(100);
		}
		assertEquals(Arrays.asList("7:1", "8:1"), ShadowAdsGameHelper.callbacks);

		// a malformed request shows nothing
		assertNull(helper.doJavaFunction("{func:"));
		AppTestSupport.idleFor(200);
		// An identity check shows that the malformed request opened no dialog: the latest one is
		// still the last video's.
		assertTrue(ShadowDialog.getLatestDialog() == last);
	}

	/** An ad network with no interstitial to fill the place. */
	@Implements(InterstitialAD.class)
	public static class ShadowNoFillInterstitial {
		private InterstitialADListener listener;

		@Implementation
		protected void setADListener(InterstitialADListener listener) {
			this.listener = listener;
		}

		@Implementation
		protected void loadAD() {
			// The no-fill result is posted to the main looper, so it arrives only when the test
			// idles, as an asynchronous network reply would.
			new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError("no fill")));
		}
	}

	@Test
	@Config(shadows = ShadowNoFillInterstitial.class)
	public void videoWithNoAdComesBackUnrewarded() throws Exception {
		AppTestSupport.launch(null);
		SNSGameHelper.getHelper().doJavaFunction("{\"func\":101,\"reqId\":9}");
		AppTestSupport.idleFor(100);
		assertEquals(Arrays.asList("9:-1"), ShadowAdsGameHelper.callbacks);
	}

	/** Waits for a dialog other than the previous one to show. */
	private static Dialog nextDialog(Dialog previous) {
		// A dialog qualifies only if it is non-null, differs from previous by identity, and is
		// showing; with previous null, the first showing dialog qualifies.
		AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Searches the view tree depth first and returns the first BannerView found, or null if there
	 * is none.
	 */
	private static BannerView findBanner(View view) {
		if (view instanceof BannerView) {
			return (BannerView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				BannerView banner = findBanner(group.getChildAt(i));
				if (banner != null) {
					return banner;
				}
			}
		}
		return null;
	}
}
