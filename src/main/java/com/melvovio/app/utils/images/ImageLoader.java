/*
 * Shows an image in an ImageView. The placeholder is set at once on the calling thread. A worker
 * thread gets the file from FastImageLoader, which may download it, decodes it and posts the
 * bitmap back to the view.
 */
package com.melvovio.app.utils.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ImageLoader {
	/**
	 * Shows defaultRes (-1: none) at once, then url's image from the cache that FastImageLoader
	 * keeps, fetched off the main thread when absent.
	 */
	public void DisplayImage(final String url, final ImageView view, int defaultRes) {
		// Set before the url checks, so blank urls still show the placeholder.
		if (defaultRes != -1)
			view.setImageResource(defaultRes);
		if (url == null || url.length() == 0)
			return;
		// getPath can block on a download, so it runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = BitmapFactory.decodeFile(new FastImageLoader().getPath(url));
				// A missing or undecodable file leaves the placeholder as it is.
				if (bitmap != null)
					view.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
			}
		}).start();
	}
}
