/*
 * Keeps App.act on the screen that was created or resumed last, so UI, DB and the adapters work on
 * the screen in front.
 */
package com.melvovio.app;

import android.app.Activity;
import android.os.Bundle;

import com.melvovio.app.utils.App;

/**
 * Base of the app's screens: the screen in front is App.act. Subclasses call setContentView
 * before super.onCreate and log analytics + their own path on resume.
 */
public class TCActivity extends Activity {
	protected String analytics = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here as well as on resume, so a subclass can use DB and UI right after
		// super.onCreate.
		App.act = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.act = this;
	}
}
