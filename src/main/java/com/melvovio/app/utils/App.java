/*
 * Static state shared by every screen and helper. Launchers and the base screens set it, and the
 * rest read it.
 */
package com.melvovio.app.utils;

import android.app.Activity;

/**
 * App-wide state: the app, event and venue in use and the screen in front, which UI and the
 * adapters work on. The ids are "" until set.
 */
public class App {
	public static String id = "";
	public static String curEventId = "";
	public static String curVenueId = "";
	public static String typeid = "";
	/**
	 * Null until the first screen's onCreate, so helpers that use it cannot run before then.
	 */
	public static Activity act;
}
