/*
 * Callback for a tapped map marker. The item's title is the venue id and its snippet is the name.
 */
package com.melvovio.app.views;

import com.google.android.maps.OverlayItem;

public interface OverlayItemOnTapListener {
	void onTap(OverlayItem item);
}
