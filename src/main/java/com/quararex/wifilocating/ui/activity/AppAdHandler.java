package com.quararex.wifilocating.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.shangwangshenqi.wifi.R;

import java.util.HashMap;

final class AppAdHandler extends Handler {

	public AppAdHandler(AppAdActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	final AppAdActivity activity;

	public final void handleMessage(Message message) {
		try {
			int id = message.arg1;

			int progress = 0;
			Bundle bundle = null;
			switch (message.what) {
			case 1:
				activity.webView
						.loadUrl((new StringBuilder())
								.append("javascript:appWall.appStyle({\"id\":")
								.append(id).append(",\"type\":\"preparing\"});")
								.toString());
				break;

			case 2:
				progress = message.arg2;
				activity.webView
						.loadUrl((new StringBuilder())
								.append("javascript:appWall.appStyle({\"id\":")
								.append(id)
								.append(",\"type\":\"progress\",\"val\":")
								.append(progress).append("});").toString());
				break;

			case 3:
				activity.downloadingCount--;
				((HashMap) activity.appList.get(id)).put("state", "downcomplete");
				activity.webView
						.loadUrl((new StringBuilder())
								.append("javascript:appWall.appStyle({\"id\":")
								.append(id).append(",\"type\":\"complete\"});")
								.toString());
				bundle = message.getData();
				activity.downloadBundles.put((new StringBuilder()).append("m").append(id)
						.toString(), bundle);
				activity.installApk(bundle);
				break;

			case 4:
				activity.downloadingCount--;
				((HashMap) activity.appList.get(id)).put("state", "");
				activity.webView
						.loadUrl((new StringBuilder())
								.append("javascript:appWall.appStyle({\"id\":")
								.append(id).append(",\"type\":\"failed\"});")
								.toString());
				Toast.makeText(
						activity,
						String.format(
								activity.getString(R.string.act_appwall_apkdown_failed),
								((HashMap) activity.appList.get(id)).get("name").toString()),
						0).show();
			}

			return;
		} catch (Exception ex) {
		}
	}
}
