/*
 * Dialog button handler for WifiKeyQueryActivity that cancels the clicked dialog, which, unlike
 * dismiss, also runs the dialog's cancel listener if one is set.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

final class DialogCancelClickListener implements DialogInterface.OnClickListener
{
	final WifiKeyQueryActivity activity;

	DialogCancelClickListener(WifiKeyQueryActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
