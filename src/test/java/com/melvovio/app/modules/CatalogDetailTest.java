/*
 * Checks the catalog detail screen. A row's name, heading and description fill the text views, and
 * its shop icon opens a URL in Actions.Web. A row lacking a URL and an image hides both the shop
 * icon and the image view.
 */
package com.melvovio.app.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvovio.app.R;
import com.melvovio.app.Host;
import com.melvovio.app.utils.Actions;
import com.melvovio.app.utils.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogDetailTest {
	@Test
	public void showsTheCatalogRowAndItsShopIconOpensTheUrlInTheWebScreen() throws Exception {
		// The launcher entry's text differs in case from the row name shown below.
		CatalogDetail screen = Host.open("summer CATALOG");
		assertEquals("Summer catalog", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		assertEquals("New products", ((TextView) screen.findViewById(R.id.h2)).getText().toString());
		// trim allows whitespace around the rendered description.
		assertEquals("All new products of the season.", ((TextView) screen.findViewById(R.id.text)).getText().toString().trim());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.icon).getVisibility());

		screen.findViewById(R.id.shopimg).performClick();
		Actions.Web web = Host.next(screen);
		// The Web screen's content view holds the WebView as its first child, whose last loaded
		// URL must be the local server's address on port 8731.
		assertEquals("http://localhost:8731/img/catalog.png", shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void aRowWithoutUrlOrImageShowsNeitherShopIconNorImage() throws Exception {
		Host.launch();
		// Row 8 gets only a name and a description, and the screen is built straight from an
		// intent carrying that id.
		DB.jsonToDB("{\"catalog\": [{\"id\": \"8\", \"name\": \"Plain\", \"description\": \"Text\"}]}", "id == '8'");
		CatalogDetail screen = Robolectric.buildActivity(CatalogDetail.class, new Intent().putExtra("id", "8")).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.shopimg).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.icon).getVisibility());
	}
}
