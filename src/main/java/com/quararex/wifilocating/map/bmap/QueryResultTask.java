package com.quararex.wifilocating.map.bmap;

import java.util.Map;

final class QueryResultTask implements Runnable {
	final MapNearAPActivity activity;
	final Map results;

	QueryResultTask(MapNearAPActivity activity, Map results) {
		this.activity = activity;
		this.results = results;
	}

	@Override
	public void run() {
		// New lists come with a successful answer; they replace the old ones here, on the main
		// thread, so the map and taps never see them half filled.
		if (results != null) {
			activity.resultMap = results;
			activity.clearOverlays();
		}
		MapNearAPActivity.showQueryResult(activity);
	}
}
