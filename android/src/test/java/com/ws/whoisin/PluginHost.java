package com.ws.whoisin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: MainActivity started by Robolectric, and the plugin as Cordova's plugin manager holds
 * it. The plugin's and the activity's statics are reset first (they outlive one activity).
 */
public class PluginHost {
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final CordovaWebView webView;
	public final CustomPluginActivity plugin;

	public PluginHost() throws Exception {
		CustomPluginActivity.lat = CustomPluginActivity.lon = 0.0;
		CustomPluginActivity.gpsLat = CustomPluginActivity.gpsLon = 0.0;
		MainActivity.gpsLatPos = MainActivity.gpsLongPos = MainActivity.predictedLatPos = MainActivity.predictedLongPos = 0.0;
		MainActivity.isDialogOpen = MainActivity.isDenyClicked = false;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Field appView = CordovaActivity.class.getDeclaredField("appView");
		appView.setAccessible(true);
		webView = (CordovaWebView) appView.get(activity);
		plugin = (CustomPluginActivity) webView.getPluginManager().getPlugin("CustomPlugin");
	}

	/** The replies of one call */
	public class Reply extends CallbackContext {
		public final List<PluginResult> results = new ArrayList<PluginResult>();
		public boolean handled;

		Reply() {
			super("test", webView);
		}

		@Override
		public void sendPluginResult(PluginResult pluginResult) {
			results.add(pluginResult);
		}

		public String message() {
			return results.get(0).getStrMessage();
		}

		public JSONObject json() throws JSONException {
			return new JSONObject(results.get(0).getMessage());
		}
	}

	public Reply execute(String action, Object... args) throws Exception {
		Reply reply = new Reply();
		reply.handled = plugin.execute(action, new JSONArray(args), reply);
		return reply;
	}
}
