/*
 * Relays download progress for app-wall entries from a looper thread into the activity's web view
 * by calling the page's appWall.appStyle script with a JSON object whose id is message.arg1.
 * Message codes 1 to 4 mean preparing, progress (value in arg2), complete and failed. Complete and
 * failed also decrement downloadingCount and rewrite the entry's state, which AppAdJsInterface
 * reads when the entry is tapped.
 */
package com.quararex.wifilocating.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.shangwangshenqi.wifi.R;

final class AppAdHandler extends Handler {

	public AppAdHandler(AppAdActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	final AppAdActivity activity;

	public final void handleMessage(Message message) {
		// Any exception, for example an id with no entry in appList, is swallowed and the message
		// is dropped.
		try {
			int id = message.arg1;

			int progress = 0;
			Bundle bundle = null;
			switch (message.what) {
			case 1:
				activity.webView
						.loadUrl("javascript:appWall.appStyle({\"id\":" + id + ",\"type\":\"preparing\"});");
				break;

			case 2:
				progress = message.arg2;
				activity.webView
						.loadUrl("javascript:appWall.appStyle({\"id\":" + id
								+ ",\"type\":\"progress\",\"val\":" + progress + "});");
				break;

			case 3:
				activity.downloadingCount--;
				activity.appList.get(id).put("state", "downcomplete");
				activity.webView
						.loadUrl("javascript:appWall.appStyle({\"id\":" + id + ",\"type\":\"complete\"});");
				bundle = message.getData();
				// Stored under "m" plus the id so that a later tap on a "downcomplete" entry can
				// start the install again.
				activity.downloadBundles.put("m" + id, bundle);
				activity.installApk(bundle);
				break;

			case 4:
				activity.downloadingCount--;
				// Resetting state to "" makes the entry downloadable again on the next tap.
				activity.appList.get(id).put("state", "");
				activity.webView
						.loadUrl("javascript:appWall.appStyle({\"id\":" + id + ",\"type\":\"failed\"});");
				Toast.makeText(
						activity,
						String.format(
								activity.getString(R.string.act_appwall_apkdown_failed),
								activity.appList.get(id).get("name").toString()),
						Toast.LENGTH_SHORT).show();
			}

			return;
		} catch (Exception ex) {
		}
	}
}
