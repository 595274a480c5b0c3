/*
 * Keeps one shared location tracker that listens to both the network and GPS providers. It
 * converts each fix into a MyGeoPoint in microdegrees and posts it to every registered Handler
 * when the fix beats the best one seen so far. getInstance returns the lazily created singleton,
 * registerLocationListener starts updates, removeUpdates stops them, and getCurrent starts them on
 * demand when no fix has been recorded. The static current point changes on every fix, while
 * currentLocation holds only the best accepted fix, so the two can differ.
 */
package com.mobile.core.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mobile.core.entity.MyGeoPoint;
import com.mobile.core.entity.StaticContent;

import java.util.ArrayList;
import java.util.List;

public class MyLocationListener {
	/**
	 * Receivers of accepted fixes; each gets a Message whose what is 0 and whose obj is the new
	 * MyGeoPoint.
	 */
	private List<Handler> locationHandlers = new ArrayList<Handler>();

	private static MyLocationListener locationHolder = null;

	/**
	 * Latest fix of any quality, shared statically and read by getCurrent.
	 */
	private static MyGeoPoint current = null;

	public static MyLocationListener getInstance() {
		if (locationHolder == null) {
			locationHolder = new MyLocationListener();
		}
		return locationHolder;
	}

	public void registerHandler(Handler locationHandler) {
		locationHandlers.add(locationHandler);
	}

	public void unRegisterHandler(Handler locationHandler) {
		locationHandlers.remove(locationHandler);
	}

	public void clearHandler() {
		locationHandlers = new ArrayList<Handler>();
	}

	private LocationManager getLocationManager() {
		return (LocationManager) StaticContent.CONTEXT
				.getSystemService(Context.LOCATION_SERVICE);
	}

	private LocationListener gpsListener = null;

	private LocationListener networkListner = null;

	/**
	 * Best fix accepted so far; each new fix is compared against it by isBetterLocation.
	 */
	Location currentLocation;

	private MyLocationListener() {

	}

	public void registerLocationListener() {

		// Drops the listeners from an earlier call first so repeated registration does not stack
		// duplicates; that removal happens only when both listeners are set.
		removeUpdates();

		networkListner = new MyLocationListner();
		// Network updates arrive at most every 3 seconds and GPS updates every 5, with no minimum
		// distance.
		getLocationManager().requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 3000, 0, networkListner);

		gpsListener = new MyLocationListner();
		getLocationManager().requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 5000, 0, gpsListener);
	}

	public void removeUpdates() {
		if (gpsListener != null && networkListner != null) {
			getLocationManager().removeUpdates(networkListner);
			getLocationManager().removeUpdates(gpsListener);
			gpsListener = null;
			networkListner = null;
		}
	}

	private class MyLocationListner implements LocationListener {
		private static final int CHECK_INTERVAL = 30 * 1000;

		public void onLocationChanged(Location location) {

			// Scales degrees to integer microdegrees, truncating toward zero: latitude 31.2345678
			// becomes 31234567.
			MyGeoPoint cur = new MyGeoPoint(
					(int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			current = cur;
			if (currentLocation != null) {
				if (isBetterLocation(location, currentLocation)) {
					currentLocation = location;
					for (Handler handler : locationHandlers) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = cur;
						handler.sendMessage(msg);
					}
				}
			} else {
				currentLocation = location;
				for (Handler handler : locationHandlers) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = cur;
					handler.sendMessage(msg);
				}
			}

			// A single network fix is enough; stop listening on that provider
			if (LocationManager.NETWORK_PROVIDER
					.equals(location.getProvider())) {
				getLocationManager().removeUpdates(this);
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		public void onProviderEnabled(String provider) {

		}

		public void onProviderDisabled(String provider) {
		}

		protected boolean isBetterLocation(Location location,
				Location currentBestLocation) {
			boolean isBetter = false;
			if (currentBestLocation == null) {
				isBetter = true;
			} else {
				long timeDelta = location.getTime()
						- currentBestLocation.getTime();
				// With CHECK_INTERVAL at 30000 ms, a fix 40 s newer is accepted outright and one
				// 40 s older is rejected.
				boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;
				boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
				boolean isNewer = timeDelta > 0;

				// If it's been more than CHECK_INTERVAL since the current
				// location, use the new location
				if (isSignificantlyNewer) {
					isBetter = true;
				} else if (isSignificantlyOlder) {
					// If the new location is more than CHECK_INTERVAL older,
					// it must be worse
					isBetter = false;
					return false;
				} else {
					// Check whether the new location fix is more or less
					// accurate
					int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
							.getAccuracy());
					boolean isLessAccurate = accuracyDelta > 0;
					boolean isMoreAccurate = accuracyDelta < 0;
					boolean isSignificantlyLessAccurate = accuracyDelta > 200;

					// Check if the old and new location are from the same
					// provider
					boolean isFromSameProvider = isSameProvider(
							location.getProvider(),
							currentBestLocation.getProvider());

					// Determine location quality using a combination of timeliness
					// and accuracy
					if (isMoreAccurate) {
						isBetter = true;
					} else if (isNewer && !isLessAccurate) {
						isBetter = true;
					} else if (isNewer && !isSignificantlyLessAccurate
							&& isFromSameProvider) {
						// Example: new accuracy 50 m against old 20 m gives a delta of 30, which
						// is less accurate but under 200, so a newer fix from the same provider
						// still wins.
						isBetter = true;
					}
				}
			}

			return isBetter;
		}

		private boolean isSameProvider(String provider1, String provider2) {
			// Two null providers count as the same.
			if (provider1 == null) {
				return provider2 == null;
			}
			return provider1.equals(provider2);
		}

	}

	public static MyGeoPoint getCurrent() {
		if (current == null) {
			// Starts updates when no fix exists yet; fixes are delivered asynchronously, so this
			// call can still return null.
			MyLocationListener.getInstance().registerLocationListener();
		}
		return current;
	}

}
