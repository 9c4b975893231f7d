package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.evsara.apphelper.SplashActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeTest {
	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		// The config manager keeps its device-time check point in the splash screen's preferences.
		SplashActivity.mContext = Robolectric.buildActivity(Activity.class).setup().get();
		zone = TimeZone.getDefault();
		// Expected dates and hours below are Shanghai local time.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void serverTimeDrivesClockAndDates() {
		SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		// 2030-03-15 14:30:20, a Friday
		long server = 1899786620L;
		mgr.setCurrentTime(server);
		// a bogus server time leaves the clock as it is
		mgr.setCurrentTime(5);
		// The clock keeps running during the test, hence the 2 s tolerance.
		assertEquals(server, mgr.getCurrentTime(), 2);
		// yyMMdd as an int: 2030-03-15 gives 300315.
		assertEquals(300315, mgr.getTodayDate());
		assertEquals(2030 * 10000 + 3 * 100 + 15, mgr.getTodayYear() * 10000 + mgr.getTodayMonth() * 100 + mgr.getTodayDay());
		assertEquals(14 * 60 + 30, mgr.getCurrentHour() * 60 + mgr.getCurrentMinute());
		assertEquals(Calendar.FRIDAY, mgr.getCurrentWeekDay());

		// the same rules for a time the game passes in: 2030-03-18 00:30:20
		int later = 1899995420;
		assertEquals(300318, mgr.getTodayDate(later));
		assertEquals(18, mgr.getTodayDay(later));
		assertEquals(30, mgr.getCurrentHour(later) * 60 + mgr.getCurrentMinute(later));
	}

	@Test
	public void deviceClockFollowsBootClockUntilReboot() throws Exception {
		// Advances the boot clock 100 s, so boot - 50 stays positive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		long boot = SystemClock.elapsedRealtime() / 1000;
		long now = System.currentTimeMillis() / 1000;
		// check point 50 s of boot time ago; the device clock was set an hour on since
		checkPoint(now - 3600, boot - 50);
		assertEquals(now - 3550, SNSConfigManager.getConfigManager().getCurrentTime(), 2);

		// a boot time later than now means the device rebooted: its clock is taken as it is
		AppTestSupport.resetSingletons();
		checkPoint(now - 3600, boot + 500);
		assertEquals(now, SNSConfigManager.getConfigManager().getCurrentTime(), 2);
	}

	/**
	 * Both values are stored as strings under kLDevTime and kLBootTime; commit writes them before
	 * the manager reads them.
	 */
	private static void checkPoint(long deviceTime, long bootTime) {
		SplashActivity.mContext.getSharedPreferences("SNSGame", Context.MODE_PRIVATE).edit()
				.putString("kLDevTime", "" + deviceTime).putString("kLBootTime", "" + bootTime).commit();
	}
}
