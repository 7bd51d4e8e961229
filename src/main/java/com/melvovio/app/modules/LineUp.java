/*
 * Lists the sessions of one session group of the current event and lets the user page through the
 * groups and, inside a group, through its distinct locations. Two indices hold the current page:
 * sesgroup into sgs and location into locations. Header taps, stage buttons, slide buttons and
 * horizontal flings each move one index within its bounds and then call refreshUI. refreshUI
 * reloads the group's sessions, rebuilds the location and filtered lists, updates the header
 * arrows and pager dots, and resets the adapter. The adapter and onListItemClick make the same
 * choice between filtered and list, so a tapped position maps to the row that was drawn.
 */
package com.melvovio.app.modules;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovio.app.R;
import com.melvovio.app.TCListActivity;
import com.melvovio.app.utils.App;
import com.melvovio.app.utils.Converter;
import com.melvovio.app.utils.DB;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.UI;
import com.melvovio.app.utils.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LineUp extends TCListActivity implements View.OnClickListener {
	/**
	 * Session groups of App.curEventId, loaded once in onCreate and indexed by sesgroup.
	 */
	private List<TCObject> sgs;
	/**
	 * All sessions of the current group, replaced on every refreshUI.
	 */
	private List<TCObject> list;
	/**
	 * Rows of list whose location equals locations.get(location), ignoring case.
	 */
	private List<TCObject> filtered;

	/**
	 * Distinct locations in first-seen order; the first spelling met is the one kept and shown.
	 */
	private List<String> locations = new ArrayList<String>();
	private int sesgroup = 0;
	/**
	 * Index into locations; klikLinks and klikRechts reset it to 0 when the group changes.
	 */
	private int location = 0;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private boolean showlocations = true;
	/**
	 * A fling counts only with more than 120 px of horizontal travel at over 200 px/s, and is
	 * dropped if it drifts more than 250 px vertically.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fetch stuff
		sgs = DB.getListFromDb("sessiongroups", "eventid", App.curEventId);
		list = new ArrayList<TCObject>();

		// Set layout and update
		setContentView(R.layout.overview1);
		getListView().setTextFilterEnabled(true);
		getListView().setFastScrollEnabled(true);
		super.onCreate(savedInstanceState);
		refreshUI();

		// Gesture
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// onFling below returns false, so a fling does not consume the touch and the views
				// still get their own clicks and scrolling.
				if (gestureDetector.onTouchEvent(event))
					return true;
				else
					return false;
			}
		};

		// The same listener sits on both flip containers and on the list, so a fling on any of
		// them pages.
		findViewById(R.id.linflip)
				.setOnClickListener(LineUp.this);
		findViewById(R.id.linflip)
				.setOnTouchListener(gestureListener);
		findViewById(R.id.relflip)
				.setOnClickListener(LineUp.this);
		findViewById(R.id.relflip)
				.setOnTouchListener(gestureListener);
		getListView().setOnTouchListener(gestureListener);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		TCObject s;
		
		// Reads from the same list that getItem uses, so position points at the row that was
		// tapped.
		if (showlocations)
			s = filtered.get(position);
		else
			s = list.get(position);
		
		Intent intent = new Intent(this, ProgramDetail.class);
		Bundle b = new Bundle();
		// ProgramDetail receives the session id under the key "id".
		b.putString("id", s.get("id"));
		intent.putExtras(b);
		startActivity(intent);
	}

	// UI
	private void refreshUI() {
		// sesgroup must stay below sgs.size(). An event with no session groups shows an empty page.
		if (sgs.isEmpty())
			return;
		TCObject sg = sgs.get(sesgroup);

		// Sessions are looked up by the group's id.
		list = DB.getListFromDb("sessiongroups_sessions", "sessiongroupid",
				sg.get("id"));

		UI.setText(R.id.header_center, sg.get("name"));

		if (showlocations) {

			// Locations
			locations = new ArrayList<String>();
			// Each session is checked against every location found so far, so a location is added
			// only once.
			for (TCObject se : list) {
				boolean exists = false;

				for (String s : locations) {
					if (se.get("location").equalsIgnoreCase(s))
						exists = true;
				}

				if (!exists)
					locations.add(se.get("location"));
			}

			if (locations.size() <= 1) {
				findViewById(R.id.stage_header_left)
						.setVisibility(View.GONE);
				findViewById(R.id.stage_header_right)
						.setVisibility(View.GONE);
			} else {
				findViewById(R.id.stage_header_left)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.stage_header_right)
						.setVisibility(View.VISIBLE);
			}

			// Example: with locations ["Main", "Tent"] and location 1, filtered keeps the rows
			// whose location is "tent" in any case.
			filtered = new ArrayList<TCObject>();
			for (TCObject se : list) {
				// Matching ignores case, so rows spelled "Main" and "MAIN" land on the same page.
				if (se.get("location").equalsIgnoreCase(locations.get(location)))
					filtered.add(se);
			}

			// The plain image marks the first group; the arrow image shows that there is a group
			// further back.
			if (sesgroup == 0) {
				((ImageView) findViewById(R.id.header_left))
						.setImageResource(R.drawable.header_left);
			} else {
				((ImageView) findViewById(R.id.header_left))
						.setImageResource(R.drawable.header_left_arrow);
			}

			if (sesgroup == sgs.size() - 1) {
				((ImageView) findViewById(R.id.header_right))
						.setImageResource(R.drawable.header_right);
			} else {
				((ImageView) findViewById(R.id.header_right))
						.setImageResource(R.drawable.header_right_arrow);
			}

			// The adapter ignores observers, so it cannot send change notices; setting it again
			// makes the list read getCount and rows anew.
			setListAdapter(adapter);

			// Replaces the group name set above with its upper-case form.
			UI.setText(R.id.header_center, sg.get("name").toUpperCase());
			// A group without sessions has no locations and shows no stage name.
			UI.setText(R.id.name, locations.isEmpty() ? "" :
					Converter.unicodeToString(locations.get(location))
							.toUpperCase());


			LinearLayout lin = (LinearLayout) findViewById(R.id.pager);
			lin.removeAllViews();
			// One dot per location, with the current one selected; for three locations and
			// location 1 this gives default, selected, default.
			for (int i = 0; i < locations.size(); i++) {
				ImageView temp = new ImageView(this);

				if (i == location)
					temp.setImageResource(R.drawable.pager_sel);
				else
					temp.setImageResource(R.drawable.pager_def);

				lin.addView(temp);
			}

			if (location == 0)
				UI.hide(R.id.stage_header_left);
			else
				UI.show(R.id.stage_header_left);

			// Using >= also hides the right arrow when locations is empty, since size() - 1 is
			// then -1.
			if (location >= locations.size() - 1)
				UI.hide(R.id.stage_header_right);
			else
				UI.show(R.id.stage_header_right);

		} else {
			((ImageView) findViewById(R.id.header_left))
					.setImageResource(R.drawable.header_left);
			((ImageView) findViewById(R.id.header_right))
					.setImageResource(R.drawable.header_right);

			setListAdapter(adapter);

			// Without location paging the stage line shows the group name instead.
			UI.setText(R.id.name, sgs.get(sesgroup).get("name").toUpperCase());

			LinearLayout lin = (LinearLayout) findViewById(R.id.pager);
			lin.removeAllViews();
			// Here the dots count groups rather than locations.
			for (int i = 0; i < sgs.size(); i++) {
				ImageView temp = new ImageView(this);

				if (i == sesgroup)
					temp.setImageResource(R.drawable.pager_sel);
				else
					temp.setImageResource(R.drawable.pager_def);

				lin.addView(temp);
			}
		}
	}

	// General navigating
	public void klikLinks(View v) {
		// Moving to another group starts again at its first location.
		if (sesgroup > 0) {
			sesgroup--;
			location = 0;
			refreshUI();
		}
	}

	public void klikRechts(View v) {
		// The upper bound is counted again from DB instead of taken from sgs.
		if (sesgroup < DB.getSize("sessiongroups", "eventid", App.curEventId) - 1) {
			sesgroup++;
			location = 0;
			refreshUI();
		}
	}

	// Stage navigation
	public void stageklikLinks(View v) {
		// With locations shown, the stage buttons move between locations; otherwise they move
		// between groups.
		if (showlocations) {
			if (location > 0)
				location--;
		} else {
			if (sesgroup > 0)
				sesgroup--;
		}

		refreshUI();
	}

	public void stageklikRechts(View v) {
		if (showlocations) {
			if (location < locations.size() - 1)
				location++;
		} else {
			if (sesgroup < sgs.size() - 1)
				sesgroup++;
		}
		refreshUI();
	}

	// Adapter
	private ListAdapter adapter = new ListAdapter() {
		// Observers are not stored, so the list never hears of changes; refreshUI calls
		// setListAdapter again instead.
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getItem picks filtered or list in the same way as getCount.
			TCObject se = (TCObject) getItem(position);

			LayoutInflater inflater = getLayoutInflater();
			// A fresh row is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate(R.layout.cell_lineup, null);

			ImageView view = (ImageView) rowView.findViewById(R.id.img);
			((TextView) rowView.findViewById(R.id.name)).setText(Converter
					.unicodeToString(se.get("name")));
			((TextView) rowView.findViewById(R.id.sub)).setText(se
					.get("starttime") + " - " + se.get("endtime"));

			// Loads the session image into the row and shows R.drawable.icon as its placeholder.
			new ImageLoader().DisplayImage(se.get("imageurl"),
					view, R.drawable.icon);

			return rowView;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return (showlocations) ? filtered.get(position) : list.get(position);
		}

		@Override
		public int getCount() {
			return (showlocations) ? filtered.size() : list.size();
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
	};

	// Swipe
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Any exception thrown while a fling is handled is swallowed, and the fling is then
			// ignored.
			try {
				// A mostly vertical gesture is left to the list for scrolling.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A right-to-left fling moves to the next location, or to the next group when
					// locations are not shown.
					if (showlocations) {
						if (location < locations.size() - 1)
							location++;
					} else {
						if (sesgroup < sgs.size() - 1)
							sesgroup++;
					}
					refreshUI();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A left-to-right fling steps back, stopping at index 0.
					if (showlocations) {
						if (location > 0)
							location--;
					} else {
						if (sesgroup > 0)
							sesgroup--;
					}
					refreshUI();
				}
			} catch (Exception e) {
				// nothing
			}
			// Always returning false leaves the event for the views underneath.
			return false;
		}
	}

	/**
	 * Does the same as stageklikRechts and the right-to-left fling.
	 */
	public void klikSlideRechts(View v){
		if (showlocations) {
			if (location < locations.size() - 1)
				location++;
		} else {
			if (sesgroup < sgs.size() - 1)
				sesgroup++;
		}
		refreshUI();
	}
	
	/**
	 * Does the same as stageklikLinks and the left-to-right fling.
	 */
	public void klikSlideLinks(View v){
		if (showlocations) {
			if (location > 0)
				location--;
		} else {
			if (sesgroup > 0)
				sesgroup--;
		}
		refreshUI();
	}
}
