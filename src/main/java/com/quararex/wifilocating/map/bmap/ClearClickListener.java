/*
 * Empties the search field on click; KeywordTextWatcher then hides the clear control and the
 * suggestions.
 */
package com.quararex.wifilocating.map.bmap;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
	final MapKeySearchActivity activity;

	ClearClickListener(MapKeySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEdit.setText("");
	}
}
