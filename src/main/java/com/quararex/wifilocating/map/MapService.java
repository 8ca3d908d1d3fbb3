/*
 * Owns the BMapManager and hands the locations that Android's LocationManager reports to the
 * MapLocationListeners that asked for them, until they are removed.
 */
package com.quararex.wifilocating.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.quararex.wifilocating.api.ApQueryApi;
import com.quararex.wifilocating.application.GlobalApplication;
import com.quararex.wifilocating.util.MapLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Each location LocationManager delivers is fanned out to a snapshot of the listener list, which
 * is the only shared state and is guarded by its own lock.
 */
public class MapService implements LocationListener {
	private BMapManager mapManager;
	private final List<MapLocationListener> listeners = new ArrayList<MapLocationListener>();

	/**
	 * Built lazily from the server_url setting under the instance lock, so concurrent first calls
	 * share one manager.
	 */
	public synchronized BMapManager getMapManager() {
		if (mapManager == null) {
			mapManager = new BMapManager(ApQueryApi.serverUrl());
		}
		return mapManager;
	}

	/**
	 * The list allows duplicates: adding one listener twice makes it receive each fix twice until
	 * it is removed twice. Updates come on the main looper with no minimum time or distance, so
	 * every fix reaches onLocationChanged.
	 */
	public void requestLocation(MapLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
		LocationManager lm = locationManager();
		for (String provider : lm.getProviders(true)) {
			lm.requestLocationUpdates(provider, 0L, 0F, this, Looper.getMainLooper());
		}
	}

	/**
	 * Updates stop only once the list is empty; removing a listener that was never added still
	 * stops them if no other listener remains.
	 */
	public void removeLocationListener(MapLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
			if (listeners.isEmpty()) {
				locationManager().removeUpdates(this);
			}
		}
	}

	private static LocationManager locationManager() {
		return (LocationManager) GlobalApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void onLocationChanged(Location location) {
		List<MapLocationListener> targets;
		synchronized (listeners) {
			// Copying under the lock lets a listener add or remove listeners from inside onResult
			// without breaking the loop, and keeps the lock free while callbacks run.
			targets = new ArrayList<MapLocationListener>(listeners);
		}
		for (MapLocationListener listener : targets) {
			listener.onResult(location);
		}
	}
}
