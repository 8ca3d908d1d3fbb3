/*
 * On click hands over to the detail screen's toListActivity; the listener keeps no state of its
 * own.
 */
package com.quararex.wifilocating.map.bmap;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
	final MapAPDetailActivity activity;

	EditClickListener(MapAPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toListActivity();
	}
}
