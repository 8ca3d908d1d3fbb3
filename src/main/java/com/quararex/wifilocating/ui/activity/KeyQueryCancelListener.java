package com.quararex.wifilocating.ui.activity;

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
		this.activity.setResult(-1, this.activity.resultIntent);
		this.activity.finish();
	}
}
