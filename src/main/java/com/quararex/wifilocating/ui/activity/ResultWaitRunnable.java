/*
 * Like ResultHandlingRunnable, reacts to the "result" extra, but for 0 it first waits for a key
 * entry, then refreshes the list and offers actions. It sleeps in place, so it blocks whichever
 * thread runs it.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.Intent;

import com.quararex.wifilocating.util.ApRepository;
import com.quararex.wifilocating.util.WifiKeyEntry;
import com.quararex.wifilocating.ui.activity.support.AccessPoint;

final class ResultWaitRunnable implements Runnable
{
	final WifiListActivity activity;

	final Intent intent;

	ResultWaitRunnable(WifiListActivity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public final void run()
	{
		int result;
		if (this.intent == null)
			return;
		// A missing extra reads as -11; every value except 0 returns without refreshing.
		result = this.intent.getIntExtra("result", -11);
		switch (result)
		{
		default:
		case -8:
			return;
		case 0:
			WifiKeyEntry key = this.activity.selectedAccessPoint.getKeyEntry();
			if (key == null)
			{
				// Poll the current access point a few times until its key entry shows up
				int i = 0;
				// i runs from 0 and is tested after each half-second sleep, so the loop stops
				// after at most 6 sleeps, about 3 seconds, or sooner once a key appears; the
				// refresh runs either way.
				while (true)
				{
					try
					{
						Thread.sleep(500L);

					}
					catch (InterruptedException ex)
					{
						ex.printStackTrace();
					}
					// Polls the repository's current access point, which can differ from
					// selectedAccessPoint checked first.
					AccessPoint point = ApRepository.getInstance().getCurrentAccessPoint();
					if (point != null)
					{
						key = point.getKeyEntry();
					}
					if (i >= 5 || key != null)
						break;
					i++;
				}
			}
		}

		WifiListActivity.refreshList(this.activity, this.activity.selectedAccessPoint);
		WifiListActivity.offerActions(this.activity, this.activity.apRepository.getCurrentAccessPoint());
	}
}
