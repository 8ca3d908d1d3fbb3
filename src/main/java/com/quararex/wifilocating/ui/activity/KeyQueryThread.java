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
		WifiKeyQueryActivity.access$3300(this.activity);
	}
}
