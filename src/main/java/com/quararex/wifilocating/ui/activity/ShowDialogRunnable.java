/*
 * Shows the activity's managed dialog with the given id on UiHandler's thread; any exception from
 * showDialog is swallowed.
 */
package com.quararex.wifilocating.ui.activity;

final class ShowDialogRunnable implements Runnable
{
	final UiHandler uiHandler;
	final int dialogId;
	ShowDialogRunnable(UiHandler uiHandler,int dialogId)
	{
		this.uiHandler = uiHandler;
		this.dialogId = dialogId;
	}

	public final void run()
	{
		try
		{
			this.uiHandler.activity.showDialog(this.dialogId);
		}
		catch (Exception ex)
		{
		}
	}
}
