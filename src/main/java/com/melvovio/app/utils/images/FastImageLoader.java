/*
 * Downloads an image once and keeps it as a file under the cache folder. Later calls for the same
 * url find the file and return its path without any network use.
 */
package com.melvovio.app.utils.images;

import com.melvovio.app.utils.App;
import com.melvovio.app.utils.Internet;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * The app's image cache: one file per url in the cache folder.
 */
public class FastImageLoader {
	/**
	 * The local file that holds url's image, fetched first when it is not there yet. A null or
	 * empty url gives "".
	 */
	public String getPath(final String url) {
		// A blank url gives "" at once, with no file or thread.
		if (url == null || url.length() == 0)
			return "";
		// The file is named by the url's hash in hex. A hash of -1 gives "ffffffff".
		final File file = new File(new File(App.act.getCacheDir(), "images"), Integer.toHexString(url.hashCode()));
		if (!file.exists()) {
			// Fetched on a worker thread, as Android refuses network calls on the main thread.
			Thread fetch = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						byte[] bytes = Internet.read(new URL(url).openStream());
						file.getParentFile().mkdirs();
						// The image is written to ".part" first and renamed afterwards, so the
						// final name only ever holds a complete file.
						File part = new File(file.getPath() + ".part");
						FileOutputStream out = new FileOutputStream(part);
						out.write(bytes);
						out.close();
						part.renameTo(file);
					} catch (Exception e) {
					}
				}
			});
			fetch.start();
			try {
				// Waits for the download, so the caller is blocked until the file exists or the
				// fetch has failed.
				fetch.join();
			} catch (InterruptedException e) {
			}
		}
		// Returned even when the fetch failed, so the path may point to no file.
		return file.getPath();
	}
}
