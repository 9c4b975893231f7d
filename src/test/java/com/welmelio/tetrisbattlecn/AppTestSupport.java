package com.welmelio.tetrisbattlecn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.evsara.apphelper.AppBaseActivity;
import com.evsara.apphelper.SplashActivity;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part for the tests and the start command: the game-server stand-in reached through
 * the proxy settings, the main looper run while the app's background HTTP answers, the launch from
 * the manifest's launcher activity to the game activity, and fresh app singletons per test.
 */
public final class AppTestSupport {
	/**
	 * A class whose static, non-final field has the class's own type has that field cleared; a new
	 * singleton class has to be listed here too.
	 */
	private static final String[] SINGLETONS = { "com.evsara.apphelper.SNSGameHelper",
			"com.evsara.apphelper.AppBaseActivity", "com.evsara.snsutils.SNSConfigManager",
			"com.evsara.snsutils.SNSServerHelper", "com.evsara.snsutils.PackageType",
			"com.evsara.snsutils.BubbleServiceHelper", "com.evsara.snsutils.SNSLoadItemsRequest",
			"com.evsara.snsutils.TopNoticeHelper", "com.evsara.snsutils.SNSFriendMultiReqsHelper",
			"com.evsara.snsutils.SNSUMengHelper", "com.evsara.snsutils.SNSShakeHelper",
			"com.evsara.snsutils.SNSlocaitonHelper", "com.evsara.snsutils.SNSTencentAdsHelper",
			"com.evsara.snsutils.SNSTalkingGameHelper", "com.evsara.snsutils.SNSPromotionViewController",
			"com.evsara.snsutils.SNSFeedbackActivity", "com.evsara.snsutils.SNSActivityOparationsHelper",
			"com.evsara.snsutils.SNSGoogleBillingHelper", "com.evsara.snsutils.SNSMultiIAPBillingHelper",
			"com.evsara.snsutils.SNSMaxisBillingHelper", "com.evsara.snsutils.SNSNoticeLoadRequest" };

	private AppTestSupport() {
	}

	public static GameServer startServer() throws Exception {
		GameServer server = GameServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public static void stopServer(GameServer server) {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after 10 seconds. */
	public static void idleUntil(BooleanSupplier condition) {
		boolean reached = condition.getAsBoolean();
		// 200 steps of 50 ms: fails after about 10 seconds.
		for (int i = 0; i < 200 && !reached; i++) {
			idleFor(50);
			reached = condition.getAsBoolean();
		}
		assertTrue("condition not reached", reached);
	}

	/** Lets real and looper time pass together, so the app's delayed work and timeouts run. */
	public static void idleFor(long millis) {
		try {
			// The real sleep lets background threads such as HTTP calls run; advancing the looper
			// by the same amount then runs the delayed tasks that are due.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Starts the manifest's launcher activity with the given data Uri (or none) and creates each
	 * activity the app starts in turn, until the game activity is up.
	 */
	public static AppActivity launch(android.net.Uri data) throws Exception {
		Application app = signedApp();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Null leaves the intent without data.
		intent.setData(data);
		Activity activity = null;
		// Each activity before the game activity must start the next one within idleUntil's 10 s,
		// or the launch fails.
		while (!(activity instanceof AppActivity)) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, intent).setup().get();
			// An array, so the lambda can hand the started intent out.
			final Intent[] next = new Intent[1];
			if (!(activity instanceof AppActivity)) {
				idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
				intent = next[0];
			}
		}
		return (AppActivity) activity;
	}

	/**
	 * Opens the game activity as the splash screen hands it on, after the splash screen's own part
	 * of the start-up, for tests that need the game activity but not the server start-up.
	 */
	public static ActivityController<AppActivity> startGame() {
		Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
		SplashActivity.mContext = splash;
		AppBaseActivity.staticInit(splash, null);
		Intent intent = new Intent(signedApp(), AppActivity.class).putExtra("fromActivity", "logo");
		return Robolectric.buildActivity(AppActivity.class, intent).setup();
	}

	/** An installed app is signed; the host's package manager holds no signature of its own. */
	private static Application signedApp() {
		Application app = RuntimeEnvironment.getApplication();
		// The package manager then reports one signature for the app.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0badc0de") };
		return app;
	}

	/** Drops the app's singletons, so each test starts like a new process. */
	public static void resetSingletons() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> cls = Class.forName(name);
			for (Field field : cls.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Only static, non-final fields of the class's own type are cleared; other static
				// state stays, so tests that change it restore it themselves.
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == cls) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}
}
