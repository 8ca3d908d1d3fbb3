/*
 * Receives a location result and posts an AddrModResultTask, carrying this callback and that
 * result, to the APAddrModActivity's handler for processing there.
 */
package com.quararex.wifilocating.map.bmap;

import com.quararex.wifilocating.util.MapLocationListener;

final class AddrModCallback extends MapLocationListener {

	final APAddrModActivity activity;
	
	AddrModCallback(APAddrModActivity act) {
		
		activity = act;
	}

	@Override
	public final void onResult(Object bdLLResult) {

		activity.handler.post(new AddrModResultTask(this, bdLLResult));
	}

}
