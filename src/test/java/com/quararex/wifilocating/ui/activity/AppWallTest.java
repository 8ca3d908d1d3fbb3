/*
 * Tests the app-wall activity through its WebView. The page is fetched from the TestServer, its
 * app list is cut out of the page script, and the list is handed to the JavaScript interface
 * registered as wifiapp. Each tap is then replayed through appOperation. The taps open an
 * installed app, run one download to completion with an install intent, fail a second download,
 * load a link in the WebView, and open a market link.
 */
package com.quararex.wifilocating.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.quararex.wifilocating.TestServer;
import com.quararex.wifilocating.api.ApQueryApi;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
	@ClassRule
	public static final TestServer SERVER = new TestServer();

	@Test
	public void pageAppsDownloadsAndLinks() throws Exception {
		ComponentName weather = new ComponentName("com.example.weather", "com.example.weather.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		AppAdActivity wall = Robolectric.buildActivity(AppAdActivity.class).setup().get();
		// Registering a launcher activity for the weather package makes the package manager report
		// that app as installed, and the tap on app 1 relies on this.
		shadowOf(wall.getPackageManager()).addActivityIfNotPresent(weather);
		shadowOf(wall.getPackageManager()).addIntentFilterForActivity(weather, launcher);
		ShadowWebView web = shadowOf(wall.webView);
		assertEquals("http://127.0.0.1:8765/appwall", web.getLastLoadedUrl());

		// The page's script hands over its apps, then the user taps them.
		String page = new Scanner(new URL(web.getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The regex keeps the text between "var apps = " and the first ";" that ends a line, so
		// the page must write the array on one line.
		JSONArray apps = new JSONArray(page.replaceAll("(?s).*var apps = (.*?);\n.*", "$1"));
		AppAdJsInterface js = (AppAdJsInterface) web.getJavascriptInterface("wifiapp");
		js.appState(apps.toString());
		// appState answers by calling appStyle back in the page; only app 1 is reported installed,
		// and app 0's installed flag stays false.
		TestServer.waitFor(() -> "javascript:appWall.appStyle({\"id\":1,\"type\":\"installed\"});".equals(web.getLastLoadedUrl()));
		assertEquals(false, wall.appList.get(0).get("installed"));
		js.appOperation(tap(apps, 1));
		assertEquals(weather, shadowOf(wall).getNextStartedActivity().getComponent());

		js.appOperation(tap(apps, 0));
		// A second tap while app 0 is still downloading only brings the already-downloading toast.
		js.appOperation(tap(apps, 0));
		assertEquals("地图导航正在下载，请稍候", ShadowToast.getTextOfLatestToast());
		TestServer.waitFor(() -> "downcomplete".equals(wall.appList.get(0).get("state")));
		assertEquals("javascript:appWall.appStyle({\"id\":0,\"type\":\"complete\"});", web.getLastLoadedUrl());
		Intent install = shadowOf(wall).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The running-download counter returns to 0 once the download completes.
		assertEquals(0, wall.downloadingCount);
		assertEquals(2, ApQueryApi.post("/report", "pkg", "com.example.navi").getInt("count"));

		// Clearing the state allows app 0 to download again. The missing URL then makes this
		// download fail, and the test expects the state back at empty.
		wall.appList.get(0).put("state", "");
		js.appOperation(new JSONObject(tap(apps, 0)).put("url", "/missing.apk").toString());
		TestServer.waitFor(() -> "地图导航下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", wall.appList.get(0).get("state"));

		js.goUrl("http://example.com/");
		assertEquals("http://example.com/", shadowOf(wall).getNextStartedActivity().getDataString());
		js.appOperation(tap(apps, 2));
		TestServer.waitFor(() -> apps.optJSONObject(2).optString("url").equals(web.getLastLoadedUrl()));
		js.appOperation(tap(apps, 3));
		js.appOperation(tap(apps, 4));
		assertEquals("market://details?id=com.example.game", shadowOf(wall).getNextStartedActivity().getDataString());
	}

	private static String tap(JSONArray apps, int id) throws Exception {
		JSONObject app = apps.getJSONObject(id);
		// Builds the JSON a tap sends: the app's index as id, plus the pkg, type and url that the
		// page lists for it.
		return new JSONObject().put("id", id).put("pkg", app.get("pkg")).put("type", app.get("type")).put("url", app.get("url")).toString();
	}
}
