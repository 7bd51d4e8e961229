/*
 * A list row's data plus the adapter that draws it. TCListObjectAdapter draws String items as
 * headers and TCListObjects in cell_list. It hides empty text lines, chooses the row's or the
 * adapter's placeholder, and gives fast-scroll sections from the header positions when
 * showSections is set.
 */
package com.melvovio.app.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvovio.app.R;
import com.melvovio.app.utils.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One list row: a text with up to three sub lines, an image and a premium mark.
 */
public class TCListObject {
	/**
	 * sub3 may be rewritten through setSub3, and the venue comparator reads distances from it.
	 */
	private String id, text, sub1, sub2, sub3, img;
	private boolean premium;
	/**
	 * -1 means "use the adapter's placeholder" in getView.
	 */
	private int defaultImage = -1;

	/**
	 * Builds a row with no image, its own placeholder left at -1, and the premium mark as given.
	 */
	public TCListObject(String id, boolean premium, String text, String sub1, String sub2, String sub3) {
		this(id, text, sub1, sub2, sub3, null, -1);
		this.premium = premium;
	}

	/**
	 * Builds a row with an image and no third sub line.
	 */
	public TCListObject(String id, String text, String sub1, String sub2, String img, int defaultImage) {
		this(id, text, sub1, sub2, null, img, defaultImage);
	}

	public TCListObject(String id, String text, String sub1, String sub2, String sub3, String img, int defaultImage) {
		this.id = id;
		this.text = text;
		this.sub1 = sub1;
		this.sub2 = sub2;
		this.sub3 = sub3;
		this.img = img;
		this.defaultImage = defaultImage;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getSub1() {
		return sub1;
	}

	public String getSub3() {
		return sub3;
	}

	public void setSub3(String sub3) {
		this.sub3 = sub3;
	}

	/**
	 * Shows String items as header rows and TCListObjects as rows. While showSections is true,
	 * the headers are the fast-scroll sections.
	 */
	public static class TCListObjectAdapter extends ArrayAdapter<Object> implements SectionIndexer {
		/**
		 * Read on every section call, so changing it takes effect the next time the list asks for
		 * sections.
		 */
		public boolean showSections;
		private int defaultImage;

		public TCListObjectAdapter(List items, int defaultImage) {
			this(items, defaultImage, false);
		}

		/**
		 * Works on a copy of items, so clearing the adapter leaves the caller's list as it is.
		 */
		public TCListObjectAdapter(List items, int defaultImage, boolean showSections) {
			// The list is copied, so this adapter never changes the caller's list.
			this(defaultImage, new ArrayList<Object>(items));
			this.showSections = showSections;
		}

		/**
		 * Works on items itself, so rows its owner adds later show after notifyDataSetChanged.
		 */
		protected TCListObjectAdapter(int defaultImage, List items) {
			// Wraps items itself, so the owner's later additions show after notifyDataSetChanged.
			// App.act must be set first.
			super(App.act, 0, items);
			this.defaultImage = defaultImage;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object o = getItem(position);
			// Header items come back from the shared header cell and skip the row layout below.
			if (o instanceof String)
				return header(parent, (String) o);

			TCListObject item = (TCListObject) o;
			// A new cell is inflated on every call and convertView is ignored, so header and row
			// views never mix.
			View row = LayoutInflater.from(getContext()).inflate(R.layout.cell_list, parent, false);
			setText(row, R.id.text, item.text);
			setText(row, R.id.sub1, item.sub1);
			setText(row, R.id.sub2, item.sub2);
			setText(row, R.id.sub3, item.sub3);
			row.findViewById(R.id.premium).setVisibility(item.premium ? View.VISIBLE : View.GONE);
			// A row placeholder of 3 wins over the adapter's 5. A row left at -1 uses 5.
			int def = item.defaultImage != -1 ? item.defaultImage : defaultImage;
			new ImageLoader().DisplayImage(item.img, (ImageView) row.findViewById(R.id.img), def);
			return row;
		}

		/**
		 * A header row showing text.
		 */
		public static View header(ViewGroup parent, String text) {
			TextView header = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_header, parent, false);
			header.setText(text);
			return header;
		}

		/**
		 * Empty or null text hides the view, so a row with only sub1 shows two lines.
		 */
		private static void setText(View row, int id, String text) {
			TextView tv = (TextView) row.findViewById(id);
			tv.setText(text);
			tv.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		}

		private List<Integer> headerPositions() {
			List<Integer> positions = new ArrayList<Integer>();
			// Without showSections the list is empty, so there are no sections and every position
			// maps to section 0.
			if (showSections)
				for (int i = 0; i < getCount(); i++)
					if (getItem(i) instanceof String)
						positions.add(i);
			return positions;
		}

		@Override
		public Object[] getSections() {
			List<Integer> positions = headerPositions();
			Object[] sections = new Object[positions.size()];
			for (int i = 0; i < sections.length; i++)
				sections[i] = getItem(positions.get(i));
			return sections;
		}

		@Override
		public int getPositionForSection(int section) {
			List<Integer> positions = headerPositions();
			// Out-of-range sections are clamped. With headers at 0 and 4, section 5 gives 4 and
			// section -1 gives 0.
			return positions.isEmpty() ? 0 : positions.get(Math.max(0, Math.min(section, positions.size() - 1)));
		}

		@Override
		public int getSectionForPosition(int position) {
			// Finds the last header at or before position. With headers at 0 and 4, position 6
			// gives section 1 and position 3 gives section 0.
			List<Integer> positions = headerPositions();
			int section = 0;
			for (int i = 0; i < positions.size(); i++)
				if (positions.get(i) <= position)
					section = i;
			return section;
		}
	}
}
