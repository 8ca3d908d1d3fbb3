/*
 * The single marker of the AP detail map.
 */
package com.quararex.wifilocating.map.bmap;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;

final class ApOverlayLayer extends ItemizedOverlay {

	ApOverlayLayer(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}
}
