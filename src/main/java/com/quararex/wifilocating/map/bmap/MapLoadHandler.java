/*
 * Once the map has loaded, puts it back on the point last queried.
 */
package com.quararex.wifilocating.map.bmap;

final class MapLoadHandler implements MapLoadListener {
	final MapNearAPActivity activity;

	MapLoadHandler(MapNearAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapLoadFinish() {
		if (activity.centerPoint != null) {
			activity.mapController.setCenter(activity.centerPoint);
		}
		activity.mapView.refresh();
	}
}
