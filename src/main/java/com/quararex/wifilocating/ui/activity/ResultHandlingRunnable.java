/*
 * Acts on the "result" int extra of an Intent given to WifiListActivity; only 0 refreshes the list
 * around selectedAccessPoint and offers actions for the current access point.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.Intent;

final class ResultHandlingRunnable implements Runnable
{
	final WifiListActivity activity;

	final Intent intent;

	ResultHandlingRunnable(WifiListActivity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public final void run()
	{
		if (this.intent == null)
		{
			return;
		}
		// A missing extra reads as -11, which, like -8 and any other nonzero value, does nothing.
		int result = this.intent.getIntExtra("result", -11);
		switch (result)
		{
		case -8:
		default:
			break;
		case 0:
			WifiListActivity.refreshList(this.activity, this.activity.selectedAccessPoint);
			WifiListActivity.offerActions(this.activity, this.activity.apRepository.getCurrentAccessPoint());
		}
	}
}
