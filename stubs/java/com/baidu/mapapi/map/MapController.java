/* Stand-in for the Baidu map SDK's map controller: moves and zooms its MapView. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	private boolean clickable;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	public void setZoom(int zoom) {
		mapView.zoom = zoom;
	}

	public void enableClick(boolean enabled) {
		clickable = enabled;
	}
}
