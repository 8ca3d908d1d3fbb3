/*
 * What the app knows of the access points: the one the device is connected to, and the places
 * and keys learnt on this device, by ssid. It connects to networks through Android's WifiManager.
 */
package com.quararex.wifilocating.util;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.quararex.wifilocating.application.GlobalApplication;
import com.quararex.wifilocating.model.ApInfo;
import com.quararex.wifilocating.ui.activity.support.AccessPoint;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRepository {
	private static final ApRepository instance = new ApRepository();
	private final Map<String, ApInfo> places = new HashMap<String, ApInfo>();
	private final Map<String, WifiKeyEntry> keys = new HashMap<String, WifiKeyEntry>();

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

	/**
	 * The known position of the connected network: "lati" and "longi", or null.
	 */
	public JSONObject getLocation() {
		AccessPoint current = getCurrentAccessPoint();
		ApInfo info = current == null ? null : findBySsid(current.ssid);
		try {
			return info == null ? null : new JSONObject().put("lati", info.getLatitude()).put("longi", info.getLongitude());
		} catch (JSONException e) {
			return null;
		}
	}

	public synchronized WifiKeyEntry findKey(String ssid) {
		return keys.get(ssid);
	}

	/**
	 * Saves the network with its key (null for an open one) and connects to it.
	 */
	public boolean connect(AccessPoint ap, String key) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ap.ssid + "\"";
		if (key == null || ap.security == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepKeys[0] = key == null ? null : "\"" + key + "\"";
		} else {
			config.preSharedKey = "\"" + key + "\"";
		}
		WifiManager wifiManager = GlobalApplication.getInstance().getWifiManager();
		int networkId = wifiManager.addNetwork(config);
		if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
			return false;
		}
		if (key != null) {
			synchronized (this) {
				keys.put(ap.ssid, new WifiKeyEntry(key));
			}
		}
		return true;
	}
}
