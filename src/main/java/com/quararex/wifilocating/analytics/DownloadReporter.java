/*
 * Tells the server, in the background, that an app-wall package is being downloaded.
 */
package com.quararex.wifilocating.analytics;

import com.quararex.wifilocating.api.ApQueryApi;

public class DownloadReporter {

	public void report(final String pkg) {
		new Thread() {
			@Override
			public void run() {
				ApQueryApi.post("/report", "pkg", pkg);
			}
		}.start();
	}
}
