/*
 * Dialog button that posts the forget-network step to the activity's handler before dismissing, so
 * the removal runs after this click returns.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

final class RemoveAfterDismissListener implements DialogInterface.OnClickListener
{
	final WifiListActivity activity;

	RemoveAfterDismissListener(WifiListActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.handler.post(new RemoveRunnable(this));
		dialog.dismiss();
	}
}
