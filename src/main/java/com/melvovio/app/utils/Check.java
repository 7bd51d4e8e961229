/*
 * Tells whether the device has an active network that is connected, using the connectivity service
 * of App.act.
 */
package com.melvovio.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Check {
	public static boolean isConnectedToInternet() {
		ConnectivityManager cm = (ConnectivityManager) App.act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and so false. A network that exists but is not connected is
		// also false.
		return info != null && info.isConnected();
	}
}
