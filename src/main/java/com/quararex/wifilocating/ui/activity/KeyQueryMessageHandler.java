/*
 * Runs the key-query steps of WifiKeyQueryActivity on a supplied looper and sleeps in place, so it
 * blocks that looper's thread while waiting. Message 103 waits for a mobile data connection, then
 * either queries the key over mobile or re-enables wifi and finishes. Message 105 pauses a second
 * and finishes. Both finishing paths return RESULT_OK with resultIntent; other codes do nothing.
 */
package com.quararex.wifilocating.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.shangwangshenqi.wifi.R;
import com.quararex.wifilocating.util.NetworkUtil;

final class KeyQueryMessageHandler extends Handler
{
	KeyQueryMessageHandler(WifiKeyQueryActivity activity, Looper looper)
	{
		super(looper);
		this.activity = activity;
	}

	final WifiKeyQueryActivity activity;

	public final void handleMessage(Message message)
	{
		int i = 0;
		switch (message.what)
		{
		case 103:
			this.activity.uiHandler.showProgressDialog(this.activity.getString(R.string.act_wifiscanresult_dlg_connecting_trytogetkeyfromserver));
			// Wait up to 9 seconds for the mobile connection
			int waited = 0;
			while (9 > waited && !NetworkUtil.isMobileConnected())
			{
				waited++;
				try
				{
					Thread.sleep(1000L);

				}
				catch (InterruptedException ex)
				{
				}
			}
			// Checked again after the loop because the last sleep may end with the connection up.
			if (!NetworkUtil.isMobileConnected())
			{
				this.activity.uiHandler.showToast(this.activity.getString(R.string.act_wifiscanresult_magic_conn_try_again));
				this.activity.uiHandler.showProgressDialog(this.activity.getString(R.string.wifi_query_key_wifi_fail_refresh_wifilist));

				this.activity.wifiManager.setWifiEnabled(true);
				// Give wifi a few seconds to come back on
				while (true)
				{
					try
					{
						Thread.sleep(1000L);
					}
					catch (InterruptedException ex)
					{
					}

					// i starts at 0 and is tested after each one-second sleep, so with wifi still
					// off the loop ends after 7 sleeps.
					if ((this.activity.wifiManager.isWifiEnabled()) || (i >= 6))
						break;
					i++;
				}
				this.activity.uiHandler.dismissDialog();
				this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
				this.activity.finish();
			}
			else
			{
				WifiKeyQueryActivity.queryKeyOverMobile(this.activity);
				// openMobile is set in resultIntent before restoreWifi runs.
				this.activity.resultIntent.putExtra("openMobile", true);
				WifiKeyQueryActivity.restoreWifi(this.activity);
			}
			return;
		case 105:
			try
			{
				// A one-second pause comes before dismissal and finish.
				Thread.sleep(1000L);
			}
			catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
			this.activity.uiHandler.dismissDialog();
			this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
			this.activity.finish();
		}
	}
}
