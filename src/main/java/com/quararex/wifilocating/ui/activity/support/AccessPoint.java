/*
 * A Wi-Fi network as the app lists it: security is an index of wifi_security, level the scan's
 * signal in dBm, networkId Android's id of a saved network or -1.
 */
package com.quararex.wifilocating.ui.activity.support;

import com.quararex.wifilocating.util.ApRepository;
import com.quararex.wifilocating.util.WifiKeyEntry;

public class AccessPoint {
	public final String ssid;
	public final String bssid;
	public int security, level, networkId = -1;

	public AccessPoint(String ssid, String bssid) {
		this.ssid = ssid;
		this.bssid = bssid;
	}

	/**
	 * The wifi_security index of a scan's capabilities: open 0, WEP 1, WPA/WPA2 2, 802.1x 3.
	 */
	public static int securityOf(String caps) {
		return caps.contains("WEP") ? 1 : caps.contains("EAP") ? 3 : caps.contains("PSK") || caps.contains("SAE") ? 2 : 0;
	}

	/**
	 * The key the app knows for this network, or null.
	 */
	public WifiKeyEntry getKeyEntry() {
		return ApRepository.getInstance().findKey(ssid);
	}
}
