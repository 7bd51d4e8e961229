/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members the app calls, plain, with no map tiles and no rendering.
 */
package com.google.android.maps;

/**
 * Keeps where its map should show: the zoom level, the span to fit and the centre.
 */
public class MapController {
	int zoom;
	int latSpanE6, lonSpanE6;
	GeoPoint center;

	public int setZoom(int zoomLevel) {
		// Stores any level unclamped; the real controller clamps it.
		zoom = zoomLevel;
		return zoom;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
