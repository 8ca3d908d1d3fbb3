package com.quararex.wifilocating.map.bmap;

final class QueryResultTask implements Runnable {
	final MapNearAPActivity activity;

	QueryResultTask(MapNearAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MapNearAPActivity.showQueryResult(activity);
	}
}
