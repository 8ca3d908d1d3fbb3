/*
 * Dialog button that shows the repository's stored location: reads "lati" and "longi" strings from
 * its JSON object and passes them to HomeActivity's showLocation. Without a location nothing
 * happens; if either key is missing, the JSONException is swallowed and nothing is shown.
 */
package com.quararex.wifilocating.ui.activity;

import android.content.DialogInterface;

import org.json.JSONException;

final class LocationClickListener implements DialogInterface.OnClickListener
{
	final WifiListActivity activity;

	LocationClickListener(WifiListActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		if (this.activity.apRepository.getLocation() != null)
		{
			String lati = null;
			String longi = null;
			try
			{
				lati = this.activity.apRepository.getLocation().getString("lati");
				longi = this.activity.apRepository.getLocation().getString("longi");
				HomeActivity.getInstance().showLocation(lati, longi);
			}
			catch (JSONException ex)
			{
			}
		}
	}
}
