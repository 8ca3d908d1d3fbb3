/*
 * Follows the user's path through the home screen, the WiFi list and the key query screens, using
 * one TestServer for the whole class. Before each test, device() sets three scanned networks with
 * none connected and builds HomeActivity; connectTo later marks one network as connected. Each
 * next activity is built from the intent the previous one started, taken from its shadow. Dialogs
 * are answered through the latest AlertDialog. The tests cover listing and rescanning, a key found
 * on the server, a key typed by the user, an unreachable server, a query over mobile data, and
 * signing in.
 */
package com.quararex.wifilocating.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.wifilocating.TestServer;
import com.quararex.wifilocating.map.bmap.MapNearAPActivity;
import com.shangwangshenqi.wifi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiListTest {
	@ClassRule
	public static final TestServer SERVER = new TestServer();
	/**
	 * The WifiManager returned by TestServer.wifi; tests read the saved networks and the enabled
	 * flag from it.
	 */
	WifiManager wifi;
	HomeActivity home;

	@Before
	public void device() {
		// KFC-07 and Cafe-11 are WPA2 while Home-01 is open, at -50, -70 and -40 dBm.
		wifi = TestServer.wifi(null, null,
				ShadowScanResult.newInstance("KFC-07", "00:1a:2b:3c:00:07", "[WPA2-PSK-CCMP]", -50, 2412),
				ShadowScanResult.newInstance("Cafe-11", "00:1a:2b:3c:00:0b", "[WPA2-PSK-CCMP]", -70, 2437),
				ShadowScanResult.newInstance("Home-01", "00:1a:2b:3c:00:01", "[ESS]", -40, 2462));
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	void connectTo(String ssid, String bssid) {
		// Passes the current scan results again, so connecting changes only which network is
		// connected and leaves the list as it was.
		TestServer.wifi(ssid, bssid, wifi.getScanResults().toArray(new android.net.wifi.ScanResult[0]));
	}

	WifiListActivity openList() {
		home.btnWifiList(null);
		// Building from the intent that btnWifiList started keeps any extras that home put on it.
		return Robolectric.buildActivity(WifiListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	static List<String> rows(WifiListActivity list) {
		ListView view = (ListView) list.findViewById(R.id.wifi_list);
		List<String> rows = new ArrayList<String>();
		// Rows are the adapter's strings, in the order the list shows them.
		for (int i = 0; i < view.getAdapter().getCount(); i++) rows.add((String) view.getAdapter().getItem(i));
		return rows;
	}

	static AlertDialog shown() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void click(int button) {
		shown().getButton(button).performClick();
		// Idling the main looper runs the work the click posted, such as a dialog it opens, before
		// the test reads the next state.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	WifiKeyQueryActivity query(WifiListActivity list, int row) {
		shadowOf((ListView) list.findViewById(R.id.wifi_list)).performItemClick(row);
		// An item click starts the query for a result, so the intent comes from the
		// started-for-result record.
		return Robolectric.buildActivity(WifiKeyQueryActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void homeLeadsToTheListAndTheMap() throws Exception {
		home.btnNearby(null);
		assertEquals(MapNearAPActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The map opened at this point is expected to report 8 hotspots, the same count the map
		// test gets for this location.
		home.showLocation("31.1955", "121.4365");
		MapNearAPActivity map = Robolectric.buildActivity(MapNearAPActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		TextView result = (TextView) map.findViewById(R.id.act_map_nearby_msg_result);
		TestServer.waitFor(() -> "附近共有8个热点".equals(result.getText().toString()));
		map.finish();

		connectTo("Home-01", "00:1a:2b:3c:00:01");
		WifiListActivity list = openList();
		// The first visit shows a new-user tip; its negative button marks the tip as closed.
		assertEquals("点击带锁的WiFi即可查询密码并连接", message(shown()));
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(WifiKeyQueryActivity.isNewUserTipClosed());
		TestServer.waitFor(() -> rows(list).size() == 3);
		// The connected network comes first, marked as connected, then KFC-07 at -50 dBm before
		// Cafe-11 at -70 dBm.
		assertEquals(Arrays.asList("Home-01  强  已连接", "KFC-07  强  WPA/WPA2", "Cafe-11  强  WPA/WPA2"), rows(list));

		// A scan broadcast refreshes the list; an empty scan offers refresh and reset.
		shadowOf(wifi).setScanResults(new ArrayList<>());
		list.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		TestServer.waitFor(() -> rows(list).isEmpty());
		assertEquals("没有发现WiFi网络", message(shown()));
		click(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void keyFromTheServerConnectsAndOffersTheActions() throws Exception {
		WifiListActivity list = openList();
		TestServer.waitFor(() -> rows(list).size() == 3);
		// Row 1 is KFC-07, whose key the server knows, so the query finishes by itself with result
		// 0 and hasKey set.
		WifiKeyQueryActivity query = query(list, 1);
		TestServer.waitFor(query::isFinishing);
		Intent result = shadowOf(query).getResultIntent();
		assertEquals(0, result.getIntExtra("result", -11));
		assertTrue(result.getBooleanExtra("hasKey", false));
		// The found key is saved as a network, with SSID and key in double quotes as
		// WifiConfiguration expects.
		WifiConfiguration saved = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"KFC-07\"", saved.SSID);
		assertEquals("\"pass0259\"", saved.preSharedKey);

		connectTo("KFC-07", "00:1a:2b:3c:00:07");
		// The query's result is delivered by hand; -1 is Activity.RESULT_OK.
		list.onActivityResult(1, -1, result);
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && message(shown()).equals("已连接到“KFC-07”"));
		assertEquals("KFC-07  强  已连接", rows(list).get(1));
		// The positive button opens the map, and that start is recorded on home; the neutral
		// button then starts an activity carrying the ssid.
		click(AlertDialog.BUTTON_POSITIVE);
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals(MapNearAPActivity.class.getName(), map.getComponent().getClassName());
		click(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("KFC-07", shadowOf(list).getNextStartedActivity().getStringExtra("ssid"));

		// Don't ask again: the choice goes from ok to never and the actions are not offered again.
		assertTrue(list.userChoiceDao.find("KFC-07", "ok") != null);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(list.userChoiceDao.find("KFC-07", "never") != null);
		Dialog last = ShadowDialog.getLatestDialog();
		// Once the choice is never, offerActions shows no new dialog, so the latest dialog is
		// still the one seen before.
		WifiListActivity.offerActions(list, list.apRepository.getCurrentAccessPoint());
		assertTrue(last == ShadowDialog.getLatestDialog());

		// Forget the saved network; reset brings the offer back.
		list.onItemLongClick(null, null, 1, 0);
		click(AlertDialog.BUTTON_POSITIVE);
		TestServer.waitFor(() -> wifi.getConfiguredNetworks().isEmpty());
		// A confirmed reset removes the stored never choice for KFC-07.
		list.btnReset(null);
		click(AlertDialog.BUTTON_POSITIVE);
		assertNull(list.userChoiceDao.find("KFC-07", "never"));
	}

	@Test
	public void unknownKeyIsTypedAndUnreachableServerOffersRetry() throws Exception {
		WifiListActivity list = openList();
		TestServer.waitFor(() -> rows(list).size() == 3);
		// Row 2 is Cafe-11, which the server has no key for, so the user is asked to type one.
		WifiKeyQueryActivity query = query(list, 2);
		TestServer.waitFor(() -> shown().getButton(AlertDialog.BUTTON_POSITIVE) != null && query.inputPanel.edit.isShown());
		// Confirming with the field empty shows a prompt toast and keeps the input visible.
		click(AlertDialog.BUTTON_POSITIVE);
		TestServer.waitFor(() -> "请输入密码".equals(ShadowToast.getTextOfLatestToast()) && query.inputPanel.edit.isShown());
		query.inputPanel.edit.setText("cafe2026");
		click(AlertDialog.BUTTON_POSITIVE);
		TestServer.waitFor(query::isFinishing);
		assertTrue(shadowOf(query).getResultIntent().getBooleanExtra("noResult", false));
		assertEquals(0, shadowOf(query).getResultIntent().getIntExtra("result", -11));
		// The typed key reaches the server: asking again for Cafe-11 returns cafe2026.
		assertEquals("cafe2026", com.quararex.wifilocating.api.ApQueryApi.queryKey("Cafe-11", "00:1a:2b:3c:00:0b").getString("key"));

		// With the server down, Hotel-10 gets a failure dialog. The server is restarted before the
		// dialog is confirmed, and confirming still finishes with result 0.
		SERVER.stop();
		WifiKeyQueryActivity offline = Robolectric.buildActivity(WifiKeyQueryActivity.class,
				new Intent().putExtra("ssid", "Hotel-10").putExtra("bssid", "00:1a:2b:3c:00:0a")).setup().get();
		TestServer.waitFor(() -> "查询失败，请稍后再试".equals(message(shown())));
		SERVER.start();
		click(AlertDialog.BUTTON_POSITIVE);
		TestServer.waitFor(offline::isFinishing);
		assertEquals(0, shadowOf(offline).getResultIntent().getIntExtra("result", -11));
	}

	@Test
	public void withoutDataWifiGoesOffToAskOverMobile() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile data exists but is disconnected and no network is active. The query turns WiFi
		// off, finishes once mobile connects, and by then WiFi is on again.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false);
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		Intent intent = new Intent().putExtra("ssid", "FAST-19").putExtra("bssid", "00:1a:2b:3c:00:13");
		WifiKeyQueryActivity query = Robolectric.buildActivity(WifiKeyQueryActivity.class, intent).setup().get();
		assertFalse(wifi.isWifiEnabled());
		shadowOf(mobile).setConnectionStatus(NetworkInfo.State.CONNECTED);
		TestServer.waitFor(query::isFinishing);
		assertTrue(wifi.isWifiEnabled());
		assertTrue(shadowOf(query).getResultIntent().getBooleanExtra("openMobile", false));
		assertTrue(shadowOf(query).getResultIntent().getBooleanExtra("hasKey", false));
	}

	@Test
	public void signIn() throws Exception {
		home.btnLogin(null);
		// The autofinish extra is added before building, and the test waits for the activity to
		// finish after a good sign-in.
		LoginGuardActivity login = Robolectric.buildActivity(LoginGuardActivity.class,
				shadowOf(home).getNextStartedActivity().putExtra("autofinish", true)).setup().get();
		EditText user = (EditText) login.findViewById(R.id.login_user), password = (EditText) login.findViewById(R.id.login_password);
		user.setText("test");
		login.btnLogin(null);
		// This toast is read at once, with no wait, unlike the wrong-password case, which the test
		// has to poll for.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		password.setText("wrong");
		login.btnLogin(null);
		TestServer.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		password.setText("123456");
		login.btnLogin(null);
		TestServer.waitFor(login::isFinishing);
		assertEquals("test，登录成功", ShadowToast.getTextOfLatestToast());
	}
}
