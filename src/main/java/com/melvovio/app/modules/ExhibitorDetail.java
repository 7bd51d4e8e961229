/*
 * Detail screen for an exhibitors row: name and image, with no further text lines.
 */
package com.melvovio.app.modules;

/**
 * Shows one exhibitor.
 */
public class ExhibitorDetail extends RowDetail {
	public ExhibitorDetail() {
		super("exhibitors", "exhibitors");
	}
}
