/*
 * Runs WifiKeyQueryActivity.queryKey on a new thread, off the thread that starts it.
 */
package com.quararex.wifilocating.ui.activity;

final class KeyQueryThread extends Thread
{
	final WifiKeyQueryActivity activity;

	KeyQueryThread(WifiKeyQueryActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		WifiKeyQueryActivity.queryKey(this.activity);
	}
}
