/*
 * Shows that the AP has no known place yet; the device location is then looked up for it.
 */
package com.quararex.wifilocating.map.bmap;

import android.view.View;

import com.shangwangshenqi.wifi.R;

final class NotFoundRunnable implements Runnable {
	final MapAPDetailActivity activity;

	NotFoundRunnable(MapAPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.statLogger.setState("notFound");
		activity.progressBar.setVisibility(View.GONE);
		activity.dialogContent.removeAllViews();
		activity.addDialogRow("", activity.getString(R.string.act_mapapaddress_detail_notfound));
		activity.dialogWindow.setVisibility(View.VISIBLE);
	}
}
