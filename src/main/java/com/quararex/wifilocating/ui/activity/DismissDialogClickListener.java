/*
 * Dialog button handler for WifiListActivity that only dismisses the clicked dialog, without
 * running a cancel listener.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener
{
	final WifiListActivity activity;

	DismissDialogClickListener(WifiListActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
