/*
 * The markers of one AP type on the nearby map. A tapped marker is centred and its AP shown.
 */
package com.quararex.wifilocating.map.bmap;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * One overlay per AP type: apType names its list in resultMap, and each item's snippet holds that
 * item's index in the list as a decimal string.
 */
final class ApOverlay extends ItemizedOverlay {
	private String apType;
	private String[] securityNames;
	private ApTapListener apTapListener;
	private OverlayTapListener overlayTapListener;

	ApOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}

	void setApType(String apType) {
		this.apType = apType;
	}

	void setSecurityNames(String[] securityNames) {
		this.securityNames = securityNames;
	}

	void setApTapListener(ApTapListener listener) {
		apTapListener = listener;
	}

	void setOverlayTapListener(OverlayTapListener listener) {
		overlayTapListener = listener;
	}

	/**
	 * Both listeners and the security names must be set before any tap; the overlay listener runs
	 * before the AP dialog opens, and returning true marks the tap as handled.
	 */
	@Override
	protected boolean onTap(int index) {
		OverlayItem item = getItem(index);
		overlayTapListener.onTap(item);
		apTapListener.onTap(apType, Integer.parseInt(item.getSnippet()), securityNames);
		return true;
	}
}
