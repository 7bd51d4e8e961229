/*
 * Checks the launcher screen that Host.launch returns: the entries in its adapter, and that a tap
 * through Host.tap starts MapV2 with the tapped row's values as string extras and sets
 * App.curEventId.
 */
package com.melvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListAdapter;

import com.melvovio.app.modules.MapV2;
import com.melvovio.app.utils.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TCLauncherV2Test {
	@Test
	public void listsTheAppsLaunchersAndStartsTheTappedModuleWithTheRowAsExtras() throws Exception {
		TCLauncherV2 launcher = Host.launch();
		ListAdapter entries = launcher.getListAdapter();
		// The venue's own launchers stay out of the app's list.
		assertEquals(7, entries.getCount());
		assertEquals("Attendees", entries.getItem(0));
		assertEquals("Venues", entries.getItem(6));

		// Cleared first, so the assertion at the end proves that the tap itself set the event id
		// to "2".
		App.curEventId = "";
		MapV2 map = Host.tap(launcher.getListView(), 5);
		assertEquals("id", map.getIntent().getStringExtra("type"));
		assertEquals("5", map.getIntent().getStringExtra("id"));
		assertEquals("21", map.getIntent().getStringExtra("groupitemsid"));
		// hasExtra is used rather than a null string check, so even an empty venueid extra would
		// fail here.
		assertFalse(map.getIntent().hasExtra("venueid"));
		assertEquals("2", App.curEventId);
		// On resume each screen logs its analytics path.
		assertEquals("hit type 1: /App/1/floorplan key 2", ShadowLog.getLogsForTag("TCAnalytics").get(1).msg);
	}
}
