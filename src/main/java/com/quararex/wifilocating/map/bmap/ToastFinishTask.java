/*
 * A Runnable that, unless the callback's activity is already destroyed, shows that activity's
 * errorMessage as a short toast and then finishes the activity.
 */
package com.quararex.wifilocating.map.bmap;

import android.widget.Toast;

final class ToastFinishTask implements Runnable {

	final ApLocateCallback owner;
	
	ToastFinishTask(ApLocateCallback callback) {
		owner = callback;
	}

	@Override
	public final void run() {

		if (!owner.activity.destroyed) {
			Toast.makeText(owner.activity, owner.activity.errorMessage, Toast.LENGTH_SHORT).show();
			owner.activity.finish();
		}
	}
}
