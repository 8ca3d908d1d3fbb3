/*
 * Finishes WifiKeyQueryActivity when a dialog is cancelled, without setting a result first, unlike
 * KeyQueryCancelListener.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener
{
	final WifiKeyQueryActivity activity;

	FinishOnCancelListener(WifiKeyQueryActivity activity)
	{
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog)
	{
		this.activity.finish();
	}
}
