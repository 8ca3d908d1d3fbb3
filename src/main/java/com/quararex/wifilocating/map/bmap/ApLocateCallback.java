/*
 * Ends APAddrModActivity with a toast: when the device could not be located (ToastFinishTask),
 * or once the server has answered the save (SaveToastFinishTask); a saved place is kept in
 * ApRepository and the screen returns RESULT_OK.
 */
package com.quararex.wifilocating.map.bmap;

import android.app.Activity;

import com.quararex.wifilocating.model.ApInfo;
import com.quararex.wifilocating.util.ApRepository;
import com.shangwangshenqi.wifi.R;

import org.json.JSONObject;

final class ApLocateCallback {
	final APAddrModActivity activity;

	ApLocateCallback(APAddrModActivity activity) {
		this.activity = activity;
	}

	void onLocateFailed() {
		activity.errorMessage = activity.getString(R.string.ap_addr_locate_failed);
		activity.handler.post(new ToastFinishTask(this));
	}

	void onSaved(String ssid, ApInfo place, JSONObject answer) {
		if (answer != null && answer.optInt("state", -1) == 0) {
			ApRepository.getInstance().putApInfo(ssid, place);
			activity.setResult(Activity.RESULT_OK);
			activity.errorMessage = activity.getString(R.string.ap_addr_saved);
		} else {
			activity.errorMessage = activity.getString(R.string.ap_addr_save_failed);
		}
		activity.handler.post(new SaveToastFinishTask(this));
	}
}
