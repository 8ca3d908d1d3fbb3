/*
 * Stand-in for the Baidu map SDK's search service. It asks the search service whose address the
 * BMapManager keeps (the stub server) on a background thread and reports the answer to its
 * listener on the main thread. A call returns 0 once the search has started, -1 otherwise.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each search adds a query path to the kept service address, reads the JSON reply and takes its
 * "state" as the error code, or -1 when the request or parsing fails. Results are filled only when
 * that code is 0: suggestions come from "list", POI names from "pois", and a reverse search keeps
 * the caller's point.
 */
public class MKSearch {
	private static final int SUGGESTION = -1;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	public int geocode(String address, String city) {
		return start(MKAddrInfo.MK_GEOCODE, "/geocode?addr=" + encode(address) + "&city=" + encode(city), null);
	}

	public int reverseGeocode(GeoPoint point) {
		return start(MKAddrInfo.MK_REVERSEGEOCODE, "/regeocode?lati=" + point.getLatitudeE6() / 1E6
				+ "&longi=" + point.getLongitudeE6() / 1E6, point);
	}

	public int suggestionSearch(String key, String city) {
		return start(SUGGESTION, "/suggest?key=" + encode(key) + "&city=" + encode(city), null);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private int start(final int type, final String path, final GeoPoint point) {
		if (manager == null || listener == null) {
			return -1;
		}
		final MKSearchListener target = listener;
		final String url = manager.getServiceUrl() + path;
		new Thread() {
			public void run() {
				JSONObject answer = fetch(url);
				int error = answer == null ? -1 : answer.optInt("state", -1);
				final ArrayList<String> names = new ArrayList<String>();
				final MKAddrInfo info = new MKAddrInfo();
				info.type = type;
				if (error == 0) {
					JSONArray list = answer.optJSONArray(type == SUGGESTION ? "list" : "pois");
					for (int i = 0; list != null && i < list.length(); i++) {
						names.add(list.optString(i));
						MKPoiInfo poi = new MKPoiInfo();
						poi.name = list.optString(i);
						info.poiList.add(poi);
					}
					info.strAddr = answer.optString("addr");
					info.geoPt = point != null ? point : new GeoPoint((int) (answer.optDouble("lati") * 1E6),
							(int) (answer.optDouble("longi") * 1E6));
				}
				final int code = error;
				handler.post(new Runnable() {
					public void run() {
						if (type == SUGGESTION) {
							target.onGetSuggestionResult(names, code);
						} else {
							target.onGetAddrResult(info, code);
						}
					}
				});
			}
		}.start();
		return 0;
	}

	private static JSONObject fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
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
