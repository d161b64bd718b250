package com.ws.whoisin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Keeps MainActivity's GPS position at the GPS provider's latest fix and its predicted position
 * at the network provider's latest estimate, while it runs.
 */
public class LocationService extends Service {

	private final IBinder binder = new Binder();
	private LocationManager locationManager;

	private final LocationListener gpsListener = new PositionListener(true);
	private final LocationListener networkListener = new PositionListener(false);

	/** Sets MainActivity's GPS position, or its predicted position, to each fix */
	private static class PositionListener implements LocationListener {
		private final boolean gps;

		PositionListener(boolean gps) {
			this.gps = gps;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (gps) {
				MainActivity.gpsLatPos = location.getLatitude();
				MainActivity.gpsLongPos = location.getLongitude();
			} else {
				MainActivity.predictedLatPos = location.getLatitude();
				MainActivity.predictedLongPos = location.getLongitude();
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, gpsListener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, networkListener);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		locationManager.removeUpdates(gpsListener);
		locationManager.removeUpdates(networkListener);
		super.onDestroy();
	}
}
