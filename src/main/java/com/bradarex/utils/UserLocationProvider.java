/*
 * Keeps a single listener that registers for updates from every enabled provider and passes each
 * fix it receives to App.setCurrentLocation. getInstance creates the listener on first use and
 * re-registers it on each call until a fix has arrived. stopLocations unregisters it.
 */
package com.bradarex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.bradarex.app.App;

/**
 * Asks the device for the user's location and hands the first fix to App.setCurrentLocation
 */
public class UserLocationProvider implements LocationListener {

	private static UserLocationProvider instance;
	public boolean gotLocation = false;
	private LocationManager locationManager;

	public static synchronized UserLocationProvider getInstance(Context context) {
		if (instance == null) {
			instance = new UserLocationProvider();
		}
		// After the first fix, later calls return the instance without asking again; before that,
		// each call registers with the providers again.
		if (!instance.gotLocation) {
			instance.requestLocations(context);
		}
		return instance;
	}

	private void requestLocations(Context context) {
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getProviders(true)) {
			// Zero minimum time and distance ask for every update, delivered on the main thread's
			// looper.
			locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
		}
	}

	public void stopLocations() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		gotLocation = true;
		App.setCurrentLocation(location);
	}
}
