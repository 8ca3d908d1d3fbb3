/*
 * Dialog button handler for WifiListActivity that only dismisses the clicked dialog, so no cancel
 * listener runs.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	final WifiListActivity activity;

	DismissClickListener(WifiListActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
