/*
 * Stand-in for the Baidu map SDK's map view (a renderer, not rebuilt): it keeps the centre, the
 * zoom and the overlays, and draws nothing more. It reports a finished move and the first resume
 * as a loaded map, and a tap on the view as a click at the map centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	public interface TouchListener {
		void onMapClick(GeoPoint point);
	}

	public interface StatusListener {
		void onMapMoveFinish();
	}

	public interface LoadListener {
		void onMapLoadFinish();
	}

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center = new GeoPoint(0, 0);
	int zoom;
	private boolean loaded;
	private TouchListener touchListener;
	private StatusListener statusListener;
	private LoadListener loadListener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void setTouchListener(TouchListener listener) {
		touchListener = listener;
	}

	public void setStatusListener(StatusListener listener) {
		statusListener = listener;
	}

	public void setLoadListener(LoadListener listener) {
		loadListener = listener;
	}

	void moveTo(GeoPoint point) {
		center = point;
		if (statusListener != null) {
			statusListener.onMapMoveFinish();
		}
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
		if (!loaded && loadListener != null) {
			loaded = true;
			loadListener.onMapLoadFinish();
		}
	}

	public void destroy() {
		overlays.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && touchListener != null) {
			touchListener.onMapClick(center);
		}
		return true;
	}
}
