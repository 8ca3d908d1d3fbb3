/*
 * A click on the view runs the detail screen's btnSendTo; the clicked view is not used.
 */
package com.quararex.wifilocating.map.bmap;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	final MapAPDetailActivity activity;

	ShareClickListener(MapAPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.btnSendTo();
	}
}
