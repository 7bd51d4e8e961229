/*
 * Stand-in for the TCAnalytics service: writes each hit to the log instead of sending it.
 */
package com.melvovio.tcanalytics;

import android.content.Context;
import android.util.Log;

public class TCAnalytics {
	public static void log(Context context, String path, String type) {
		Log.i("TCAnalytics", "hit type " + type + ": " + path);
	}

	public static void log(Context context, String path, String type, String key) {
		Log.i("TCAnalytics", "hit type " + type + ": " + path + " key " + key);
	}
}
