/*
 * Shows the app's venues as a filterable list and as a clustered map on one screen, with two tabs
 * switching between them. onCreate starts LoadListTask, which queries venues in the background and
 * hands each row to the list adapter one at a time. Meanwhile onCreate runs a similar query
 * grouped by latitude to place the map points and fit the zoom around them. Search text and a tag
 * picked from a context menu both feed filterText, which rebuilds the adapter from the shared list
 * field. Location updates fill loc and reveal the radar button, whose handler computes distances
 * on a worker thread and posts to sortHandler to re-sort. Tapping a row may first refresh that
 * venue from the network, then startDetail opens either a launcher screen or the venue info
 * screen.
 */
package com.melvovio.app.modules;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.melvovio.app.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.melvovio.app.TCLauncherV2;
import com.melvovio.app.utils.App;
import com.melvovio.app.utils.Check;
import com.melvovio.app.utils.DB;
import com.melvovio.app.utils.Internet;
import com.melvovio.app.utils.LO;
import com.melvovio.app.utils.TCListObject;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.UI;
import com.melvovio.app.views.ClusteredMapView;
import com.melvovio.app.views.OverlayItemOnTapListener;
import com.melvovio.tcanalytics.TCAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OverlayItemOnTapListener so that ClusteredMapView can report marker taps to onTap
 * below.
 */
public class VenueList extends MapActivity implements OverlayItemOnTapListener {
	private ProgressDialog dialog;
	/**
	 * Map coordinates in microdegrees that Zoom fits the view around; onCreate fills it, and
	 * showVenues also appends to it.
	 */
	ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
	private ClusteredMapView mapView;
	private MapController mapController;
	/**
	 * Rows published by LoadListTask; filterText and switchexhisessions read from it, and each run
	 * of the task's onPreExecute replaces it with a new list.
	 */
	List<TCListObject> list;
	ListView listview;
	GeoPoint oldpoint;
	/**
	 * Tag chosen from the context menu, null until an item is picked, which filterText treats like
	 * "All". The local tag in onCreate and doInBackground shadows this field and comes from the
	 * intent instead.
	 */
	private String tag;
	/**
	 * Path prefix from the intent; "/venue/<id>" is appended to it for detail screens, so "/home"
	 * becomes "/home/venue/12".
	 */
	private String analytics = "";
	private String filtertext = "";
	private boolean searchVisi = false;
	GeoPoint point = null;
	/**
	 * Last fix from MyLocationListener; while it is still null, the distance step in
	 * switchexhisessions fails inside its try and leaves the distance empty.
	 */
	private Location loc;
	/**
	 * Written by the row click and read later by the refresh thread and startDetail, so it must be
	 * set before either runs.
	 */
	private String venueid = "";
	private MyLocationListener mlocListener;

