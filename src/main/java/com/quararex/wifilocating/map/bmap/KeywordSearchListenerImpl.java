/*
 * Shows the suggestions MKSearch found for the typed text, or hides the list when there are none.
 */
package com.quararex.wifilocating.map.bmap;

import java.util.ArrayList;

final class KeywordSearchListenerImpl implements KeywordSearchListener {
	final MapKeySearchActivity activity;

	KeywordSearchListenerImpl(MapKeySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuggestionResult(ArrayList<String> suggestions, int error) {
		if (activity.paused) {
			return;
		}
		if (error != 0 || suggestions.isEmpty()) {
			activity.showSuggestions(null);
		} else {
			activity.results = suggestions;
			activity.showSuggestions(suggestions.toArray(new String[0]));
		}
	}
}
