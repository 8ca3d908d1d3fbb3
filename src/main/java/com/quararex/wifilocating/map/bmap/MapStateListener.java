/*
 * Names MapView's StatusListener in this package; MapStateHandler records the centre after moves.
 */
package com.quararex.wifilocating.map.bmap;

import com.baidu.mapapi.map.MapView;

interface MapStateListener extends MapView.StatusListener {
}
