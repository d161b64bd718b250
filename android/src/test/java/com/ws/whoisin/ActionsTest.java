package com.ws.whoisin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
	PluginHost host;
	Application app;

	@Before
	public void startApp() throws Exception {
		host = new PluginHost();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void showToastMsgShowsItsTextButNotAnEmptyOne() throws Exception {
		host.execute("showToastMsg", "");
		assertEquals(0, ShadowToast.shownToastCount());

		assertTrue(host.execute("showToastMsg", "Checked in").handled);
		assertEquals("Checked in", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelNotificationsClearsPostedNotifications() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_LOW));
		manager.notify(1, new Notification.Builder(app, "c").setSmallIcon(R.mipmap.icon).build());

		host.execute("cancelNotifications");

		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void checkNetworkTellsWhetherAnActiveNetworkIsConnected() throws Exception {
		assertTrue(host.execute("checkNetwork").json().getBoolean("Status"));

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		assertFalse(host.execute("checkNetwork").json().getBoolean("Status"));
	}

	static String base64(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	@Test
	public void decodeBase64DecodesBothUrlsAndAnswersNothingForInvalidInput() throws Exception {
		JSONObject urls = host.execute("decodeBase64", base64("https://server.example/app"), base64("https://server.example/ws/wscontroller")).json();

		assertEquals("https://server.example/app", urls.getString("serverUrl"));
		assertEquals("https://server.example/ws/wscontroller", urls.getString("webServiceUrl"));
		assertTrue(host.execute("decodeBase64", "not base64!", "x").results.isEmpty());
	}

	@Test
	public void fetchServerURLGivesTheLicenceUrlPreferenceAndTheVersion() throws Exception {
		JSONObject reply = host.execute("fetchServerURL").json();

		assertEquals("YOUR_LICENSE_SERVER_URL", reply.getString("licenseURL"));
		assertEquals("1.0.0", reply.getString("appVersion"));
	}

	@Test
	public void isPermissionGrantedAnswersAndRequestsLocationWhenNotGranted() throws Exception {
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		assertEquals("false", host.execute("isPermissionGranted").json().getString("permissionGranted"));
		ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
		assertEquals(200, request.requestCode);
		assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		assertEquals("true", host.execute("isPermissionGranted").json().getString("permissionGranted"));
	}

	static void setLocationMode(int mode) {
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
	}

	@Test
	public void getLocationModeOpensTheDialogUntilHighAccuracyAndHonoursCancel() throws Exception {
		setLocationMode(Settings.Secure.LOCATION_MODE_SENSORS_ONLY);
		assertEquals("false", host.execute("getLocationMode", "false").json().getString("isHighAccuracyEnabled"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Enable Location", shadowOf(dialog).getTitle().toString());

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MainActivity.isDenyClicked);
		host.execute("getLocationMode", "true");
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		host.execute("getLocationMode", "false");
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(second.isShowing());
		setLocationMode(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
		assertEquals("true", host.execute("getLocationMode", "true").json().getString("isHighAccuracyEnabled"));
		assertFalse(second.isShowing());
		assertFalse(MainActivity.isDialogOpen);
	}

	@Test
	public void registerGCMRepliesWithVersionRegistrationAndDeviceIds() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");

		JSONObject reply = host.execute("registerGCM").json();

		assertEquals("1.0.0", reply.getString("version"));
		assertEquals(GoogleCloudMessaging.getInstance(app).register("YOUR_GCM_SENDER_ID"), reply.getString("regId"));
		assertEquals("device-7", reply.getString("deviceId"));
	}
}
