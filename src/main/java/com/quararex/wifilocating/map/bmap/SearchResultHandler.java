/*
 * Receives MKSearch's results and hands address results to its SearchListener and suggestions
 * to its KeywordSearchListener.
 */
package com.quararex.wifilocating.map.bmap;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearchListener;

import java.util.ArrayList;

final class SearchResultHandler implements MKSearchListener {
	/**
	 * Both listeners are optional; a result whose listener is unset is dropped.
	 */
	private SearchListener listener;
	private KeywordSearchListener keywordListener;

	/**
	 * The two setListener overloads are chosen by argument type; setting one leaves the other as
	 * it was, and a later call replaces the earlier listener.
	 */
	void setListener(SearchListener listener) {
		this.listener = listener;
	}

	void setListener(KeywordSearchListener listener) {
		keywordListener = listener;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		// The result and error code are passed on unchanged; the error is not checked here.
		if (listener != null) {
			listener.onAddrResult(result, error);
		}
	}

	@Override
	public void onGetSuggestionResult(ArrayList<String> suggestions, int error) {
		if (keywordListener != null) {
			keywordListener.onSuggestionResult(suggestions, error);
		}
	}
}
