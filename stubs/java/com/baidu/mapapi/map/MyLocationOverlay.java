/* Stand-in for the Baidu map SDK's "my position" overlay: it keeps its marker and location record. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
	private Drawable marker;
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void disableCompass() {
	}
}
