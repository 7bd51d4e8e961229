/*
 * Shows a venue map as up to four images laid out in a WebView, and places a marker pin on the map
 * item nearest to a tap. onCreate builds the page with setHtml, then loads exhibitors, sponsors
 * and sessions that have non-zero coordinates into mapItems. Taps reach showMarkers through the
 * page's JavaScript and the handler, and so does an x/y position passed in the intent. showMarkers
 * then draws the pin and either opens a popup listing the sessions held at that location or shows
 * a header that links to the exhibitor or sponsor detail screen.
 */
package com.melvovio.app.modules;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Map extends TCActivity {
	private WebView webview;
	private String html;
	
	/**
	 * One pin on the map: its row id, its position in whole-map pixels, its name and its type
	 * ("exhibitor", "sponsor" or "session"); vars is filled only for sessions.
	 */
	private class MapItem
	{
		public HashMap<String, String> vars = new HashMap<String, String>();
		private int id;
		private Point p;
		private String name;
		private String type;
		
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
	
	/**
	 * Filled once in onCreate and scanned in insertion order by showMarkers, so an earlier item
	 * wins a tie in distance.
	 */
	private List<MapItem> mapItems = new ArrayList<MapItem>();
	/**
	 * Item nearest to the last selected point. It stays null when mapItems is empty.
	 */
	MapItem dichtst = null;
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the activity, which is
	 * the main thread, so posts from the JavaScript bridge run there.
	 */
	Handler handler = new Handler();
    /**
     * These values are written into the scroll() script at the moment setHtml builds the page.
     */
    private int displayWidth = 0;
    private int displayHeight = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.map);
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.title).setBackgroundDrawable(LO.dNavbg);
		
		webview = (WebView)findViewById(R.id.webView);
		webview.setWebChromeClient(new MyWebChromeClient());
		// The page's jsclick functions call window.demo.clicked, which reaches
		// DemoJavaScriptInterface below.
		webview.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
		
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setUseWideViewPort(true);
	    webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    webview.setScrollbarFadingEnabled(false);
	    
	    setHtml();

		// Rows are read by the "type" and "id" extras; without them the defaults are passed to
		// every query in this activity.
		String type = "appid";
		String tableid = "0";
		Intent in = getIntent();
		if (in.hasExtra("type"))
			type = in.getStringExtra("type");
		if (in.hasExtra("id"))
			tableid = in.getStringExtra("id");

	    // A missing or non-numeric x1, y1 or id makes parseInt throw, and the empty catch drops
	    // just that row; a position of (0,0) counts as not placed.
	    List<TCObject> list = DB.getListFromDb("exhibitors", type, tableid);
		for (TCObject tco : list) {
			try {
				Point p = new Point();
				p.x = Integer.parseInt(tco.get("x1"));
				p.y = Integer.parseInt(tco.get("y1"));
				if(!p.equals(0, 0))
					mapItems.add(new MapItem(Integer.parseInt(tco.get("id")), p, tco.get("name"), "exhibitor"));
			} catch (Exception e) { }
		}
		
		// Sponsors keep their position in x/y rather than x1/y1, but are filtered the same way.
		list = DB.getListFromDb("sponsors", type, tableid);
		for (TCObject tco : list) {
			try {
				Point p = new Point();
				p.x = Integer.parseInt(tco.get("x"));
				p.y = Integer.parseInt(tco.get("y"));
				if(!p.equals(0, 0)) 
					mapItems.add(new MapItem(Integer.parseInt(tco.get("id")), p, tco.get("name"), "sponsor"));
			} catch (Exception e) { }
		}
		
		list = DB.getListFromDb("sessions", type, tableid);
		for (TCObject tco : list) {
			try {
				Point p = new Point();
				// Session positions are decimal text and are rounded, e.g. "12.5" becomes 13 and
				// "12.4" becomes 12.
				p.x = Math.round(Float.parseFloat(tco.get("xpos")));
				p.y = Math.round(Float.parseFloat(tco.get("ypos")));
				if(!p.equals(0, 0)) {
					MapItem mi = new MapItem(Integer.parseInt(tco.get("id")), p, tco.get("name"), "session");
					// Copied for the popup; showMarkers reads "location" from these to find the
					// other sessions in the same place.
					mi.vars.put("t1", tco.get("starttime"));
					mi.vars.put("t2", tco.get("endtime"));
					mi.vars.put("text", tco.get("name"));
					mi.vars.put("sub1", tco.get("speaker"));
					mi.vars.put("location", tco.get("location"));
					mi.vars.put("xpos", tco.get("xpos"));
					mi.vars.put("ypos", tco.get("ypos"));
					mapItems.add(mi);
				}
			} catch (Exception e) { }
		}
		
		final Bundle b = getIntent().getExtras();
		
		// Posting the work lets onCreate finish first; an intent carrying "x" then gets a pin and
		// popup as if that point had been tapped.
		if(b != null)
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(b.containsKey("x")) {
						String x = b.getString("x");
						String y = b.getString("y");
						
						// The fraction is cut off, not rounded: "120.7" gives 120, unlike the
						// rounding used for session positions.
						if(x.contains("."))
							x = x.split("\\.")[0];
						
						if(y.contains("."))
							y = y.split("\\.")[0];
						
						showMarkers(Integer.parseInt(x), Integer.parseInt(y));
					}
				}
			});
	}

	@SuppressWarnings("null")
	private void setHtml() {
		try {
			String type = "appid";
			String tableid = "0";
			Intent in = getIntent();
			if (in.hasExtra("type"))
				type = in.getStringExtra("type");
			if (in.hasExtra("id"))
				tableid = in.getStringExtra("id");

			// The map row gives the image size and the keys of up to four images.
			TCObject obj = DB.getObject("map", type, tableid);
			String dimension = "width: 50%;";
			String windowheight = "";
			// On a landscape or square map each image is 50% of the page height, otherwise 50% of
			// its width. Two images per row in two rows form a 2x2 grid. Without a map row the
			// defaults stay, and the "no map" view shows.
			if (obj.has("width") && Integer.parseInt(obj.get("width")) >= Integer.parseInt(obj.get("height"))) {
				windowheight = "height: 100%;";
				dimension = "height: 50%;";
			}
			// The "no map" view depends only on image1 and image2; image3 and image4 are still
			// written into the page.
			if (!obj.has("image1") && !obj.has("image2"))
				UI.show(R.id.nomap);

			FastImageLoader fil = new FastImageLoader();
			html = "";
			// The holder div lies behind the images (z-index -1), and show() adds absolutely
			// placed pins to it, so pins use page pixels from the top-left corner.
			html += "<html><head><style>*{padding: 0;margin:0;-webkit-tap-highlight-color: rgba(255, 255, 255, 0);} body{white-space: nowrap; background-color: #FFF; "+ windowheight + "} .point{position:absolute; z-index: -1; } img{" + dimension + "}</style></head><body>";
			html += "<div id='holder' class='point'></div>";
			if (obj != null) {
				// The <br /> after img2 puts the four images into two rows, giving a 2x2 grid
				// whose pixel coordinates the jsclick functions rebuild.
				html += "<img id='img1' src='file://" + fil.getPath(obj.get("image1")) + "' onclick='jsclick1(event);' />";
				html += "<img id='img2' src='file://" + fil.getPath(obj.get("image2")) + "' onclick='jsclick2(event);' /><br />";
				html += "<img id='img3' src='file://" + fil.getPath(obj.get("image3")) + "' onclick='jsclick3(event);' />";
				html += "<img id='img4' src='file://" + fil.getPath(obj.get("image4")) + "' onclick='jsclick4(event);' />";
			}
			html += "<script language=\"javascript\">";
			// These are the pin image size in CSS pixels; show() shifts by half the width and the
			// full height so the tip touches the point, e.g. show(200, 300) places the pin at left
			// 157, top 196.
			html += "width = 86;";
			html += "height = 104;";
			html += "h = document.getElementById('holder');";
			html += "function clear() { if(h != null) h.innerHTML = ''; }";
			
			// The pin image bundled with the app is used unless a downloaded marker is set in LO.
			String marker = "android.resource://com.melvovio.app/drawable/pointer";
			
			if(LO.navigationMarker != null)
				marker = "file://" + fil.getPath(LO.navigationMarker);

			html += "function show(x, y) { x = x - width/2; y = y - height; h.innerHTML += '<img class=\"point\" src=\"" + marker + "\" style=\"left: ' + x + 'px; top: ' + y + 'px;\"></img>'; }";
			html += "function scroll(x, y) { var sx = x-" + displayWidth / 2 + "; var sy = y+ptr.height -" + ((displayHeight + 0) / 2) + "; window.scrollTo(sx, sy); }";
			
			// Each handler turns an offset inside its image into whole-grid coordinates by adding
			// the size of the images to its left or above it; a click at (10, 20) on img2 next to
			// a 400 px wide img1 reports (410, 20).
			html += "function jsclick1(event) { window.demo.clicked(event.offsetX, event.offsetY, false); }";
			html += "function jsclick2(event) { window.demo.clicked(event.offsetX+document.getElementById('img1').width, event.offsetY, false); }";
			html += "function jsclick3(event) { window.demo.clicked(event.offsetX, event.offsetY+document.getElementById('img1').height, false); }";
			html += "function jsclick4(event) { window.demo.clicked(event.offsetX+document.getElementById('img3').width, event.offsetY+document.getElementById('img2').height, false); }";
            html += "</script>";
			html += "</body></html>";
			// If building the page throws, the trace is printed and nothing is loaded.
			webview.loadDataWithBaseURL("fake://NIETNODIG", html, "text/html", "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * WebView calls bridge methods on its own background thread, so clicked hands the work to the
	 * main-thread handler before touching views.
	 */
	final class DemoJavaScriptInterface {
		public void clicked(final int x, final int y, boolean scroll) {
			handler.post(new Runnable() {
				public void run() {
					showMarkers(x, y);
				}
			});
		}
	}
	
	/**
	 * Sends page alert() messages to logcat under the tag "JS", then lets WebView handle them as
	 * usual.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.d("JS", message);
			return super.onJsAlert(view, url, message, result);
		}

		@SuppressWarnings("unused")
		public void click(Object o) {
			Runnable r = new Runnable() {
			
				@Override
				public void run() {
					
				}
			};
			handler.post(r);
		}
	}
	
	/**
	 * Finds the nearest item by a linear scan: index 0 seeds the best match, and a later item
	 * replaces it only when strictly closer. Tapping (100,100) with A at (103,104), 5 away, and B
	 * at (94,92), 10 away, selects A.
	 */
	public void showMarkers(int x, int y) {
		Point p = new Point(x,y);
		dichtst = null;
		String d_name = "";
		String d_type = "";
		double d_dist = Double.MAX_VALUE;
		// Any earlier pin is cleared first; runOnUiThread runs at once when already on the main
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webview.loadUrl("javascript:clear()");
			}
		});

		if(mapItems.size() > 0) {
			d_dist = distance(p, mapItems.get(0).getPoint());
			d_name = mapItems.get(0).getName();
			d_type = mapItems.get(0).getType();
			dichtst = mapItems.get(0);
		}
		
		for(int i = 0; i < mapItems.size(); i++) {
			if(i != 0) {
				double temp = distance(p, mapItems.get(i).getPoint());
				Log.d("MelvoVio", mapItems.get(i).getName() + ": " + temp);
				if(d_dist > temp) {
					d_dist = temp;
					d_type = mapItems.get(i).getType();
					d_name = mapItems.get(i).getName();
					dichtst = mapItems.get(i);
				}
			}
		}
		
		// Kept final so the header's click listener can pass the name on.
		final String fin_name = d_name;
		
		// A session opens a popup of every session at its location. A group-name header string is
		// added each time the group changes, ignoring case, so the list mixes String headers with
		// TCListObject2 rows.
		if(d_type.equals("session")) {
			webview.loadUrl("javascript:show(" + dichtst.getPoint().x + "," + dichtst.getPoint().y + ");");

			UI.show(R.id.popup);
			((TextView)findViewById(R.id.location)).setText(dichtst.vars.get("location"));
			
			// single quotes are doubled so the location stays inside the SQL string literal
			List<TCObject> sessions = DB.getQueryFromDb("SELECT sessions.*, sessiongroups.name AS sgname FROM sessions JOIN sessiongroups ON sessions.sessiongroupid = sessiongroups.id WHERE sessions.location = '" + String.valueOf(dichtst.vars.get("location")).replace("'", "''") + "' ORDER BY sessiongroups.order_value +0, sessions.starttime;");
			// With no sessions at that location the popup is hidden again.
			if(sessions.size() == 0)
				UI.hide(R.id.popup);
			else {
				List<Object> list = new ArrayList<Object>();
				String prevgroup = "";
				for (TCObject session : sessions) {
					TCListObject2 tlo = new TCListObject2();
					if(!session.get("sgname", "").equalsIgnoreCase(prevgroup)) {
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
				TCListObject2.TCListObjectAdapter2 tca = new TCListObject2.TCListObjectAdapter2(list);
				((ListView)findViewById(R.id.list)).setAdapter(tca);
				((ListView)findViewById(R.id.list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						ListAdapter la = ((ListView)findViewById(R.id.list)).getAdapter();
						// Only session rows open a detail screen; taps on group headers are
						// ignored.
						if (la.getItem(arg2).getClass() == TCListObject2.class) {
							Intent intent;
							// App.typeid "10" picks the festival layout of the session detail.
							if (App.typeid.equals("10")) { // FESTIVAL
								// Festival session detail
								intent = new Intent(Map.this, FestivalSessionDetail.class);
							} else  {
								// NOT Festival session detail
								intent = new Intent(Map.this, SessionDetail.class);
							}
							Bundle b = new Bundle();
							b.putString("id", ((TCListObject2) la.getItem(arg2)).id);
							b.putString("title", "detail");
							intent.putExtras(b);
							startActivity(intent);
						}
					}
				});

				TextView location = (TextView)findViewById(R.id.location);
				// Every query row shares the WHERE location, so the first row's value serves as
				// the popup title.
				location.setText(sessions.get(0).get("location"));
				location.setTextColor(LO.stageHeaderTextColor);

				// A bitmap is tiled across the popup in both directions; without one a plain
				// colour is used.
				BitmapDrawable bg = (BitmapDrawable) LO.lineupCellBg;
				if(bg != null) {
					bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					findViewById(R.id.innerpopup).setBackgroundDrawable(bg);
				} else {
					findViewById(R.id.innerpopup).setBackgroundColor(LO.backgroundColor);
				}
			}
		}
		else {
			if(dichtst != null) {
				webview.loadUrl("javascript:show(" + dichtst.getPoint().x + "," + dichtst.getPoint().y + ");");

				if(dichtst.getName().equalsIgnoreCase(fin_name)) {
					TextView tv = (TextView)findViewById(R.id.head);
					tv.setText(d_name + "   >");
					// The header keeps the item it shows, even after a later tap selects a session.
					final MapItem shown = dichtst;
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = null;
							// Sessions never reach this branch, so i stays null only for other
							// types.
							if(shown.getType().equals("exhibitor"))
								i = new Intent(getApplicationContext(), ExhibitorDetail.class);
							
							if(shown.getType().equals("sponsor"))
								i = new Intent(getApplicationContext(), SponsorDetail.class);

							if(i != null) {
								i.putExtra("name", fin_name);
								i.putExtra("id", "" + shown.getId());
								i.putExtra("title", "INFO");
								startActivity(i);
							}
						}
					});
					// A "name" extra replaces the header text once; removing it lets later taps
					// show the tapped item's own name.
					Bundle b = getIntent().getExtras();
					if(b != null && b.containsKey("name")) {
						tv.setText(b.getString("name") + "   >");
						getIntent().removeExtra("name");
					}
					// The header slides down from 100 px above over 500 ms only when it was
					// hidden; setFillAfter keeps it at its end position.
					if(tv.getVisibility() == View.GONE) {
						TranslateAnimation slide = new TranslateAnimation(0, 0, -100, 0);
						slide.setDuration(500);
						slide.setFillAfter(true);
						tv.setVisibility(View.VISIBLE);
						tv.startAnimation(slide);
					}
				}
			}
		}
	}
	
	/**
	 * Closes the session popup; the View parameter lets it serve as a click handler.
	 */
	public void hidePopup(View v){
		UI.hide(R.id.popup);
	}
	
	/**
	 * Back closes an open popup first and leaves the screen only when none is showing.
	 */
	@Override
	public void onBackPressed() {
		if(findViewById(R.id.popup).getVisibility() == View.VISIBLE)
			UI.hide(R.id.popup);
		else
			super.onBackPressed();
	}
	
	/**
	 * Plain Euclidean distance, e.g. (0,0) to (3,4) gives 5.0; only the order of the results
	 * matters to showMarkers.
	 */
	public double distance(Point a, Point b) {
		int x = a.x - b.x, y = a.y - b.y;
		return Math.sqrt((double) x * x + y * y);
	}
}
