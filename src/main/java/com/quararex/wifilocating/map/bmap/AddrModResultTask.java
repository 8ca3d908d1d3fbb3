/*
 * Takes the first device location for APAddrModActivity and shows it; a null result (the
 * time-out) before any location ends the screen through ApLocateCallback.
 */
package com.quararex.wifilocating.map.bmap;

import android.location.Location;

import com.quararex.wifilocating.map.MapManagerHolder;
import com.shangwangshenqi.wifi.R;

final class AddrModResultTask implements Runnable {
	final AddrModCallback callback;
	final Object result;

	AddrModResultTask(AddrModCallback callback, Object result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		APAddrModActivity activity = callback.activity;
		if (activity.destroyed || activity.location != null) {
			return;
		}
		MapManagerHolder.getInstance().mapService.removeLocationListener(callback);
		if (result == null) {
			new ApLocateCallback(activity).onLocateFailed();
			return;
		}
		activity.location = (Location) result;
		activity.locationText.setText(activity.getString(R.string.ap_addr_location,
				activity.location.getLatitude(), activity.location.getLongitude()));
	}
}
