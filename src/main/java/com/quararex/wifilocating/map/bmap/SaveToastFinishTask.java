/*
 * Posted once the server has answered a save. Like ToastFinishTask, if the callback's activity
 * is not yet destroyed, it shows errorMessage in a short toast, then finishes the activity.
 */
package com.quararex.wifilocating.map.bmap;

import android.widget.Toast;

final class SaveToastFinishTask implements Runnable {
	
	final ApLocateCallback owner;
	
	SaveToastFinishTask(ApLocateCallback callback) {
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
