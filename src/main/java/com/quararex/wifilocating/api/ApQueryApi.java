/*
 * The app's client of its server, whose address is the server_url setting. Each call posts its
 * form fields and returns the JSON answer, or null when the server can't be reached or answers
 * no JSON.
 */
package com.quararex.wifilocating.api;

import com.quararex.wifilocating.application.GlobalApplication;
import com.quararex.wifilocating.model.ApInfo;
import com.quararex.wifilocating.ui.activity.support.AccessPoint;
import com.quararex.wifilocating.util.ApRepository;
import com.shangwangshenqi.wifi.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public final class ApQueryApi {

	public static String serverUrl() {
		return GlobalApplication.getInstance().getString(R.string.server_url);
	}

	/**
	 * APs within range km of the point, nearest first; the connected AP, when the server knows
	 * it, comes back as "current".
	 */
	public static JSONObject queryNearby(String lati, String longi, String range, String category, String sub) {
		AccessPoint current = ApRepository.getInstance().getCurrentAccessPoint();
		return post("/ap/nearby", "lati", lati, "longi", longi, "range", range, "category", category,
				"sub", sub, "bssid", current == null ? "" : current.bssid);
	}

	/**
	 * The saved search keywords: "list" of key, city and addr.
	 */
	public static JSONObject queryKeywords() {
		return post("/keywords");
	}

	/**
	 * The AP's place: placename, lati, longi, address and type; state 1 when it has none.
	 */
	public static JSONObject queryPlace(String ssid, String bssid) {
		return post("/ap/place", "ssid", ssid, "bssid", bssid);
	}

	public static JSONObject savePlace(String ssid, String bssid, ApInfo place) {
		return post("/ap/place/save", "ssid", ssid, "bssid", bssid, "placename", place.getPlaceName(),
				"lati", place.getLatitude(), "longi", place.getLongitude(), "address", place.getAddress(),
				"type", place.getType());
	}

	/**
	 * The key of the AP: "key" with state 0, state 1 when none is known; with the AP's place.
	 */
	public static JSONObject queryKey(String ssid, String bssid) {
		return post("/ap/key", "ssid", ssid, "bssid", bssid);
	}

	public static JSONObject submitKey(String ssid, String bssid, String key) {
		return post("/ap/key/submit", "ssid", ssid, "bssid", bssid, "key", key);
	}

	/**
	 * Signs in: state 0 with "uhid", the user's id.
	 */
	public static JSONObject login(String user, String password) {
		return post("/login", "user", user, "pwd", password);
	}

	public static JSONObject post(String path, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < fields.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			try {
				return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
