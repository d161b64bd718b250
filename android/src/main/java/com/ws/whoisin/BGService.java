package com.ws.whoisin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Roaming service: every CustomPluginActivity.roamingInterval ms it reports the device's last
 * known position to the web service (CustomPluginActivity.webServiceUrl) as
 * param={"actionId": methodName, "data": {employeeId, locationId, latitude, longitude}}.
 */
public class BGService extends Service {
	private static final String TAG = "BGService";

	/* running reports by employee id: killTask is called on a new instance */
	private static final HashMap<String, Timer> reporters = new HashMap<String, Timer>();

	public BGService() {
	}

	/**
	 * A BGService made outside the system, working in the given context
	 */
	public BGService(Context context) {
		attachBaseContext(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String employeeId = String.valueOf(CustomPluginActivity.employeeId);
		synchronized (reporters) {
			if (!reporters.containsKey(employeeId)) {
				Timer timer = new Timer(TAG + "-" + employeeId, true);
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						reportLocation();
					}
				}, 0, CustomPluginActivity.roamingInterval);
				reporters.put(employeeId, timer);
			}
		}
		return START_STICKY;
	}

	private void reportLocation() {
		LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		try {
			JSONObject data = new JSONObject();
			data.put("employeeId", CustomPluginActivity.employeeId);
			data.put("locationId", CustomPluginActivity.locationID);
			data.put("latitude", location == null ? 0.0 : location.getLatitude());
			data.put("longitude", location == null ? 0.0 : location.getLongitude());
			JSONObject param = new JSONObject();
			param.put("actionId", CustomPluginActivity.methodName);
			param.put("data", data);

			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("param", param.toString()));
			HttpPost post = new HttpPost(CustomPluginActivity.webServiceUrl);
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			EntityUtils.consume(new DefaultHttpClient().execute(post).getEntity());
		} catch (JSONException | java.io.IOException e) {
			Log.e(TAG, "Location report failed", e);
		}
	}

	/**
	 * The service is stopped: all its reports stop, whichever employee they were started for.
	 */
	@Override
	public void onDestroy() {
		synchronized (reporters) {
			for (Timer timer : reporters.values()) {
				timer.cancel();
			}
			reporters.clear();
		}
		super.onDestroy();
	}

	/**
	 * Stops the reports of the employee named by the intent's employeeID extra.
	 */
	public void killTask(Intent intent, Context ctx) {
		synchronized (reporters) {
			Timer timer = reporters.remove(intent.getStringExtra("employeeID"));
			if (timer != null) {
				timer.cancel();
			}
		}
	}
}
