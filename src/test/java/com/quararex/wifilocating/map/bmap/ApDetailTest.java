/*
 * Tests the access point detail screen and the place editing screens against the stub server run
 * by the class rule. The detail screen opens with ssid and bssid extras. Tests wait on its
 * StatLogger state or view visibility, then read its dialog rows as label-and-value text. Cases
 * cover a known place and its share text, an unknown one that falls back to the device location,
 * and the edit flow through the type and modify screens. Failures without a location fix or
 * without the server are covered too.
 */
package com.quararex.wifilocating.map.bmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.wifilocating.TestServer;
import com.quararex.wifilocating.model.ApInfo;
import com.quararex.wifilocating.util.ApRepository;
import com.shangwangshenqi.wifi.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApDetailTest {
	@ClassRule
	public static final TestServer SERVER = new TestServer();

	/**
	 * setup runs the activity up to resumed, so its query begins as soon as it opens.
	 */
	static ActivityController<MapAPDetailActivity> open(String ssid, String bssid) {
		return Robolectric.buildActivity(MapAPDetailActivity.class,
				new Intent().putExtra("ssid", ssid).putExtra("bssid", bssid)).setup();
	}

	static List<String> rows(MapAPDetailActivity activity) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < activity.dialogContent.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) activity.dialogContent.getChildAt(i);
			// Each row holds a label and a value TextView, joined with no separator.
			rows.add(((TextView) row.getChildAt(0)).getText() + "" + ((TextView) row.getChildAt(1)).getText());
		}
		return rows;
	}

	@Test
	public void showsTheApsPlaceAndSharesIt() throws Exception {
		MapAPDetailActivity activity = open("Home-01", "00:1a:2b:3c:00:01").get();
		// The dialog shows only once the query has answered, so the rows are read after this wait.
		TestServer.waitFor(() -> activity.dialogWindow.getVisibility() == View.VISIBLE);
		assertEquals(List.of("场所类型：其他", "场所名称：上海博物馆", "地址：上海市黄浦区人民大道10号"), rows(activity));
		// 31228286 is the place's latitude times 10^6.
		assertEquals(31228286, activity.overlay.getItem(0).getPoint().getLatitudeE6());
		assertEquals(View.GONE, activity.progressBar.getVisibility());

		activity.findViewById(R.id.map_apdetail_btn_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("分享WiFi热点位置", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("热点位置：上海市黄浦区人民大道10号，WiFi名称：Home-01", send.getStringExtra(Intent.EXTRA_TEXT));

		// Over 100 characters: a long ssid is cut to 27 and the address fills up to 100.
		activity.ssid = "s".repeat(40);
		activity.address = "a".repeat(80);
		activity.btnSendTo();
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("热点位置：" + "a".repeat(67) + "...，WiFi名称：" + "s".repeat(27) + "...", send.getStringExtra(Intent.EXTRA_TEXT));

		// While the dialog shows, back returns false and only hides the dialog; the activity keeps
		// running.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, activity.dialogWindow.getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void unknownApShowsNotFoundAndWhereTheDeviceIs() throws Exception {
		MapAPDetailActivity activity = open("Cafe-04", "00:1a:2b:3c:00:04").get();
		// The stub server knows no place for this ssid, so the only row is the not-found message.
		TestServer.waitFor(() -> activity.statLogger.isState("notFound"));
		assertEquals(List.of("暂无该热点的位置信息"), rows(activity));
		// The fix is repeated until the screen leaves "notFound", then a row with the current
		// address is added.
		TestServer.locate(31.2304, 121.4737, () -> !activity.statLogger.isState("notFound"));
		TestServer.waitFor(() -> activity.statLogger.isState("end"));
		assertEquals(List.of("暂无该热点的位置信息", "当前位置：上海市黄浦区人民大道"), rows(activity));
		// The marker is at the device fix: 31.2304 becomes 31230400.
		assertEquals(31230400, activity.overlay.getItem(0).getPoint().getLatitudeE6());

		// Refresh asks the server again, which now knows a place.
		com.quararex.wifilocating.api.ApQueryApi.savePlace("Cafe-04", "00:1a:2b:3c:00:04",
				new ApInfo("人民公园", "31.23", "121.47", "人民大道1号", "5"));
		// savePlace stores the place on the stub server before the refresh queries it again.
		activity.btnReflash(null);
		// The state alone is not enough; the three rows must also be in place before they are
		// read.
		TestServer.waitFor(() -> activity.statLogger.isState("queryEnd") && rows(activity).size() == 3);
		// The ApInfo type "5" selects the label checked here.
		assertEquals("场所类型：写字楼", rows(activity).get(0));
	}

	@Test
	public void editingSavesThePlaceAndTheDetailShowsIt() throws Exception {
		// The controller is kept so that the same detail activity later receives the result.
		ActivityController<MapAPDetailActivity> detail = open("Cafe-11", "00:1a:2b:3c:00:0b");
		TestServer.waitFor(() -> detail.get().statLogger.isState("notFound"));
		detail.get().findViewById(R.id.map_apdetail_btn_edit).performClick();
		Intent toType = shadowOf(detail.get()).getNextStartedActivityForResult().intent;
		APAddrTypeActivity type = Robolectric.buildActivity(APAddrTypeActivity.class, toType).setup().get();
		// List position 2 becomes the "type" extra 2 and, after saving, the type row on the detail
		// screen.
		shadowOf(type.getListView()).performItemClick(2);
		Intent toMod = shadowOf(type).getNextStartedActivityForResult().intent;
		assertEquals(2, toMod.getIntExtra("type", -1));

		APAddrModActivity mod = Robolectric.buildActivity(APAddrModActivity.class, toMod).setup().get();
		// Save needs a fix, so the fix is fed until the modify screen holds a location.
		TestServer.locate(31.2304, 121.4737, () -> mod.location != null);
		// With the name still empty, save only shows a toast and stays on the screen.
		mod.btnSave(new View(mod));
		assertEquals("请输入场所名称", ShadowToast.getTextOfLatestToast());
		((EditText) mod.findViewById(R.id.ap_addr_mod_name)).setText("来福士广场");
		((EditText) mod.findViewById(R.id.ap_addr_mod_address)).setText("西藏中路268号");
		mod.btnSave(new View(mod));
		TestServer.waitFor(mod::isFinishing);
		assertEquals("位置已保存", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(mod).getResultCode());

		// Results are passed back down the chain by hand. The type screen finishes on OK, and the
		// detail screen then queries again and shows three rows.
		shadowOf(type).receiveResult(toMod, Activity.RESULT_OK, null);
		assertTrue(type.isFinishing());
		shadowOf(detail.get()).receiveResult(toType, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> rows(detail.get()).size() == 3);
		assertEquals(List.of("场所类型：咖啡厅", "场所名称：来福士广场", "地址：西藏中路268号"), rows(detail.get()));

		// With a place, the show screen leads to the same modify screen.
		detail.get().findViewById(R.id.map_apdetail_btn_edit).performClick();
		Intent toShow = shadowOf(detail.get()).getNextStartedActivityForResult().intent;
		APAddrShowActivity show = Robolectric.buildActivity(APAddrShowActivity.class, toShow).setup().get();
		assertEquals("场所类型：咖啡厅\n场所名称：来福士广场\n地址：西藏中路268号",
				((TextView) show.findViewById(R.id.ap_addr_show_text)).getText().toString());
		// The show screen passes the stored type 2 on to the modify screen.
		show.btnModify(null);
		assertEquals(2, shadowOf(show).getNextStartedActivityForResult().intent.getIntExtra("type", -1));
	}

	@Test
	public void errorsToastAndFinish() throws Exception {
		APAddrModActivity mod = Robolectric.buildActivity(APAddrModActivity.class, new Intent().putExtra("ssid", "x")).setup().get();
		// With no fix while the looper idles 21 s, the modify screen shows a toast and finishes.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals("定位失败，无法标注位置", ShadowToast.getTextOfLatestToast());
		assertTrue(mod.isFinishing());

		// A place whose type is outside the list counts as not found.
		ApRepository.getInstance().putApInfo("Broken", new ApInfo("x", "31.2", "121.4", "y", "9"));
		// The place comes from the repository entry put just above; the bssid is empty.
		MapAPDetailActivity activity = open("Broken", "").get();
		TestServer.waitFor(() -> activity.statLogger.isState("notFound"));
		// An out-of-range type leaves latitude at 0, so no place position was taken.
		assertEquals(0.0, activity.latitude, 0);

		// Without the server, both save and query fail. The finally block restarts it so the rest
		// of the class still has it.
		SERVER.stop();
		try {
			APAddrModActivity saving = Robolectric.buildActivity(APAddrModActivity.class, new Intent().putExtra("ssid", "x")).setup().get();
			TestServer.locate(31.2304, 121.4737, () -> saving.location != null);
			((EditText) saving.findViewById(R.id.ap_addr_mod_name)).setText("p");
			saving.btnSave(new View(saving));
			TestServer.waitFor(saving::isFinishing);
			assertEquals("保存失败，请稍后再试", ShadowToast.getTextOfLatestToast());

			// Home-01 has a place on the server, but offline its query ends in "notFound" with a
			// failure toast.
			MapAPDetailActivity offline = open("Home-01", "00:1a:2b:3c:00:01").get();
			TestServer.waitFor(() -> offline.statLogger.isState("notFound"));
			assertEquals("查询失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		} finally {
			SERVER.start();
		}
	}
}
