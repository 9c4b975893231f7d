/*
 * Schedules and shows local notifications. pushNotificationAfterSeconds puts the message and a
 * type into a broadcast intent aimed back at this receiver and sets a wall-clock alarm for it.
 * When the alarm fires, onReceive reads those extras and calls showPushNotification, which posts a
 * notification under the type as its id; tapping it opens SplashActivity. cancelAllNotification
 * removes notifications already posted under ids 1 to 4, but it does not cancel alarms that are
 * still pending.
 */
package com.evsara.apphelper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver{
 
    //定义用于显示该通知信息的ID
	static final int TYPE_FREESPIN = 1;
	static final int TYPE_REFILL_LIVES= 2;
	static final int TYPE_CLOCK_REWARD = 3;
	static final int TYPE_CLOCK_LIMIT_TIME = 4;
	
		 @SuppressWarnings("deprecation")  
    public static void cancelAllNotification(Activity act)
	{
		NotificationManager manager;
		// The loop runs over ids 1 to 4 inclusive, one for each type constant, so a type above
		// TYPE_CLOCK_LIMIT_TIME would not be cleared here.
		for( int i = TYPE_FREESPIN; i < TYPE_CLOCK_LIMIT_TIME +1; i++)
		{
			manager = (NotificationManager) act.getSystemService(act.NOTIFICATION_SERVICE);
	        manager.cancel(i);
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void pushNotificationAfterSeconds (Activity act , String msg,
							int nSecondsAfter, int nType ) {

			if(act == null)
			{
				return;
			}
			
			// A null message or a negative delay schedules nothing, while a delay of 0 fires at
			// the current time.
			if((msg != null) && (nSecondsAfter >= 0) ){
				AlarmManager am;  
				//通过AlarmManager定的闹钟实现定时
	            Intent intent = new Intent(act, AlarmReceiver.class);  	            
	            intent.putExtra("content", msg);
	            intent.putExtra("type", nType);
	            // The request code is nType, so each type keeps its own pending alarm and
	            // rescheduling one type replaces only that type, with the new message.
	            PendingIntent sender = PendingIntent.getBroadcast(act, nType, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
	            // Example: with nSecondsAfter = 3600 the trigger is the current wall-clock time
	            // plus one hour, in milliseconds.
	            Calendar calendar = Calendar.getInstance();  
	            calendar.setTimeInMillis(System.currentTimeMillis());  
	            calendar.add(Calendar.SECOND, nSecondsAfter);  
	            am = (AlarmManager)act.getSystemService(Context.ALARM_SERVICE);  
	            // This drops any alarm already held by the same PendingIntent before the new time
	            // is set.
	            am.cancel(sender);
	            // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
	            am.set(AlarmManager.RTC_WAKEUP ,calendar.getTimeInMillis(), sender);  
			}
       }  	
	
	private static  void showPushNotification(Context context,String msg, int nType )
	{
		// The icon is looked up by name at runtime, and the same id serves as both the small icon
		// and the source of the large one.
		int r_drawable_icon = AppBaseActivity.resourceId("R$drawable.icon",context.getPackageName());

		Intent newintent = new Intent(context, SplashActivity.class);
		
		// Request code 0 and no flags, so every notification opens the same SplashActivity launch.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, newintent, 0);  

		int sid = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
		
		String appName = context.getResources().getString(sid);
		
		 // The cast requires the icon drawable to be a BitmapDrawable.
		 Bitmap large_icon = ((BitmapDrawable)(context.getResources().getDrawable(r_drawable_icon) )).getBitmap();
		
		 
		// DEFAULT_ALL adds the default sound, vibration and lights, and auto-cancel removes the
		// notification once it is tapped.
		Notification.Builder builder = new Notification.Builder(context)
		 				.setContentIntent(pIntent)
		 				.setDefaults(Notification.DEFAULT_ALL)
	    		        .setTicker(msg)
	    		        .setWhen(System.currentTimeMillis())
	    		        .setContentTitle(appName)
	    		        .setContentText(msg)
	    		        .setSmallIcon(r_drawable_icon)
	    		        .setLargeIcon(large_icon)
	    		        .setAutoCancel(true);
		
		Notification notification = builder.build();
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Each type posts under its own id, which cancelAllNotification clears.
		notificationManager.notify(nType, notification);
		
		
	}
	
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        String content = intent.getStringExtra("content");

        // If the type extra is missing, the id falls back to 1000, which lies outside 1 to 4, so
        // cancelAllNotification would not clear that notification.
        showPushNotification(context, content, intent.getIntExtra("type", 1000));
    }
     
}
