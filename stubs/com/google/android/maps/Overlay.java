package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), a renderer that no registry
 * serves: only the members the app calls. A layer that MapView draws and hands touches to.
 */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap on the map at p; true when handled. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	/** True when the event is consumed. */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
