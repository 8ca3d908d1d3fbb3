/*
 * Runs queryKey for the listener's activity on the thread that owns the activity's handler.
 */
package com.quararex.wifilocating.ui.activity;

final class RetryRunnable implements Runnable
{
	final RetryClickListener listener;

	RetryRunnable(RetryClickListener listener)
	{
		this.listener = listener;
	}

	public final void run()
	{
		WifiKeyQueryActivity.queryKey(this.listener.activity);
	}
}
