/*
 * A key the app knows for a network.
 */
package com.quararex.wifilocating.util;

public class WifiKeyEntry {
	public final String key;

	public WifiKeyEntry(String key) {
		this.key = key;
	}
}
