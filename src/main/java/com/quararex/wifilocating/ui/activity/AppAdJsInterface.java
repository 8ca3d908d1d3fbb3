/*
 * Bridges the app-wall page's JavaScript to the activity. appOperation routes a tap on an entry by
 * its stored state, goUrl opens a link, and appState passes a JSON array to loadAppList. The state
 * strings "", "downcomplete" and "installing" are shared with AppAdHandler, which writes
 * "downcomplete" or "" as downloads finish or fail.
 */
package com.quararex.wifilocating.ui.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.shangwangshenqi.wifi.R;
import com.quararex.wifilocating.analytics.DownloadReporter;
import com.quararex.wifilocating.util.StringUtil;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AppAdJsInterface
{
	final AppAdActivity activity;

	AppAdJsInterface(AppAdActivity activity)
	{
		this.activity = activity;
	}


	/**
	 * Expects JSON with an int id indexing appList; pkg, type and url are read only for an
	 * uninstalled entry with empty state, and a missing key makes getString throw so the tap is
	 * ignored.
	 */
	@JavascriptInterface
	public final void appOperation(String data)
	{
		try
		{
			JSONObject event = new JSONObject(data);
			int i = event.getInt("id");
			String state = this.activity.appList.get(i).get("state").toString();
			if (state.equalsIgnoreCase(""))
			{
				if ((Boolean)this.activity.appList.get(i).get("installed"))
				{
					AppAdActivity.launchApp(this.activity, this.activity.appList.get(i).get("packageName").toString());
				}
				else
				{
					String pkg = event.getString("pkg");
					String type = event.getString("type");
					String url = event.getString("url");
					// The package is reported before type is checked, so it is reported even when
					// type is empty or unrecognised.
					new DownloadReporter().report(pkg);
					if (StringUtil.isNotEmpty(type))
					{
						// Type names match ignoring case; an unknown type does nothing.
						if (type.equalsIgnoreCase("url"))
						{
							AppAdActivity.openUrl(this.activity, url);
						}
						else if (type.equalsIgnoreCase("apk"))
						{
							// An apk download starts only when pkg is non-empty.
							if (StringUtil.isNotEmpty(pkg))
							{
								AppAdActivity.downloadApk(this.activity, event);
							}
						}
						else if (type.equalsIgnoreCase("coop"))
						{
							AppAdActivity.showCoopOffers();
						}
						else if (type.equalsIgnoreCase("webview"))
						{
							AppAdActivity.loadInWebView(this.activity, url);
						}
						else if (type.equalsIgnoreCase("especial"))
						{
							AppAdActivity.openStorePage(this.activity, event);
						}
					}
				}
			}
			else if (state.equalsIgnoreCase("downcomplete"))
			{
				if ((Boolean)this.activity.appList.get(i).get("installed"))
				{
					AppAdActivity.launchApp(this.activity, this.activity.appList.get(i).get("packageName").toString());
				}
				else
				{
					// Without a stored bundle the tap does nothing.
					Bundle bundle = this.activity.downloadBundles.get("m" + i);
					if (bundle != null)
					{
						this.activity.installApk(bundle);
					}
				}
			}
			else if (state.equalsIgnoreCase("installing"))
			{
				// Any state other than the three handled here is ignored.
				Toast.makeText(this.activity, String.format(this.activity.getString(R.string.act_appwall_apkdowning), this.activity.appList.get(i).get("name").toString()), Toast.LENGTH_SHORT).show();
			}
		}
		catch (JSONException ex)
		{
		}
	}


	@JavascriptInterface
	public final void goUrl(String url)
	{
		AppAdActivity.openUrl(this.activity, url);
	}

	/**
	 * A malformed array is ignored and no list is loaded.
	 */
	@JavascriptInterface
	public final void appState(String data)
	{
		try
		{
			JSONArray packages = new JSONArray(data);
			AppAdActivity.loadAppList(this.activity, packages);
		}
		catch (JSONException ex)
		{
		}
	}

	public final void showDialog(String summary)
	{
	}

	public final void cannel(String arg)
	{
	}
}
