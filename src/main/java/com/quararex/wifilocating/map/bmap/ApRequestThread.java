/*
 * Asks the map service for the device location with the screen's LocationListener, until the
 * listener has used a fix, 20 seconds have passed, or a newer request has started.
 */
package com.quararex.wifilocating.map.bmap;

import com.quararex.wifilocating.map.MapManagerHolder;
import com.quararex.wifilocating.map.MapService;

final class ApRequestThread extends Thread {
	final MapAPDetailActivity activity;
	final int seq = MapAPDetailActivity.requestCount;

	ApRequestThread(MapAPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MapService service = MapManagerHolder.getInstance().mapService;
		LocationListener listener = (LocationListener) activity.mapListener;
		service.requestLocation(listener);
		for (int i = 0; i < 200 && !listener.located && seq == MapAPDetailActivity.requestCount; i++) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
		service.removeLocationListener(listener);
	}
}
