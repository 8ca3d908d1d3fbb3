/*
 * Shows the AP's place type, place name and address (addressFields 3 to 5) in the dialog.
 */
package com.quararex.wifilocating.map.bmap;

import android.view.View;

import com.shangwangshenqi.wifi.R;

final class RefreshOverlayRunnable implements Runnable {
	final MapAPDetailActivity activity;

	RefreshOverlayRunnable(MapAPDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The labels array's length sets how many rows are added, label i paired with
		// addressFields entry 3 + i; with three labels, rows come from entries 3, 4 and 5.
		String[] labels = activity.getResources().getStringArray(R.array.map_apdetail_labels);
		activity.progressBar.setVisibility(View.GONE);
		// Old rows are removed first, so running again does not add the rows a second time.
		activity.dialogContent.removeAllViews();
		for (int i = 0; i < labels.length; i++) {
			activity.addDialogRow(labels[i], (String) activity.addressFields.get(3 + i));
		}
		activity.dialogWindow.setVisibility(View.VISIBLE);
	}
}
