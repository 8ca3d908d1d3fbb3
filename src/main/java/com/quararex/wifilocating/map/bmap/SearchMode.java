/*
 * Where MapNearAPActivity searches: at the device location, at a latitude/longitude, or at a
 * geocoded address. Each mode keeps whether the next onResume must search, and its point or
 * address.
 */
package com.quararex.wifilocating.map.bmap;

public enum SearchMode {
	Location, LaLo, Address;

	private boolean refreshNeeded;
	private String latitude, longitude, city, address;

	void reset() {
		refreshNeeded = false;
		latitude = longitude = city = address = null;
	}

	boolean isRefreshNeeded() {
		return refreshNeeded;
	}

	public void setRefreshNeeded(boolean refreshNeeded) {
		this.refreshNeeded = refreshNeeded;
	}

	public void setLatLng(String latitude, String longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	String[] getLatLng() {
		return new String[] {latitude, longitude};
	}

	void setAddress(String city, String address) {
		this.city = city;
		this.address = address;
	}
}
