/*
 * Lists the maps used by the exhibitors in one or two item groups and opens the chosen map. Group
 * items from the "parentid" and "groupitemsid" extras are gathered, each exhibitor's map id is
 * collected once, and each id becomes a row titled from its map record. A tap starts MapV2 for
 * that map and passes the same group extras along.
 */
package com.melvovio.app.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvovio.app.R;
import com.melvovio.app.TCListActivity;
import com.melvovio.app.utils.DB;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.TCObject;

import java.util.ArrayList;
import java.util.List;

public class MapList extends TCListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.listview);
		super.onCreate(savedInstanceState);

		// Keeps the order in which maps are first seen; the contains check stops a map shared by
		// several exhibitors from being listed twice.
		List<String> mapids = new ArrayList<String>();

		List<TCObject> items = new ArrayList<TCObject>();
		String id;
		if (getIntent().hasExtra("parentid")) {
			id = getIntent().getStringExtra("parentid");
			items = DB.getListFromDb("groupitems", "groupid", id);
		}
		// Both extras may be present; the second group's items are appended to the first.
		if (getIntent().hasExtra("groupitemsid")) {
			id = getIntent().getStringExtra("groupitemsid");
			items.addAll(DB.getListFromDb("groupitems", "groupid", id));
		}

		for (TCObject item : items) {
			String table = item.get("itemtable");
			String itemid = item.get("itemid");
			// Only exhibitor items count; a null mapid or "0" means the exhibitor has no map.
			if (table.equals("exhibitor")) {
				TCObject tco = DB.getObject("exhibitors", "id", itemid);

				String mapid = tco.get("mapid");
				if (mapid != null && !mapid.equals("0")
						&& !mapids.contains(mapid)) {
					mapids.add(tco.get("mapid"));
				}
			}

		}

		List<TCListObject> list = new ArrayList<TCListObject>();
		for (String mapid : mapids) {

			// The "" default keeps a map without a title as a row with empty text.
			String mapname = DB.getFirstObject("map", "id", mapid).get("title",
					"");

			list.add(new TCListObject(mapid, mapname, null, null, "",
					R.drawable.l_def_venues));
		}
		setListAdapter(new TCListObject.TCListObjectAdapter(list, R.drawable.l_def_venues));

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TCListObject map = (TCListObject) l.getAdapter().getItem(position);

		// MapV2 receives type "id" and the map id so it can read that one map row, plus the group
		// extras this list was opened with.
		Intent intent = new Intent(this, MapV2.class);
		if (getIntent().hasExtra("parentid")) {
			intent.putExtra("parentid", getIntent().getStringExtra("parentid"));
		}
		if (getIntent().hasExtra("groupitemsid")) {
			intent.putExtra("groupitemsid",
					getIntent().getStringExtra("groupitemsid"));
		}
		intent.putExtra("title", map.getText());
		intent.putExtra("id", map.getId());
		intent.putExtra("type", "id");

		startActivity(intent);

		super.onListItemClick(l, v, position, id);
	}

}
