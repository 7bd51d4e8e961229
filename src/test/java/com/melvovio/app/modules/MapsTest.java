/*
 * Checks the floor map screens Map and MapV2 and the map list MapList. The tests replay the page's
 * JavaScript by calling the "demo" interface's clicked method by reflection and then running the
 * main looper. A tap selects the nearest exhibitor, sponsor or session location. That item is
 * shown in a header that opens its detail, or, for a session location, a popup lists the sessions
 * under their group names. MapV2 loads floorplan.html and, once the page reports it finished, sets
 * images, dimensions and markers through javascript: URLs.
 */
package com.melvovio.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovio.app.R;
import com.melvovio.app.Host;
import com.melvovio.app.utils.App;
import com.melvovio.app.utils.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	/**
	 * A tap on the page at page pixel (x, y), as the page's script reports it to "demo".
	 */
	static void click(WebView web, int x, int y) throws Exception {
		// clicked only delivers the call. Idling the main looper runs any work the call queued on
		// the main thread, so the header and popup are current when the caller asserts.
		clicked(web, x, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clicked(WebView web, int x, int y) throws Exception {
		Object demo = shadowOf(web).getJavascriptInterface("demo");
		// The method is looked up with the (int, int, boolean) signature on the object's runtime
		// class. setAccessible lets the call go through even when that class is not public.
		Method clicked = demo.getClass().getMethod("clicked", int.class, int.class, boolean.class);
		clicked.setAccessible(true);
		clicked.invoke(demo, x, y, false);
	}

	/**
	 * The screen and id that screen asked to start last.
	 */
	static String started(android.app.Activity screen) {
		Intent i = shadowOf(screen).getNextStartedActivity();
		// The regex strips the package, so "com.melvovio.app.modules.ExhibitorDetail" gives
		// "ExhibitorDetail". getNextStartedActivity removes the intent it returns, so each call
		// sees the next started screen.
		return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("id");
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void mapPicksTheNearestItemAndOpensItsDetailOrTheSessionsAtItsLocation() throws Exception {
		Map screen = Host.open("Floor map");
		WebView web = (WebView) screen.findViewById(R.id.webView);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<img id='img4' src='file:///") && page.contains("jsclick4"));

		// Equally near the Globex stand and the sponsor: the exhibitor, listed first, wins.
		click(web, 550, 200);
		assertEquals("Globex stand   >", text(screen, R.id.head));
		screen.findViewById(R.id.head).performClick();
		assertEquals("ExhibitorDetail 62", started(screen));

		click(web, 410, 290);
		screen.findViewById(R.id.head).performClick();
		assertEquals("SponsorDetail 71", started(screen));

		// This tap lands near a session location, so the popup opens with its sessions under their
		// group names.
		click(web, 190, 160);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.popup).getVisibility());
		assertEquals("Main Stage", text(screen, R.id.location));
		ListView sessions = (ListView) screen.findViewById(R.id.list);
		assertEquals("Friday", sessions.getAdapter().getItem(0));
		assertEquals("Saturday", sessions.getAdapter().getItem(2));
		// App.typeid is static state the popup reads. With "10", row 1 opens
		// FestivalSessionDetail; once it is cleared, the group name row at 0 starts nothing.
		App.typeid = "10";
		shadowOf(sessions).performItemClick(1);
		assertEquals("FestivalSessionDetail 51", started(screen));
		App.typeid = "";
		shadowOf(sessions).performItemClick(0);
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		// The first back press only hides the popup; the second finishes the screen.
		screen.onBackPressed();
		assertEquals(View.GONE, screen.findViewById(R.id.popup).getVisibility());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());

		SessionDetail session = Host.tap(sessions, 3);
		assertEquals("Keynote", text(session, R.id.h2));
	}

	@Test
	public void mapShowsTheNameExtraOnceAndTheHeaderOpensTheItemItShows() throws Exception {
		Host.launch();
		// The "name" extra replaces only the first selected item's name; the next tap shows the
		// sponsor's own name.
		Map screen = Robolectric.buildActivity(Map.class, new Intent().putExtra("type", "eventid").putExtra("id", "2")
				.putExtra("name", "Our stand")).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webView);
		click(web, 550, 200);
		assertEquals("Our stand   >", text(screen, R.id.head));
		click(web, 410, 290);
		assertEquals("Big Sponsor   >", text(screen, R.id.head));
		// A session's popup leaves the header on the sponsor, which it still opens.
		click(web, 190, 160);
		screen.findViewById(R.id.head).performClick();
		assertEquals("SponsorDetail 71", started(screen));
	}

	@Test
	public void mapWithoutAMapRowShowsTheNoMapNoticeOnAnEmptyPage() throws Exception {
		Host.launch();
		// Map 999 has no map row, so the nomap notice shows while the page still carries its
		// script.
		Map screen = Robolectric.buildActivity(Map.class, new Intent().putExtra("type", "id").putExtra("id", "999")).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nomap).getVisibility());
		assertTrue(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("function show("));
	}

	@Test
	public void mapSelectsTheItemNearestToDecimalXYExtras() throws Exception {
		Host.launch();
		// Decimal strings are accepted. 690.7,120.2 is nearest the Globex stand at 700,100, which
		// is selected once the looper runs.
		Map screen = Robolectric.buildActivity(Map.class, new Intent().putExtra("type", "eventid").putExtra("id", "2")
				.putExtra("x", "690.7").putExtra("y", "120.2")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Globex stand   >", text(screen, R.id.head));
	}

	@Test
	public void mapListListsEachMapOfTheGroupsOnceAndOpensMapV2OnIt() throws Exception {
		Host.launch();
		// Groups 21 and 20 get items on maps 0, 6 and 5, yet the list must hold only two entries,
		// each map once.
		DB.jsonToDB("{\"exhibitors\": [{\"id\": \"63\", \"mapid\": \"0\"}, {\"id\": \"64\", \"mapid\": \"6\"}, {\"id\": \"65\", \"mapid\": \"5\"}],"
				+ " \"map\": [{\"id\": \"6\", \"title\": \"Annex\"}], \"groupitems\": [{\"id\": \"83\", \"groupid\": \"21\", \"itemtable\": \"exhibitor\", \"itemid\": \"63\"},"
				+ " {\"id\": \"84\", \"groupid\": \"21\", \"itemtable\": \"exhibitor\", \"itemid\": \"64\"}, {\"id\": \"85\", \"groupid\": \"21\", \"itemtable\": \"exhibitor\", \"itemid\": \"65\"},"
				+ " {\"id\": \"86\", \"groupid\": \"20\", \"itemtable\": \"session\", \"itemid\": \"51\"}]}", "id == ''");
		MapList screen = Host.open("Maps");
		assertEquals(2, screen.getListAdapter().getCount());

		MapV2 map = Host.tap(screen.getListView(), 1);
		assertEquals("id", map.getIntent().getStringExtra("type"));
		assertEquals("6", map.getIntent().getStringExtra("id"));
		assertEquals("Annex", map.getIntent().getStringExtra("title"));
		assertEquals("20", map.getIntent().getStringExtra("parentid"));
	}

	/**
	 * Lets the WebView report floorplan.html loaded and runs what the screen posts.
	 */
	static WebView loaded(MapV2 screen) {
		WebView web = (WebView) screen.findViewById(R.id.webView);
		// The test calls the client's onPageFinished itself, since Robolectric's WebView runs no
		// page.
		assertEquals("file:///android_asset/floorplan.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/floorplan.html");
		return web;
	}

	@Test
	public void mapV2SetsUpThePageWhenLoadedAndATapPicksTheNearestItem() throws Exception {
		MapV2 screen = Host.open("Hall plan");
		WebView web = loaded(screen);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches("javascript:setImg4\\(\".*/images/[0-9a-f]+\"\\)"));
		// The 320x414 WebView holds a landscape 800x600 map at 276x207, each image a quarter.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Each runOneTask runs one posted step in order: the dimensions first, then the marker.
		assertEquals("javascript:setDimensions(\"105.5px\" , \"138.0px\")", shadowOf(web).getLastLoadedUrl());
		// The groupitemsid group's exhibitor at 700,100 gets a big marker.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// The scale is 276/800 = 0.345. 700 × 0.345 = 241.5 and 100 × 0.345 = 34.5 reach the page
		// as "241" and "34", so coordinates are cut, not rounded.
		assertEquals("javascript:showBig(\"241\", \"34\")", shadowOf(web).getLastLoadedUrl());

		// 240,35 divided by 0.345 is about 696,101, which is nearest the Globex stand.
		click(web, 240, 35);
		assertEquals("Globex stand   >", text(screen, R.id.head));
		screen.findViewById(R.id.head).performClick();
		assertEquals("ExhibitorDetail 62", started(screen));

		// Sessions per group at the Main Stage (200,150).
		click(web, 69, 52);
		// 69,52 is 200,150 scaled by 0.345. The four popup entries mix group names with sessions.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.popup).getVisibility());
		ListView sessions = (ListView) screen.findViewById(R.id.list);
		assertEquals(4, sessions.getAdapter().getCount());
		assertEquals("Saturday", sessions.getAdapter().getItem(2));
		shadowOf(sessions).performItemClick(3);
		assertEquals("SessionDetail 53", started(screen));

		App.typeid = "10";
		click(web, 69, 52);
		// The same tap with typeid "10" sets up the list again, so the view is looked up again.
		sessions = (ListView) screen.findViewById(R.id.list);
		assertEquals("Friday", sessions.getAdapter().getItem(0));
		shadowOf(sessions).performItemClick(1);
		assertEquals("FestivalSessionDetail 51", started(screen));
		screen.findViewById(R.id.close).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.popup).getVisibility());
	}

	@Test
	public void mapV2ShowsTheNameExtraOnceForClicksFromThePagesThread() throws Exception {
		Host.launch();
		MapV2 screen = Robolectric.buildActivity(MapV2.class, new Intent().putExtra("name", "Our stand")).setup().get();
		final WebView web = loaded(screen);
		shadowOf(Looper.getMainLooper()).idle();
		// An array cell carries a failure from the thread to the assertions on the test thread.
		final Throwable[] failed = new Throwable[1];
		for (final int[] at : new int[][] { { 240, 35 }, { 138, 104 } }) {
			// Each click comes from a separate thread, as the page's script would make it. join
			// and then idle let the posted update run before the header is read.
			Thread script = new Thread(() -> {
				try {
					clicked(web, at[0], at[1]);
				} catch (Throwable e) {
					failed[0] = e;
				}
			});
			script.start();
			script.join();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(null, failed[0]);
			// 240,35 hits the Globex stand, shown under the name extra; 138,104 is about 400,301
			// and shows the sponsor's own name.
			assertEquals(at[0] == 240 ? "Our stand   >" : "Big Sponsor   >", text(screen, R.id.head));
		}
	}

	@Test
	public void mapV2SessionWhoseGroupIsMissingShowsNoPopup() throws Exception {
		Host.launch();
		// Session 55 points at group 19, which has no row, so a tap at 35,35 (about 100,100 on the
		// map) must leave the popup hidden.
		DB.jsonToDB("{\"sessions\": [{\"id\": \"55\", \"sessiongroupid\": \"19\", \"mapid\": \"5\", \"name\": \"Lost\", \"location\": \"Loft\", \"xpos\": \"100\", \"ypos\": \"100\"}]}", "id == ''");
		MapV2 screen = Host.open("Hall plan");
		WebView web = loaded(screen);
		shadowOf(Looper.getMainLooper()).idle();
		click(web, 35, 35);
		assertEquals(View.GONE, screen.findViewById(R.id.popup).getVisibility());
	}

	@Test
	public void mapV2OnTheOnlyMapIgnoresTheIdAndMarksTheXYExtras() throws Exception {
		Host.launch();
		// With map id 999, MapV2 falls back to the only map, Hall plan, and marks 400,300.2: 400 ×
		// 0.345 = 138 and 300.2 × 0.345 ≈ 103.6, cut to 103.
		MapV2 screen = Robolectric.buildActivity(MapV2.class, new Intent().putExtra("type", "id").putExtra("id", "999")
				.putExtra("x", "400").putExtra("y", "300.2")).setup().get();
		assertEquals("Hall plan", screen.getTitle());
		WebView web = loaded(screen);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:show(\"138\", \"103\")", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void mapV2OpensASubMapOfItsMap() throws Exception {
		Host.launch();
		// Map 6 is a sub map of map 5 placed at 400,500. The tap at 138,172 is that point scaled
		// (172.5 cut), so it opens MapV2 on map 6.
		DB.jsonToDB("{\"map\": [{\"id\": \"6\", \"parentId\": \"5\", \"title\": \"Annex\", \"x\": \"400\", \"y\": \"500\"}]}", "id == ''");
		MapV2 screen = Host.open("Hall plan");
		WebView web = loaded(screen);
		shadowOf(Looper.getMainLooper()).idle();
		click(web, 138, 172);
		assertEquals("MapV2 6", started(screen));
	}
}
