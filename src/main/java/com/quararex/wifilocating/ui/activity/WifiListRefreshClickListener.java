/*
 * Dialog button that refreshes WifiListActivity's list for the repository's current access point,
 * as read at click time.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

final class WifiListRefreshClickListener implements DialogInterface.OnClickListener
{
	final WifiListActivity activity;

	WifiListRefreshClickListener(WifiListActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		WifiListActivity.refreshList(this.activity, this.activity.apRepository.getCurrentAccessPoint());
	}
}
