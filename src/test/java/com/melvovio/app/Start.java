/*
 * Prints what the launcher lists, for a manual run. Host.launch gives the launcher screen and
 * Host.startServer gives an HttpServer. The finally block stops that server with no delay even if
 * reading the adapter throws.
 */
package com.melvovio.app;

import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric as its host: the API server stand-in runs, the database is
 * filled from its data file, and the launcher's entries are printed. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		TCLauncherV2 launcher = Host.launch();
		HttpServer server = Host.startServer();
		try {
			ListAdapter entries = launcher.getListAdapter();
			System.out.println("TCLauncherV2 shows " + entries.getCount() + " entries:");
			for (int i = 0; i < entries.getCount(); i++)
				System.out.println("  " + entries.getItem(i));
		} finally {
			server.stop(0);
		}
	}
}
