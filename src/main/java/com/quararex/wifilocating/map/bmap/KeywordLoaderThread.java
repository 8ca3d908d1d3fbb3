/*
 * Fetches the saved search keywords from the server into the map_search_keywords preferences,
 * their keys, cities and addresses each joined with ";", and shows them unless the screen
 * already shows keywords.
 */
package com.quararex.wifilocating.map.bmap;

import android.content.Context;

import com.quararex.wifilocating.api.ApQueryApi;

import org.json.JSONArray;
import org.json.JSONObject;

final class KeywordLoaderThread extends Thread {
	final MapKeySearchActivity activity;

	KeywordLoaderThread(MapKeySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		JSONObject answer = ApQueryApi.queryKeywords();
		JSONArray list = answer == null ? null : answer.optJSONArray("list");
		if (list == null) {
			return;
		}
		StringBuilder keys = new StringBuilder(), cities = new StringBuilder(), addrs = new StringBuilder();
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			keys.append(item.optString("key")).append(';');
			cities.append(item.optString("city")).append(';');
			addrs.append(item.optString("addr")).append(';');
		}
		activity.getSharedPreferences("map_search_keywords", Context.MODE_PRIVATE).edit()
				.putString("key", keys.toString()).putString("city", cities.toString())
				.putString("addr", addrs.toString()).commit();
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				if (!activity.loaded && !activity.paused) {
					activity.loadSavedKeywords();
				}
			}
		});
	}
}
