/*
 * Asks the server again, a second after it could not be reached, and hands the answer to a new
 * QueryCallback on the main thread.
 */
package com.quararex.wifilocating.map.bmap;

import org.json.JSONObject;

final class ApSyncThread extends Thread {
	final MapAPDetailActivity activity;

	ApSyncThread(MapAPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
		}
		final JSONObject answer = QueryCallback.query(activity);
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				new QueryCallback(activity).onResult(answer);
			}
		});
	}
}
