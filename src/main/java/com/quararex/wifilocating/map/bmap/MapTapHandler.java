/*
 * Hides the AP dialog when the map is tapped off the markers.
 */
package com.quararex.wifilocating.map.bmap;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

final class MapTapHandler implements MapTapListener {
	final MapNearAPActivity activity;

	MapTapHandler(MapNearAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(GeoPoint point) {
		activity.dialogWindow.setVisibility(View.GONE);
	}
}
