/*
 * Retry button of WifiKeyQueryActivity: calls prepareRetry, then posts the key query to the
 * activity's handler so it runs after this click returns.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener
{
	final WifiKeyQueryActivity activity;

	RetryClickListener(WifiKeyQueryActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.prepareRetry();
		this.activity.handler.post(new RetryRunnable(this));
	}
}
