/*
 * Shows WifiKeyQueryActivity's single progress dialog with a new message, creating it on first use
 * and attaching ProgressDismissListener and ProgressCancelListener, which decide what happens once
 * it closes.
 */
package com.quararex.wifilocating.ui.activity;

import android.app.ProgressDialog;

import com.shangwangshenqi.wifi.R;

final class ShowProgressRunnable implements Runnable
{
	final UiHandler uiHandler;
	final String message;

	ShowProgressRunnable(UiHandler uiHandler,String message)
	{
		this.uiHandler = uiHandler;
		this.message = message;
	}

	public final void run()
	{
		// The dialog and its listeners are created once; later runs only replace the message and
		// show it again.
		if (this.uiHandler.activity.progressDialog == null)
		{
			this.uiHandler.activity.progressDialog = new ProgressDialog(this.uiHandler.activity);
			this.uiHandler.activity.progressDialog.setTitle(this.uiHandler.activity.getString(R.string.wifi_query_key_title));
			this.uiHandler.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.uiHandler.activity.progressDialog.setOnDismissListener(new ProgressDismissListener(this));
			this.uiHandler.activity.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
			// Only outside touches are blocked; the back key can still cancel, which reaches
			// ProgressCancelListener.
			this.uiHandler.activity.progressDialog.setCanceledOnTouchOutside(false);
		}
		this.uiHandler.activity.progressDialog.setMessage(this.message);
		// Any exception from show is swallowed, leaving the dialog hidden.
		try
		{
			this.uiHandler.activity.progressDialog.show();
		}
		catch (Exception ex)
		{
		}
	}
}
