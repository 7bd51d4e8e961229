/*
 * Checks the line-up screen. It pages through session groups with the header arrows and through
 * locations with the stage arrows, the slides and swipes, and lists each location's sessions.
 * Helpers read the header texts, the row names and the pager state as compact strings, so each
 * assertion captures a whole page. Paging must stop at both ends, empty groups and events must not
 * fail, and a tapped row opens ProgramDetail. The last test covers Converter.unicodeToString.
 */
package com.melvovio.app.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovio.app.R;
import com.melvovio.app.Host;
import com.melvovio.app.utils.App;
import com.melvovio.app.utils.Converter;
import com.melvovio.app.utils.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineUpTest {
	private static String text(LineUp screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String rows(LineUp screen) {
		ListView list = screen.getListView();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText()).append(';');
		return names.toString();
	}

	/**
	 * The stage arrows' visibility and the pager dots, "o" for the selected one.
	 */
	private static String pager(LineUp screen) {
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.pager);
		// The string starts with '<' when the left stage arrow shows, then has one mark per pager
		// image, compared by the drawable it was created from, then '>' for the right arrow. For
		// example, "o.>" means the first of two locations.
		StringBuilder dots = new StringBuilder(screen.findViewById(R.id.stage_header_left).getVisibility() == View.VISIBLE ? "<" : "");
		for (int i = 0; i < pager.getChildCount(); i++)
			dots.append(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.pager_sel ? "o" : ".");
		return dots.append(screen.findViewById(R.id.stage_header_right).getVisibility() == View.VISIBLE ? ">" : "").toString();
	}

	@Test
	public void pagesThroughGroupsAndLocationsAndOpensTheTappedSession() throws Exception {
		LineUp screen = Host.open("Lineup");
		assertEquals("FRIDAY", text(screen, R.id.header_center));
		assertEquals("MAIN STAGE", text(screen, R.id.name));
		assertEquals("Opening;", rows(screen));
		assertEquals("o.>", pager(screen));

		// The right stage arrow moves to the second location, which moves the selected dot and
		// swaps which arrows show.
		screen.findViewById(R.id.stage_header_right).performClick();
		assertEquals("HALL B", text(screen, R.id.name));
		assertEquals("Café talk;", rows(screen));
		assertEquals("<.o", pager(screen));

		ViewGroup slides = (ViewGroup) screen.findViewById(R.id.linflip);
		// Slide 0 of linflip acts as the previous location and slide 2 as the next.
		slides.getChildAt(0).performClick();
		assertEquals("MAIN STAGE", text(screen, R.id.name));
		slides.getChildAt(2).performClick();
		assertEquals("HALL B", text(screen, R.id.name));

		// The header's right arrow moves to the next group and resets the page to that group's
		// first location.
		screen.findViewById(R.id.header_right).performClick();
		assertEquals("SATURDAY", text(screen, R.id.header_center));
		assertEquals("MAIN STAGE", text(screen, R.id.name));
		assertEquals("Keynote;", rows(screen));

		ProgramDetail detail = Host.tap(screen.getListView(), 0);
		assertEquals("53", detail.getIntent().getStringExtra("id"));
		assertEquals("Keynote", ((TextView) detail.findViewById(R.id.h2)).getText().toString());
	}

	@Test
	public void pagingStopsAtTheFirstAndLastGroupAndLocation() throws Exception {
		LineUp screen = Host.open("Lineup");
		// Going left from the first group and the first location changes nothing. The handlers
		// accept a null view.
		screen.findViewById(R.id.header_left).performClick();
		screen.stageklikLinks(null);
		assertEquals("FRIDAY MAIN STAGE", text(screen, R.id.header_center) + " " + text(screen, R.id.name));

		// Going right past the last location stays on Hall B. The first klikRechts moves to
		// Saturday's first location, and the second, past the last group, stays there.
		screen.klikSlideRechts(null);
		screen.stageklikRechts(null);
		screen.klikRechts(null);
		screen.klikRechts(null);
		assertEquals("SATURDAY MAIN STAGE", text(screen, R.id.header_center) + " " + text(screen, R.id.name));
	}

	@Test
	public void aGroupWithoutSessionsAndAnEventWithoutGroupsShowEmptyPages() throws Exception {
		Host.launch();
		// Event 3 gets one group with no sessions. Its header shows in capitals, the location name
		// is empty, and there are no rows or pager dots.
		DB.jsonToDB("{\"sessiongroups\": [{\"id\": \"13\", \"eventid\": \"3\", \"name\": \"Sunday\"}]}", "id == ''");
		try {
			App.curEventId = "3";
			LineUp screen = Robolectric.buildActivity(LineUp.class).setup().get();
			assertEquals("SUNDAY ", text(screen, R.id.header_center) + " " + text(screen, R.id.name));
			assertEquals("", rows(screen) + pager(screen));

			// Event 99 has no groups, so the screen sets no list adapter at all.
			App.curEventId = "99";
			screen = Robolectric.buildActivity(LineUp.class).setup().get();
			assertEquals(null, screen.getListAdapter());
		} finally {
			// App.curEventId is static, so it is reset for later tests even when an assertion
			// fails.
			App.curEventId = "";
		}
	}

	@Test
	public void aSwipeToTheLeftShowsTheNextLocationAndBack() throws Exception {
		LineUp screen = Host.open("Lineup");
		// The detector is an inner class, so it is created on the screen instance. A fling from x
		// 400 to x 100 with negative x velocity counts as a swipe to the left.
		LineUp.MyGestureDetector swipe = screen.new MyGestureDetector();
		MotionEvent right = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0);
		MotionEvent left = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0);
		swipe.onFling(right, left, -1000, 0);
		assertEquals("HALL B", text(screen, R.id.name));
		swipe.onFling(left, right, 1000, 0);
		assertEquals("MAIN STAGE", text(screen, R.id.name));
	}

	@Test
	public void unicodeEscapesBecomeCharacters() {
		// Both lower- and upper-case hex digits decode, while a backslash not followed by u stays
		// as it is.
		assertEquals("Café “Zürich” \\x", Converter.unicodeToString("Caf\\u00e9 \\u201cZ\\u00FCrich\\u201d \\x"));
	}
}
