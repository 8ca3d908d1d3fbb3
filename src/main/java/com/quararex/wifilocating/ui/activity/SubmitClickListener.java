/*
 * Submit button of WifiKeyQueryActivity: logs "jhuosubmit", then passes the input panel's current
 * input, read at click time, to submit.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

import com.quararex.wifilocating.analytics.EventLogger;

final class SubmitClickListener implements DialogInterface.OnClickListener
{
	final WifiKeyQueryActivity activity;

	SubmitClickListener(WifiKeyQueryActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog,int which)
	{
		EventLogger.getInstance().onEvent("jhuosubmit");
		this.activity.submit(this.activity.inputPanel.getInput());
	}
}
