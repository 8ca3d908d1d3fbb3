/*
 * Handles dismissal of the progress dialog built by ShowProgressRunnable. With wifiEnabled set it
 * queues the dialog again with the wifi-enabled message; otherwise it finishes the activity.
 * Because UiHandler.dismissDialog also triggers this, each dismissal either reopens the dialog or
 * closes the activity.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

import com.shangwangshenqi.wifi.R;

final class ProgressDismissListener implements DialogInterface.OnDismissListener
{
	final ShowProgressRunnable progressRunnable;

	ProgressDismissListener(ShowProgressRunnable progressRunnable)
	{
		this.progressRunnable = progressRunnable;
	}

	public final void onDismiss(DialogInterface dialog)
	{
		if (this.progressRunnable.uiHandler.activity.wifiEnabled)
		{
			this.progressRunnable.uiHandler.activity.uiHandler.showProgressDialog(this.progressRunnable.uiHandler.activity.getString(R.string.wifi_query_key_wifi_enabled));
		}
		else
		{
			this.progressRunnable.uiHandler.activity.finish();
		}
	}
}
