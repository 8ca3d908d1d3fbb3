/*
 * Takes the server's answer about the AP's place. An unreachable server is asked twice more
 * (ApSyncThread); then the place, kept in ApRepository, or the not-found view is shown.
 */
package com.quararex.wifilocating.map.bmap;

import android.widget.Toast;

import com.quararex.wifilocating.api.ApQueryApi;
import com.quararex.wifilocating.model.ApInfo;
import com.quararex.wifilocating.util.ApRepository;
import com.shangwangshenqi.wifi.R;

import org.json.JSONObject;

final class QueryCallback {
	final MapAPDetailActivity activity;

	QueryCallback(MapAPDetailActivity activity) {
		this.activity = activity;
	}

	static JSONObject query(MapAPDetailActivity activity) {
		return ApQueryApi.queryPlace(activity.ssid, activity.getIntent().getStringExtra("bssid"));
	}

	void onResult(JSONObject answer) {
		if (answer == null && activity.retryCount < 2) {
			activity.retryCount++;
			activity.startSyncThread();
			return;
		}
		activity.retryCount = 0;
		activity.statLogger.setState("queryEnd");
		if (answer == null) {
			Toast.makeText(activity, R.string.act_mapnearap_query_failed, Toast.LENGTH_SHORT).show();
		}
		activity.apInfo = answer != null && answer.optInt("state", -1) == 0 ? new ApInfo(answer) : null;
		if (activity.apInfo != null) {
			ApRepository.getInstance().putApInfo(activity.ssid, activity.apInfo);
		}
		activity.showAddress();
	}
}
