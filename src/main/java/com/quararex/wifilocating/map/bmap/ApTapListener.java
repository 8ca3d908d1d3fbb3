/*
 * Opens the dialog of a tapped AP: the AP's JSON is entry index of its type's result list. Its
 * securityLevel becomes the "security" row through the security names.
 */
package com.quararex.wifilocating.map.bmap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class ApTapListener {
	final MapNearAPActivity activity;

	ApTapListener(MapNearAPActivity activity) {
		this.activity = activity;
	}

	void onTap(String apType, int index, String[] securityNames) {
		JSONObject ap = (JSONObject) ((List) activity.resultMap.get(apType)).get(index);
		int level = ap.optInt("securityLevel", -1);
		if (level >= 0 && level < securityNames.length) {
			try {
				ap.put("security", securityNames[level]);
			} catch (JSONException e) {
			}
		}
		MapNearAPActivity.showApInfo(activity, ap);
	}
}
