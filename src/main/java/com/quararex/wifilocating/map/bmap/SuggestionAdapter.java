/*
 * Shows each suggestion string as one row of the platform's one-line list item layout.
 */
package com.quararex.wifilocating.map.bmap;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

final class SuggestionAdapter extends ArrayAdapter<String> {

	SuggestionAdapter(Context context, List<String> suggestions) {
		super(context, android.R.layout.simple_list_item_1, suggestions);
	}
}
