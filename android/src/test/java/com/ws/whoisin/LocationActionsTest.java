package com.ws.whoisin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocodingServer.class)
public class LocationActionsTest {
	PluginHost host;
	Application app;
	ShadowLocationManager locations;

	@Before
	public void startApp() throws Exception {
		host = new PluginHost();
		app = RuntimeEnvironment.getApplication();
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	static Location fix(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(5.0f);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** A fix delivered to the provider's listeners (and kept as its last known one) */
	void simulate(String provider, double lat, double lon) {
		locations.simulateLocation(fix(provider, lat, lon));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertPosition(double lat, double lon, JSONObject reply) throws JSONException {
		assertEquals(lat, reply.getDouble("latitude"), 1e-9);
		assertEquals(lon, reply.getDouble("longitude"), 1e-9);
	}

	@Test
	public void getNWLocationGivesTheLastKnownFixOrZero() throws Exception {
		assertPosition(0.0, 0.0, host.execute("getNWLocation").json());

		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 12.5, 77.25));

		JSONObject reply = host.execute("getNWLocation").json();
		assertPosition(12.5, 77.25, reply);
		assertEquals(5.0, reply.getDouble("accuracy"), 1e-9);
	}

	@Test
	public void fetchLocationListensForANetworkFixThatTheNextCallGives() throws Exception {
		assertPosition(0.0, 0.0, host.execute("fetchLocation").json());

		simulate(LocationManager.NETWORK_PROVIDER, 13.0, 77.5);

		assertPosition(13.0, 77.5, host.execute("fetchLocation").json());
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
	}

	@Test
	public void getNetworkLocFallsBackToTheLastKnownFixThenTakesTheNetworkFix() throws Exception {
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 12.5, 77.25));
		assertPosition(12.5, 77.25, host.execute("getNetworkLoc").json());

		simulate(LocationManager.NETWORK_PROVIDER, 13.0, 77.5);
		assertPosition(13.0, 77.5, host.execute("getNetworkLoc").json());

		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertPosition(12.5, 77.25, host.execute("getNetworkLoc").json());
	}

	@Test
	public void getNetworkLocNewAlsoListensForAGpsFix() throws Exception {
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 12.5, 77.25));
		assertPosition(12.5, 77.25, host.execute("getNetworkLoc_New").json());

		simulate(LocationManager.GPS_PROVIDER, 14.0, 78.0);
		simulate(LocationManager.NETWORK_PROVIDER, 13.0, 77.5);
		assertEquals(14.0, CustomPluginActivity.gpsLat, 1e-9);
		assertPosition(13.0, 77.5, host.execute("getNetworkLoc_New").json());

		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertPosition(14.0, 78.0, host.execute("getNetworkLoc_New").json());
	}

	@Test
	public void startLocationListenerRunsLocationServiceWhichKeepsBothPositions() throws Exception {
		host.execute("startLocationListener");

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		assertTrue(shadowOf(app).getBoundServiceConnections().contains(MainActivity.gpsServiceConnection));

		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
		simulate(LocationManager.GPS_PROVIDER, 14.0, 78.0);
		simulate(LocationManager.NETWORK_PROVIDER, 13.0, 77.5);
		assertEquals(14.0, MainActivity.gpsLatPos, 1e-9);
		assertEquals(78.0, MainActivity.gpsLongPos, 1e-9);
		assertEquals(13.0, MainActivity.predictedLatPos, 1e-9);
		assertEquals(77.5, MainActivity.predictedLongPos, 1e-9);

		service.destroy();
		simulate(LocationManager.GPS_PROVIDER, 1.0, 1.0);
		assertEquals(14.0, MainActivity.gpsLatPos, 1e-9);
	}

	@Test
	public void serviceAndResumeActionsGiveThePositionNearerTheBasePoint() throws Exception {
		MainActivity.gpsLatPos = 10.0;
		MainActivity.gpsLongPos = 20.0;
		MainActivity.predictedLatPos = 10.5;
		MainActivity.predictedLongPos = 20.5;

		assertPosition(10.0, 20.0, host.execute("getNetworkLoc_Service", "10.01", "20.01").json());
		assertPosition(10.5, 20.5, host.execute("getNetworkLoc_Service", "10.49", "20.49").json());
		assertPosition(10.5, 20.5, host.execute("getNetworkLocOnResume", "10.4", "20.4", "true").json());
	}

	@Test
	public void getLocationAddressGivesTheGeocodedAddressAndFailsWithoutResults() throws Exception {
		JSONObject reply = host.execute("getLocationAddress", "12.97", "77.59", "valid-key").json();
		assertEquals("Near 12.97,77.59", reply.getString("LocationAddress"));

		PluginHost.Reply refused = host.new Reply();
		assertThrows(JSONException.class, () -> host.plugin.execute("getLocationAddress", new org.json.JSONArray("[\"12.97\",\"77.59\",\"bad-key\"]"), refused));
		assertTrue(refused.results.isEmpty());
	}

	@Test
	public void getLocationAddressReportsAFailedRequest() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		PluginHost.Reply reply = host.execute("getLocationAddress", "12.97", "77.59", "valid-key");

		assertEquals(PluginResult.Status.ERROR.ordinal(), reply.results.get(0).getStatus());
	}

	@Test
	public void getLocationAddressReadsTheReplyAsUtf8() throws Exception {
		String address = "Hallgr\u00edmskirkja, Hallgr\u00edmstorg 1, 101 Reykjav\u00edk, Iceland";
		ShadowGeocodingServer.addresses.put("64.1466,-21.9426", address);

		assertEquals(address, host.execute("getLocationAddress", "64.1466", "-21.9426", "valid-key").json().getString("LocationAddress"));
	}
}
