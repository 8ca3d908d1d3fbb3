/*
 * Exit button of a WifiKeyQueryActivity dialog: logs the "jhuoexit" event, queues dismissal of the
 * progress dialog, then returns RESULT_OK with resultIntent and finishes. The result is set before
 * finish so the caller receives resultIntent.
 */
package com.quararex.wifilocating.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.quararex.wifilocating.analytics.EventLogger;

final class ExitClickListener implements DialogInterface.OnClickListener
{
	final WifiKeyQueryActivity activity;

	ExitClickListener(WifiKeyQueryActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		EventLogger.getInstance().onEvent("jhuoexit");
		this.activity.uiHandler.dismissDialog();
		this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
		this.activity.finish();
	}
}
