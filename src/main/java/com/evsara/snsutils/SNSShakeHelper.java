/*
 * Turns accelerometer readings into shake events for SNSGameHelper. getHelper() returns a single
 * instance that is created lazily. init() stores the activity and asks the location helper for a
 * location. onResume() registers this listener and onPause() unregisters it, so onResume must run
 * before onPause. onSensorChanged counts strong readings, reports a shake and then ignores
 * readings for two seconds.
 */
package com.evsara.snsutils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import com.evsara.apphelper.SNSGameHelper;

public class SNSShakeHelper extends SNSPluginBase implements SensorEventListener {

    private static SNSShakeHelper helper;

    public static SNSShakeHelper getHelper() {
        if (helper == null) {
            helper = new SNSShakeHelper();
        }
        return helper;
    }

    private SensorManager mSensorManager;
    /**
     * Compared against each axis in m/s². Gravity alone, about 9.8, is below it.
     */
    private int threshold = 18;
    /**
     * False during the two-second pause after a reported shake.
     */
    private boolean shakeEnabled = true;
    /**
     * Counts qualifying readings. It is reset only when a shake is reported.
     */
    private int strongReadings;

    private Activity mActivity;

    public void init(Activity context) {
        mActivity = context;
        SNSlocaitonHelper.getHelper().getLocation(context);
    }

    public void onPause() {
        mSensorManager.unregisterListener(this);
    }

    public void onResume() {
        // Re-fetched on each resume, and onPause relies on it being set here.
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);// 注册响应监听
    }

    public void onSensorChanged(SensorEvent e) {
        int sensorType = e.sensor.getType();
        float[] values = e.values;

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            if ((Math.abs(values[0]) >= threshold
                    || Math.abs(values[1]) >= threshold || Math.abs(values[2]) >= threshold)
                    && shakeEnabled) {
                strongReadings++;
                // A shake is counted only after 12 readings at or above threshold on any axis; the
                // readings need not be consecutive.
                if (strongReadings == 12) {
                    shakeEnabled = false;
                    strongReadings = 0;
                    SNSGameHelper.getHelper().onPhoneShaked();

                    // accept shakes again after 2 seconds
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            shakeEnabled = true;
                        };
                    }, 2000);
                }
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.i("SNSShakeListener", "onAccuracyChanged");
    }
}
