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
		WifiListActivity.access$3500(this.activity, this.activity.apRepository.getCurrentAccessPoint());
	}
}
