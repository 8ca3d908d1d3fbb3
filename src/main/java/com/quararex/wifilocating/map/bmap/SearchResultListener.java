/*
 * The nearby map's search results: a geocoded address starts the AP query around it, a failed
 * geocode shows the key-search failure, and a reverse geocode fills the open AP dialog.
 */
package com.quararex.wifilocating.map.bmap;

import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.shangwangshenqi.wifi.R;

final class SearchResultListener implements SearchListener {
	final MapNearAPActivity activity;

	SearchResultListener(MapNearAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddrResult(MKAddrInfo info, int error) {
		if (info.type == MKAddrInfo.MK_REVERSEGEOCODE) {
			if (error == 0) {
				MapNearAPActivity.onReverseGeocoded(activity, info);
			}
		} else if (error != 0) {
			activity.statusTracker.setState("poiErr");
			activity.showResultMessage(R.string.act_mapnearap_query_keysearch_fail);
			Toast.makeText(activity, R.string.act_mapnearap_query_keysearch_fail, Toast.LENGTH_SHORT).show();
		} else {
			activity.statusTracker.setState("poiEnd");
			activity.mapController.setCenter(info.geoPt);
			MapNearAPActivity.startNearbyQuery(activity, info.geoPt);
		}
	}
}
