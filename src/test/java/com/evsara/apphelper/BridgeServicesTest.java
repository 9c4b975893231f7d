/*
 * Exercises the game-facing helper calls in a started game. They cover localised strings and
 * config ints, links and web pages, alert answers, support email, text and image shares, the
 * clipboard, vibration and the generic JSON function entry. A shadow of SNSGameHelper records the
 * native alert callbacks in a static list, so their order and values can be asserted. A local game
 * server is started before each test and stopped after it.
 */
package com.evsara.apphelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.evsara.snsutils.SNSConfigManager;
import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import gameserver.GameServer;
import libgame.ShadowSNSGameHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeServicesTest.ShadowAlertGameHelper.class)
// real image decoding, so an unreadable file decodes to null as on a device
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeServicesTest {

	/** Records the alert answers handed to the game. */
	@Implements(SNSGameHelper.class)
	public static class ShadowAlertGameHelper extends ShadowSNSGameHelper {
		/**
		 * Static because Robolectric creates the shadow instance itself. It is cleared in setUp so
		 * answers do not carry over between tests.
		 */
		static final List<String> answers = new ArrayList<String>();

		@Implementation
		protected void alertCallback(boolean alertValue, int nIndex) {
			// Recorded as "index:value"; for example, alert 5 answered true gives "5:true".
			answers.add(nIndex + ":" + alertValue);
		}

		@Implementation
		protected void alertCallBackNative(int type, String tag) {
			// Recorded as "type:tag"; for example, the text "Lin" sent with type 1 gives "1:Lin".
			answers.add(type + ":" + tag);
		}
	}

	private GameServer server;

	@Before
	public void setUp() throws Exception {
		// Helper singletons are reset so that state from earlier tests does not leak into this
		// one.
		AppTestSupport.resetSingletons();
		server = AppTestSupport.startServer();
		ShadowAlertGameHelper.answers.clear();
	}

	@After
	public void tearDown() {
		AppTestSupport.stopServer(server);
	}

	@Test
	public void gameCallsReachScreensIntentsAndDevice() throws Exception {
		AppActivity game = AppTestSupport.startGame().get();
		SNSGameHelper helper = SNSGameHelper.getHelper();
		// No locale qualifier is set here, so the English text is expected.
		assertEquals("Yes", helper.getLocalizedString("prompt_yes"));
		helper.setConfigInt("kRateLevel", 7);
		assertEquals(7, helper.getConfigInt("kRateLevel"));

		// a link without a scheme opens as http
		helper.openURL("game-site.example/news");
		// The link opens asynchronously, so the test waits until an activity has been started.
		AppTestSupport.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals("http://game-site.example/news", shadowOf(game).getNextStartedActivity().getDataString());

		helper.showWeb("http://game-site.example/help");
		Dialog web = ShadowDialog.getLatestDialog();
		// The web dialog's content holds a column: child 0 is the control that closes it, and
		// child 1 is the WebView.
		ViewGroup page = (ViewGroup) web.findViewById(android.R.id.content);
		ViewGroup column = (ViewGroup) page.getChildAt(0);
		assertEquals("http://game-site.example/help", shadowOf((WebView) column.getChildAt(1)).getLastLoadedUrl());
		column.getChildAt(0).performClick();
		assertFalse(web.isShowing());

		helper.showAlert(5, "Hearts", "Ask friends?", "Later", "Ask");
		// The expected "5:true" below shows that this dialog's negative button reports true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		helper.showAlert("Your name?", "Profile", "OK", "Cancel", true);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("Lin");
		ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppTestSupport.idleFor(50);
		// Both answers arrive in call order: the button answer as index:value, the text answer as
		// type:tag.
		assertEquals(Arrays.asList("5:true", "1:Lin"), ShadowAlertGameHelper.answers);

		helper.writeEmailToSupport();
		AppTestSupport.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		// The mail intent is wrapped in a chooser, so the real intent is read from its
		// EXTRA_INTENT.
		Intent mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@game-support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		helper.shareTo("{\"title\":\"Block Battle\",\"url\":\"http://game-site.example/get\"}");
		Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// A share without an image sends the url as its text.
		assertEquals("http://game-site.example/get", share.getStringExtra(Intent.EXTRA_TEXT));
		// a screenshot share goes through the media store
		File shot = new File(game.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// A blank 100x180 PNG gives a readable file to use as both the screenshot and the
			// background.
			Bitmap.createBitmap(100, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		helper.shareTo("{\"title\":\"Block Battle\",\"url\":\"http://game-site.example/get\",\"image\":\""
				+ shot.getPath() + "\",\"bkimage\":\"" + shot.getPath() + "\"}");
		Intent imageShare = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Each image share adds one media-store row, so the ids count up 1, 2, 3 across the three
		// shares.
		assertEquals("content://media/external/images/media/1",
				imageShare.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertEquals("http://game-site.example/get", imageShare.getStringExtra(Intent.EXTRA_TEXT));
		// without a background, or with an unreadable one, the screenshot goes alone
		helper.shareTo("{\"title\":\"Block Battle\",\"url\":\"http://game-site.example/get\",\"image\":\""
				+ shot.getPath() + "\"}");
		imageShare = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("content://media/external/images/media/2",
				imageShare.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		helper.shareTo("{\"title\":\"Block Battle\",\"url\":\"http://game-site.example/get\",\"image\":\""
				+ shot.getPath() + "\",\"bkimage\":\"" + shot.getPath() + ".missing\"}");
		imageShare = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("content://media/external/images/media/3",
				imageShare.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		// an unreadable screenshot shares nothing
		helper.shareTo("{\"title\":\"Block Battle\",\"url\":\"http://game-site.example/get\",\"image\":\""
				+ shot.getPath() + ".missing\",\"bkimage\":\"" + shot.getPath() + "\"}");
		// When the screenshot itself cannot be read, no activity is started.
		assertNull(shadowOf(game).getNextStartedActivity());

		helper.copyToClipboard("invite-8431");
		ClipboardManager clips = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-8431", clips.getPrimaryClip().getItemAt(0).getText().toString());
		helper.shakeSelf();
		// shakeSelf vibrates for 100 ms.
		assertEquals(100, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// func 104 answers without its plugin; malformed JSON is ignored
		assertEquals("0", helper.doJavaFunction("{\"func\":104}"));
		assertNull(helper.doJavaFunction("{func:"));
	}

	@Test
	public void emailWithoutPictureGoesOutWithoutAttachment() throws Exception {
		AppActivity game = AppTestSupport.startGame().get();
		// A null attachment path sends the mail without EXTRA_STREAM instead of failing.
		SNSConfigManager.getConfigManager().sendEmail("friend@mail.example", "Block Battle", "Play with me", null);
		Intent mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("friend@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
