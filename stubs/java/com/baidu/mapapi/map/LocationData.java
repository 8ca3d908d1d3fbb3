/* Stand-in for the Baidu map SDK's location record that MyLocationOverlay shows. */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude, longitude;
}
