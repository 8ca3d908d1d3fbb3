/*
 * Drives the app from system properties. "wifi" lists networks as ssid/bssid/capabilities/level
 * and "connected" names the one to report as joined. "tap" lists texts to click in turn,
 * "location" gives a lat,lng fix, and "seconds" sets how long the app runs before the dump. launch
 * fakes Wi-Fi through TestServer, starts the launcher activity, taps each text and follows any
 * activity a tap started. It then feeds the fix and prints the view tree, any showing dialog and
 * the latest toast.
 */
package com.quararex.wifilocating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as the launcher would and prints its screen (not in the suite; see the README). */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		List<ScanResult> scan = new ArrayList<ScanResult>();
		String connected = System.getProperty("connected"), bssid = null;
		for (String network : System.getProperty("wifi", "").split(",")) {
			String[] field = network.split("/");
			// Entries without exactly four slash-separated fields are skipped, such as the single
			// empty entry when "wifi" is unset.
			if (field.length == 4) {
				scan.add(ShadowScanResult.newInstance(field[0], field[1], field[2], Integer.parseInt(field[3]), 2412));
				// If the connected ssid appears more than once, the bssid of its last entry is
				// kept.
				bssid = field[0].equals(connected) ? field[1] : bssid;
			}
		}
		// A connected ssid absent from the scan leaves bssid null, so the device is reported as
		// not connected at all.
		TestServer.wifi(bssid == null ? null : connected, bssid, scan.toArray(new ScanResult[0]));
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();
		for (String text : System.getProperty("tap", "").split(",")) {
			View screen = activity.getWindow().getDecorView();
			long until = System.currentTimeMillis() + 5000;
			// An empty text, as when "tap" is unset, counts as already tapped; the one-element
			// array lets the lambda store the result.
			boolean[] tapped = {text.isEmpty()};
			// Retries the tap between looper runs because views may appear only after the app's
			// work. Past 5 s the condition turns true, so a missing text ends the wait without
			// failing.
			TestServer.waitFor(() -> tapped[0] || (tapped[0] = tap(screen, text)) || System.currentTimeMillis() > until);
			// Only the next started activity is followed after each tap, and later taps search its
			// window.
			if (shadowOf(activity).peekNextStartedActivity() != null) {
				Intent next = shadowOf(activity).getNextStartedActivity();
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
			}
		}
		String location = System.getProperty("location", "");
		if (!location.isEmpty()) {
			String[] point = location.split(",");
			long until = System.currentTimeMillis() + 3000;
			// The stop condition depends only on time, so the fix is reported for the whole 3 s.
			TestServer.locate(Double.parseDouble(point[0]), Double.parseDouble(point[1]), () -> System.currentTimeMillis() > until);
		}
		// Without "seconds" the app runs 3 s more before its screen is printed.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 3);
		TestServer.waitFor(() -> System.currentTimeMillis() > end);
		Intent result = shadowOf(activity).getResultIntent();
		System.out.println("== " + activity.getClass().getSimpleName() + (result == null ? "" : " result " + result.getExtras()));
		print(activity.getWindow().getDecorView(), "");
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("== dialog");
			print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static boolean tap(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view.performClick();
		}
		// List rows are matched by String.valueOf of the adapter item. getChildAt is offset by the
		// first visible position because only visible rows exist as children.
		for (int i = 0; view instanceof AdapterView && i < ((AdapterView<?>) view).getCount(); i++) {
			AdapterView<?> list = (AdapterView<?>) view;
			if (String.valueOf(list.getItemAtPosition(i)).equals(text)) {
				return list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
			}
		}
		// Depth-first search that stops at the first click reported as handled.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (tap(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static void print(View view, String indent) {
		// Views that are not visible are skipped along with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof MapView) {
			MapView map = (MapView) view;
			// Coordinates are held in millionths of a degree, so 31228286 prints as 31.228286.
			System.out.println(indent + "[map centre " + map.getMapCenter().getLatitudeE6() / 1E6 + ","
					+ map.getMapCenter().getLongitudeE6() / 1E6 + "]");
			for (Overlay overlay : map.getOverlays()) {
				if (overlay instanceof ItemizedOverlay) {
					System.out.println(indent + "  [" + ((ItemizedOverlay) overlay).size() + " markers]");
				}
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
