/*
 * Keeps the running Application object in a static field so code without a Context can reach
 * resources and system services, and records the screen width for MapManagerHolder at start.
 * getInstance returns null until onCreate has run, and the location and Wi-Fi services are looked
 * up anew on each call.
 */
package com.quararex.wifilocating.application;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.quararex.wifilocating.map.MapManagerHolder;

public class GlobalApplication extends Application {
	private static GlobalApplication instance;

	public static GlobalApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// ApQueryApi.serverUrl and MapService reach the app through this field, so it has to be
		// set before either runs.
		instance = this;
		MapManagerHolder.screenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The newest location any provider knows, or null.
	 */
	public Location getLastLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		// Only enabled providers are asked and their fixes are compared by time; with no enabled
		// provider or no fix at all the result stays null.
		for (String provider : lm.getProviders(true)) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return last;
	}

	public WifiManager getWifiManager() {
		return (WifiManager) getSystemService(Context.WIFI_SERVICE);
	}
}
