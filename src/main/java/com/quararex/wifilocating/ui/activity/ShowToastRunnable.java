/*
 * Shows a short toast through the application context, on UiHandler's thread, so it does not
 * depend on the activity's window.
 */
package com.quararex.wifilocating.ui.activity;

import android.widget.Toast;

final class ShowToastRunnable implements Runnable
{
	final UiHandler uiHandler;
	final String message;

	ShowToastRunnable(UiHandler uiHandler,String message)
	{
		this.uiHandler = uiHandler;
		this.message = message;
	}

	public final void run()
	{
		Toast.makeText(this.uiHandler.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
	}
}
