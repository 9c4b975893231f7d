/*
 * Gets the device position through Android's LocationManager, preferring GPS and falling back to
 * the network provider, and passes a fix on to SNSGameHelper. getLocation registers a new listener
 * for updates every 2 seconds and returns the provider's last known location at once. The listener
 * stores every fix in mLocation but forwards a fix only while the static updateLocation flag is
 * set, and it clears the flag when it does. updateLocation sets the flag again and re-registers
 * the stored listener. stopUpdateLocation, getLatitude and getLongitude rely on getLocation having
 * run and on a fix having arrived.
 */
package com.evsara.snsutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.evsara.apphelper.SNSGameHelper;

public class SNSlocaitonHelper {	
	public static SNSlocaitonHelper getHelper() {
		if (helper == null) {
			helper = new  SNSlocaitonHelper();
			// The first-fix flag is armed here and by updateLocation, so one location is forwarded
			// per request.
			updateLocation = true;
		}
		return helper;
	}
	
	private String TAG = "SNSlocaitonHelper";
	private static SNSlocaitonHelper helper = null;
	private static boolean updateLocation = false;
	/**
	 * Set only in the GPS branch of getLocation, from getBestProvider.
	 */
	String provider;
	/**
	 * Latest fix delivered to the listener; null until the first callback arrives.
	 */
	Location mLocation;
	LocationManager mLocaionManager;
	LocationListener mLocationListener;
	
	
	/**
	 * Returns null when neither provider is enabled or when the chosen provider has no cached
	 * location; fresh fixes arrive later through the listener.
	 */
	public Location getLocation(Activity activity) {
		Location location = null;
		
		// A new listener is created on each call; the listener from an earlier call is removed
		// first, so stopUpdateLocation leaves none registered.
		if (mLocaionManager != null && mLocationListener != null) {
			mLocaionManager.removeUpdates(mLocationListener);
		}
		getLocationListener();
		
		mLocaionManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		if (mLocaionManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Log.i(TAG, "GPS_PROVIDER");
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			// 设置是否要求方位
			criteria.setBearingRequired(false);
			// 设置是否允许付费服务
			criteria.setCostAllowed(true);
			// 设置对电源的需求
			criteria.setPowerRequirement(Criteria.POWER_LOW);

			// With enabledOnly true, this picks the enabled provider that best fits fine accuracy
			// at low power, which need not be GPS itself.
			provider = mLocaionManager.getBestProvider(criteria, true);
			
			mLocaionManager.requestLocationUpdates(provider,
					2000, // 2-second interval.
					0, // 0-meter
					mLocationListener);

			// This cached fix may be old or null and is not stored in mLocation.
			location = mLocaionManager
					.getLastKnownLocation(provider);

		} else if (mLocaionManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Log.i(TAG, "NETWORK_PROVIDER");
			mLocaionManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 2000, // 2-second interval.
					0, // 0-meter
					mLocationListener);

			location = mLocaionManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;

	}	
	
	private void getLocationListener() {
		mLocationListener =new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				Log.i(TAG, "onStatusChanged provider = " + provider + "status = " + status + "extras = " + extras);
			}
			
			@Override
			public void onProviderEnabled(String provider) {
				Log.i(TAG, "onProviderEnabled provider = " + provider);

			}
			
			@Override
			public void onProviderDisabled(String provider) {
				Log.i(TAG, "onProviderEnabled onProviderDisabled = " + provider);		
			}
			
			@Override
			public void onLocationChanged(Location location) {
				Log.i(TAG, "devlog onLocationChanged location.getLatitude() =" + location.getLatitude() + "location.getLongitude() =" + location.getLongitude()); 
				// The static flag is cleared before forwarding, so later fixes only update
				// mLocation until updateLocation sets it again.
				if (updateLocation == true) {
					updateLocation = false;
					SNSGameHelper.getHelper().onPhoneUpdateLocation(location.getLatitude(), location.getLongitude());
				}
				
				mLocation = location;
			}
		};
	}

	/**
	 * True when either GPS or the network provider is enabled.
	 */
	public boolean isOPen(Activity context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置
		boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);			
		return gps || network;
	}

	/**
	 * 强制帮用户打开GPS
	 * @param context : 上下文
	 */
	public static final void  openGPS(Context context){
		// Sends a broadcast to the system settings widget provider through a PendingIntent; if the
		// intent is cancelled, the error is only printed.
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * mLocation is null until the listener has received a fix, so calling this earlier throws a
	 * NullPointerException.
	 */
	public double getLatitude() {
		Log.i(TAG, "devlog getLatitude = " +  mLocation.getLatitude());
		return mLocation.getLatitude();
	}

	public double getLongitude() {
		Log.i(TAG, "devlog getLatitude = " +  mLocation.getLongitude());
		return mLocation.getLongitude();
	}

	public void updateLocation()
	{
		updateLocation = true;
		// The branch checks whether GPS is enabled now, not which provider getLocation registered.
		// Without a manager or listener from getLocation, only the flag changes.
		if (mLocaionManager != null && mLocaionManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			if (mLocaionManager != null && mLocationListener != null) {
				// provider is unset when getLocation found only the network provider on
				mLocaionManager.requestLocationUpdates(provider != null ? provider : LocationManager.GPS_PROVIDER,
						2000, // 2-second interval.
						0, // 0-meter
						mLocationListener);
			}
		}
		else 
		{
			if (mLocaionManager != null && mLocationListener != null) {
				mLocaionManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						2000, // 2-second interval.
						0, // 0-meter
						mLocationListener);
			}
		}
	}
	
	public void stopUpdateLocation()
	{
		// Needs getLocation to have run first, since both fields are null before then.
		mLocaionManager.removeUpdates(mLocationListener);
	}
}