	/**
	 * Runs after a row click, either at once when offline or once the venue refresh thread
	 * finishes; the Handler is built with the activity, so the screen launch happens on the main
	 * thread.
	 */
	private Handler startDetail = new Handler() {
		public void dispatchMessage(Message msg) {
			// no dialog is created when there is no internet connection
			if (dialog != null && dialog.isShowing())dialog.dismiss();
			// When DB.getSize gives more than 1 for this venue in launchers, TCLauncherV2 opens;
			// otherwise InfoVenue opens with the venue id.
			if (DB.getSize("launchers", "venueid",venueid) > 1){
				Intent i = new Intent(App.act, TCLauncherV2.class);
				i.putExtra("analytics", analytics+"/venue/"+venueid);
				i.putExtra("venueid", venueid);
				App.act.startActivity(i);
			} else {
				Intent i = new Intent(App.act , InfoVenue.class);
				i.putExtra("title", "INFO");
				i.putExtra("analytics", analytics+"/venue/"+venueid);
				i.putExtra("id",(venueid));
				App.act.startActivity(i);
			}
		}
	};

	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {}

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		// Every keystroke refilters the whole list from scratch.
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			filtertext = text.toString();
			filterText();
		}
	};

	/**
	 * Sorting and redrawing must happen on the main thread, so the distance worker posts here. The
	 * cast holds because both LoadListTask and filterText install a VenueAdapter.
	 */
	Handler sortHandler = new Handler() {
		public void handleMessage(Message msg) {
			VenuesEventsTabs.VenueAdapter adap = (VenuesEventsTabs.VenueAdapter)listview.getAdapter();
			adap.sort(VenuesEventsTabs.sort);
			adap.notifyDataSetChanged();
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venuetabs);
		if(getIntent().hasExtra("analytics"))this.analytics = getIntent().getStringExtra("analytics");
		
		// The loader stays visible until the first location fix hides it.
		findViewById(R.id.titloader).setVisibility(View.VISIBLE);
		findViewById(R.id.searchbtn).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.searchbtn)).setImageDrawable(UI.getColorOverlay(R.drawable.search_small,LO.navigationColor));

		((EditText)findViewById(R.id.search_box)).addTextChangedListener(filterTextWatcher);
		
		// Any exception is ignored, so a missing view here does not stop the rest of setup.
		try {findViewById(R.id.main).setBackgroundColor(LO.backgroundColor);}catch(Exception e){}

		// Set before the task starts because the row click and startDetail use App.act as their
		// context.
		App.act = this;
		// execute calls onPreExecute synchronously on this thread, so list and listview exist
		// before this line returns; the rows themselves arrive later.
		new LoadListTask().execute();

		String tag = "";
		if (getIntent().hasExtra("tag")) {
			tag = getIntent().getStringExtra("tag");
		}

		if (getIntent().hasExtra("title"))
			UI.setTitle(getIntent().getStringExtra("title"));
		else
			UI.setTitle("VenueList");

		// Limits the untagged queries to this app's venues; App.id goes in unquoted.
		String where = "v.appid == " + App.id;

		mapView = (ClusteredMapView) findViewById(R.id.mapview);

		mapView.setBuiltInZoomControls(true); /* show default zoom controls (+, -) */

		mapController = mapView.getController();

		// Only a starting level; Zoom below replaces it with zoomToSpan.
		mapController.setZoom(14);

		List<TCObject> locpoints = new ArrayList<TCObject>();
		if (!tag.equals("")) {
			// Quotes are doubled so a tag such as O'Neil becomes O''Neil inside the SQL literal,
			// and COLLATE NOCASE matches it in any case. GROUP BY lat gives one map point per
			// distinct latitude, unlike the list query, which groups by v.id. The "+0" makes the
			// ordering numeric.
			locpoints = DB.getQueryFromDb("SELECT v.image1, v.image_thumb1, v.id, v.name, group_concat(tag) tags, lat, lon FROM venues v INNER JOIN tags t ON v.id = t.venueid WHERE v.id IN (SELECT venueid FROM tags WHERE tag = '"+ tag.replace("'", "''") +"' COLLATE NOCASE) GROUP BY lat ORDER BY v.order_value +0" );
		} else {
			locpoints = DB.getQueryFromDb("SELECT v.image1, v.image_thumb1, v.id, v.name, group_concat(tag) tags, lat, lon FROM venues v INNER JOIN tags t ON v.id = t.venueid WHERE "+ where +" GROUP BY lat ORDER BY order_value +0");
		}

		// Rows lacking lat or lon get no point, so they take no part in the zoom.
		for(TCObject tco:locpoints){
			if(tco.has("lat") && tco.has("lon")){
				double lat = Double.parseDouble(tco.get("lat"));
				double lng = Double.parseDouble(tco.get("lon"));

				// Degrees become integer microdegrees, for example 52.370216 becomes 52370216; the
				// int cast drops any further digits.
				GeoPoint pointer = new GeoPoint((int) (lat * 1E6),(int) (lng * 1E6));

				points.add(pointer);
			}
		}
		// Must run after the loop so the bounds cover every collected point.
		Zoom();
		mapView.putPoints(locpoints);

		LocationManager mlocManager =(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mlocListener = new MyLocationListener();
		// Both providers report at most every 5000 ms and 100 m to the same listener, so whichever
		// fix arrives last becomes loc.
		mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,5000, 100,mlocListener);
		mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER,5000, 100,mlocListener);

		mapView.setOnTapListener(this);
	}

	/**
	 * The first fix reveals the radar button and hides the loader; later fixes only refresh loc.
	 */
	public class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location loc) {
			findViewById(R.id.showexhibitors).setVisibility(View.VISIBLE);
			findViewById(R.id.titloader).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.showexhibitors)).setImageDrawable(UI.getColorOverlay(R.drawable.icon_radar, LO.navigationColor));
			VenueList.this.loc = loc;
		}

		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status,Bundle extras) {}
	}

	/**
	 * Each overlay item stores the venue id as its title and the venue name as its snippet, which
	 * onTap reads back.
	 */
	public class HelloItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Context mContext;

		public HelloItemizedOverlay(Drawable defaultMarker, Context context) {
			// boundCenterBottom anchors the marker's bottom centre on the point.
			super(boundCenterBottom(defaultMarker));
			mContext = context;
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate has to follow each add so that ItemizedOverlay reads size and createItem
			// again.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		/**
		 * A snippet of "current" marks the user's own position and shows a toast saying so; any
		 * other snippet shows the name in maphead, and clicking it opens InfoVenue with the id
		 * only. Returning true consumes the tap.
		 */
		@Override
		protected boolean onTap(int index) {
			OverlayItem item = mOverlays.get(index);
			final String venueId = item.getTitle();
			final String text = item.getSnippet();

			if (text != "current") {
				TextView tv = (TextView) findViewById(R.id.maphead);
				tv.setVisibility(View.VISIBLE);
				UI.setText(R.id.maphead, text);
				tv.setTextColor(Color.WHITE);
				if (tv.getText().equals("")) {
					TranslateAnimation hide = new TranslateAnimation(0, 0, 0, 100);
					hide.setDuration(1000);
					hide.setFillAfter(true);

				}
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(App.act, InfoVenue.class);
						i.putExtra("id", venueId);
						startActivity(i);
					}
				});
			} else if (text == "current") {
				findViewById(R.id.maphead).setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "Dit is uw locatie",Toast.LENGTH_SHORT).show();
			}

			return true;
		}
	}

	/**
	 * Adds one marker with its own overlay for a row that has coordinates and appends the point
	 * for Zoom. Any exception is swallowed, so a row with bad coordinates simply gets no marker.
	 */
	private void showVenues(TCObject tco) {
		try {
			if(tco.has("lat") && tco.has("lon")){
				double lat = Double.parseDouble(tco.get("lat"));
				double lng = Double.parseDouble(tco.get("lon"));

				List<Overlay> mapOverlays = mapView.getOverlays();
				Drawable drawable = getResources().getDrawable(R.drawable.pointer);
				HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(drawable,this);

				GeoPoint pointer = new GeoPoint((int) (lat * 1E6),(int) (lng * 1E6));
				points.add(pointer);
				OverlayItem overlayitem = new OverlayItem(pointer, tco.get("id"), tco.get("name"));

				itemizedoverlay.addOverlay(overlayitem);
				mapOverlays.add(itemizedoverlay);
			}
		} catch (Exception e) {}
	}

	/**
	 * Fits the bounding box of points. For latitudes 52000000 and 52010000 and longitudes 4000000
	 * and 4020000, the span is 10000 by 20000 and the centre is (52005000, 4010000).
	 */
	private void Zoom() {
		int minLatitude = Integer.MAX_VALUE;
		int maxLatitude = Integer.MIN_VALUE;
		int minLongitude = Integer.MAX_VALUE;
		int maxLongitude = Integer.MIN_VALUE;

    		for(GeoPoint p : points) {
    			int lati = p.getLatitudeE6();
    			int lon = p.getLongitudeE6();
    			maxLatitude = Math.max(lati, maxLatitude);
    			minLatitude = Math.min(lati, minLatitude);
    			maxLongitude = Math.max(lon, maxLongitude);
    			minLongitude = Math.min(lon, minLongitude);
   		}
    		mapController.zoomToSpan(Math.abs(maxLatitude - minLatitude), Math.abs(maxLongitude - minLongitude));
    		mapController.animateTo(new GeoPoint( (maxLatitude + minLatitude)/2, (maxLongitude + minLongitude)/2));
	}

	@Override
	protected boolean isRouteDisplayed() { return false; }

	@Override
	protected void onDestroy() {
		// Stops the updates that onCreate asked for, so the listener no longer holds the screen.
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mlocListener);
		super.onDestroy();
	}

	/**
	 * Same handling as HelloItemizedOverlay.onTap, but the InfoVenue intent also carries the
	 * analytics path.
	 */
	@Override
	public void onTap(OverlayItem item) {
		final String venueId = item.getTitle();
		final String text = item.getSnippet();

		if (text != "current") {
			TextView tv = (TextView) findViewById(R.id.maphead);
			tv.setVisibility(View.VISIBLE);
			UI.setText(R.id.maphead, text);
			tv.setTextColor(Color.WHITE);
			if (tv.getText().equals("")) {
				TranslateAnimation hide = new TranslateAnimation(0, 0, 0, 100);
				hide.setDuration(1000);
				hide.setFillAfter(true);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(App.act, InfoVenue.class);
					i.putExtra("analytics", analytics+"/venue/"+venueId);
					i.putExtra("id", venueId);
					startActivity(i);
				}
			});
		} else if (text == "current") {
			findViewById(R.id.maphead).setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "Dit is uw locatie",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		findViewById(R.id.showexhibitors).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.showexhibitors)).setImageDrawable(UI.getColorOverlay(R.drawable.icon_radar, LO.navigationColor));
		App.act = this;
		TCAnalytics.log(this, "/App/"+App.id+analytics+"/venues/list", "1");

	}

	/**
	 * Swaps the label pairs and tab images and moves the switcher back to child 0 unless it is
	 * already there; clickTab2 mirrors this for child 1.
	 */
	public void clickTab1(View v) {
		UI.show(R.id.tvt1b);
		UI.show(R.id.tvt2);
		UI.hide(R.id.tvt2b);
		UI.hide(R.id.tvt1);
		((ImageView)findViewById(R.id.tabimg1)).setImageResource(R.drawable.tab1sel);
		((ImageView)findViewById(R.id.tabimg2)).setImageResource(R.drawable.tab2unsel);
		ViewSwitcher sw = (ViewSwitcher)findViewById(R.id.switcher);
		if(sw.getDisplayedChild() > 0) sw.showPrevious();
	}

	public void clickTab2(View v) {
		UI.show(R.id.tvt1);
		UI.show(R.id.tvt2b);
		UI.hide(R.id.tvt2);
		UI.hide(R.id.tvt1b);
		((ImageView)findViewById(R.id.tabimg2)).setImageResource(R.drawable.tab2sel);
		((ImageView)findViewById(R.id.tabimg1)).setImageResource(R.drawable.tab1unsel);
		ViewSwitcher sw = (ViewSwitcher)findViewById(R.id.switcher);
		if(sw.getDisplayedChild() == 0) sw.showNext();
	}

	/**
	 * The first pass keeps rows whose text contains the search text in any case; since
	 * contains("") is true, empty text keeps every row. The second pass keeps rows whose
	 * comma-split sub1 has an exact, case-sensitive match for tag, so "bar,club" passes "club" but
	 * not "Club". Null or "All" in any case skips the tag pass. A new adapter is built over the
	 * result, so list itself is never changed.
	 */
	public void filterText(){
		//Filtering on search text
		List<Object> newitems = new ArrayList<Object>();
		if(filtertext != null){
			if(list != null)
				for(int i = 0; i < list.size(); i++){
					if(list.get(i).getClass()==TCListObject.class){
						TCListObject o = list.get(i);
						if(o.getText().toLowerCase().contains(filtertext.toLowerCase()))newitems.add(o);
					} else if(filtertext.equals("")) newitems.add(list.get(i).toString());
				}
		}else newitems.addAll(list);

		List<Object> tagitems = new ArrayList<Object>();
		//Filtering on tags
		if(this.tag != null && !this.tag.equalsIgnoreCase("all")){
			for (int i = 0; i < newitems.size(); i++) {
				if(newitems.get(i).getClass()==TCListObject.class){
					TCListObject tlo = (TCListObject) newitems.get(i);
					boolean add = false;
					//Check tags
					String[] temp = tlo.getSub1().split(",");
					for (int j = 0; j < temp.length; j++) {
						if(temp[j].equals(tag))add = true;
					}
					if(add) tagitems.add(newitems.get(i));
				} else tagitems.add(newitems.get(i));
			}
		}else tagitems.addAll(newitems);

		listview.setAdapter(new VenuesEventsTabs.VenueAdapter(tagitems, listview));
	}

	/**
	 * searchVisi starts false, matching a search box that is hidden at first; each click flips
	 * both.
	 */
	public void search(View v){
		if(this.searchVisi){
			UI.hide(R.id.search);
		}else{
			UI.show(R.id.search);
		}
		this.searchVisi = !this.searchVisi;
	}

	/**
	 * Registers the view on each click and opens its menu at once; the menu comes from
	 * onCreateContextMenu.
	 */
	public void filter(View v){
		registerForContextMenu(v);
		openContextMenu(v);
	}

	/**
	 * The worker walks a copy, so rows that LoadListTask adds meanwhile are not iterated.
	 * distanceTo gives metres, so 12345 m becomes 123.45, rounds to 123 and divides to "12.3km".
	 * Any failure, such as no fix yet or a missing coordinate, leaves the distance empty, and
	 * sortHandler re-sorts at the end.
	 */
	public void switchexhisessions(View v){
		//Sort list based on distance, over the rows loaded so far, as LoadListTask may still add
		final List<TCListObject> rows = new ArrayList<TCListObject>(list);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for(TCListObject tlo:rows){
					TCObject t = DB.getObject("venues", "id", tlo.getId());
					String distance = "";
					try{
						// The cast picks the String provider constructor, since a bare null would
						// also match the copy constructor.
						Location other = new Location((String)null);
						//Read Lat/Lon from db and set them in the other location
						other.setLongitude(Double.valueOf(t.get("lon")));
						other.setLatitude(Double.valueOf(t.get("lat")));
						distance = Math.round(loc.distanceTo(other)/100)/10.0+"km";
					}catch(Exception e){}

					tlo.setSub3(distance);
				}
				sortHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo){
		menu.add("All");
		List<TCObject> tags = DB.getQueryFromDb("SELECT tag FROM tags GROUP BY tag");
		for (TCObject object : tags) {
			menu.add(object.get("tag"));
		}
	}

	/**
	 * Returning true marks the selection handled; picking "All" turns tag filtering off through
	 * the equalsIgnoreCase check in filterText.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		tag = (String)item.getTitle();
		filterText();
		return true;
	};

	/**
	 * onPreExecute sets up the list, adapter and row clicks on the main thread; doInBackground
	 * queries and publishes one row at a time; onProgressUpdate appends each row on the main
	 * thread.
	 */
	private class LoadListTask extends AsyncTask<Void, TCListObject, Void>{

		VenuesEventsTabs.VenueAdapter adapter;
		@Override
		protected void onPreExecute() {
			list = new ArrayList<TCListObject>();
			listview = (ListView)findViewById(android.R.id.list);
			listview.setFastScrollEnabled(true);
			adapter = new VenuesEventsTabs.VenueAdapter(list, listview);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, View v, final int position, long rowId) {
					// Read from the view's current adapter, which may be a filtered one, so the
					// position maps to the row that was actually shown.
					venueid = ((TCListObject) parent.getAdapter().getItem(position)).getId();
					// Online, a cancelable dialog titled with the app name appears while getVenue
					// is fetched and stored for this venue. Any failure is ignored and the detail
					// screen still opens with the data already stored. Offline, it opens directly
					// without a dialog.
					if (Check.isConnectedToInternet()){
						TCObject app = DB.getObject("app", "id", App.id);
						String apptitle = app.get("name");
						String loading = getString(R.string.loading);
						dialog = ProgressDialog.show(App.act, apptitle, loading, false, true);
						new Thread(new Runnable() {
							public void run() {
								try {
									List<NameValuePair> pars = new ArrayList<NameValuePair>();
									pars.add(new BasicNameValuePair("appid", App.id));
									pars.add(new BasicNameValuePair("venueid", venueid));
									String where = "venueid == "+venueid;
									DB.jsonToDB(Internet.request("getVenue", pars), where);
								} catch (Exception e) {}
								startDetail.sendEmptyMessage(0);
							}
						}).start();
					} else {
						startDetail.sendEmptyMessage(0);
					}
				}
			});
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String tag = "";
			if (getIntent().hasExtra("tag")) {
				tag = getIntent().getStringExtra("tag");
			}

			if (getIntent().hasExtra("title"))
				UI.setTitle(getIntent().getStringExtra("title"));
			else
				UI.setTitle("VenueList");

			String where = "v.appid == " + App.id;

			List<TCObject> temp = new ArrayList<TCObject>();
			// Grouping by v.id gives one row per venue, with its tags joined by SQLite's default
			// comma, which filterText later splits on.
			if (!tag.equals(""))
				temp = DB.getQueryFromDb("SELECT v.image1, v.image_thumb1, v.id, v.name, group_concat(tag) tags, lat, lon FROM venues v INNER JOIN tags t ON v.id = t.venueid WHERE v.id IN (SELECT venueid FROM tags WHERE tag = '"+ tag.replace("'", "''") +"' COLLATE NOCASE) GROUP BY v.id ORDER BY v.order_value +0" );
			else
				temp = DB.getQueryFromDb("SELECT v.image1, v.image_thumb1, v.id, v.name, group_concat(tag) tags, lat, lon FROM venues v INNER JOIN tags t ON v.id = t.venueid WHERE "+ where +" GROUP BY v.id ORDER BY order_value +0");
			for (TCObject tco : temp) {
				// The tags go in as sub1 for filterText. For the image, image1 is asked for first,
				// with image_thumb1 as the default passed to get.
				publishProgress(new TCListObject(
						tco.get("id", ""),
						tco.get("name", ""),
						tco.get("tags", ""),
						"",
						"",
					    tco.get("image1", tco.get("image_thumb1","")),
						R.drawable.l_def_venues));
			}

			return null;
		}
		@Override
		protected void onProgressUpdate(TCListObject... values) {
			// Only values[0] is read because each publishProgress call passes a single row.
			list.add(values[0]);
			adapter.notifyDataSetChanged();
			super.onProgressUpdate(values);
		}
	}
}
