/*
 * What the app knows of the access points: the one the device is connected to.
 */
package com.quararex.wifilocating.util;

import android.net.wifi.WifiInfo;

import com.quararex.wifilocating.application.GlobalApplication;
import com.quararex.wifilocating.ui.activity.support.AccessPoint;

public class ApRepository {
	private static final ApRepository instance = new ApRepository();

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
}
