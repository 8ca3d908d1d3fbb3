/*
 * Asks MKSearch for suggestions as the user types, and shows the clear control while there is text.
 */
package com.quararex.wifilocating.map.bmap;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class KeywordTextWatcher implements TextWatcher {
	final MapKeySearchActivity activity;

	KeywordTextWatcher(MapKeySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString().trim();
		if (key.length() == 0) {
			activity.clearContainer.setVisibility(View.GONE);
			activity.showSuggestions(null);
		} else {
			activity.clearContainer.setVisibility(View.VISIBLE);
			activity.search.suggestionSearch(key, "");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
