/*
 * Checks the connected Wi-Fi network step by step from what Android reports of it: the network,
 * its encryption (from the scan), then a verdict. Each step reaches the screen as message 0 of
 * WifiSecurityHandler.
 */
package com.quararex.wifilocating.ui.activity;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import com.quararex.wifilocating.ui.activity.support.AccessPoint;
import com.quararex.wifilocating.util.ApRepository;
import com.shangwangshenqi.wifi.R;

import java.util.ArrayList;
import java.util.List;

public class WiFiSecurityActivity extends Activity {
	/**
	 * Steps are added on the check thread and read on the main thread by index; adding and sending
	 * the index happen under the list's lock.
	 */
	final List<String> steps = new ArrayList<String>();
	private TextView report;
	private WifiSecurityHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		report = new TextView(this);
		report.setPadding(32, 32, 32, 32);
		setContentView(report);
		// The handler must exist before the thread starts, since each step sends a message through
		// it.
		handler = new WifiSecurityHandler(this);
		// check runs on its own thread because step sleeps 300 ms after each line.
		new Thread() {
			@Override
			public void run() {
				check();
			}
		}.start();
	}

	private void check() {
		AccessPoint current = ApRepository.getInstance().getCurrentAccessPoint();
		if (current == null) {
			step(getString(R.string.security_no_wifi));
			return;
		}
		step(getString(R.string.security_checking, current.ssid));
		// Stays 0 when no scan result's BSSID matches the current network; index 0 of
		// wifi_security and security_verdict is then shown.
		int security = 0;
		List<ScanResult> scan = ((WifiManager) getSystemService(WIFI_SERVICE)).getScanResults();
		// A null scan list is treated as empty.
		for (ScanResult result : scan == null ? new ArrayList<ScanResult>() : scan) {
			// BSSIDs are compared ignoring case; if several results match, the last one wins.
			if (result.BSSID != null && result.BSSID.equalsIgnoreCase(current.bssid)) {
				security = AccessPoint.securityOf(result.capabilities);
			}
		}
		step(getString(R.string.security_encryption, getResources().getStringArray(R.array.wifi_security)[security]));
		step(getResources().getStringArray(R.array.security_verdict)[security]);
	}

	private void step(String text) {
		synchronized (steps) {
			steps.add(text);
			// arg1 is the index of the text just added.
			handler.obtainMessage(0, steps.size() - 1, 0).sendToTarget();
		}
		try {
			// The pause spaces the steps out on screen; an interrupt only ends the pause early.
			Thread.sleep(300L);
		} catch (InterruptedException e) {
		}
	}

	static void showStep(WiFiSecurityActivity activity, int step) {
		// Each step's text goes on its own line of the report.
		activity.report.append(activity.steps.get(step) + "\n");
	}
}
