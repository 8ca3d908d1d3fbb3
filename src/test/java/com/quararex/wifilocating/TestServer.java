package com.quararex.wifilocating;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** Runs stubs/server.py on the app's server_url port as a class rule; waits while the app works. */
public final class TestServer extends ExternalResource {
	private Process process;

	@Override
	protected void before() throws Exception {
		start();
	}

	@Override
	protected void after() {
		stop();
	}

	public void start() throws Exception {
		process = new ProcessBuilder("python3", "stubs/server.py", "8765").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = out.readLine();
		if (line == null || !line.startsWith("listening")) {
			throw new IllegalStateException("stubs/server.py did not start (port 8765 taken?): " + line);
		}
		new Thread(() -> out.lines().count()).start();
	}

	public void stop() {
		process.destroy();
	}

	/** Runs the main looper until the condition holds, for up to 15 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Reports the device at the point, as the GPS would, until the app has taken it. */
	public static void locate(double lat, double lng, BooleanSupplier taken) throws InterruptedException {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		waitFor(() -> {
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(location);
			return taken.getAsBoolean();
		});
	}

	/** Reports the device connected to the network (54 Mbps) and the scan, as Android would. */
	public static WifiManager wifi(String ssid, String bssid, ScanResult... scan) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid == null ? "" : ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setNetworkId(ssid == null ? -1 : 1);
		shadowOf(info).setLinkSpeed(54);
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(wifi).setScanResults(Arrays.asList(scan));
		return wifi;
	}
}
