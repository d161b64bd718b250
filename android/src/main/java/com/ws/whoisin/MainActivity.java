package com.ws.whoisin;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import org.apache.cordova.CordovaActivity;

/**
 * The app's activity: Cordova's web view with the page of config.xml. Its statics are shared with
 * CustomPluginActivity, CustomPluginLibrary and LocationService.
 */
public class MainActivity extends CordovaActivity {

	public static MainActivity mainAppActivity;
	public static Intent mIntent;
	public static boolean isDialogOpen = false;
	public static boolean isDenyClicked = false;
	public static AlertDialog openLocDialog;
	public static double gpsLatPos = 0.0;
	public static double gpsLongPos = 0.0;
	public static double predictedLatPos = 0.0;
	public static double predictedLongPos = 0.0;

	/** Binds LocationService, which keeps the positions above up to date itself */
	public static ServiceConnection gpsServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("MAINACT", "LocationService connected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("MAINACT", "LocationService disconnected");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainAppActivity = this;
		mIntent = new Intent(this, BGService.class);
		loadUrl(launchUrl);
	}

	@Override
	public void onDestroy() {
		CustomPluginLibrary.onDestroyMainActivity(this, mIntent, getApplicationContext(), String.valueOf(CustomPluginActivity.employeeId));
		super.onDestroy();
	}

	/**
	 * @return the versionName of the app's manifest
	 */
	public static String fetchVersionName() {
		try {
			return mainAppActivity.getPackageManager().getPackageInfo(mainAppActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("MAINACT", "No package info", e);
			return "";
		}
	}

	/**
	 * @return the licence server's URL, the LicenseURL preference of config.xml
	 */
	public static String fetchLicenseURL() {
		return mainAppActivity.preferences.getString("LicenseURL", "");
	}
}
