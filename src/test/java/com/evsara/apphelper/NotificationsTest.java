package com.evsara.apphelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.welmelio.tetrisbattlecn.AppActivity;
import com.welmelio.tetrisbattlecn.AppTestSupport;

import gameserver.GameServer;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	private GameServer server;
	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		server = AppTestSupport.startServer();
		// The default zone is JVM-wide, so it is kept here and restored in tearDown.
		zone = TimeZone.getDefault();
		// the host's clock for the game starts near 1970-01-01 00:00 UTC, which is just past 09:00 here
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		AppTestSupport.stopServer(server);
	}

	@Test
	public void notesScheduledInBackgroundShownByReceiverClearedOnReturn() throws Exception {
		ActivityController<AppActivity> game = AppTestSupport.startGame();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.get().getSystemService(Activity.ALARM_SERVICE));
		ShadowNotificationManager shown = shadowOf((NotificationManager) game.get().getSystemService(Activity.NOTIFICATION_SERVICE));

		// the game goes to the background and schedules its notes
		game.pause().stop();
		// Taken just before scheduling, so each trigger time minus this is the delay in
		// milliseconds.
		long now = System.currentTimeMillis();
		SNSGameHelper.getHelper().livesRefillNote(1800);
		// a negative delay schedules nothing
		SNSGameHelper.getHelper().livesRefillNote(-60);
		SNSGameHelper.getHelper().freeSpinNote();
		AppTestSupport.idleFor(50);
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Two, not three: the call with the negative delay added no alarm.
		assertEquals(2, scheduled.size());
		// each type is its own alarm, by request code: 1 daily spin, 2 lives
		int first = shadowOf(scheduled.get(0).operation).getRequestCode();
		// The list order of the alarms is not fixed, so each alarm is picked by its request code.
		ScheduledAlarm spin = scheduled.get(first == 1 ? 0 : 1);
		ScheduledAlarm lives = scheduled.get(first == 1 ? 1 : 0);
		// Adding 500 ms before dividing rounds to the nearest second. This absorbs the few
		// milliseconds between now and the call.
		assertEquals(1800, (lives.triggerAtTime - now + 500) / 1000);
		// the daily spin is due at the next 08:00 by the game's clock (here just past 09:00)
		Calendar clock = Calendar.getInstance();
		clock.setTimeInMillis(ShadowSystem.currentTimeMillis());
		int sinceMidnight = clock.get(Calendar.HOUR_OF_DAY) * 3600 + clock.get(Calendar.MINUTE) * 60 + clock.get(Calendar.SECOND);
		// Adding 86400 before the modulo keeps the result non-negative. At 09:00:05, sinceMidnight
		// is 32405, and (28800 - 32405 + 86400) % 86400 = 82795 s, about 23 h. A 1 s tolerance is
		// allowed.
		assertEquals((8 * 3600 - sinceMidnight + 86400) % 86400, (spin.triggerAtTime - now + 500) / 1000, 1);

		// the alarms reach the manifest's receiver, which shows them
		alarms.fireAlarm(lives);
		alarms.fireAlarm(spin);
		AppTestSupport.idleFor(50);
		assertEquals(2, shown.size());
		assertEquals("Your daily spin is ready! Try your luck now!", shown.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
		Notification note = shown.getNotification(2);
		assertEquals("Block Battle", note.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Lives have been refilled. Come on! Let's play! ", note.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SplashActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

		// back in the game, the shown notes are cleared
		game.restart().start().resume();
		// Resuming clears every shown note, whichever type it was.
		assertEquals(0, shown.size());

		// rescheduling a type with a new message shows the new message
		AlarmReceiver.pushNotificationAfterSeconds(game.get(), "Lives are full again", 60, 2);
		ScheduledAlarm again = null;
		// Searches the current schedule for request code 2. If several alarms match, the last one
		// listed wins.
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			again = shadowOf(alarm.operation).getRequestCode() == 2 ? alarm : again;
		}
		alarms.fireAlarm(again);
		AppTestSupport.idleFor(50);
		assertEquals("Lives are full again", shown.getNotification(2).extras.getString(Notification.EXTRA_TEXT));
	}
}
