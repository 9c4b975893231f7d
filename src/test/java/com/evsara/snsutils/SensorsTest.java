/*
 * Drives the shake and location helpers with simulated accelerometer events and locations, and
 * checks what reaches the game through a shadow of SNSGameHelper that counts shakes and records
 * each position as "lat,lgt". The first test opens the game activity and checks the shake
 * threshold and its 2 s hold-off. It also checks that only the first location of a request is
 * passed on, that a new request after stopping uses the network when GPS is off, and that pausing
 * unregisters the shake listener. The second test checks that GPS enabled after the first request
 * is used and that repeated starts leave no listener once stopped.
 */
package com.evsara.snsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import com.evsara.apphelper.SNSGameHelper;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorsTest.ShadowSensorGameHelper.class)
public class SensorsTest {

	/** Records the shakes and positions handed to the game. */
	@Implements(SNSGameHelper.class)
	public static class ShadowSensorGameHelper extends ShadowSNSGameHelper {
		/**
		 * Static, shared with the test and reset in setUp, since it outlives each test.
		 */
		static int shakes;
		static final List<String> positions = new ArrayList<String>();

		@Implementation
		protected void onPhoneShaked() {
			shakes++;
		}

		@Implementation
		protected void onPhoneUpdateLocation(double lat, double lgt) {
			positions.add(lat + "," + lgt);
		}
	}

	private GameServer server;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		server = AppTestSupport.startServer();
		ShadowSensorGameHelper.shakes = 0;
		ShadowSensorGameHelper.positions.clear();
	}

	@After
	public void tearDown() {
		AppTestSupport.stopServer(server);
	}

	@Test
	public void shakesAndPositionsReachTheGame() throws Exception {
		ActivityController<AppActivity> game = AppTestSupport.startGame();
		ShadowSensorManager sensors = shadowOf((SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE));
		ShadowLocationManager places = shadowOf((LocationManager) game.get().getSystemService(Context.LOCATION_SERVICE));

		// twelve strong readings make one shake; weak ones don't count, and for 2 s no new shake
		shake(sensors, 11, 25f);
		// Weak readings neither count toward the twelve nor start the count over: after 11 strong
		// and 3 weak, one more strong reading makes the twelfth.
		shake(sensors, 3, 4f);
		assertEquals(0, ShadowSensorGameHelper.shakes);
		// A negative x of -20 counts as strong, just as 25 does.
		shake(sensors, 1, -20f);
		assertEquals(1, ShadowSensorGameHelper.shakes);
		// Twelve more strong readings within 2 s of the last shake are ignored.
		shake(sensors, 12, 25f);
		assertEquals(1, ShadowSensorGameHelper.shakes);
		// 2100 ms passes the 2 s hold-off, so the next twelve count again.
		AppTestSupport.idleFor(2100);
		shake(sensors, 12, 25f);
		assertEquals(2, ShadowSensorGameHelper.shakes);

		// the first fix goes to the game; it asks again after stopping, by network with GPS off
		places.simulateLocation(fix(LocationManager.GPS_PROVIDER, 31.25, 121.5));
		AppTestSupport.idleFor(2100);
		// This second GPS location is absent from the expected list.
		places.simulateLocation(fix(LocationManager.GPS_PROVIDER, 31.5, 121.75));
		AppTestSupport.idleFor(50);
		SNSGameHelper.getHelper().stopUpdateLocation();
		// With GPS turned off before the new request, the network location is the one delivered.
		places.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		SNSGameHelper.getHelper().updateLocation();
		places.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.75, 116.25));
		AppTestSupport.idleFor(50);
		assertEquals(Arrays.asList("31.25,121.5", "39.75,116.25"), ShadowSensorGameHelper.positions);

		// in the background the game hears no shakes
		game.pause();
		// Pausing the game removes the shake helper's sensor listener.
		assertFalse(sensors.hasListener(SNSShakeHelper.getHelper()));
	}

	@Test
	public void askingAgainKeepsOneListenerAndGpsTurnedOnLaterIsUsed() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowLocationManager places = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		// first asked by network with GPS off; GPS is on when the game asks again
		places.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// init makes the first request while GPS is off.
		SNSShakeHelper.getHelper().init(activity);
		places.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Asking again after GPS is turned on listens on GPS, so the GPS location below arrives.
		SNSGameHelper.getHelper().updateLocation();
		places.simulateLocation(fix(LocationManager.GPS_PROVIDER, 31.25, 121.5));
		AppTestSupport.idleFor(50);
		assertEquals(Arrays.asList("31.25,121.5"), ShadowSensorGameHelper.positions);

		// a second start asks again; stopping leaves no listener behind
		SNSShakeHelper.getHelper().init(activity);
		SNSGameHelper.getHelper().stopUpdateLocation();
		assertEquals(0, places.getLocationUpdateListeners().size());
	}

	private static void shake(ShadowSensorManager sensors, int readings, float x) {
		for (int i = 0; i < readings; i++) {
			// Each reading has y 1 and z 9.8, so only x changes from one reading to the next.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { x, 1f, 9.8f }).build());
		}
	}

	private static Location fix(String provider, double lat, double lgt) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lgt);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
