/*
 * Marks the current access point as never offered: looks up the user choice record for its SSID
 * with state "ok", switches it to "never" and saves it, then refreshes the list.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

import com.quararex.wifilocating.model.UserChoiceRecord;

final class IgnoreNetworkClickListener implements DialogInterface.OnClickListener
{
	final WifiListActivity activity;

	IgnoreNetworkClickListener(WifiListActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		String entryKey = this.activity.apRepository.getCurrentAccessPoint().ssid;
		UserChoiceRecord record = this.activity.userChoiceDao.find(entryKey, "ok");
		// With no "ok" record nothing is saved, but the list is still refreshed.
		if (record != null)
		{
			record.setState("never");
			this.activity.userChoiceDao.update(record);
		}
		WifiListActivity.refreshList(this.activity, this.activity.apRepository.getCurrentAccessPoint());
	}
}
