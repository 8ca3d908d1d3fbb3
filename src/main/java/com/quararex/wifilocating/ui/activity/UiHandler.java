/*
 * Lets any thread queue progress, dialog and toast work for WifiKeyQueryActivity; each method
 * posts a runnable to this handler, which uses the looper of the thread that constructed it.
 */
package com.quararex.wifilocating.ui.activity;

import android.os.Handler;

final class UiHandler extends Handler
{
	final WifiKeyQueryActivity activity;

	UiHandler(WifiKeyQueryActivity activity)
	{
		this.activity = activity;
	}

	protected final void dismissDialog()
	{
		// Dismissal is queued only if a progress dialog exists at call time.
		if (this.activity.progressDialog != null)
		{
			post(new DismissDialogRunnable(this));
		}
	}

	protected final void showDialog(int dialog)
	{
		post(new ShowDialogRunnable(this,dialog));
	}

	protected final void showProgressDialog(String message)
	{
		post(new ShowProgressRunnable(this,message));
	}

	protected final void showToast(String str)
	{
		post(new ShowToastRunnable(this, str));
	}
}
