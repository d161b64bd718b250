/*
 * A Cordova plugin that receives named actions from the web page through execute and answers each
 * through its CallbackContext. The actions show toasts, register for GCM, clear notifications,
 * report network status, read location fixes, prompt for location settings, reverse-geocode
 * coordinates, decode Base64 strings and start background services. Location listeners fill the
 * shared fields lat, lon, locAccuracy, gpsLat and gpsLon when a fix arrives. Actions reply with
 * whatever those fields hold at the moment of the call, so a fix requested by one call may only
 * show up in a later reply. Several actions read and write static state on MainActivity and hand
 * work to CustomPluginLibrary.
 */
package com.ws.whoisin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomPluginActivity extends CordovaPlugin implements LocationListener{
	
	/**
	 * Set by registerGCM; regId and gcmRegId then hold the registration id that register returned.
	 */
	GoogleCloudMessaging gcm;
	String regId,gcmRegId="";
	String returnValue =  "";	
	private String provider;
	/**
	 * Overwritten by the third argument of each getLocationAddress call before the request is
	 * built.
	 */
	public String geoLocationKey = "YOUR_GEOCODING_API_KEY";
	/**
	 * Shared network fix. It is written by networkLocationListener, the fetchLocation listener and
	 * getLocationCoodrinates, and 0.0 in either coordinate is read as "no fix yet" by the
	 * getNetworkLoc actions.
	 */
	public static double lat = 0.0;
	public static double lon = 0.0;
	/**
	 * This field and the static fields down to webServiceUrl are set from the invokeRoamingService
	 * arguments before the background service starts. This one keeps 5000 unless a non-empty
	 * interval is passed.
	 */
	public static int roamingInterval = 5000;
	public static int employeeId = 0;
	public static String methodName = "";
	public static int locationID = 0;
	public static String mapAPIKey = "";
	public static String webServiceUrl = "";
	/**
	 * Written only by gpsLocationListener; none of the replies here include these values.
	 */
	public static double gpsLat = 0.0;
	public static double gpsLon = 0.0;
	/**
	 * The last distances worked out by getNetworkLoc_Service or getNetworkLocOnResume, in metres
	 * from Location.distanceTo.
	 */
	public static double predictedDistance = 0.0;
	public static double locationDistance = 0.0;
	public int count = 0;
	
	/**
	 * The listener registered by the last fetchLocation call, kept so that the next call can
	 * unregister it first.
	 */
	private android.location.LocationListener locationListener;
	private LocationManager locationManager;
	private LatLng latLng;
	private GoogleApiClient mGoogleApiClient;
	boolean isNetworkEnabled = false;
	/**
	 * Created lazily by the getNetworkLoc actions. Both one-shot listeners unregister through it,
	 * which works because they are only ever registered on it.
	 */
	LocationManager gpsLocManager = null;
	float locAccuracy = 0.0f,gpsLocAccuracy = 0.0f;
	
	/**
	 * A one-shot listener: it copies a single network fix into lat, lon and locAccuracy and then
	 * unregisters itself. Each getNetworkLoc request therefore yields at most one new fix.
	 */
	android.location.LocationListener networkLocationListener = new android.location.LocationListener(){

		@Override
		public void onLocationChanged(Location location) {
			lat = location.getLatitude();
		    lon = location.getLongitude();
		    locAccuracy = location.getAccuracy();
			gpsLocManager.removeUpdates(this);
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
	};
	
	/**
	 * The GPS counterpart of networkLocationListener: it stores one fix into gpsLat, gpsLon and
	 * gpsLocAccuracy and then unregisters.
	 */
	android.location.LocationListener gpsLocationListener = new android.location.LocationListener(){

		@Override
		public void onLocationChanged(Location location) {
			gpsLat = location.getLatitude();
			gpsLon = location.getLongitude();
		    gpsLocAccuracy = location.getAccuracy();
			gpsLocManager.removeUpdates(this);
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
	};
	
	@SuppressLint({ "ServiceCast", "NewApi" })
	@Override
	public boolean execute(String action,final JSONArray args,final CallbackContext callbackContext)throws JSONException
	{
		if(action.equals("showToastMsg")){
			try {
				System.out.println(args.get(0).toString());
				if(!args.get(0).toString().equalsIgnoreCase("") && args.get(0) != null){
					Toast.makeText(cordova.getActivity().getApplicationContext(), args.get(0).toString(), Toast.LENGTH_LONG).show();
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			// No success or error is sent, so the page gets no callback for this action.
			return true;
		}
		else if(action.equals("registerGCM")){
			Log.d(action,"It is being called !!!!!!!!!!!!!!!");
			JSONObject successObj = new JSONObject();
			String msg = "";
			try {
				Context context = cordova.getActivity().getApplicationContext();					
				gcm = GoogleCloudMessaging.getInstance(context);			
				// register is a blocking call. If it throws an IOException, the catch below sends
				// the message as an error and returns before any success reply.
				regId = gcm.register("YOUR_GCM_SENDER_ID");
				Log.d("registerInBackground",""+regId);
				msg = "Device registered, registration ID=" + regId;
				gcmRegId = regId;
				
				// The device's ANDROID_ID is sent to the page along with the version and
				// registration id.
				String deviceId=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				
				String version = MainActivity.fetchVersionName();
				System.out.println(version);
				successObj.put("version", version);
				successObj.put("regId", regId);
				successObj.put("deviceId", deviceId);					
			}
			catch (IOException ex) 
			{
				msg = "Error :" + ex.getMessage();
				Log.d("registerInBackground","Error: "+msg);
				callbackContext.error(msg);
				return true;
			}
			Log.d("registerInBackground","AsyncTask completed: "+msg);	
			// The reply object has the shape {version, regId, deviceId}.
			callbackContext.success(successObj);				
			return true;
		}
		else if(action.equals("cancelNotifications")){
			Log.d("cancelNotifications","Notification Cancel !!!!!!");	
			Context context = cordova.getActivity().getApplicationContext();
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager nMgr = (NotificationManager) context.getSystemService(ns);
			// Removes every notification this app has posted. The page gets no callback.
			nMgr.cancelAll();
			return true;
		}
		else if(action.equals("fetchVersionName")){		
			try {
				// Replies with the plain version string rather than a JSON object. If this fails,
				// the exception is printed and no reply is sent.
				callbackContext.success(MainActivity.fetchVersionName());
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		else if(action.equals("checkNetwork")){
			JSONObject successObj = new JSONObject();
			Boolean isOnline =false;				
			ConnectivityManager cm = (ConnectivityManager) cordova.getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();				
			// no active network means offline
			isOnline = netInfo != null && netInfo.isConnected();			
			// The reply is {"Status": true|false}.
			successObj.put("Status", isOnline);
			callbackContext.success(successObj);
			return true;
		}
		else if(action.equals("fetchLocation")){
			JSONObject successObject = new JSONObject();
			LocationManager loc = (LocationManager) cordova.getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			// The listener keeps updating lat and lon for the next call. It replaces the one an
			// earlier call left.
			if (locationListener != null) {
				loc.removeUpdates(locationListener);
			}
			locationListener = new android.location.LocationListener() {
				public void onLocationChanged(Location location) {							
					if(location != null){						
						latLng = new LatLng(location.getLatitude(), location.getLongitude());						
					}					
					lat = location.getLatitude();
		            lon = location.getLongitude();			
				}
				public void onStatusChanged(String provider, int status, Bundle extras) {}					
				public void onProviderEnabled(String provider) {}
				public void onProviderDisabled(String provider) {}					  	
			}; 
		
			// Updates are delivered later, so the lat and lon put next come from earlier fixes.
			// The first call after start, with no earlier fix, replies 0.0, 0.0; that call's fix
			// shows up in the next reply.
			loc.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0, 0.0f, locationListener);
			successObject.put("latitude",lat);
			successObject.put("longitude", lon);
			callbackContext.success(successObject);
			return true;
		}
		else if(action.equals("getNWLocation")){
			JSONObject successObject = new JSONObject();
			// Reset first so the reply reflects only the last known location. If none exists, the
			// reply is 0.0, 0.0 with accuracy 0.0.
			lat = 0.0;
		    lon = 0.0;
		    locAccuracy = 0.0f;
			locationManager = (LocationManager)cordova.getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			getLocationCoodrinates(locationManager);
			successObject.put("latitude",lat);
			successObject.put("longitude", lon);
			successObject.put("accuracy", locAccuracy);
			callbackContext.success(successObject);
			return true;
		}
		else if (action.equals("isPermissionGranted")){
			JSONObject successObject = new JSONObject();
			// Only the coarse permission is checked. When it is missing, both coarse and fine are
			// requested with request code 200, and the reply still says "false" because it is sent
			// before the user answers.
			String permission = "android.permission.ACCESS_COARSE_LOCATION";
			 int res = cordova.getActivity().getApplicationContext().checkCallingOrSelfPermission(permission);
			 if (res == PackageManager.PERMISSION_GRANTED) {
				 successObject.put("permissionGranted","true");
			 }else{
				 successObject.put("permissionGranted","false");
				 cordova.getActivity().requestPermissions(new String[] {
                         Manifest.permission.ACCESS_COARSE_LOCATION,
                         Manifest.permission.ACCESS_FINE_LOCATION}, 200);
			 }
			 callbackContext.success(successObject);
			 return true;
		}
		else if(action.equals("getLocationMode")){
			// The refresh flag arrives as the string "true" or "false" and is compared
			// case-insensitively.
			String isRefresh = args.get(0).toString();
			JSONObject successObject = new JSONObject();
			Boolean isHighAccuracyEnabled = false;
			CustomPluginLibrary cpl = new CustomPluginLibrary();
			int locationMode = cpl.getLocationMode(cordova.getActivity().getApplicationContext());					
			// High accuracy closes any open prompt and clears the deny flag.
			if(locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY){
				if(MainActivity.isDialogOpen){
					MainActivity.openLocDialog.dismiss();
					MainActivity.isDialogOpen = false;
				}				
				MainActivity.isDenyClicked = false;
				isHighAccuracyEnabled = true;
			}
			else if((locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY && isRefresh.equalsIgnoreCase("false")) || (locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY && isRefresh.equalsIgnoreCase("true") && MainActivity.isDenyClicked == false)){			
				// The dialog is shown and the call returns before either button runs. The value
				// here is the new library instance's flag at that moment.
				isHighAccuracyEnabled = cpl.setHighAccuracyLocation(cordova.getActivity().getApplicationContext(),MainActivity.mainAppActivity);																																	
				MainActivity.isDenyClicked = false;
			}			
			// Sent as the string "true" or "false", not as a JSON boolean.
			successObject.put("isHighAccuracyEnabled",isHighAccuracyEnabled.toString());
			callbackContext.success(successObject);
			return true;
		}
		else if(action.equals("getLocationAddress")){
			JSONObject successObject = new JSONObject();
			String lattitude = args.get(0).toString();
			String longitude = args.get(1).toString();
			geoLocationKey = args.get(2).toString();
			// Calls the Google Geocoding API with the key and coordinates inserted into the query
			// exactly as given.
			HttpGet httpGet = new HttpGet("https://maps.googleapis.com/maps/api/geocode/json?key="+geoLocationKey+"&latlng="+lattitude+","+longitude+"&sensor=false");			
		   	HttpClient client = new DefaultHttpClient();
		   	HttpResponse response;
		   	StringBuilder stringBuilder = new StringBuilder();
		   	String location_string = "";
		   	JSONObject locObject = new JSONObject();
		   	try {
				response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				// Reads the body one character at a time, decoded as UTF-8.
				InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
				int b;
				while ((b = stream.read()) != -1) {
					stringBuilder.append((char) b);
				}
			} catch (ClientProtocolException e) {
				// request failed: the error goes back to the page
				callbackContext.error(e.toString());
				return true;
			} catch (IOException e) {
				callbackContext.error(e.toString());
				return true;
			} finally {
				// Runs after a successful read and after either error return, so the connection
				// manager is shut down on both paths.
				client.getConnectionManager().shutdown();
			}
					   	
			try {					
				// If parsing fails, locObject stays an empty object. The getJSONArray call below
				// then throws JSONException out of execute.
				locObject = new JSONObject(stringBuilder.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject location;
			// Only the first result's formatted_address is used. An empty results array also
			// throws JSONException out of execute.
			location = locObject.getJSONArray("results").getJSONObject(0);
			location_string = location.getString("formatted_address");
			successObject.put("LocationAddress", location_string);
			callbackContext.success(successObject);
			return true;
		}
		else if(action.equals("invokeRoamingService")){
			// Argument order is interval, employee id, method name, location id, map key, web
			// service URL. A non-numeric id makes parseInt throw NumberFormatException.
			String roamingIntervalStr = args.get(0).toString();
			String employeeIdStr = "";
			employeeIdStr = args.get(1).toString();
			employeeId = Integer.parseInt(employeeIdStr);
			methodName = args.get(2).toString();
			String locationIDStr = args.get(3).toString();
			locationID = Integer.parseInt(locationIDStr);
			mapAPIKey = args.get(4).toString();
			webServiceUrl = args.get(5).toString();
			CustomPluginLibrary cpl = new CustomPluginLibrary();
			if(roamingIntervalStr != null && !roamingIntervalStr.isEmpty()){										
				roamingInterval = Integer.parseInt(roamingIntervalStr);
				// The other fields are stored even when the interval is empty, but the service is
				// started only when an interval is given. No callback reply is sent.
				cpl.invokeBGServices(MainActivity.mainAppActivity,cordova.getActivity().getApplicationContext());				
			}																						
			return true;
		}
		else if(action.equals("decodeBase64")){
			JSONObject successObject = new JSONObject();
			try{												
				// NO_WRAP decoding, and the bytes become a String in the platform default charset.
				// Bad input is caught and printed, and then no reply is sent.
				String decodedServerUrlStr = new String(android.util.Base64.decode(args.get(0).toString(),android.util.Base64.NO_WRAP));
				String decodedWebServiceUrlStr = new String(android.util.Base64.decode(args.get(1).toString(),android.util.Base64.NO_WRAP));				
				successObject.put("serverUrl",decodedServerUrlStr);
				successObject.put("webServiceUrl",decodedWebServiceUrlStr);
				callbackContext.success(successObject);
			}
			catch(Exception e){
				e.printStackTrace();
			}			
			return true;
		}
		else if(action.equals("fetchServerURL")){			
			try {	
				JSONObject successObject = new JSONObject();
				// The reply is {licenseURL, appVersion}.
				successObject.put("licenseURL",MainActivity.fetchLicenseURL());
				successObject.put("appVersion", MainActivity.fetchVersionName());
				callbackContext.success(successObject);
			}
			catch(Exception e) {
				e.printStackTrace();				
			}			
			return true;
		}	
		else if (action.equals("getNetworkLoc")){
			JSONObject successObject = new JSONObject();
			if(gpsLocManager == null){
				gpsLocManager = (LocationManager)cordova.getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			}
			try{
				// isNetworkEnabled is a field, so if this check throws, the previous call's value
				// is used.
				isNetworkEnabled = gpsLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			// With the network provider off, the fields are zeroed so that the fallback below
			// runs.
			if (!isNetworkEnabled) {
				lat = 0.0;
			    lon = 0.0;
			    locAccuracy = 0.0f;
			}
			else{
				// The fix arrives later through the one-shot listener, so this reply uses the lat
				// and lon already stored.
				gpsLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0, 0.0f,networkLocationListener);//request for location update
			}
			// Falls back to the last known location when either coordinate is exactly 0.0, for
			// example on the first call before any fix.
			if(lat == 0.0 || lon == 0.0){
				getLocationCoodrinates(gpsLocManager);
			}			
			successObject.put("latitude",lat);
			successObject.put("longitude",lon);
			successObject.put("accuracy", locAccuracy);
			callbackContext.success(successObject);
			return true;
		}
		else if (action.equals("getNetworkLoc_New")){
			JSONObject successObject = new JSONObject();
			if(gpsLocManager == null){
				gpsLocManager = (LocationManager)cordova.getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			}
			try{
				isNetworkEnabled = gpsLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			if (!isNetworkEnabled) {
				lat = 0.0;
			    lon = 0.0;
			    locAccuracy = 0.0f;
			}
			else{
				gpsLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0, 0.0f,networkLocationListener);//request for location update
				// A GPS fix is also requested, but it lands in gpsLat and gpsLon, which this reply
				// does not include.
				gpsLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0, 0.0f,gpsLocationListener);//request for location update
			}
			if(lat == 0.0 || lon == 0.0){
				getLocationCoodrinates(gpsLocManager);
			}			
			successObject.put("latitude",lat);
			successObject.put("longitude",lon);
			successObject.put("accuracy", locAccuracy);
			callbackContext.success(successObject);
			return true;
		}
		else if(action.equals("getNetworkLoc_Service")){
			JSONObject successObject = new JSONObject();
			// The base coordinates arrive as strings. A non-numeric value makes parseDouble throw
			// NumberFormatException.
			String baseLat = args.get(0).toString();
			String baseLong = args.get(1).toString();
			locationDistance = getDistance(MainActivity.gpsLatPos,MainActivity.gpsLongPos,Double.parseDouble(baseLat),Double.parseDouble(baseLong),"Location","");
			predictedDistance = getDistance(MainActivity.predictedLatPos,MainActivity.predictedLongPos,Double.parseDouble(baseLat),Double.parseDouble(baseLong),"Predicted","");
			// Returns whichever of MainActivity's GPS and predicted positions is nearer the base.
			// For example, GPS at 120 m and predicted at 80 m returns the predicted one, and a tie
			// also goes to the predicted one.
			if(locationDistance<predictedDistance){
				successObject.put("latitude",MainActivity.gpsLatPos);
				successObject.put("longitude",MainActivity.gpsLongPos);
			}
			else{
				successObject.put("latitude",MainActivity.predictedLatPos);
				successObject.put("longitude",MainActivity.predictedLongPos);
			}
			// The accuracy comes from the last network fix and is not tied to the position chosen
			// above.
			successObject.put("accuracy", locAccuracy);
			callbackContext.success(successObject);
			return true;
		}
		else if(action.equals("getNetworkLocOnResume")){
			JSONObject successObject = new JSONObject();
			String baseLat = args.get(0).toString();
			String baseLong = args.get(1).toString();
			String isResume = args.get(2).toString();
			// getDistance works only from the coordinates, so isResume does not change the result.
			// For the same inputs the reply matches getNetworkLoc_Service.
			locationDistance = getDistance(MainActivity.gpsLatPos,MainActivity.gpsLongPos,Double.parseDouble(baseLat),Double.parseDouble(baseLong),"Location",isResume);
			predictedDistance = getDistance(MainActivity.predictedLatPos,MainActivity.predictedLongPos,Double.parseDouble(baseLat),Double.parseDouble(baseLong),"Predicted",isResume);
			if(locationDistance<predictedDistance){
				successObject.put("latitude",MainActivity.gpsLatPos);
				successObject.put("longitude",MainActivity.gpsLongPos);
			}
			else{
				successObject.put("latitude",MainActivity.predictedLatPos);
				successObject.put("longitude",MainActivity.predictedLongPos);
			}
			successObject.put("accuracy", locAccuracy);
			callbackContext.success(successObject);
			return true;
		}
		else if(action.equals("startLocationListener")){
			// Starts LocationService and also binds to it through
			// MainActivity.gpsServiceConnection, using BIND_AUTO_CREATE. The page gets no
			// callback.
			Intent serviceStart = new Intent(MainActivity.mainAppActivity,LocationService.class);
			MainActivity.mainAppActivity.startService(serviceStart);
			MainActivity.mainAppActivity.bindService(serviceStart, MainActivity.gpsServiceConnection, Context.BIND_AUTO_CREATE);
			return true;
		}
		return false;
	}

	/**
	 * Required by the LocationListener interface and left empty; no code here registers the plugin
	 * itself for updates.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	
	//Fills lat, lon and locAccuracy from the last known location
	public void getLocationCoodrinates(LocationManager locManager){
		try {						
			Criteria criteria = new Criteria();
		    criteria.setPowerRequirement(Criteria.POWER_LOW);
		    criteria.setAccuracy(Criteria.ACCURACY_FINE);
		    criteria.setSpeedRequired(true);
		    criteria.setAltitudeRequired(false);
		    criteria.setBearingRequired(false);
		    criteria.setCostAllowed(true);
		    
		    // Passing true returns only enabled providers. If none match, provider is null and
		    // lat, lon and locAccuracy keep their values.
		    provider = locManager.getBestProvider(criteria, true); // Getting the name of the provider that meets the criteria
			
			if(provider!=null){
				
				Location location = locManager.getLastKnownLocation(provider); // Get the location from the given provider
				//Get last location for network provider if provider has none
				if(location == null){						
				    location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);						
				}
				// Initialize the location fields
				if(location != null){
				    lat = location.getLatitude();
				    lon = location.getLongitude();
				    locAccuracy = location.getAccuracy();
				}
			}					
		} 
		catch (Exception e) {
			// Any failure, such as a missing location permission, is printed and leaves the fields
			// as they were.
			e.printStackTrace();
		}
	}			
			
	 /**
	  * Straight-line distance in metres from Location.distanceTo, with the float widened to
	  * double. locType and isAppResume take no part in the result.
	  */
	 public double getDistance(double srcLat,double srcLong,double destLat,double destLong,String locType,String isAppResume){
	    	Location locationA = new Location("locationA");
	            
	        locationA.setLatitude(srcLat);
	        locationA.setLongitude(srcLong);
	         
	        Location locationB = new Location("locationB");
	        locationB.setLatitude(destLat);
	        locationB.setLongitude(destLong);
	         
	        //Get distance between both locations
	        double distance = locationA.distanceTo(locationB); 
	        return distance;
	    }
	 
  }
