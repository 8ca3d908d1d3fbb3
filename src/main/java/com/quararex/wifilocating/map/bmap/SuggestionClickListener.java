/*
 * Searches the suggestion the user chose.
 */
package com.quararex.wifilocating.map.bmap;

import android.view.View;
import android.widget.AdapterView;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {
	final MapKeySearchActivity activity;

	SuggestionClickListener(MapKeySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The chosen row's text is put in the search field before btnSearch runs, so the search
		// uses the suggestion, not what was typed; the row view stands in as the clicked view.
		activity.searchEdit.setText((String) parent.getItemAtPosition(position));
		activity.btnSearch(view);
	}
}
