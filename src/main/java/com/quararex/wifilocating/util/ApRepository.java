/*
 * What the app knows of the access points: the one the device is connected to, and the places
 * learnt on this device, by ssid.
 */
package com.quararex.wifilocating.util;

import android.net.wifi.WifiInfo;

import com.quararex.wifilocating.application.GlobalApplication;
import com.quararex.wifilocating.model.ApInfo;
import com.quararex.wifilocating.ui.activity.support.AccessPoint;

import java.util.HashMap;
import java.util.Map;

public class ApRepository {
	private static final ApRepository instance = new ApRepository();
	private final Map<String, ApInfo> places = new HashMap<String, ApInfo>();

	public static ApRepository getInstance() {
		return instance;
	}

	/**
	 * The network Android reports as connected, or null.
	 */
	public AccessPoint getCurrentAccessPoint() {
		WifiInfo info = GlobalApplication.getInstance().getWifiManager().getConnectionInfo();
		if (info == null || info.getNetworkId() == -1 || info.getSSID() == null) {
			return null;
		}
		return new AccessPoint(info.getSSID().replaceAll("^\"|\"$", ""), info.getBSSID());
	}

	public synchronized ApInfo findBySsid(String ssid) {
		return places.get(ssid);
	}

	public synchronized void putApInfo(String ssid, ApInfo info) {
		places.put(ssid, info);
	}
}
