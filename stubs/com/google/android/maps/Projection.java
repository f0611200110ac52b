package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), a renderer that no registry
 * serves: only the members the app calls. Converts between GeoPoints and the MapView's pixels
 * from its current centre and zoom, with Web Mercator and 256-pixel tiles.
 */
public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	private double worldSize() {
		return 256.0 * (1 << map.zoom);
	}

	private static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * size;
	}

	private static double worldY(GeoPoint p, double size) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	public Point toPixels(GeoPoint in, Point out) {
		double size = worldSize();
		if (out == null) out = new Point();
		out.x = (int) Math.round(worldX(in, size) - worldX(map.centre, size) + map.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in, size) - worldY(map.centre, size) + map.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize();
		double wx = worldX(map.centre, size) + x - map.getWidth() / 2.0;
		double wy = worldY(map.centre, size) + y - map.getHeight() / 2.0;
		double lon = wx / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
