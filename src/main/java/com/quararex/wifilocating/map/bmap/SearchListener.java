/*
 * SearchResultHandler hands each address result and its error code here.
 */
package com.quararex.wifilocating.map.bmap;

import com.baidu.mapapi.search.MKAddrInfo;

interface SearchListener {
	void onAddrResult(MKAddrInfo info, int error);
}
