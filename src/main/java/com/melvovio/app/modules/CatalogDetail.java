/*
 * Shows one catalog entry, looked up in the local database by the "id" intent extra. It displays
 * the entry's image, name and description, plus a shop icon when the entry has a URL. The heading
 * text comes from the "title" extra, and the shop button opens the entry's URL in a web view. A
 * page view is logged on each resume.
 */
package com.melvovio.app.modules;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovio.app.R;
import com.melvovio.app.TCActivity;
import com.melvovio.app.utils.Actions;
import com.melvovio.app.utils.App;
import com.melvovio.app.utils.DB;
import com.melvovio.app.utils.LO;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.UI;
import com.melvovio.app.utils.images.ImageLoader;
import com.melvovio.tcanalytics.TCAnalytics;

public class CatalogDetail extends TCActivity {
    @Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.bus_detail);
		super.onCreate(savedInstanceState);
		TCObject o = DB.getObject("catalog", "id", getIntent().getStringExtra("id"));
		
		if(getIntent().hasExtra("analytics"))
			analytics = getIntent().getStringExtra("analytics");
			
		UI.setTitle("img");
		try {
			String title = getIntent().getStringExtra("title");
        	// Capitalizes only the first letter, e.g. "SHOES" becomes "Shoes". A missing or empty
        	// title throws, the exception is ignored, and the name view keeps its layout text.
        	UI.setText(R.id.name, title.substring(0,1).toUpperCase() + title.substring(1).toLowerCase());
		} catch(Exception e) {}
		
		TextView n = ((TextView)findViewById(R.id.name));

        // lowers the alpha of the title background colour
        findViewById(R.id.namecont).setBackgroundColor(LO.titleBackgroundColor - 0x22000000);
        n.setTextColor(LO.titleFontColor);

		// Without an image URL the icon view is hidden rather than left empty.
		if(o.has("imageurl"))
			new ImageLoader().DisplayImage(o.get("imageurl"), (ImageView)findViewById(R.id.icon), -1);
		else
			UI.hide(R.id.icon);

		if(o.has("url")){
			UI.show(R.id.shopimg);
			((ImageView)findViewById(R.id.shopimg)).setImageDrawable(UI.getColorOverlay(R.drawable.icon_shop, LO.titleFontColor));
		}
		
		// Converts the HTML description to plain text, dropping markup.
		UI.setText(R.id.text, Html.fromHtml(o.get("description")).toString());
		((TextView)findViewById(R.id.h2)).setTextColor(LO.titleBackgroundColor);
		((TextView)findViewById(R.id.h2)).setText(o.get("name"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The logged path includes the "module" and "id" extras, so each entry is counted
		// separately.
		TCAnalytics.log(this, "/App/" + App.id + analytics + "/catalog/" + getIntent().getStringExtra("module") + "/detail/" + getIntent().getStringExtra("id"), "2");
	}

	public void shop(View v) {
		// Reloads the entry from the database by id instead of keeping the object read in
		// `onCreate`.
		Actions.openWebview(DB.getObject("catalog", "id", getIntent().getStringExtra("id")).get("url"));
	}
}
