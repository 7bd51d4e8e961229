/*
 * A MapView whose putPoints turns rows into one overlay of markers. Each tap reports the tapped
 * item to the listener set with setOnTapListener. The listener can be set before or after the
 * points, as it is read at tap time.
 */
package com.melvovio.app.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.melvovio.app.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.melvovio.app.utils.TCObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A map of venue markers; a marker tap goes to the listener set with setOnTapListener.
 */
public class ClusteredMapView extends MapView {
	/**
	 * Null until set, in which case taps are swallowed.
	 */
	private OverlayItemOnTapListener listener;

	public ClusteredMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTapListener(OverlayItemOnTapListener listener) {
		this.listener = listener;
	}

	/**
	 * One marker per row with lat and lon; its title is the venue id and its snippet the name.
	 */
	public void putPoints(List<TCObject> rows) {
		// Each call adds a new overlay, and the overlays from earlier calls stay on the map.
		Markers markers = new Markers(getResources().getDrawable(R.drawable.pointer));
		for (TCObject row : rows)
			if (row.has("lat") && row.has("lon"))
				markers.add(new OverlayItem(new GeoPoint((int) (Double.parseDouble(row.get("lat")) * 1E6),
						(int) (Double.parseDouble(row.get("lon")) * 1E6)), row.get("id"), row.get("name")));
		getOverlays().add(markers);
	}

	private class Markers extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> items = new ArrayList<OverlayItem>();

		Markers(Drawable marker) {
			// The bottom centre of the pointer sits on the point, so the pin's tip marks the
			// venue.
			super(boundCenterBottom(marker));
		}

		void add(OverlayItem item) {
			items.add(item);
			// populate after each add makes the overlay read size and createItem again.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}

		@Override
		protected boolean onTap(int index) {
			if (listener != null)
				listener.onTap(items.get(index));
			// true consumes the tap even when no listener is set.
			return true;
		}
	}
}
