package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), a renderer that no registry
 * serves: only the members the app calls. Moves and zooms its MapView; nothing is animated.
 */
public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		map.centre = point;
		map.moved();
	}

	/** Levels run from 1 to MapView.MAX_ZOOM; returns the level set. */
	public int setZoom(int zoomLevel) {
		map.zoom = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
		map.moved();
		return map.zoom;
	}

	public boolean zoomIn() {
		int zoom = map.zoom;
		return setZoom(zoom + 1) != zoom;
	}

	public boolean zoomOut() {
		int zoom = map.zoom;
		return setZoom(zoom - 1) != zoom;
	}
}
