package com.ws.whoisin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A server on loopback stands in for the web service: it keeps the param of every request, as
 * the web module's wscontroller reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoamingServiceTest {
	HttpServer webService;
	final BlockingQueue<String> params = new LinkedBlockingQueue<String>();
	String url;
	Application app;

	@Before
	public void startWebService() throws Exception {
		webService = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		webService.createContext("/ws/wscontroller", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			params.add(URLDecoder.decode(body.substring("param=".length()), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		webService.start();
		url = "http://" + webService.getAddress().getHostString() + ":" + webService.getAddress().getPort() + "/ws/wscontroller";
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopWebService() {
		webService.stop(0);
	}

	/** Once a report that was on its way has landed, none follows for longer than the test's interval */
	void assertNoMoreReports() throws InterruptedException {
		Thread.sleep(400);
		params.clear();
		Thread.sleep(600);
		assertTrue(params.isEmpty());
	}

	@Test
	public void invokeRoamingServiceReportsThePositionUntilTheAppCloses() throws Exception {
		PluginHost host = new PluginHost();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12.5);
		fix.setLongitude(77.25);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		host.execute("invokeRoamingService", "200", "42", "trackEmployee", "7", "map-key", url);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BGService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(BGService.class, started).create().startCommand(0, 1);

		for (int report = 0; report < 2; report++) {
			String param = params.poll(10, TimeUnit.SECONDS);
			assertNotNull(param);
			JSONObject request = new JSONObject(param);
			assertEquals("trackEmployee", request.getString("actionId"));
			JSONObject data = request.getJSONObject("data");
			assertEquals(42, data.getInt("employeeId"));
			assertEquals(7, data.getInt("locationId"));
			assertEquals(12.5, data.getDouble("latitude"), 1e-9);
			assertEquals(77.25, data.getDouble("longitude"), 1e-9);
		}

		host.controller.pause().stop().destroy();
		assertEquals(BGService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNoMoreReports();
	}

	@Test
	public void stoppingTheServiceStopsTheReportsOfAnEmployeeChangedMeanwhile() throws Exception {
		PluginHost host = new PluginHost();
		host.execute("invokeRoamingService", "200", "501", "trackEmployee", "7", "map-key", url);
		ServiceController<BGService> service = Robolectric.buildService(BGService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		host.execute("invokeRoamingService", "200", "502", "trackEmployee", "7", "map-key", url);
		while (!params.poll(10, TimeUnit.SECONDS).contains("\"employeeId\":502")) {
		}

		host.controller.pause().stop().destroy();
		service.destroy();
		assertNoMoreReports();
	}

	@Test
	public void emptyIntervalStartsNoService() throws Exception {
		new PluginHost().execute("invokeRoamingService", "", "42", "trackEmployee", "7", "map-key", url);

		assertNull(shadowOf(app).getNextStartedService());
	}
}
