/*
 * Builds the list of launcher rows from the database and opens the module a row names. On create
 * it sets App.id and App.typeid and reads the rows. A tap then passes the row's non-empty columns
 * and the analytics extra to the module screen, and sets the current event and venue.
 */
package com.melvovio.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvovio.app.utils.App;
import com.melvovio.app.utils.DB;
import com.melvovio.app.utils.TCObject;
import com.melvovio.tcanalytics.TCAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The start: lists the launchers of the venueid extra or, without it, the app's own launchers. A
 * tap opens the row's module with the row's columns as extras.
 */
public class TCLauncherV2 extends TCListActivity {
	/**
	 * Holds the same rows as the titles in the adapter, in the same order, so a tapped position
	 * maps straight to its row.
	 */
	private List<TCObject> rows;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("analytics"))
			analytics = getIntent().getStringExtra("analytics");

		// Set before any query that filters on App.id. An app row without a typeid leaves typeid
		// as "".
		App.id = getString(R.string.appid);
		App.typeid = DB.getObject("app", "id", App.id).get("typeid", "");

		// Without venueid, the column text carries its own condition, giving "ifnull(venueid, '')
		// == '' AND appid == ?". The "+0" makes the order numeric, so "10" comes after "9".
		if (getIntent().hasExtra("venueid"))
			rows = DB.getListFromDb("launchers", "venueid", getIntent().getStringExtra("venueid"), "order_value +0");
		else
			rows = DB.getListFromDb("launchers", "ifnull(venueid, '') == '' AND appid", App.id, "order_value +0");

		List<String> titles = new ArrayList<String>();
		for (TCObject row : rows)
			titles.add(row.get("title", ""));
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAnalytics.log(this, "/App/" + App.id + analytics + "/launcher", "1");
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TCObject row = rows.get(position);
		Intent i = new Intent();
		// The module column holds a simple class name in the modules package, such as
		// "SessionDetail".
		i.setClassName(this, "com.melvovio.app.modules." + row.get("module"));
		// Only non-empty values become extras. A row with title "Talks" and an empty venueid
		// passes title but no venueid.
		for (Map.Entry<String, String> column : row.entrySet())
			if (row.has(column.getKey()))
				i.putExtra(column.getKey(), column.getValue());
		if (getIntent().hasExtra("analytics"))
			i.putExtra("analytics", analytics);

		App.curEventId = row.get("eventid", "");
		App.curVenueId = row.get("venueid", "");
		startActivity(i);
	}
}
