// Stand-in for the Baidu LBS location SDK (com.baidu.location), which no package registry serves.
// Only the members this app calls; locations come from Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Between start() and stop() it passes the device's positions to the registered listeners: first
 * the newest last known fix of the enabled providers, then every update of those providers. When
 * no provider can be used, the listeners get one null fix.
 */
public class LocationClient {

	private static final long MIN_UPDATE_INTERVAL_MS = 1000;
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;

	private final LocationListener systemListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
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
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		boolean anyProvider = false;
		if (manager != null) {
			for (String provider : PROVIDERS) {
				try {
					if (!manager.isProviderEnabled(provider)) {
						continue;
					}
					manager.requestLocationUpdates(provider, MIN_UPDATE_INTERVAL_MS, 0, systemListener,
							Looper.getMainLooper());
					anyProvider = true;
					Location last = manager.getLastKnownLocation(provider);
					if (last != null && (best == null || last.getTime() > best.getTime())) {
						best = last;
					}
				} catch (SecurityException e) {
					// no location permission for this provider
				} catch (IllegalArgumentException e) {
					// provider not present on this device
				}
			}
		}
		if (best != null || !anyProvider) {
			final Location first = best;
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(first);
				}
			});
		}
	}

	public synchronized void stop() {
		if (!started) {
			return;
		}
		started = false;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			try {
				manager.removeUpdates(systemListener);
			} catch (SecurityException e) {
			}
		}
	}

	private void deliver(Location location) {
		List<BDLocationListener> targets;
		synchronized (this) {
			if (!started) {
				return;
			}
			targets = new ArrayList<BDLocationListener>(listeners);
		}
		BDLocation bdLocation = location == null ? null : new BDLocation(location);
		for (BDLocationListener listener : targets) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
