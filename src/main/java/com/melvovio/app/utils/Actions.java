/*
 * Opens web pages in the app's own screen. openWebview starts the Web activity from the screen in
 * front with the url as an extra. Web builds a WebView as its whole layout, loads that url and
 * logs its analytics path on resume.
 */
package com.melvovio.app.utils;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvovio.app.TCActivity;
import com.melvovio.tcanalytics.TCAnalytics;

public class Actions {
	/**
	 * Opens url in the app's own web screen.
	 */
	public static void openWebview(String url) {
		// Started from App.act, so this needs a screen in front and the new screen stacks on it.
		App.act.startActivity(new Intent(App.act, Web.class).putExtra("url", url));
	}

	/**
	 * The app's web screen; pages it links to open in it too.
	 */
	public static class Web extends TCActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			WebView web = new WebView(this);
			// The content is set before super.onCreate, following the base class's order.
			setContentView(web);
			super.onCreate(savedInstanceState);
			// Without a WebViewClient, links would leave the app for an external browser.
			web.setWebViewClient(new WebViewClient());
			web.getSettings().setJavaScriptEnabled(true);
			web.loadUrl(getIntent().getStringExtra("url"));
		}

		@Override
		public void onResume() {
			super.onResume();
			// With App.id "7" and no analytics extra read here, this logs "/App/7/web".
			TCAnalytics.log(this, "/App/" + App.id + analytics + "/web", "1");
		}
	}
}
