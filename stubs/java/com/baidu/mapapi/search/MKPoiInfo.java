/* Stand-in for the Baidu map SDK's point-of-interest record. */
package com.baidu.mapapi.search;

public class MKPoiInfo {
	public String name;
}
