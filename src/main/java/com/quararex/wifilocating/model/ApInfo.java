/*
 * The place of an access point: its name, position, address and place type (an index of
 * map_address_aptype), as the server stores them.
 */
package com.quararex.wifilocating.model;

import org.json.JSONObject;

public class ApInfo {
	private final String placeName, latitude, longitude, address, type;

	public ApInfo(JSONObject place) {
		this(place.optString("placename"), place.optString("lati"), place.optString("longi"),
				place.optString("address"), place.optString("type"));
	}

	public ApInfo(String placeName, String latitude, String longitude, String address, String type) {
		this.placeName = placeName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.type = type;
	}

	public String getPlaceName() {
		return placeName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}
}
