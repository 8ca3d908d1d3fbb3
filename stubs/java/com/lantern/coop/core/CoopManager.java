/* Stand-in for a partner SDK's manager: a plain singleton; it shows no offers and frees nothing here. */
package com.lantern.coop.core;

public class CoopManager {
	private static CoopManager instance;

	public static synchronized CoopManager getInstance() {
		if (instance == null) {
			instance = new CoopManager();
		}
		return instance;
	}

	public void showOffers() {
	}

	public void release() {
	}
}
