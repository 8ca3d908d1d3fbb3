/*
 * Login button of a WifiKeyQueryActivity dialog: logs "jhuologin" and starts LoginGuardActivity
 * with the autofinish extra set to true. It then returns RESULT_OK with resultIntent and finishes,
 * so the login screen opens as this activity closes.
 */
package com.quararex.wifilocating.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.wifilocating.analytics.EventLogger;

final class LoginGuardClickListener implements DialogInterface.OnClickListener
{
	final WifiKeyQueryActivity activity;

	LoginGuardClickListener(WifiKeyQueryActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		EventLogger.getInstance().onEvent("jhuologin");
		Intent intent = new Intent(this.activity, LoginGuardActivity.class);
		intent.putExtra("autofinish", true);
		this.activity.startActivity(intent);
		this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
		this.activity.finish();
	}
}
