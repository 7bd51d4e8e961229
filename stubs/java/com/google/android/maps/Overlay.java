/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members the app calls, plain, with no map tiles and no rendering.
 */
package com.google.android.maps;

/**
 * Something drawn over the map that may take taps.
 */
public abstract class Overlay {
	/**
	 * A tap at point p; true when the overlay handled it.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
