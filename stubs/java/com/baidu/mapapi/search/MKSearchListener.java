/* Stand-in for the Baidu map SDK's search callback. error is 0 on success. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public interface MKSearchListener {
	void onGetAddrResult(MKAddrInfo result, int error);

	void onGetSuggestionResult(ArrayList<String> suggestions, int error);
}
