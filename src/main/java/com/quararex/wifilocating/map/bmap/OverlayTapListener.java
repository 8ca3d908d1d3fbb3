/*
 * Centres the nearby map on a tapped marker.
 */
package com.quararex.wifilocating.map.bmap;

import com.baidu.mapapi.map.OverlayItem;

final class OverlayTapListener {
	final MapNearAPActivity activity;

	OverlayTapListener(MapNearAPActivity activity) {
		this.activity = activity;
	}

	void onTap(OverlayItem item) {
		activity.mapController.setCenter(item.getPoint());
		activity.mapView.refresh();
	}
}
