/*
 * Main-thread steps of locating the device. Posted by locateUser it starts locating; posted by
 * LocateThread with located true it takes the fix (null when none came) and queries the APs
 * around it.
 */
package com.quararex.wifilocating.map.bmap;

import android.location.Location;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.shangwangshenqi.wifi.R;

final class LocateTask implements Runnable {
	final MapNearAPActivity activity;
	final boolean located;
	final Location fix;

	LocateTask(MapNearAPActivity activity) {
		this(activity, false, null);
	}

	LocateTask(MapNearAPActivity activity, boolean located, Location fix) {
		this.activity = activity;
		this.located = located;
		this.fix = fix;
	}

	@Override
	public void run() {
		if (!located) {
			activity.statusTracker.setState("locating");
			MapNearAPActivity.showLocating(activity);
		} else if (fix == null) {
			activity.statusTracker.setState("locErr");
			activity.showResultMessage(R.string.act_mapnearap_query_failed);
			Toast.makeText(activity, R.string.act_mapnearap_query_failed, Toast.LENGTH_SHORT).show();
		} else {
			activity.locationData.latitude = fix.getLatitude();
			activity.locationData.longitude = fix.getLongitude();
			GeoPoint point = new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
			activity.mapController.setCenter(point);
			activity.statusTracker.setState("located");
			MapNearAPActivity.startNearbyQuery(activity, point);
		}
	}
}
