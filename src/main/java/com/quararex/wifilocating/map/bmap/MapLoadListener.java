/*
 * Names MapView's LoadListener in this package; MapLoadHandler recentres the map on load.
 */
package com.quararex.wifilocating.map.bmap;

import com.baidu.mapapi.map.MapView;

interface MapLoadListener extends MapView.LoadListener {
}
