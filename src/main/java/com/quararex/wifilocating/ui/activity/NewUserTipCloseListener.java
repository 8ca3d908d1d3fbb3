/*
 * Close button of the new-user tip in WifiListActivity: logs "newusertipclose", then calls
 * WifiKeyQueryActivity's static onNewUserTipClosed.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

import com.quararex.wifilocating.analytics.EventLogger;

final class NewUserTipCloseListener
		implements DialogInterface.OnClickListener
{
	final WifiListActivity activity;

	NewUserTipCloseListener(WifiListActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		EventLogger.getInstance().onEvent("newusertipclose");
		WifiKeyQueryActivity.onNewUserTipClosed();
	}
}
