/*
 * Forwards message 0 to WiFiSecurityActivity.showStep with arg1 as the step and ignores other
 * codes. The activity is held weakly, so once it is collected, get returns null and that null is
 * passed on.
 */
package com.quararex.wifilocating.ui.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WifiSecurityHandler extends Handler
{
	WeakReference activityRef;

	WifiSecurityHandler(WiFiSecurityActivity activity)
	{
		this.activityRef = new WeakReference(activity);
	}

	public final void handleMessage(Message message)
	{
		WiFiSecurityActivity activity = (WiFiSecurityActivity)this.activityRef.get();
		switch (message.what)
		{
		default:
			break;
		case 0:
			WiFiSecurityActivity.showStep(activity, message.arg1);
		}
	}
}
