/*
 * Answers whether the device has a mobile or any active data connection, from the NetworkInfo of
 * the ConnectivityManager reached through the application object.
 */
package com.quararex.wifilocating.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quararex.wifilocating.application.GlobalApplication;

public final class NetworkUtil {

	public static boolean isMobileConnected() {
		return isConnected(manager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
	}

	/**
	 * Whether the device has a data connection at all.
	 */
	public static boolean isDataConnected() {
		return isConnected(manager().getActiveNetworkInfo());
	}

	/**
	 * A null info, as when no network is active, counts as not connected.
	 */
	private static boolean isConnected(NetworkInfo info) {
		return info != null && info.isConnected();
	}

	private static ConnectivityManager manager() {
		return (ConnectivityManager) GlobalApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
