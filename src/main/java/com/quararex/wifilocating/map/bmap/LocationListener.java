/*
 * Takes the device location. While the AP has no known place, the map moves to the device and
 * its address is looked up; once the place is known a fix is not needed.
 */
package com.quararex.wifilocating.map.bmap;

import android.location.Location;
import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quararex.wifilocating.util.MapLocationListener;

final class LocationListener extends MapLocationListener {
	final MapAPDetailActivity activity;
	volatile boolean located;

	LocationListener(MapAPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		Location location = (Location) result;
		if (activity.statLogger.isState("notFound")) {
			located = true;
			activity.statLogger.setState("addring");
			GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
			activity.showPoint(point);
			activity.search.reverseGeocode(point);
		} else if (activity.apInfo != null && !TextUtils.isEmpty(activity.apInfo.getPlaceName())) {
			located = true;
		}
	}
}
