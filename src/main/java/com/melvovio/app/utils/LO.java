/*
 * Static colours and drawables for the app's look, read when a view is drawn. Each default colour
 * has FF as its top byte, so it is fully opaque.
 */
package com.melvovio.app.utils;

import android.graphics.drawable.Drawable;

/**
 * The app's look. Colours are ARGB ints; the drawables and the marker url may be null.
 */
public class LO {
	public static int navigationColor = 0xFFB3E5FC;
	public static int titleBackgroundColor = 0xFF1565C0;
	public static int titleFontColor = 0xFFFFFFFF;
	public static int stageHeaderTextColor = 0xFF1565C0;
	public static int backgroundColor = 0xFFFFFFFF;
	public static int seperatorBackgroundColor = 0xFFBDBDBD;
	public static Drawable dNavbg;
	public static Drawable lineupCellBg;
	public static String navigationMarker;
}
