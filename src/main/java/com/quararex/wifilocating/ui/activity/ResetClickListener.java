/*
 * Dialog button that calls WifiListActivity.resetWifi; the dialog is neither dismissed nor
 * cancelled here.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

final class ResetClickListener
		implements DialogInterface.OnClickListener
{
	final WifiListActivity activity;

	ResetClickListener(WifiListActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		WifiListActivity.resetWifi(this.activity);
	}
}
