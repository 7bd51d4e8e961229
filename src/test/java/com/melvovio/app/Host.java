/*
 * Test helpers that run screens under Robolectric. launch fills the database from ApiServer.data()
 * and starts the launcher. tap, next and open follow the intents that screens send. startServer
 * serves the API on the port in api_url. waitFor runs the main looper until a condition holds.
 */
package com.melvovio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melvovio.app.utils.App;
import com.melvovio.app.utils.DB;
import com.melvovio.server.ApiServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;

/**
 * Runs the app as its host does: the database filled from the API server stand-in's data file,
 * screens started from the intents the app sends.
 */
public class Host {
	/**
	 * Starts TCLauncherV2 on the data file's rows.
	 */
	public static TCLauncherV2 launch() throws Exception {
		ActivityController<TCLauncherV2> controller = Robolectric.buildActivity(TCLauncherV2.class);
		// An unstarted instance is made App.act before jsonToDB, since DB opens its file through
		// App.act.
		App.act = controller.get();
		// First removes rows with appid '1' from every table that has an appid column, then loads
		// the data.
		DB.jsonToDB(ApiServer.data(), "appid == '1'");
		// setup runs create, start and resume, so onCreate reads the rows just stored.
		return controller.setup().get();
	}

	/**
	 * Taps row position of list and returns the screen that the tap started.
	 */
	public static <T extends Activity> T tap(ListView list, int position) throws Exception {
		// Runs onListItemClick, which records its startActivity intent without starting a screen.
		shadowOf(list).performItemClick(position);
		return next((Activity) list.getContext());
	}

	/**
	 * Starts the screen that from asked for last.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		// Takes the most recent started intent and removes it, so a second call finds the next
		// one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class named in the intent is built with that same intent, so it sees the extras the
		// tap set.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/**
	 * Opens the launcher row titled title.
	 */
	public static <T extends Activity> T open(String title) throws Exception {
		TCLauncherV2 launcher = launch();
		ListView list = launcher.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i).equals(title))
				return tap(list, i);
		throw new AssertionError("no launcher " + title);
	}

	public static HttpServer startServer() throws Exception {
		// Uses the port of api_url, so Internet.request reaches this server. App.act must already
		// be set.
		return ApiServer.start(new URL(App.act.getString(R.string.api_url)).getPort());
	}

	/**
	 * Runs the main looper until done holds, as work from other threads arrives; at most 10 s.
	 */
	public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Checks every 20 ms, and throws once 10000 ms have passed without done holding.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// idle runs the runnables posted to the main thread, such as ImageLoader's bitmap
			// update.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}
}
