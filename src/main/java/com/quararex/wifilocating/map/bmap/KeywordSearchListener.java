/*
 * Receives MKSearch suggestions for typed text with an error code, zero meaning success.
 */
package com.quararex.wifilocating.map.bmap;

import java.util.ArrayList;

interface KeywordSearchListener {
	void onSuggestionResult(ArrayList<String> suggestions, int error);
}
