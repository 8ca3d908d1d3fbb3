/*
 * Adds the device's address, found by reverse geocoding, to the not-found view.
 */
package com.quararex.wifilocating.map.bmap;

import com.baidu.mapapi.search.MKAddrInfo;
import com.shangwangshenqi.wifi.R;

final class SearchListenerImpl implements SearchListener {
	final MapAPDetailActivity activity;

	SearchListenerImpl(MapAPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddrResult(MKAddrInfo info, int error) {
		// A result is used only while the logger is in "addring"; setting "end" at once makes any
		// later result be ignored.
		if (activity.statLogger.isState("addring")) {
			activity.statLogger.setState("end");
			// On a failed search (error not 0) no row is added and info is not read.
			if (error == 0) {
				activity.addDialogRow(activity.getString(R.string.act_mapapaddress_detail_here), info.strAddr);
			}
		}
	}
}
