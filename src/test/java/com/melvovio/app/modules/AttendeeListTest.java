/*
 * Drives the attendee list screen under Robolectric. The screen is expected to show a Premium
 * section of marked attendees ahead of everyone grouped under initial-letter headers, a search box
 * that keeps only matching rows, and a filter menu that regroups by company or country. Each test
 * opens the screen through Host.open and reads rows back by rendering them with shown. The
 * assertions therefore compare what the user sees, not the adapter's objects. A tap through
 * Host.tap is expected to yield an AttendeeDetail.
 */
package com.melvovio.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovio.app.R;
import com.melvovio.app.Host;
import com.melvovio.app.utils.DB;
import com.melvovio.app.utils.TCListObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttendeeListTest {
	/**
	 * Headers as their text, rows as their text with "*" for a premium mark.
	 */
	static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every position is inflated fresh with a null convertView, so headers and rows both
			// come out of the adapter's getView. A header either lacks the premium view or hides
			// it, so it never gets the "*".
			View row = adapter.getView(i, null, list);
			String text = ((TextView) row.findViewById(R.id.text)).getText().toString();
			View premium = row.findViewById(R.id.premium);
			rows.add(premium != null && premium.getVisibility() == View.VISIBLE ? text + "*" : text);
		}
		return rows;
	}

	@Test
	public void listsPremiumFirstThenEveryoneUnderLettersAndOpensTheTappedAttendee() throws Exception {
		AttendeeList screen = Host.open("Attendees");
		// Marie Dubois appears twice, under Premium and again under D, so the list holds 8 entries
		// with headers. The sections array lists only the headers.
		assertEquals("[Premium, Marie Dubois*, A, Anna Adams, D, Marie Dubois*, P, Jan Peeters]", shown(screen.getListView()).toString());
		assertEquals("[Premium, A, D, P]", java.util.Arrays.toString(((TCListObject.TCListObjectAdapter) screen.getListAdapter()).getSections()));

		// Position 3 counts the headers: Premium, Marie Dubois, A, then Anna Adams.
		AttendeeDetail detail = Host.tap(screen.getListView(), 3);
		assertEquals("42", detail.getIntent().getStringExtra("id"));
		assertEquals("Anna Adams", ((TextView) detail.findViewById(R.id.h2)).getText().toString());
		assertEquals("Globex\nNetherlands", ((TextView) detail.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void premiumAttendeesOfOtherEventsStayOut() throws Exception {
		AttendeeList screen = Host.open("Attendees");
		// Adds attendee 44 of another event with a premium row pointing at it. Both the reload
		// through context item 0 and a freshly built screen must still show the same list.
		DB.jsonToDB("{\"attendees\": [{\"id\": \"44\", \"eventid\": \"3\", \"firstname\": \"Other\", \"name\": \"Event\"}],"
				+ " \"premium\": [{\"tablename\": \"attendees\", \"tableId\": \"44\", \"sortorder\": \"2\"}]}", "id == ''");
		String list = "[Premium, Marie Dubois*, A, Anna Adams, D, Marie Dubois*, P, Jan Peeters]";
		screen.onContextItemSelected(new RoboMenuItem(0));
		assertEquals(list, shown(screen.getListView()).toString());
		screen = Robolectric.buildActivity(AttendeeList.class).setup().get();
		assertEquals(list, shown(screen.getListView()).toString());
	}

	@Test
	public void searchKeepsMatchingRowsWithoutHeadersAndClearingRestoresThem() throws Exception {
		AttendeeList screen = Host.open("Attendees");
		// The search panel stays hidden until the search button is clicked.
		screen.findViewById(R.id.searchbtn).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.search).getVisibility());

		EditText box = (EditText) screen.findViewById(R.id.search_box);
		box.setText("DUB");
		// Matching ignores case and drops every header, so both copies of the premium attendee
		// remain.
		assertEquals("[Marie Dubois*, Marie Dubois*]", shown(screen.getListView()).toString());
		box.setText("");
		assertEquals(8, screen.getListAdapter().getCount());
		assertEquals("Premium", screen.getListAdapter().getItem(0));
	}

	@Test
	public void filterMenuReordersByCompanyAndCountryWithAHeaderEach() throws Exception {
		AttendeeList screen = Host.open("Attendees");
		screen.findViewById(R.id.filterbtn).performClick();
		// Context item 1 regroups by company, so headers become company names and the sections
		// array comes back empty.
		screen.onContextItemSelected(new RoboMenuItem(1));
		assertEquals("[Premium, Marie Dubois*, Acme, Marie Dubois*, Jan Peeters, Globex, Anna Adams]", shown(screen.getListView()).toString());
		assertEquals(0, ((TCListObject.TCListObjectAdapter) screen.getListAdapter()).getSections().length);

		// A search after reordering filters the new order.
		((EditText) screen.findViewById(R.id.search_box)).setText("a");
		// Headers drop out even where, like Acme, they would match, and the rows keep the company
		// order.
		assertEquals("[Marie Dubois*, Marie Dubois*, Jan Peeters, Anna Adams]", shown(screen.getListView()).toString());

		((EditText) screen.findViewById(R.id.search_box)).setText("");
		// Item 2 groups by country; only the start of the list is checked.
		screen.onContextItemSelected(new RoboMenuItem(2));
		assertTrue(shown(screen.getListView()).toString().startsWith("[Premium, Marie Dubois*, Belgium, Jan Peeters, France, Marie Dubois*, Netherlands"));
	}
}
