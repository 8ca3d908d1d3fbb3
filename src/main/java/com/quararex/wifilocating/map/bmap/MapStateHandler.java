/*
 * Keeps the map centre in lastPoint after each move.
 */
package com.quararex.wifilocating.map.bmap;

final class MapStateHandler implements MapStateListener {
	final MapNearAPActivity activity;

	MapStateHandler(MapNearAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapMoveFinish() {
		activity.lastPoint = activity.mapView.getMapCenter();
	}
}
