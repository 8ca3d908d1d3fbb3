/*
 * Names MapView's TouchListener in this package; MapTapHandler hides the AP dialog on map clicks.
 */
package com.quararex.wifilocating.map.bmap;

import com.baidu.mapapi.map.MapView;

interface MapTapListener extends MapView.TouchListener {
}
