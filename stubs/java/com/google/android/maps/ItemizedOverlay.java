/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members the app calls, plain, with no map tiles and no rendering.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of marker items; subclasses give the items through size and createItem and call
 * populate after each change.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the marker's bounds so that its bottom centre sits on the point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	public Item getItem(int i) {
		return items.get(i);
	}

	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * A tap on the point of an item goes to onTap with that item's index.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// Matches only an item whose point equals p exactly, while the real ItemizedOverlay
		// hit-tests the tap against each marker's drawn bounds.
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).getPoint().equals(p))
				return onTap(i);
		return false;
	}
}
