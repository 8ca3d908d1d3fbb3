/*
 * Drives the nearby-hotspot map activity under Robolectric against one TestServer shared by the
 * whole class. Each test builds the activity with open(), feeds it a location fix, and waits on
 * statusTracker as the activity moves through locating, querying, end or queryErr. It then reads
 * the loading and result labels, the marker count of each overlay type, and the server records
 * kept in resultMap. searchMode is static and outlives each activity, so it is cleared before
 * every test. The helpers reach views by child index, so they depend on the layout's child order.
 */
package com.quararex.wifilocating.map.bmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quararex.wifilocating.TestServer;
import com.shangwangshenqi.wifi.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyMapTest {
	/**
	 * This is replaced by every call to open(), and every helper reads it, so open() must run
	 * before any helper.
	 */
	MapNearAPActivity activity;

	/**
	 * noApNearbyAndServerDown stops this server and restarts it in a finally block, so later tests
	 * still find it running.
	 */
	@ClassRule
	public static final TestServer SERVER = new TestServer();

	@Before
	public void freshMode() {
		// Without this reset, a mode left by an earlier test (LaLo after a refresh, for example)
		// would change how the next activity starts its search.
		MapNearAPActivity.searchMode = null;
	}

	void open() {
		// setup() runs create, start and resume, and the activity then begins locating.
		activity = Robolectric.buildActivity(MapNearAPActivity.class).setup().get();
	}

	void locateAt(double lat, double lng) throws Exception {
		// The fix is sent only after the activity has entered locating. The condition passed on
		// the next line holds once the activity has left that state.
		TestServer.waitFor(() -> activity.statusTracker.isState("locating"));
		TestServer.locate(lat, lng, () -> !activity.statusTracker.isState("locating"));
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	String loadingText() {
		// The loading panel's second child is its label, so reordering that panel's children
		// breaks this helper.
		return ((TextView) ((ViewGroup) activity.findViewById(R.id.act_map_nearby_msg_loading)).getChildAt(1)).getText().toString();
	}

	int markers(String type) {
		// overlayMap keeps one ApOverlay per type key (current, unlock and free are used here),
		// and size() counts the items in that overlay.
		return ((ApOverlay) activity.overlayMap.get(type)).size();
	}

	List<String> dialogRows() {
		String[] rows = new String[activity.dialogContent.getChildCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = activity.dialogContent.getChildAt(i);
			// A row is either a plain TextView or a group whose first two TextViews are joined, so
			// a label and its value read as one string such as 名称：KFC-07.
			rows[i] = row instanceof TextView ? ((TextView) row).getText().toString()
					: ((TextView) ((ViewGroup) row).getChildAt(0)).getText() + "" + ((TextView) ((ViewGroup) row).getChildAt(1)).getText();
		}
		return Arrays.asList(rows);
	}

	@Test
	public void locatesThenShowsNearbyApsUpToTheLimit() throws Exception {
		open();
		TestServer.waitFor(() -> activity.statusTracker.isState("locating"));
		assertEquals("正在定位…", loadingText());
		locateAt(31.2304, 121.4737);
		assertEquals("正在查询附近热点…", loadingText());
		TestServer.waitFor(() -> activity.statusTracker.isState("end"));
		// With no network connected, every record lands in unlock or free, and the two together
		// hold 20 markers.
		assertEquals(20, markers("unlock") + markers("free"));
		assertEquals(0, markers("current"));
		assertEquals("附近热点超过20个", text(R.id.act_map_nearby_msg_result));
		// The fix's latitude 31.2304 in micro-degrees is 31230400, so the map is centred on the
		// fix.
		assertEquals(31230400, activity.mapView.getMapCenter().getLatitudeE6());
		// Site types 1 to 5 become names; 0 stays a number.
		for (Object ap : (List) activity.resultMap.get("free")) {
			String ssid = ((JSONObject) ap).getString("ssid");
			if (ssid.equals("Home-01")) assertEquals(0, ((JSONObject) ap).get("sitetype"));
			if (ssid.equals("Office-03")) assertEquals("餐馆", ((JSONObject) ap).get("sitetype"));
		}
	}

	@Test
	public void tappedApShowsItsRows() throws Exception {
		TestServer.wifi("KFC-07", "00:1a:2b:3c:00:07", ShadowScanResult.newInstance("KFC-07", "00:1a:2b:3c:00:07", "[WPA2-PSK]", -40, 2412));
		open();
		locateAt(31.2304, 121.4737);
		TestServer.waitFor(() -> activity.statusTracker.isState("end"));
		// The connected KFC-07 gets its own current marker, and the other two overlays drop to 19,
		// so the total stays 20.
		assertEquals(1, markers("current"));
		assertEquals(19, markers("unlock") + markers("free"));

		((ApOverlay) activity.overlayMap.get("current")).onTap(0);
		assertEquals(View.VISIBLE, activity.dialogWindow.getVisibility());
		// Only the first four rows are fixed; the rows after them depend on whether the record has
		// an address.
		assertEquals(Arrays.asList("名称：KFC-07", "加密：WPA/WPA2", "信号：强", "速度：54Mbps"), dialogRows().subList(0, 4));
		assertEquals("咖啡厅", ((JSONObject) ((List) activity.resultMap.get("current")).get(0)).get("sitetype"));
		// Back with the dialog open returns true and hides the dialog instead of finishing the
		// activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, activity.dialogWindow.getVisibility());
		assertFalse(activity.isFinishing());

		// An AP the server gave an address shows its contact rows; one without is reverse geocoded.
		for (String type : new String[] {"unlock", "free"}) {
			List aps = (List) activity.resultMap.get(type);
			for (int j = 0; j < aps.size(); j++) {
				JSONObject ap = (JSONObject) aps.get(j);
				((ApOverlay) activity.overlayMap.get(type)).onTap(j);
				if (ap.has("address")) {
					assertTrue(dialogRows().contains("店主：" + ap.getString("owner")));
				} else {
					// Reverse geocoding answers later, so the rows are polled until the address
					// shows; the address is also written into the record under addr.
					TestServer.waitFor(() -> dialogRows().contains("地址：上海市黄浦区人民大道"));
					assertTrue(dialogRows().contains("周边：上海博物馆\n人民公园\n来福士广场"));
					assertEquals("上海市黄浦区人民大道", ap.getString("addr"));
				}
			}
		}
	}

	@Test
	public void refreshQueriesTheMapCentreAndLocateLocatesAgain() throws Exception {
		open();
		locateAt(31.2304, 121.4737);
		TestServer.waitFor(() -> activity.statusTracker.isState("end"));
		activity.mapController.setCenter(new GeoPoint(39983400, 116316200));
		// Refresh switches to LaLo mode at the map centre: 39983400 and 116316200 micro-degrees
		// become the strings 39.9834 and 116.3162.
		activity.btnRefresh(null);
		assertEquals(SearchMode.LaLo, MapNearAPActivity.searchMode);
		assertEquals(Arrays.asList("39.9834", "116.3162"), Arrays.asList(MapNearAPActivity.searchMode.getLatLng()));
		TestServer.waitFor(() -> activity.statusTracker.isState("end"));
		assertEquals("附近共有6个热点", text(R.id.act_map_nearby_msg_result));

		// A result dropped while paused does not block the next search.
		activity.paused = true;
		MapNearAPActivity.queryNearbyInBackground(activity, 31.2304, 121.4737);
		activity.paused = false;
		activity.btnLocation(null);
		assertEquals(SearchMode.Location, MapNearAPActivity.searchMode);
		locateAt(31.1955, 121.4365);
		TestServer.waitFor(() -> activity.statusTracker.isState("end"));
		assertEquals("附近共有8个热点", text(R.id.act_map_nearby_msg_result));
	}

	@Test
	public void busyStatesBlockNewSearches() throws Exception {
		open();
		// querying and poiing both count as busy. In each, btnLocation keeps searchMode as it was,
		// and queryNearbyInBackground changes neither the state nor queryResult.
		activity.statusTracker.setState("querying");
		MapNearAPActivity.searchMode = SearchMode.LaLo;
		activity.btnLocation(null);
		assertEquals(SearchMode.LaLo, MapNearAPActivity.searchMode);
		activity.statusTracker.setState("poiing");
		MapNearAPActivity.queryNearbyInBackground(activity, 31.2304, 121.4737);
		assertTrue(activity.statusTracker.isState("poiing"));
		assertEquals(null, activity.queryResult);
	}

	@Test
	public void noApNearbyAndServerDown() throws Exception {
		open();
		locateAt(30.5, 120.5);
		TestServer.waitFor(() -> activity.statusTracker.isState("end"));
		assertEquals("附近没有热点", text(R.id.act_map_nearby_msg_result));

		// With the server stopped, the query must end in queryErr with a failure label and a
		// network toast. The restart is in finally so that a failed assertion still leaves a
		// server for later tests.
		SERVER.stop();
		try {
			// The first half of this test left a mode set, so it is cleared again before the
			// second activity.
			MapNearAPActivity.searchMode = null;
			open();
			locateAt(31.2304, 121.4737);
			TestServer.waitFor(() -> activity.statusTracker.isState("queryErr") && ShadowToast.getTextOfLatestToast() != null);
			assertEquals("查询失败，请稍后再试", text(R.id.act_map_nearby_msg_result));
			assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		} finally {
			SERVER.start();
		}
	}
}
