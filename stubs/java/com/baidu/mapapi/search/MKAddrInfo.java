/* Stand-in for the Baidu map SDK's geocoding result: the kind of search, the address, the point and the POIs near it. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKAddrInfo {
	public static final int MK_GEOCODE = 0, MK_REVERSEGEOCODE = 1;

	public int type;
	public String strAddr;
	public GeoPoint geoPt;
	public ArrayList<MKPoiInfo> poiList = new ArrayList<MKPoiInfo>();
}
