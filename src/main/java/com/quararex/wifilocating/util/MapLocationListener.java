/*
 * Receives the device location, an android.location.Location, from the map service.
 */
package com.quararex.wifilocating.util;

public abstract class MapLocationListener {

	public abstract void onResult(Object result);
}
