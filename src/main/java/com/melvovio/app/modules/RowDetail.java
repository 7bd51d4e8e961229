/*
 * Subclasses fix the table, the analytics path and the text columns in their constructors.
 * onCreate reads the row the id extra names and fills the layout's views through UI, which works
 * on App.act. onResume logs the detail path for that id.
 */
package com.melvovio.app.modules;

import android.os.Bundle;
import android.widget.ImageView;

import com.melvovio.app.R;
import com.melvovio.app.TCActivity;
import com.melvovio.app.utils.App;
import com.melvovio.app.utils.DB;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.UI;
import com.melvovio.app.utils.images.ImageLoader;
import com.melvovio.tcanalytics.TCAnalytics;

/**
 * Shows the row of table that the "id" extra names in the bus_detail layout, as CatalogDetail
 * does: the title extra, the name, the row's image and its text columns, one a line.
 */
public abstract class RowDetail extends TCActivity {
	private final String table;
	private final String path;
	/**
	 * Text lines appear in this order, and any column the row leaves empty is skipped.
	 */
	private final String[] textColumns;

	protected RowDetail(String table, String path, String... textColumns) {
		this.table = table;
		this.path = path;
		this.textColumns = textColumns;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is in place before super.onCreate makes this screen App.act, so the UI calls
		// below find its views.
		setContentView(R.layout.bus_detail);
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("analytics"))
			analytics = getIntent().getStringExtra("analytics");

		// An unknown id gives an empty TCObject, so every lookup below falls back to its default.
		TCObject o = DB.getObject(table, "id", getIntent().getStringExtra("id"));
		UI.setText(R.id.name, getIntent().getStringExtra("title"));
		// With firstname "Ann" and name "Lee" this shows "Ann Lee". With no firstname, " Lee"
		// trims to "Lee".
		UI.setText(R.id.h2, (o.get("firstname", "") + " " + o.get("name", "")).trim());

		StringBuilder text = new StringBuilder();
		// No newline goes before the first line. Speaker "Bo", no location and starttime "10:00"
		// give "Bo\n10:00".
		for (String column : textColumns)
			if (o.has(column))
				text.append(text.length() > 0 ? "\n" : "").append(o.get(column));
		UI.setText(R.id.text, text);

		// imageurl comes first, then image1. Without either, the icon view is hidden rather than
		// left empty.
		String image = o.get("imageurl", o.get("image1", ""));
		if (image.length() > 0)
			new ImageLoader().DisplayImage(image, (ImageView) findViewById(R.id.icon), -1);
		else
			UI.hide(R.id.icon);
	}

	@Override
	public void onResume() {
		super.onResume();
		// With App.id "7", no analytics, path "sessions" and id "42", this logs
		// "/App/7/sessions/detail/42".
		TCAnalytics.log(this, "/App/" + App.id + analytics + "/" + path + "/detail/" + getIntent().getStringExtra("id"), "2");
	}
}
