/*
 * Holds the map service for the whole app. GlobalApplication sets screenWidth at start.
 */
package com.quararex.wifilocating.map;

public class MapManagerHolder {
	public static int screenWidth;
	private static MapManagerHolder instance;

	public final MapService mapService = new MapService();

	public static synchronized MapManagerHolder getInstance() {
		if (instance == null) {
			instance = new MapManagerHolder();
		}
		return instance;
	}
}
