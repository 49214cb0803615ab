// Stand-in for the Baidu LBS location SDK (com.baidu.location), which no package registry serves.
// Only the members this app calls; locations come from Android's LocationManager.
package com.baidu.location;

import android.location.Location;

/**
 * A position fix in degrees.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;

	public BDLocation(Location location) {
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
