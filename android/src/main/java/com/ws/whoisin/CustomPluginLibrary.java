/*
 * Helpers for the plugin: reading the system location mode, prompting the user to open location
 * settings, starting the background service when it is not already running, and stopping it on
 * teardown. The prompt's open and deny state is kept in static fields on MainActivity, which the
 * plugin reads on later calls.
 */
package com.ws.whoisin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class CustomPluginLibrary {
	
	/**
	 * Used only for its class, which the running-service check matches by name.
	 */
	private BGService mBGService;
	Intent mServiceIntent;
	Boolean isHighAccuracyTurned = false;
	/**
	 * Static, and overwritten by each invokeBGServices call.
	 */
	public static Context mContext;
	
	public int getLocationMode(Context context) {
		int locationMode = 0;	   
	   try {
		// If the setting is missing, 0 is returned, which equals LOCATION_MODE_OFF.
		locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
	   }
	   catch (Settings.SettingNotFoundException e) {
		System.out.println("------------------------------"+e.getMessage());
	    e.printStackTrace();
	   } 
	   return locationMode;
	 }

	public Boolean setHighAccuracyLocation(Context context, Activity mainActivity){
		Boolean isHighAccuracyTurned = false;
		Intent locIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		isHighAccuracyTurned = openGPSSettings(locIntent,context, mainActivity);		
		return isHighAccuracyTurned;		
	}
	
	public void invokeBGServices(Activity mainActivity,Context ctx){
		mBGService = new BGService(ctx);		
		mServiceIntent = new Intent(ctx, mBGService.getClass());
		mContext = ctx;
		if (!isBGServiceRunning(mBGService.getClass(), mainActivity)) {
			// Starts MainActivity.mIntent, not mServiceIntent, and only when no running service
			// has BGService's class name.
			mainActivity.startService(MainActivity.mIntent);							
		}
	}
	
	public static void onDestroyMainActivity(Activity mainActivity, Intent mIntent, Context ctx, String empID){
		BGService bgMethods = new BGService();
		// The employee id is attached as an extra before killTask, and the service is then stopped
		// with the same intent.
		mIntent.putExtra("employeeID",empID);
		mIntent.getExtras();
		bgMethods.killTask(mIntent,ctx);
		mainActivity.stopService(mIntent);
		Log.i("MAINACT", "onDestroy!");
	}			
	
	private Boolean openGPSSettings(final Intent intent, final Context context, Activity mainActivity) {
		 // Any earlier prompt is dismissed first, so MainActivity.openLocDialog refers only to the
		 // dialog shown below.
		 if(MainActivity.isDialogOpen){
			MainActivity.openLocDialog.dismiss();
		}	 
		String locPromtMsg = "";
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // API levels above N, that is 25 and up, get the plain "enable location" message; older
	    // ones are asked for high-accuracy mode.
	    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
	    	locPromtMsg = "Please enable Location services to continue";
	    }				    	
	    else{
	    	locPromtMsg = "Please enable High Accuracy mode in Location settings";
	    }
	    
		final AlertDialog.Builder locDialog = new AlertDialog.Builder(mainActivity);
		locDialog.setTitle("Enable Location")
		 .setMessage("Location highly depends on Google's location service.\n\n"+locPromtMsg)
		 .setPositiveButton("Location Settings", new DialogInterface.OnClickListener(){
				 @Override
				 public void onClick(DialogInterface dialog, int which) {								
					 context.startActivity(intent);
					MainActivity.isDialogOpen = false;
					MainActivity.isDenyClicked = false;
					// The mode is read right after the settings screen is launched, before the
					// user can change it. The result goes to this instance's field, not to the
					// local variable in setHighAccuracyLocation.
					if(getLocationMode(context) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY){							
						isHighAccuracyTurned = false;
					}
					else{
						isHighAccuracyTurned = true;						
					}							
				 }
			})
		 .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 MainActivity.isDialogOpen = false;	
				 // Marks the denial so that a later refresh call from getLocationMode does not
				 // prompt again.
				 MainActivity.isDenyClicked = true;	 
				 isHighAccuracyTurned = false;
			 }
		 });
		
		AlertDialog locationDialog = locDialog.create();		
		MainActivity.openLocDialog = locationDialog;			
		// Touches outside the dialog do not close it.
		locationDialog.setCanceledOnTouchOutside(false);
		locationDialog.show();
		MainActivity.isDialogOpen = true;
		// show returns at once, so this is the field's value before either button has run.
		return isHighAccuracyTurned;
	}		

	private boolean isBGServiceRunning(Class<?> serviceClass, Activity mainActivity) {
	    ActivityManager manager = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every running service, and each is matched by its fully
	    // qualified class name.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            Log.i ("isBGServiceRunning?", "true");
	            return true;
	        }
	    }
	    Log.i ("isBGServiceRunning?", "false");
	    return false;
	}						
}
