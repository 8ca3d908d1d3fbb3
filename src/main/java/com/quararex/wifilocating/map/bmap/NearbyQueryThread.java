/*
 * Carries one fixed point into queryNearbyInBackground on a thread of its own, keeping that call
 * off the caller's thread; the coordinates cannot change after construction.
 */
package com.quararex.wifilocating.map.bmap;

final class NearbyQueryThread extends Thread {
	final MapNearAPActivity activity;
	final double latitude, longitude;

	NearbyQueryThread(MapNearAPActivity activity, double latitude, double longitude) {
		this.activity = activity;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public void run() {
		MapNearAPActivity.queryNearbyInBackground(activity, latitude, longitude);
	}
}
