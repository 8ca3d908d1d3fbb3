/*
 * Runs once onCreate has returned: centres the map on the last known device location, if any.
 */
package com.quararex.wifilocating.map.bmap;

import android.location.Location;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quararex.wifilocating.application.GlobalApplication;

final class MapInitTask implements Runnable {
	final MapNearAPActivity activity;

	MapInitTask(MapNearAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Location location = GlobalApplication.getInstance().getLastLocation();
		if (location != null) {
			activity.mapController.setCenter(new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6)));
		}
		activity.mapView.refresh();
	}
}
