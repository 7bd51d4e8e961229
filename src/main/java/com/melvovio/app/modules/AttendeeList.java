/*
 * Builds a sectioned list of the current event's attendees, loaded from the local database, and
 * lets the user search and regroup it. `listitems` mixes two kinds of entries: `String` section
 * headers and `TCListObject` attendee rows. `onCreate` and each context-menu choice rebuild
 * `listitems`, and `updateData` copies it into the adapter. The search watcher filters `listitems`
 * without changing it, so clearing the search brings back the full list. Tapping a row opens
 * `AttendeeDetail` with that attendee's id.
 */
package com.melvovio.app.modules;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvovio.app.R;
import com.melvovio.app.TCListActivity;
import com.melvovio.app.utils.App;
import com.melvovio.app.utils.DB;
import com.melvovio.app.utils.LO;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.UI;
import com.melvovio.tcanalytics.TCAnalytics;

import java.util.ArrayList;
import java.util.List;

public class AttendeeList extends TCListActivity {
	/**
	 * Tells the adapter whether to show sections. It is true for alphabetical grouping and false
	 * for company or country grouping, and `updateData` copies it into the adapter before
	 * refilling.
	 */
	boolean showsections;
	TCListObject.TCListObjectAdapter adapter;
	/**
	 * Full, unfiltered list of headers and rows; the search filter always reads from this, so it
	 * must be replaced whenever the grouping changes.
	 */
	List<Object> listitems;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.listview);
		super.onCreate(savedInstanceState);
		
		if(getIntent().hasExtra("analytics"))
			analytics = getIntent().getStringExtra("analytics");

		UI.show(R.id.searchbtn);
		((ImageView) findViewById(R.id.searchbtn)).setImageDrawable(UI.getColorOverlay(R.drawable.search_small, LO.navigationColor));
		UI.show(R.id.filterbtn);
		((ImageView) findViewById(R.id.filterbtn)).setImageDrawable(UI.getColorOverlay(R.drawable.filter, LO.navigationColor));
		
		EditText et = (EditText) findViewById(R.id.search_box);
		et.addTextChangedListener(filter);
		
		// Adding 0 makes SQLite compare the columns as numbers, so "10" sorts after "9". Higher
		// premium sortorder values come first. Only the current event's attendees are listed.
		List<TCObject> premiums = DB.getQueryFromDb("SELECT * FROM premium INNER JOIN attendees ON premium.tableId == attendees.id WHERE tablename == 'attendees' AND attendees.eventid == ? ORDER BY premium.sortorder +0 DESC, order_value +0, attendees.name COLLATE NOCASE", App.curEventId);
		// This includes premium attendees too, so each premium attendee appears once under the
		// premium header and again under their letter.
		List<TCObject> items = DB.getListFromDb("attendees", "eventid", App.curEventId, "order_value +0, attendees.name COLLATE NOCASE");
		listitems = new ArrayList<Object>();
		
		if(premiums.size() > 0)
			listitems.add(getString(R.string.premium));

		for(TCObject tco: premiums)
			listitems.add(new TCListObject(
					tco.get("id"), 
					true, 
					tco.get("firstname") + " " + tco.get("name"),
					tco.get("company", null), null, null));		

		for(TCObject tco: items) {
			// The header is the uppercased first letter of the surname, e.g. "smith" gives "S".
			// The `contains` check keeps each letter to one header, because rows are sorted by
			// `order_value` first and a letter can recur later.
			if(!listitems.contains(tco.get("name").substring(0,1).toUpperCase()))
				listitems.add(tco.get("name").substring(0,1).toUpperCase());
			
			listitems.add(new TCListObject(
					tco.get("id"), 
					DB.getSizeForQuery("SELECT * FROM premium WHERE tablename == 'attendees' AND premium.tableId =='" + tco.get("id") + "'") > 0, 
					tco.get("firstname") + " " + tco.get("name"),
					tco.get("company", null), null, null));		
		}

		showsections = true;
		
		adapter = new TCListObject.TCListObjectAdapter(listitems, R.drawable.icon_attendee, showsections);
		setListAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		TCAnalytics.log(this, "/App/" + App.id + analytics + "/attendees/list", "1");
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Object o = l.getAdapter().getItem(position);
		
		// Uses an exact class check, so taps on `String` headers do nothing.
		if(o.getClass() == TCListObject.class) {
			Intent i = new Intent(this, AttendeeDetail.class);
			 
			TCListObject clicked = (TCListObject) o;
			
			if(getIntent().hasExtra("analytics"))
				i.putExtra("analytics", analytics); 
		
			i.putExtra("id", clicked.getId());
			i.putExtra("title", "Detail");
			
			startActivity(i);
		}
	}
	
	/**
	 * Toggles the search bar between shown and gone.
	 */
	public void search(View v){
		if(findViewById(R.id.search).getVisibility() == View.GONE)
			UI.show(R.id.search);
		else
			UI.hide(R.id.search);
	}
	
	private TextWatcher filter = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// For a non-empty query, only rows whose text ("firstname name") contains the query in
			// any letter case are kept, e.g. "an" matches "Anna Berg", and all headers are
			// dropped. An empty query restores the full list with its headers.
			if(s.length() != 0) {
				List<TCListObject> newlist = new ArrayList<TCListObject>();
				
				for(Object o: listitems) {
					if(o.getClass() == TCListObject.class) {
						TCListObject listitem = (TCListObject) o;
						
						String name = listitem.getText();
						
						if(name.toLowerCase().contains(s.toString().toLowerCase()))
							newlist.add(listitem);
					}
				}
				
				updateData(newlist);
			} else {
				updateData(listitems);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	public void filter(View v) {
		// The button is registered on every tap and the menu is opened at once;
		// `onCreateContextMenu` supplies the entries.
		registerForContextMenu(v);
		openContextMenu(v);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Replaced before filling, so later searches filter the new grouping.
		listitems = new ArrayList<Object>();

		// Unlike `onCreate`, premiums here are ordered only by `order_value`, not by premium
		// sortorder.
		List<TCObject> premiums = DB.getQueryFromDb("SELECT * FROM premium INNER JOIN attendees ON premium.tableId == attendees.id WHERE tablename == 'attendees' AND attendees.eventid == ? ORDER BY order_value +0 COLLATE NOCASE", App.curEventId);
		if(premiums.size() > 0)
			listitems.add(getString(R.string.premium));

		List<TCObject> items;

		switch (id) {
			case 0:
				items = DB.getListFromDb("attendees", "eventid", App.curEventId, "order_value +0, attendees.name COLLATE NOCASE");

				for(TCObject tco: premiums)
					listitems.add(new TCListObject(
							tco.get("id"), 
							true, 
							tco.get("firstname") + " " + tco.get("name"),
							tco.get("company", null), null, null));		

				for(TCObject tco: items) {
					// Same first-letter grouping as in `onCreate`.
					if(!listitems.contains(tco.get("name").substring(0,1).toUpperCase()))
						listitems.add(tco.get("name").substring(0,1).toUpperCase());

					listitems.add(new TCListObject(
							tco.get("id"), 
							DB.getSizeForQuery("SELECT * FROM premium WHERE tablename == 'attendees' AND premium.tableId =='" + tco.get("id") + "'") > 0, 
							tco.get("firstname") + " " + tco.get("name"),
							tco.get("company", null), null, null));		
				}

				showsections = true; 
				updateData(listitems);

				break;
			case 1:
				items = DB.getListFromDb("attendees", "eventid", App.curEventId, "attendees.company, attendees.name COLLATE NOCASE");
				// Holds the previous group value; a header is added only when the value changes,
				// which works because items are sorted by that column. An attendee without a
				// company falls under an empty-string header.
				String prevcomp = "";

				for(TCObject tco: premiums)
					listitems.add(new TCListObject(
							tco.get("id"), 
							true, 
							tco.get("firstname") + " " + tco.get("name"),
							tco.get("company", null), null, null));		

				for(TCObject tco: items) {
					// Any change of company starts a new header, e.g. rows for companies A, A, B
					// produce headers "A" and "B".
					if(!tco.get("company", "").equals(prevcomp)) {
						prevcomp = tco.get("company", "");
						listitems.add(prevcomp);
					}
					
					listitems.add(new TCListObject(
							tco.get("id"), 
							DB.getSizeForQuery("SELECT * FROM premium WHERE tablename == 'attendees' AND premium.tableId =='" + tco.get("id") + "'") > 0, 
							tco.get("firstname", "") + " " + tco.get("name", ""),
							tco.get("company", null), null, null));		
				}

				showsections = false;
				updateData(listitems);

				break;
			case 2: 
				items = DB.getListFromDb("attendees", "eventid", App.curEventId, "attendees.country, attendees.name COLLATE NOCASE");
			
				// Reused to track the previous country.
				prevcomp = "";

				for(TCObject tco: premiums)
					listitems.add(new TCListObject(
							tco.get("id"), 
							true, 
							tco.get("firstname") + " " + tco.get("name"),
							tco.get("company", null), null, null));		

				for(TCObject tco: items) {
					if(!tco.get("country", "").equals(prevcomp)) {
						prevcomp = tco.get("country", "");
						listitems.add(prevcomp);
					}
					
					// Company is passed as null here, unlike the other groupings.
					listitems.add(new TCListObject(
							tco.get("id"), 
							DB.getSizeForQuery("SELECT * FROM premium WHERE tablename == 'attendees' AND premium.tableId =='" + tco.get("id") + "'") > 0, 
							tco.get("firstname", "") + " " + tco.get("name", ""),
							null, null, null));		
				}

				showsections = false;
				updateData(listitems);

				break;

			default:
		}

		return super.onContextItemSelected(item);
	}

	public void updateData(List list) {
		// Set before refilling so the adapter draws the new list in the matching mode.
		adapter.showSections = showsections;
		
		// Cleared and then refilled, so the adapter's contents are the given list itself, filtered
		// or full.
		adapter.clear();
		adapter.addAll(list);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,	ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids 0, 1 and 2 are the cases that `onContextItemSelected` switches on.
        menu.setHeaderTitle("Order:");
        menu.add(0, 0, 0, "Alphabetically");
        menu.add(0, 1, 0, "Company");
        menu.add(0, 2, 0, "Country");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
}
