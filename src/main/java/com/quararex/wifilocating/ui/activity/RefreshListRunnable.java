/*
 * Posted task that refreshes WifiListActivity's list for the access point current when it runs,
 * not when it was posted.
 */
package com.quararex.wifilocating.ui.activity;

final class RefreshListRunnable
		implements Runnable
{
	final WifiListActivity activity;

	RefreshListRunnable(WifiListActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		WifiListActivity.refreshList(this.activity, this.activity.apRepository.getCurrentAccessPoint());
	}
}
