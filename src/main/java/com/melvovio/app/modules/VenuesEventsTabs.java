/*
 * Helpers for the venue list: a comparator that orders TCListObject rows by the distance text in
 * sub3, and an adapter that draws them with the venue placeholder. The comparator casts every
 * item, so it must only sort lists that hold nothing but TCListObjects, with no header strings.
 */
package com.melvovio.app.modules;

import android.widget.ListView;

import com.melvovio.app.R;
import com.melvovio.app.utils.TCListObject;

import java.util.Comparator;
import java.util.List;

/**
 * The venue list's adapter and its distance order.
 */
public class VenuesEventsTabs {
	/**
	 * Nearest first by the distance in sub3, such as "12.3km"; rows without one come last.
	 */
	public static Comparator<Object> sort = new Comparator<Object>() {
		@Override
		public int compare(Object a, Object b) {
			return Double.compare(km((TCListObject) a), km((TCListObject) b));
		}

		private double km(TCListObject o) {
			String d = o.getSub3();
			// Only "km" is removed, so the rest of sub3 must be a plain number. "0.8km" gives 0.8
			// and sorts before "12.3km". A blank sub3 maps to the largest double.
			return d == null || d.length() == 0 ? Double.MAX_VALUE : Double.parseDouble(d.replace("km", ""));
		}
	};

	/**
	 * Venue rows over the very list it is given, so rows added to it later show after
	 * notifyDataSetChanged.
	 */
	public static class VenueAdapter extends TCListObject.TCListObjectAdapter {
		public VenueAdapter(List items, ListView lv) {
			// Calls the protected constructor, which wraps items itself instead of a copy.
			super(R.drawable.l_def_venues, items);
		}
	}
}
