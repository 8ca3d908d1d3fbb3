/*
 * On dialog cancel, queues the progress dialog's dismissal, returns RESULT_OK with resultIntent
 * and finishes WifiKeyQueryActivity, the same exit as ExitClickListener without the logged event.
 */
package com.quararex.wifilocating.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class KeyQueryCancelListener implements DialogInterface.OnCancelListener
{
	final WifiKeyQueryActivity activity;

	KeyQueryCancelListener(WifiKeyQueryActivity activity)
	{
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog)
	{
		this.activity.uiHandler.dismissDialog();
		this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
		this.activity.finish();
	}
}
