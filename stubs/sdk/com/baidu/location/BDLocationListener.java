// Stand-in for the Baidu LBS location SDK (com.baidu.location), which no package registry serves.
// Only the members this app calls; locations come from Android's LocationManager.
package com.baidu.location;

/**
 * Receives the fixes of a LocationClient, on the main thread.
 */
public interface BDLocationListener {

	/** A new fix, or null when no location source is available. */
	void onReceiveLocation(BDLocation location);

	/** Points of interest near a fix; this stand-in has none to report. */
	void onReceivePoi(BDLocation poiLocation);
}
