/*
 * A key the app knows for a network.
 */
package com.quararex.wifilocating.util;

public class WifiKeyEntry {
	public final String ssid, key;

	public WifiKeyEntry(String ssid, String key) {
		this.ssid = ssid;
		this.key = key;
	}
}
