/*
 * Runs on UiHandler's thread to dismiss the progress dialog; any exception from dismissing is
 * swallowed.
 */
package com.quararex.wifilocating.ui.activity;

final class DismissDialogRunnable implements Runnable
{
	final UiHandler uiHandler;

	DismissDialogRunnable(UiHandler uiHandler)
	{
		this.uiHandler = uiHandler;
	}

	public final void run()
	{
		try
		{
			this.uiHandler.activity.progressDialog.dismiss();
		}
		catch (Exception ex)
		{
		}
	}
}
