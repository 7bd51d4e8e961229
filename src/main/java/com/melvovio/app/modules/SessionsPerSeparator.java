/*
 * Adapter for one list that mixes group header strings with session rows. Items are drawn in the
 * list's order, so a header shows above the sessions that follow it until the next header. Headers
 * use the shared header cell of TCListObject.TCListObjectAdapter, and sessions use the cell_lineup
 * layout.
 */
package com.melvovio.app.modules;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovio.app.R;
import com.melvovio.app.utils.App;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.images.ImageLoader;

import java.util.List;

/**
 * Sessions listed under their group's header.
 */
public class SessionsPerSeparator {
	/**
	 * String items are group headers, TCObject items session rows with name, start - end and
	 * image.
	 */
	public static class SessionAdapter extends ArrayAdapter<Object> {
		/**
		 * Placeholder resource shown in each session's image view until the image loads. With -1
		 * nothing is set.
		 */
		private int defaultImage;

		public SessionAdapter(List<Object> items, int defaultImage) {
			// App.act is the context, so a screen must be in front before construction. The
			// resource 0 is never used, as getView inflates its own views.
			super(App.act, 0, items);
			this.defaultImage = defaultImage;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object o = getItem(position);
			if (o instanceof String)
				return TCListObject.TCListObjectAdapter.header(parent, (String) o);

			TCObject session = (TCObject) o;
			// A fresh view is inflated on every call and convertView is ignored, so a header view
			// is never reused as a session cell or the reverse.
			View row = LayoutInflater.from(getContext()).inflate(R.layout.cell_lineup, parent, false);
			((TextView) row.findViewById(R.id.name)).setText(session.get("name"));
			((TextView) row.findViewById(R.id.sub)).setText(session.get("starttime") + " - " + session.get("endtime"));
			// The placeholder shows at once, and the cached or downloaded image replaces it later
			// on the UI thread.
			new ImageLoader().DisplayImage(session.get("imageurl"), (ImageView) row.findViewById(R.id.img), defaultImage);
			return row;
		}
	}
}
