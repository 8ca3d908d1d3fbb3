/*
 * Asks the server for the place of the callback's AP and hands the answer (null when the server
 * can't be reached) to the callback on the main thread.
 */
package com.quararex.wifilocating.map.bmap;

import android.os.AsyncTask;

import com.quararex.wifilocating.api.ApQueryApi;

import org.json.JSONObject;

final class ApQueryTask extends AsyncTask<QueryCallback, Void, JSONObject> {
	private QueryCallback callback;

	@Override
	protected JSONObject doInBackground(QueryCallback... callbacks) {
		callback = callbacks[0];
		return QueryCallback.query(callback.activity);
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		callback.onResult(answer);
	}
}
