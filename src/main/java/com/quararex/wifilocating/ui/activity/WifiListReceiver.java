/*
 * Broadcast receiver that hands every intent it gets to WifiListActivity.onWifiBroadcast; which
 * broadcasts arrive depends on its registration.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WifiListReceiver extends BroadcastReceiver
{
	final WifiListActivity activity;

	WifiListReceiver(WifiListActivity activity)
	{
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent)
	{
		WifiListActivity.onWifiBroadcast(this.activity, intent);
	}
}
