/*
 * Opens the WiFi security activity and polls its first content view until the whole report
 * matches. The cases are no connection, an open network ([ESS]) and WEP, and every report line
 * ends in a newline.
 */
package com.quararex.wifilocating.ui.activity;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.wifilocating.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	static void expect(String report) throws Exception {
		ViewGroup content = Robolectric.buildActivity(WiFiSecurityActivity.class).setup().get().findViewById(android.R.id.content);
		TextView text = (TextView) content.getChildAt(0);
		// The report appears over time, so the text is polled until it matches instead of being
		// read once.
		TestServer.waitFor(() -> report.equals(text.getText().toString()));
	}

	@Test
	public void checksTheConnectedNetworkStepByStep() throws Exception {
		expect("未连接WiFi，无法检测\n");
		TestServer.wifi("Home-01", "00:1a:2b:3c:00:01", ShadowScanResult.newInstance("Home-01", "00:1a:2b:3c:00:01", "[ESS]", -40, 2412));
		expect("正在检测“Home-01”…\n加密方式：无加密\n结论：危险，网络未加密\n");
	}

	@Test
	public void verdictFollowsTheEncryption() throws Exception {
		TestServer.wifi("KFC-07", "00:1a:2b:3c:00:07", ShadowScanResult.newInstance("KFC-07", "00:1a:2b:3c:00:07", "[WEP]", -40, 2412));
		expect("正在检测“KFC-07”…\n加密方式：WEP\n结论：有风险，WEP加密容易被破解\n");
	}
}
