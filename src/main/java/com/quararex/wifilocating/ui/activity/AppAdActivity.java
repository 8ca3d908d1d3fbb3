/*
 * The app wall: the server's page in a WebView whose script calls AppAdJsInterface ("wifiapp").
 * appList holds the page's apps by id: name, packageName, installed and state ("", "installing"
 * while its apk downloads, "downcomplete").
 */
package com.quararex.wifilocating.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.lantern.coop.core.CoopManager;
import com.quararex.wifilocating.api.ApQueryApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppAdActivity extends Activity {
	WebView webView;
	final List<HashMap<String, Object>> appList = new ArrayList<HashMap<String, Object>>();
	int downloadingCount = 0;
	final Map<String, Bundle> downloadBundles = new HashMap<String, Bundle>();
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new AppAdJsInterface(this), "wifiapp");
		setContentView(webView);
		handler = new AppAdHandler(this, Looper.getMainLooper());
		webView.loadUrl(ApQueryApi.serverUrl() + "/appwall");
	}

	/**
	 * Opens the package installer on a downloaded apk ("path" of the bundle).
	 */
	void installApk(Bundle bundle) {
		startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(bundle.getString("path"))),
				"application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private void loadOnUi(final String url) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	/** A partner's app: handed to the partner SDK. */
	static void showCoopOffers() {
		CoopManager.getInstance().showOffers();
	}

	static void launchApp(AppAdActivity activity, String packageName) {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch != null) {
			activity.startActivity(launch);
		}
	}

	/**
	 * The page's apps: appList is filled in their order, and the installed ones are marked on the page.
	 */
	static void loadAppList(AppAdActivity activity, JSONArray packages) {
		activity.appList.clear();
		for (int i = 0; i < packages.length(); i++) {
			JSONObject app = packages.optJSONObject(i);
			HashMap<String, Object> entry = new HashMap<String, Object>();
			String pkg = app.optString("pkg");
			entry.put("name", app.optString("name"));
			entry.put("packageName", pkg);
			entry.put("state", "");
			entry.put("installed", activity.getPackageManager().getLaunchIntentForPackage(pkg) != null);
			activity.appList.add(entry);
			if ((Boolean) entry.get("installed")) {
				activity.loadOnUi("javascript:appWall.appStyle({\"id\":" + i + ",\"type\":\"installed\"});");
			}
		}
	}

	static void openUrl(AppAdActivity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Downloads the event's apk from the server, reporting through AppAdHandler: 1 preparing,
	 * 2 progress (arg2 percent), 3 complete (path and pkg in the data), 4 failed.
	 */
	static void downloadApk(final AppAdActivity activity, final JSONObject event) {
		final int id = event.optInt("id");
		activity.appList.get(id).put("state", "installing");
		activity.downloadingCount++;
		new Thread() {
			@Override
			public void run() {
				Handler handler = activity.handler;
				handler.obtainMessage(1, id, 0).sendToTarget();
				File file = new File(activity.getCacheDir(), event.optString("pkg") + ".apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(new URL(ApQueryApi.serverUrl()), event.optString("url")).openConnection();
					int total = conn.getContentLength(), done = 0, read;
					byte[] buffer = new byte[4096];
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
						done += read;
						handler.obtainMessage(2, id, total > 0 ? done * 100 / total : 0).sendToTarget();
					}
					out.close();
					in.close();
					Message complete = handler.obtainMessage(3, id, 0);
					complete.getData().putString("path", file.getPath());
					complete.getData().putString("pkg", event.optString("pkg"));
					complete.sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(4, id, 0).sendToTarget();
				}
			}
		}.start();
	}

	static void loadInWebView(AppAdActivity activity, String url) {
		activity.loadOnUi(url);
	}

	/** A special offer: its page in the app store. */
	static void openStorePage(AppAdActivity activity, JSONObject event) {
		openUrl(activity, "market://details?id=" + event.optString("pkg"));
	}
}
