/*
 * A Wi-Fi network as the app lists it.
 */
package com.quararex.wifilocating.ui.activity.support;

public class AccessPoint {
	public final String ssid;
	public final String bssid;

	public AccessPoint(String ssid, String bssid) {
		this.ssid = ssid;
		this.bssid = bssid;
	}
}
