/*
 * Forgets the activity's selectedAccessPoint as read when this task runs, not when it was posted.
 */
package com.quararex.wifilocating.ui.activity;

final class RemoveRunnable implements Runnable
{
	final RemoveAfterDismissListener listener;

	RemoveRunnable(RemoveAfterDismissListener listener)
	{
		this.listener = listener;
	}

	public final void run()
	{
		WifiListActivity.forgetNetwork(this.listener.activity, this.listener.activity.selectedAccessPoint);
	}
}
