/*
 * Asks the map service for the device location and waits up to 20 seconds for it, then posts
 * LocateTask with the fix, or with none. A newer request (requestSeq moved on) ends the wait
 * and drops this one.
 */
package com.quararex.wifilocating.map.bmap;

import android.location.Location;

import com.quararex.wifilocating.map.MapManagerHolder;
import com.quararex.wifilocating.map.MapService;
import com.quararex.wifilocating.util.MapLocationListener;

final class LocateThread extends Thread {
	final MapNearAPActivity activity;
	final int seq = MapNearAPActivity.requestSeq;
	volatile Location fix;

	LocateThread(MapNearAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MapService service = MapManagerHolder.getInstance().mapService;
		MapLocationListener listener = new MapLocationListener() {
			@Override
			public void onResult(Object result) {
				fix = (Location) result;
			}
		};
		activity.listener = listener;
		service.requestLocation(listener);
		for (int i = 0; i < 200 && fix == null && seq == MapNearAPActivity.requestSeq; i++) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
		service.removeLocationListener(listener);
		if (seq == MapNearAPActivity.requestSeq) {
			activity.mainHandler.post(new LocateTask(activity, true, fix));
		}
	}
}
