/*
 * Detail screen for a venues row: name and image, with no further text lines.
 */
package com.melvovio.app.modules;

/**
 * Shows one venue.
 */
public class InfoVenue extends RowDetail {
	public InfoVenue() {
		super("venues", "venues");
	}
}
