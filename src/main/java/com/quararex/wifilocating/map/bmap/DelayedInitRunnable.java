/*
 * Once onCreate has returned, starts looking up the device location.
 */
package com.quararex.wifilocating.map.bmap;

final class DelayedInitRunnable implements Runnable {
	final MapAPDetailActivity activity;

	DelayedInitRunnable(MapAPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startRequestThread();
	}
}
