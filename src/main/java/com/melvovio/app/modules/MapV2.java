/*
 * Displays a floor plan inside a WebView that loads a bundled HTML page, and finds the point of
 * interest nearest to where the user taps. onCreate picks the map record, collects exhibitor,
 * child-map, sponsor and session positions into mapItems through fillMarkerList, and then loads
 * the page. When the page finishes loading, setupPage sizes the plan, passes the image paths and
 * highlights any group items named by the intent. Taps come back through the JavaScript bridge as
 * view coordinates, are scaled to image coordinates, and go to showClosest, which opens a session
 * popup, another map, or a name header. The width and height fields, set in setupPage, are shared
 * by every scaling step in both directions.
 */
package com.melvovio.app.modules;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovio.app.R;
import com.melvovio.app.TCActivity;
import com.melvovio.app.utils.App;
import com.melvovio.app.utils.DB;
import com.melvovio.app.utils.LO;
import com.melvovio.app.utils.TCListObject2;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.UI;
import com.melvovio.app.utils.images.FastImageLoader;
import com.melvovio.tcanalytics.TCAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapV2 extends TCActivity {
	WebView myBrowser;
	/**
	 * Every candidate for the nearest-item lookup, filled once in onCreate before the page loads;
	 * points are in map image coordinates and are never (0,0).
	 */
	private List<MapItem> mapItems = new ArrayList<MapItem>();
	TCObject map;
	/**
	 * Item nearest to the latest tap, reset at the start of each showClosest; the click listeners
	 * read it when clicked, not when they were attached.
	 */
	MapItem dichtst;
	/**
	 * Displayed plan size in view pixels, derived in setupPage from the measured WebView and the
	 * map's aspect ratio; used to convert between image and view coordinates.
	 */
	float width;
	float height;
	String d_name;
	String msgToSend = "test";

	/**
	 * Id of the shown map, used to filter exhibitors, sponsors, sessions and child maps whenever
	 * more than one map is stored.
	 */
	String mapid = "0";

	@Override
	public void onBackPressed() {
		// An open session popup is closed first; only when it is not visible does back go to the
		// default handling.
		if (findViewById(R.id.popup).getVisibility() == View.VISIBLE)
			UI.hide(R.id.popup);
		else
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so the parent's onCreate already sees this
		// layout's views.
		setContentView(R.layout.map);
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("analytics"))
			analytics = getIntent().getStringExtra("analytics");

		// With exactly one stored map that map is used whatever the intent says; otherwise the
		// intent's type and id name the lookup column and value, defaulting to "appid" and "0".
		if(DB.getSize("map") == 1)
			map = DB.getFirstObject("map");
		else {
			String type = "appid";
			String id = "0";
			Intent in = getIntent();
			if (in.hasExtra("type"))
				type = getIntent().getStringExtra("type");
			if (in.hasExtra("id"))
				id = getIntent().getStringExtra("id");

			if (type.equalsIgnoreCase("id"))
				map = DB.getObject("map", type, id);
			else {
				map = DB.getObject("map", type, id);
			}
		}

		mapid = map.get("id", "0");

		UI.setTitle(map.get("title"));
		
		myBrowser = (WebView) findViewById(R.id.webView);

		fillMarkerList();

		myBrowser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		myBrowser.setScrollbarFadingEnabled(true);
		// The page calls clicked on the "demo" object; JavaScript must be enabled for this bridge
		// and for the javascript: URLs sent later.
		myBrowser.addJavascriptInterface(new MyJavaScriptInterface(), "demo");
		myBrowser.getSettings().setJavaScriptEnabled(true);
		myBrowser.getSettings().setBuiltInZoomControls(true);
		// The JavaScript functions setupPage calls exist only once the page has loaded, so setup
		// waits for onPageFinished.
		myBrowser.setWebViewClient(new WebViewClient() {
	        public void onPageFinished(WebView view, String url) {
	        	setupPage();
	        }
	    });

		myBrowser.loadUrl("file:///android_asset/floorplan.html");
	}
	/**
	 * Shows the no-map view when neither image1 nor image2 exists; otherwise sizes the plan, sends
	 * all four image paths, and highlights the group items named by the parentid or groupitemsid
	 * extras.
	 */
	public void setupPage(){
		if(!(map.has("image1") || map.has("image2"))) {
			UI.show(R.id.nomap);
		} else {
			// Posted so the WebView has been measured before its size is read.
			myBrowser.post(new Runnable() {

				@Override
				public void run() {
					// Portrait or square maps take half the measured width and scale the height to
					// match, landscape maps the reverse; for an 800x1200 map in a 1000px-wide
					// view, width is 500 and height is 500/800*1200 = 750.
					if(Integer.parseInt(map.get("width")) <= Integer.parseInt(map.get("height"))){
						width = myBrowser.getMeasuredWidth()/2;
						height = (int) ((width / Float.parseFloat(map.get("width"))) * (Float.parseFloat(map.get("height"))));
					}else{
						height = myBrowser.getMeasuredHeight()/2;
						width = (int) ((height / Float.parseFloat(map.get("height"))) * (Float.parseFloat(map.get("width"))));
					}
					
					// With those numbers the page receives "377.0px" (half the height plus 2) and
					// "250.0px" (half the width), because the float fields are concatenated
					// directly.
					String call = "javascript:setDimensions(\"" + (2 + height/2) + "px\" , \"" + width/2 + "px\")";
					myBrowser.loadUrl(call);
					
					// The nested post queues the initial marker behind the sizing step, so
					// showMarker scales with the new width and height.
					myBrowser.post(new Runnable() {
						
						@Override
						public void run() {
							// The x and y extras are image coordinates given as strings;
							// fractional values are rounded.
							if (getIntent().hasExtra("x") && getIntent().hasExtra("y")) {
								int x = Math.round(Float.parseFloat(getIntent().getStringExtra("x")));
								int y = Math.round(Float.parseFloat(getIntent().getStringExtra("y")));

								showMarker(x, y);
							}
						}
					});
					
				}
			});

			// These image calls run immediately, while the sizing runnable posted above runs later
			// from the queue.
			FastImageLoader fil = new FastImageLoader();
			myBrowser.loadUrl("javascript:setImg1(\"" + fil.getPath(map.get("image1")) + "\")");
			myBrowser.loadUrl("javascript:setImg2(\"" + fil.getPath(map.get("image2")) + "\")");
			myBrowser.loadUrl("javascript:setImg3(\"" + fil.getPath(map.get("image3")) + "\")");
			myBrowser.loadUrl("javascript:setImg4(\"" + fil.getPath(map.get("image4")) + "\")");

			// When both extras are present, the groupitemsid result replaces the parentid result;
			// with a single map the group filter alone is used, otherwise the join keeps only
			// exhibitors on this map.
			List<TCObject> items = new ArrayList<TCObject>();

			if(getIntent().hasExtra("parentid")) {
				String id = getIntent().getStringExtra("parentid");
				if(DB.getSize("map") == 1) {
					items = DB.getListFromDb("groupitems", "groupid", id);
				} else {
					items = DB.getQueryFromDb("SELECT * FROM groupitems INNER JOIN exhibitors ON exhibitors.id == groupitems.itemid WHERE exhibitors.mapid == '" + escapeSql(mapid) + "' AND groupid == '" + escapeSql(id) + "'");
				}
			}

			if(getIntent().hasExtra("groupitemsid")) {
				String id = getIntent().getStringExtra("groupitemsid");
				if(DB.getSize("map") == 1) {
					items = DB.getListFromDb("groupitems", "groupid", id);
				} else {
					items = DB.getQueryFromDb("SELECT * FROM groupitems INNER JOIN exhibitors ON exhibitors.id == groupitems.itemid WHERE exhibitors.mapid == '" + escapeSql(mapid) + "' AND groupid == '" + escapeSql(id) + "'");
				}
			}

			for(TCObject item : items) {
				showItem(item);
			}
		}
	}

	// Doubles single quotes so a value can sit inside a quoted SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onResume() {
		super.onResume();
		String key = App.curEventId;
		if (App.typeid.equals("1"))
			key = App.curVenueId;
		TCAnalytics.log(this, "/App/" + App.id + analytics + "/floorplan", "1", key);
	}

	/**
	 * Resolves a group item's itemtable to its table, loads the row by itemid and draws a big
	 * marker at its x1/y1 position; unknown tables leave child null and draw nothing, and a
	 * missing or non-numeric coordinate is caught so that item is skipped.
	 */
	private void showItem(TCObject item) {
		String table = item.get("itemtable");
		String id = item.get("itemid");

		TCObject child = null;

		if(table.equals("exhibitor")) {
			child = DB.getObject("exhibitors", "id", id);
		} else if (table.equals("catalog")) {
			child = DB.getObject("catalog", "id", id);
		} else if (table.equals("event")) {
			child = DB.getObject("events", "id", id);
		} else if (table.equals("newsitem")) {
			child = DB.getObject("news", "id", id);
		} else if (table.equals("session")) {
			child = DB.getObject("sessions", "id", id);
		} else if (table.equals("attendee")) {
			child = DB.getObject("attendees", "id", id);
		} else if (table.equals("sponsor")) {
			child = DB.getObject("sponsors", "id", id);
		} else if (table.equals("venue")) {
			child = DB.getObject("venues", "id", id);
		} else if(table.equals("map")) {
			child = DB.getObject("map", "id", id);
		}

		if(child != null) {
			try {
				int x = Math.round(Float.parseFloat(child.get("x1")));
				int y = Math.round(Float.parseFloat(child.get("y1")));
				showBigMarker(x, y);
			} catch (Exception e) {
				e.fillInStackTrace();
			}
		}
	}

	/**
	 * Bridge object the page calls; bridge methods run off the UI thread, which is why showClosest
	 * and showMarker hand view work to runOnUiThread.
	 */
	private class MyJavaScriptInterface {
		@SuppressWarnings("unused")
		public void clicked(int x, int y, boolean scroll) {
			myBrowser.loadUrl("javascript:clear()");
			// Map to coordinates on image
			int mapX = (int) (x / width * Integer.parseInt(map.get("width")));
			int mapY = (int) (y / height * Integer.parseInt(map.get("height")));
			
			showClosest(mapX, mapY);
		}
	}

	/**
	 * Linear scan by Euclidean distance; the strict comparison keeps the earlier item on ties.
	 * With no items dichtst stays null and only the clear call has an effect.
	 */
	private void showClosest(int x, int y) {
		Point p = new Point(x, y);
		dichtst = null;
		d_name = "";
		String d_type = "";

		double d_dist = Double.MAX_VALUE;
		
		myBrowser.loadUrl("javascript:clear()");

		if (mapItems.size() > 0) {
			d_dist = distance(p, mapItems.get(0).getPoint());
			d_name = mapItems.get(0).getName();
			d_type = mapItems.get(0).getType();
			dichtst = mapItems.get(0);
		}
		for (int i = 0; i < mapItems.size(); i++) {
			if (i != 0) {
				double temp = distance(p, mapItems.get(i).getPoint());
				if (d_dist > temp) {
					d_dist = temp;
					d_type = mapItems.get(i).getType();
					d_name = mapItems.get(i).getName();
					dichtst = mapItems.get(i);
				}
			}
		}

		final String fin_name = d_name;
		
		if (dichtst != null) {
			// All sessions at the nearest session's location are joined with their group and
			// ordered by numeric group order (the +0), then start time.
			if (d_type.equals("session")) {
				final List<TCObject> sessions = DB.getQueryFromDb("SELECT sessions.*, sessiongroups.name AS sgname FROM sessions " +
						"JOIN sessiongroups ON sessions.sessiongroupid = sessiongroups.id " +
						"WHERE sessions.location = '" + escapeSql(dichtst.vars.get("location")) + "' ORDER BY sessiongroups.order_value +0, sessions.starttime;");

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMarker(dichtst.getPoint().x, dichtst.getPoint().y);
						UI.show(R.id.popup);

						ImageView close = (ImageView) findViewById(R.id.close);
						close.setImageDrawable(UI.getColorOverlay(R.drawable.popupclose, LO.seperatorBackgroundColor));

						TextView location = (TextView) findViewById(R.id.location);
						location.setText(dichtst.vars.get("location"));

						// The popup is hidden again when no sessions were found.
						if (sessions.size() == 0) UI.hide(R.id.popup);

						TextView tv = (TextView) findViewById(R.id.head);
						tv.setText(dichtst.vars.get("location") + "   >");
					}
				});

				// With typeid "10" a flat list is built, inserting the group name as a header
				// string whenever it differs from the previous row's; rows in groups A, A, B give
				// "A", s1, s2, "B", s3.
				if (App.typeid.equals("10")) {
					List<Object> list = new ArrayList<Object>();
					String prevgroup = "";
					for (TCObject session : sessions) {
						TCListObject2 tlo = new TCListObject2();

						if (!session.get("sgname", "").equalsIgnoreCase(prevgroup)) {
							list.add(session.get("sgname", ""));
							prevgroup = session.get("sgname", "");
						}
						tlo.celLayout = R.layout.cell_festlistview;
						tlo.id = session.get("id");
						tlo.setField(R.id.text, session.get("name"));
						tlo.setField(R.id.sub1, session.get("starttime") + " - " + session.get("endtime"));
						tlo.img = session.get("imagethumb", "thumb");
						tlo.defaultImage = R.drawable.icon;
						tlo.arrow = true;

						list.add(tlo);
					}

					final TCListObject2.TCListObjectAdapter2 tca = new TCListObject2.TCListObjectAdapter2(list);

					runOnUiThread(new Runnable() {
						@SuppressWarnings("deprecation")
						@Override
						public void run() {
							((ListView) findViewById(R.id.list)).setAdapter(tca);
							findViewById(R.id.list).setBackgroundColor(LO.backgroundColor);
						}
					});
				} else {
					// Otherwise each session group of the current event is queried for sessions at
					// this location; empty groups are skipped, and a group's name is added as a
					// header only if it has one.
					List<TCObject> groups = DB.getListFromDb("sessiongroups", "eventid", App.curEventId, "order_value +0");
					//filling groups
					List<Object> list = new ArrayList<Object>();
					for (TCObject group : groups) {
						List<TCObject> sess = DB.getListFromDb("sessions", "location = '" + escapeSql(dichtst.vars.get("location")) + "' AND sessiongroupid", group.get("id"), "order_value +0");

						if (sess.size() > 0) {
							if (group.has("name")) list.add(group.get("name"));
							list.addAll(sess);
						}
					}

					final SessionsPerSeparator.SessionAdapter adapter = new SessionsPerSeparator.SessionAdapter(list, R.drawable.icon);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((ListView) findViewById(R.id.list)).setAdapter(adapter);
						}
					});
				}

				((ListView) findViewById(R.id.list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Header strings match neither class check, so tapping them does nothing;
						// the comparison is on the exact class.
						Object o = ((ListView) findViewById(R.id.list)).getAdapter().getItem(position);
						if (o.getClass() == TCListObject2.class) {
							Intent intent;
							if (App.typeid.equals("10")) {
								intent = new Intent(MapV2.this, FestivalSessionDetail.class);
							} else {
								intent = new Intent(MapV2.this, SessionDetail.class);
							}
							Bundle b = new Bundle();
							b.putString("id", ((TCListObject2) o).id);
							b.putString("title", "detail");
							intent.putExtras(b);
							startActivity(intent);
						}
						if (o.getClass() == TCObject.class) {
							TCObject tco = (TCObject) o;
							Intent intent = new Intent(MapV2.this, SessionDetail.class);
							Bundle b = new Bundle();
							b.putString("id", tco.get("id"));
							b.putString("title", getResources().getString(R.string.detail));
							intent.putExtras(b);
							startActivity(intent);
						}
					}
				});

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Sessions whose group is missing join no rows; the popup is hidden then.
						if (sessions.size() == 0) return;
						TextView location = ((TextView) findViewById(R.id.location));
						location.setText(sessions.get(0).get("location"));
						location.setTextColor(LO.stageHeaderTextColor);

						// A bitmap background is tiled in both directions; without one the plain
						// background color is used.
						BitmapDrawable bg = (BitmapDrawable)(LO.lineupCellBg);
						if (bg!=null) {
							bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
							findViewById(R.id.innerpopup).setBackgroundDrawable(bg);
						} else
							findViewById(R.id.innerpopup).setBackgroundColor(LO.backgroundColor);
					}
				});

			} else if (d_type.equals("map")) {
				// A child map opens another MapV2 looked up by "id", so its onCreate selects that
				// map when more than one map is stored.
				Intent i = new Intent(getApplicationContext(),
						MapV2.class);
				i.putExtra("title", dichtst.name);
				i.putExtra("type", "id");
				i.putExtra("id", "" + dichtst.getId());
				startActivity(i);
			} else {
				showMarker(dichtst.getPoint().x, dichtst.getPoint().y);
				if (dichtst.getName().equalsIgnoreCase(fin_name)) {
					final TextView tv = (TextView) findViewById(R.id.head);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv.setText(d_name + "   >");
						}
					});
					// Only exhibitor and sponsor items open a detail screen; other types leave the
					// intent null and the click is ignored.
					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = null;
							if (dichtst.getType().equals("exhibitor"))
								i = new Intent(getApplicationContext(),
										ExhibitorDetail.class);
							if (dichtst.getType().equals("sponsor"))
								i = new Intent(getApplicationContext(),
										SponsorDetail.class);

							if (i != null) {
								i.putExtra("name", fin_name);
								i.putExtra("id", "" + dichtst.getId());
								i.putExtra("title", "INFO");
								startActivity(i);
							}
						}
					});

					// A name passed in the intent replaces the tapped name once; removing the
					// extra lets later taps show their own names.
					final Bundle b = getIntent().getExtras();
					if (b != null && b.containsKey("name")) {
						// On the UI thread, after the tapped name above, which it replaces once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv.setText(b.getString("name") + "   >");
							}
						});
						getIntent().removeExtra("name");
					}

					// The header slides down from 100px above over 500ms only the first time it
					// appears; later taps leave it in place.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (tv.getVisibility() == View.GONE) {
								TranslateAnimation slide = new TranslateAnimation(
										0, 0, -100, 0);
								slide.setDuration(500);
								slide.setFillAfter(true);

								tv.setVisibility(View.VISIBLE);
								tv.startAnimation(slide);
							}
						} });
				}
			}
		}
	}

	/**
	 * Straight-line distance in image pixels; from (0,0) to (3,4) it returns 5.
	 */
	public double distance(Point from, Point to) {
		int x = from.x - to.x;
		int y = from.y - to.y;
		return Math.sqrt((double) x * x + y * y);
	}

	@SuppressWarnings("deprecation")
	public void hidePopup(View v) {
		UI.hide(R.id.popup);
	}

	/**
	 * Collects four kinds of markers with different coordinate columns: exhibitors x1/y1, child
	 * maps x/y (defaulting to "0") titled by title, sponsors x/y, and sessions xpos/ypos with
	 * extra fields. With a single stored map every row is taken, otherwise only rows tied to mapid
	 * (child maps via parentId).
	 */
	private void fillMarkerList() {
		List<TCObject> list;

		if (DB.getSize("map") == 1)
			list = DB.getListFromDb("exhibitors");
		else
			list = DB.getListFromDb("exhibitors", "mapid", mapid);

		for (TCObject tco : list)
			try {
				Point p = new Point();
				p.x = Math.round(Float.parseFloat(tco.get("x1")));
				p.y = Math.round(Float.parseFloat(tco.get("y1")));

				// (0,0) marks an unplaced item; an x1 of "0.4" also rounds to 0 and is skipped,
				// and unparseable rows are skipped silently by the empty catch.
				if (!p.equals(0, 0)){
					mapItems.add(new MapItem(Integer.parseInt(tco.get("id")), p, tco.get("name"), "exhibitor"));
				}
				
			} catch (Exception e) {
			}

		if (DB.getSize("map") == 1)
			list = DB.getListFromDb("map");
		else
			list = DB.getListFromDb("map", "parentId", mapid);
		
		
		
		for (TCObject tco : list)
			try {
				Point p = new Point();
				p.x = Math.round(Float
						.parseFloat(tco.get("x", "0")));
				p.y = Math.round(Float
						.parseFloat(tco.get("y", "0")));

				if (!p.equals(0, 0)){
					mapItems.add(new MapItem(Integer.parseInt(tco
							.get("id")), p, tco.get("title"), "map"));
				}
				
			} catch (Exception e) {
			}
		
		if (DB.getSize("map") == 1)
			list = DB.getListFromDb("sponsors");
		else
			list = DB.getListFromDb("sponsors", "mapid", mapid);

		for (TCObject tco : list)
			try {
				Point p = new Point();
				p.x = Math.round(Float
						.parseFloat(tco.get("x")));
				p.y = Math.round(Float
						.parseFloat(tco.get("y")));

				if (!p.equals(0, 0)){
					mapItems.add(new MapItem(Integer.parseInt(tco.get("id")), p, tco.get("name"), "sponsor"));
				}
				
			} catch (Exception e) {
			}
		
		if (DB.getSize("map") == 1)
			list = DB.getListFromDb("sessions");
		else
			list = DB.getListFromDb("sessions", "mapid", mapid);

		for (TCObject tco : list)
			try {
				Point p = new Point();
				p.x = Math.round(Float
						.parseFloat(tco.get("xpos")));
				p.y = Math.round(Float
						.parseFloat(tco.get("ypos")));

				if (!p.equals(0, 0)){
					// Sessions keep their times, speaker and location; showClosest uses location
					// to find all sessions held there.
					MapItem mi = new MapItem(Integer.parseInt(tco.get("id")), p, tco.get("name"), "session");
					mi.vars.put("t1", tco.get("starttime"));
					mi.vars.put("t2", tco.get("endtime"));
					mi.vars.put("text", tco.get("name"));
					mi.vars.put("sub1", tco.get("speaker"));
					mi.vars.put("location", tco.get("location"));
					mi.vars.put("xpos", tco.get("xpos"));
					mi.vars.put("ypos", tco.get("ypos"));
					mapItems.add(mi);
				}
				
			} catch (Exception e) {
			}
	}

	/**
	 * Converts image coordinates to view pixels; x=400 on an 800px-wide image shown 500px wide
	 * gives 400/800*500 = 250.
	 */
	private void showMarker(final int x, final int y) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				myBrowser.loadUrl("javascript:show(\"" + (int) (x / Float.parseFloat(map.get("width")) * width) + "\", \"" + (int) (y / Float.parseFloat(map.get("height")) * height) + "\")");
			}
		});
	}

	private void showBigMarker(final int x, final int y) {
		// Posted like the setDimensions call in setupPage, so it runs after width and height are set.
		myBrowser.post(new Runnable() {
			@Override
			public void run() {
				myBrowser.loadUrl("javascript:showBig(\"" + (int) (x / Float.parseFloat(map.get("width")) * width) + "\", \"" + (int) (y / Float.parseFloat(map.get("height")) * height) + "\")");
			}
		});
	}

	/**
	 * One tappable point on the plan with its database id, image position, display name and source
	 * type; vars is filled only for sessions.
	 */
	private class MapItem {
		private int id;
		private Point p;
		private String name;
		private String type;

		public HashMap<String, String> vars = new HashMap<String, String>();

		public MapItem(int id, Point p, String name, String type) {
			this.id = id;
			this.p = p;
			this.name = name;
			this.type = type;
		}

		public int getId() {
			return id;
		}

		public Point getPoint() {
			return p;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}
	}
}
