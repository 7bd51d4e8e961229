/*
 * Checks the venue list screen. Venues load into rows of name, tags and distance, which a search
 * box or a tag menu narrows. A clustered map shows them, and its markers open the venue. A
 * location fix lets the list sort by distance. Tapping a venue either stores the server's rows and
 * opens TCLauncherV2 or, without an answer, picks a screen from the local launchers. Host.waitFor
 * covers every step the screen finishes later than the call that starts it.
 */
package com.melvovio.app.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.melvovio.app.R;
import com.google.android.maps.ItemizedOverlay;
import com.melvovio.app.Host;
import com.melvovio.app.TCLauncherV2;
import com.melvovio.app.utils.DB;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.views.ClusteredMapView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VenueListTest {
	static VenueList open() throws Exception {
		final VenueList screen = Host.open("Venues");
		// Waits until both the title and the two venue rows are in place before any test touches
		// the screen.
		Host.waitFor(() -> screen.getTitle().equals("Venues") && list(screen).getAdapter().getCount() == 2);
		return screen;
	}

	static ListView list(VenueList screen) {
		return (ListView) screen.findViewById(android.R.id.list);
	}

	/**
	 * Each row as "name tags distance".
	 */
	static String rows(VenueList screen) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list(screen).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TCListObject row = (TCListObject) adapter.getItem(i);
			// Text, tags and distance are joined by spaces. trim drops the trailing space when
			// there is no distance, as in "Club club".
			rows.add((row.getText() + " " + row.getSub1() + " " + row.getSub3()).trim());
		}
		return rows.toString();
	}

	@Test
	public void listsVenuesWithTagsFiltersThemAndSwitchesToTheMapWhereAMarkerOpensTheVenue() throws Exception {
		VenueList screen = open();
		assertEquals("[Arena concert,sport, Club club]", rows(screen));

		screen.findViewById(R.id.searchbtn).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.search).getVisibility());
		((EditText) screen.findViewById(R.id.search_box)).setText("CLU");
		assertEquals("[Club club]", rows(screen));
		((EditText) screen.findViewById(R.id.search_box)).setText("");

		((ViewGroup) screen.findViewById(R.id.searchbtn).getParent()).getChildAt(3).performClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("All club concert sport", menu.getAdapter().getItem(0) + " " + menu.getAdapter().getItem(1) + " " + menu.getAdapter().getItem(2) + " " + menu.getAdapter().getItem(3));
		// Entry 3 is sport, which leaves only Arena.
		shadowOf(menu).performItemClick(3);
		assertEquals("[Arena concert,sport]", rows(screen));

		ViewSwitcher switcher = (ViewSwitcher) screen.findViewById(R.id.switcher);
		screen.findViewById(R.id.tabimg2).performClick();
		assertEquals(1, switcher.getDisplayedChild());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvt2b).getVisibility());
		screen.findViewById(R.id.tabimg1).performClick();
		assertEquals(0, switcher.getDisplayedChild());

		ClusteredMapView map = (ClusteredMapView) screen.findViewById(R.id.mapview);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map.getOverlays().get(0);
		assertEquals(2, markers.size());
		// A tap at marker 1's own point selects Club and puts its name in the map header. Clicking
		// that header opens InfoVenue for venue 32.
		markers.onTap(markers.getItem(1).getPoint(), map);
		assertEquals("Club", MapsTest.text(screen, R.id.maphead));
		screen.findViewById(R.id.maphead).performClick();
		assertEquals("InfoVenue 32", MapsTest.started(screen));
	}

	@Test
	public void theTagMenuFiltersAListOpenedOnATagAndLeavingStopsLocationUpdates() throws Exception {
		Host.launch();
		// The tag extra in capitals still filters, leaving one venue. The context item titled
		// concert then filters the list again by that title.
		ActivityController<VenueList> controller = Robolectric.buildActivity(VenueList.class, new Intent().putExtra("tag", "SPORT")).setup();
		final VenueList screen = controller.get();
		Host.waitFor(() -> list(screen).getAdapter().getCount() == 1);
		screen.onContextItemSelected(new RoboMenuItem().setTitle("concert"));
		assertEquals("[Arena concert,sport]", rows(screen));

		LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		// Pausing through to destroying the screen must remove every location listener it
		// registered.
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
	}

	@Test
	public void onlineTapStoresTheServersVenueRowsAndOpensItsLaunchers() throws Exception {
		final VenueList screen = open();
		// Only the server knows the venue's launchers now.
		DB.jsonToDB("{\"launchers\": []}", "venueid == 31");
		HttpServer server = Host.startServer();
		try {
			shadowOf(list(screen)).performItemClick(0);
		} finally {
			// The wait sits in finally, so the server stays up until the screen has started its
			// next activity, even when the click throws.
			Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
			server.stop(0);
		}
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(TCLauncherV2.class.getName(), next.getComponent().getClassName());
		assertEquals(2, DB.getSize("launchers", "venueid", "31"));
		TCLauncherV2 launcher = org.robolectric.Robolectric.buildActivity(TCLauncherV2.class, next).setup().get();
		assertEquals("Arena lineup", launcher.getListAdapter().getItem(0));
	}

	@Test
	public void withoutAnAnswerTheLocalLauncherCountChoosesTheScreen() throws Exception {
		final VenueList screen = open();
		// Online, but no server answers.
		shadowOf(list(screen)).performItemClick(1);
		// With no answer, Club opens InfoVenue. After the active network is cleared, Arena starts
		// a screen with venueid "31".
		Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("InfoVenue 32", MapsTest.started(screen));

		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(list(screen)).performItemClick(0);
		Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("31", shadowOf(screen).getNextStartedActivity().getStringExtra("venueid"));
	}

	@Test
	public void jsonToDBReplacesTheVenuesRowsAndKeepsTheOthers() throws Exception {
		open();
		// "venueid == 31" limits the replacement. Venue 31 and its tags change, while venue 32's
		// tag and venue 31's launchers remain.
		DB.jsonToDB("{\"venues\": [{\"id\": \"31\", \"name\": \"New arena\"}], \"tags\": [{\"venueid\": \"31\", \"tag\": \"expo\"}]}", "venueid == 31");
		assertEquals("New arena", DB.getObject("venues", "id", "31").get("name"));
		assertEquals(2, DB.getSize("venues"));
		assertEquals("[expo]", DB.getQueryFromDb("SELECT tag FROM tags WHERE venueid == '31'").toString().replaceAll("\\{tag=|\\}", ""));
		assertEquals(1, DB.getSize("tags", "venueid", "32"));
		assertEquals(2, DB.getSize("launchers", "venueid", "31"));
	}

	@Test
	public void aLocationFixShowsTheRadarButtonWhichSortsTheVenuesNearestFirst() throws Exception {
		final VenueList screen = open();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.2194);
		here.setLongitude(4.4025);
		// The fix first shows the radar button, and the sorted list arrives later, so both steps
		// wait.
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		Host.waitFor(() -> screen.findViewById(R.id.showexhibitors).getVisibility() == View.VISIBLE);

		screen.findViewById(R.id.showexhibitors).performClick();
		Host.waitFor(() -> rows(screen).startsWith("[Club club 0.0km"));
		assertEquals("[Club club 0.0km, Arena concert,sport 51.3km]", rows(screen));
	}

	@Test
	public void distanceOrderPutsRowsWithoutDistanceLast() {
		List<TCListObject> rows = new ArrayList<TCListObject>();
		// The same string fills several constructor slots, so the order VenuesEventsTabs.sort
		// gives can be read back through getId.
		for (String km : new String[] { "", "12.3km", "2.5km", "" })
			rows.add(new TCListObject(km, km, null, null, km, null, 0));
		rows.sort(VenuesEventsTabs.sort);
		// "2.5km" before "12.3km" shows that distances compare as numbers, not text. The two empty
		// rows go last, which leaves two trailing spaces.
		assertEquals("2.5km 12.3km  ", rows.get(0).getId() + " " + rows.get(1).getId() + " " + rows.get(2).getId() + " " + rows.get(3).getId());
	}
}
