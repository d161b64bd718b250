package com.belritor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ws.whoisin.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmNotificationTest {
	final Application app = RuntimeEnvironment.getApplication();

	/** A GCM intent through the receiver and the service it starts; gives the notification posted */
	Notification receive(String... extras) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2) {
			received.putExtra(extras[i], extras[i + 1]);
		}
		new GcmBroadcastReceiver().onReceive(app, received);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);

		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("WhoIsIn", notification.extras.getString(Notification.EXTRA_TITLE));
		return notification;
	}

	static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void regularMessageIsPostedAndItsTapOpensTheApp() {
		Notification withMessage = receive("message", "Meeting at 10");
		Notification withBody = receive("gcm.notification.body", "Office closed");

		assertEquals("Meeting at 10", text(withMessage));
		assertEquals("Office closed", text(withBody));
		Intent tap = shadowOf(withMessage.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("Meeting at 10", tap.getStringExtra("GCMNotificationIntentService"));
	}

	@Test
	public void sendErrorAndDeletedMessagesPostTheirOwnTexts() {
		assertTrue(text(receive("message_type", "send_error")).startsWith("Send error: "));
		assertTrue(text(receive("message_type", "deleted_messages")).startsWith("Deleted messages on server: "));
	}
}
