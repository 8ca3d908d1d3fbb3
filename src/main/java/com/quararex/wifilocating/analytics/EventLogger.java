/*
 * Records the app's usage events in the log.
 */
package com.quararex.wifilocating.analytics;

import android.util.Log;

public class EventLogger {
	private static final EventLogger instance = new EventLogger();

	public static EventLogger getInstance() {
		return instance;
	}

	public void onEvent(String eventId) {
		Log.i("EventLogger", eventId);
	}
}
