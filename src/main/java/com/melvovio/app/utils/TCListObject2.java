/*
 * A list row whose cell layout and texts are set per item. Each field maps a view id to its text.
 * TCListObjectAdapter2 inflates the item's layout, fills those views, loads the image and shows or
 * hides the arrow. String items become header cells.
 */
package com.melvovio.app.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovio.app.R;
import com.melvovio.app.utils.images.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list row with its own cell layout: each field is a text for the view of that id in celLayout,
 * which also holds the views img and arrow.
 */
public class TCListObject2 {
	/**
	 * Must contain a TextView for each field id, plus views with the ids img and arrow.
	 */
	public int celLayout;
	public String id;
	public String img;
	public int defaultImage = -1;
	public boolean arrow;
	/**
	 * Fields are set in the order they were added. Setting the same view id again replaces its
	 * text.
	 */
	private Map<Integer, String> fields = new LinkedHashMap<Integer, String>();

	public void setField(int viewId, String text) {
		fields.put(viewId, text);
	}

	/**
	 * Shows String items as header rows and TCListObject2 items in their own cell layouts.
	 */
	public static class TCListObjectAdapter2 extends ArrayAdapter<Object> {
		public TCListObjectAdapter2(List<Object> items) {
			// App.act is the context, so a screen must be in front before construction.
			super(App.act, 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object o = getItem(position);
			if (o instanceof String)
				return TCListObject.TCListObjectAdapter.header(parent, (String) o);

			TCListObject2 item = (TCListObject2) o;
			// Each item inflates its own layout, so items in one list can differ in look.
			View row = LayoutInflater.from(getContext()).inflate(item.celLayout, parent, false);
			for (Map.Entry<Integer, String> field : item.fields.entrySet())
				((TextView) row.findViewById(field.getKey())).setText(field.getValue());
			// A defaultImage of -1 sets no placeholder, and a blank img loads nothing.
			new ImageLoader().DisplayImage(item.img, (ImageView) row.findViewById(R.id.img), item.defaultImage);
			// Hidden with GONE, so the view takes no space when it is not shown.
			row.findViewById(R.id.arrow).setVisibility(item.arrow ? View.VISIBLE : View.GONE);
			return row;
		}
	}
}
