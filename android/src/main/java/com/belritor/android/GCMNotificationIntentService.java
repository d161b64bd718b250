/*
 * Turns incoming GCM intents into system notifications that open MainActivity. onHandleIntent runs
 * on the IntentService worker thread and classifies each intent by message type. Send-error,
 * deleted and regular messages each produce a text that sendNotification posts, and regular
 * messages wait about fifteen seconds first. sendNotification uses a channel-based builder on
 * Android 8.0 and later and a compat builder on older versions, then vibrates briefly. The wake
 * lock taken by GcmBroadcastReceiver is released once handling of the intent finishes.
 */
package com.belritor.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ws.whoisin.MainActivity;
import com.ws.whoisin.R;

import java.util.Calendar;

public class GCMNotificationIntentService extends IntentService {
	public static final String TAG = "GCMNotificationIntentService";
    /**
     * Looked up again on each sendNotification call instead of once per service instance.
     */
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public GCMNotificationIntentService() {
        // The name passed here labels the worker thread on which IntentService runs
        // onHandleIntent.
        super("GcmIntentService");
    }
    
	/**
	* Handles an incoming GCM intent and posts a notification for it.
	*/
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.

        String messageType = gcm.getMessageType(intent);

        // Intents without extras post nothing, but they still reach the wake-lock release at the
        // end.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());
            // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i = 0; i < 3; i++) {
                    Log.i(TAG, "Working... " + (i + 1)
                            + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        // Each of the three passes sleeps 5000 ms, so a regular message is posted
                        // about 15 seconds after it arrives; an interrupt is only logged, and the
                        // next pass still runs.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    	Log.i("Problem", e.getMessage());
                    }
                }
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                String MESSAGE;
                // The "message" data key takes precedence, and the notification body under
                // gcm.notification.body is the fallback; both casts assume the value is a String.
                if (extras.get(Config.MESSAGE_KEY) == null) {
                	MESSAGE = (String) extras.get("gcm.notification.body");
                }
                else {
                	MESSAGE = (String) extras.get(Config.MESSAGE_KEY);                	
                }
                // Concatenating with an empty string turns a missing message into the text "null"
                // instead of passing null on.
                sendNotification("" + MESSAGE);
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
        
    }

	// Put the message into a notification and post it.
    private void sendNotification(String msg) {
    		// Both values are the current millisecond count truncated to int. Calls made in
    		// different milliseconds therefore get a distinct PendingIntent request code, which
    		// keeps each notification's extras apart under FLAG_UPDATE_CURRENT, and a distinct
    		// notification ID, so each post adds a notification instead of replacing the last one.
    		int requestID = (int) System.currentTimeMillis();
        	int NEWNOTIFICATIONID = (int) Calendar.getInstance().getTimeInMillis();

    		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(this, MainActivity.class);
			// add some data to intent
			Bundle bundle = new Bundle();
			// MainActivity receives the message text under the extra key
			// "GCMNotificationIntentService".
			bundle.putString("GCMNotificationIntentService", msg);
			notificationIntent.putExtras(bundle);
			// With CLEAR_TOP and SINGLE_TOP, a MainActivity already on top is reused and receives
			// this intent instead of a second copy being stacked.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);	
			PendingIntent contentIntent = PendingIntent.getActivity(this, requestID,
			notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	        String NOTIFICATION_CHANNEL_ID = "WIIGCMChannel-01";
	        String NOTIFICATION_CHANNEL = "WIIGCMChannel";

			// Android 8.0+ requires a notification channel
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	            AudioAttributes att = new AudioAttributes.Builder()
	                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
	                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
	                    .build();
	            
				// Creating a channel whose ID already exists is allowed on every call, but the
				// system keeps the existing channel's settings, so changes to sound, lights or
				// vibration here do not reach a channel that was already created.
				NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
	            mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, att);
	            mChannel.setLightColor(Color.RED);
				// Values are milliseconds, alternating wait and vibrate: wait 100, vibrate 200,
				// wait 300, and so on.
				mChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 });
				mChannel.enableLights(true);
				mChannel.enableVibration(true);
				
				mNotificationManager.createNotificationChannel(mChannel);
				Notification.Builder mBuilder = new Notification.Builder(this,NOTIFICATION_CHANNEL_ID).setSmallIcon(R.mipmap.icon)
	                    .setContentTitle("WhoIsIn")
						.setContentText(msg)
						.setStyle(new Notification.BigTextStyle() .bigText(msg))
				.setContentIntent(contentIntent)
				.setChannelId(NOTIFICATION_CHANNEL_ID);
			
				// Tapping the notification opens MainActivity and dismisses the notification.
				mBuilder.setAutoCancel(true);				
				mNotificationManager.notify(
	
							NEWNOTIFICATIONID ,
	
							mBuilder.build());
	
			} else {
			
				// Below Android 8.0 sound, colour, vibration and lights are set on each
				// notification rather than on a channel: vibration waits 1000 ms and then
				// alternates 1000 ms on and off, and the red light blinks 3000 ms on and 3000 ms
				// off.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.icon)
		                    .setContentTitle("WhoIsIn")
						.setContentText(msg)
						.setStyle(new NotificationCompat.BigTextStyle() .bigText(msg))
						.setColor(Color.RED)
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
						.setLights(Color.RED, 3000, 3000)
						.setAutoCancel(true)
				.setContentIntent(contentIntent);
	
				mNotificationManager.notify(
	
								NEWNOTIFICATIONID ,
	
							mBuilder.build());
			}

			// This 500 ms vibration runs on both branches, in addition to any vibration the
			// notification itself triggers.
			Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(500);
			Log.e("NEW NOTIFICATION ID IS --- ", String.valueOf(NEWNOTIFICATIONID));
	
			Log.d(TAG, "Notification sent successfully.");
    }
        
}
