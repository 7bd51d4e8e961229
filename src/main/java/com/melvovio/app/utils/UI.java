/*
 * Helpers that act on views of App.act by id. Each one fails on an id the front screen's layout
 * lacks or a view of the wrong type. setTitle is the only one that moves its work to the UI
 * thread.
 */
package com.melvovio.app.utils;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * Shortcuts on the views of the screen in front, App.act.
 */
public class UI {
	public static void show(int id) {
		// A view with the id must be in the layout of App.act.
		App.act.findViewById(id).setVisibility(View.VISIBLE);
	}

	public static void hide(int id) {
		App.act.findViewById(id).setVisibility(View.GONE);
	}

	/**
	 * The view must be a TextView. A StringBuilder works as the text.
	 */
	public static void setText(int id, CharSequence text) {
		((TextView) App.act.findViewById(id)).setText(text);
	}

	/**
	 * Sets the screen's title; safe to call from a worker thread.
	 */
	public static void setTitle(final String text) {
		// The screen is captured now, so a later change of App.act does not redirect the title.
		final Activity act = App.act;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				act.setTitle(text);
			}
		});
	}

	/**
	 * A copy of the drawable multiplied by color: light parts take the colour and dark parts, such
	 * as a placeholder's word, stay dark.
	 */
	public static Drawable getColorOverlay(int drawableId, int color) {
		// mutate gives this drawable its own state, so the filter does not tint other uses of the
		// same resource.
		Drawable d = App.act.getResources().getDrawable(drawableId).mutate();
		// MULTIPLY scales each channel by the colour. White becomes the colour and black stays
		// black.
		d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		return d;
	}
}
