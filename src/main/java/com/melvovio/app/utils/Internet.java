/*
 * HTTP and stream helpers. request builds a UTF-8 form body from the pairs, POSTs it to the
 * api_url setting followed by the method, and reads the reply through read. read drains any stream
 * into a byte array and closes it. The DB schema loader and the image cache also use read.
 */
package com.melvovio.app.utils;

import com.melvovio.app.R;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class Internet {
	/**
	 * POSTs the pairs form-encoded to the api_url setting followed by method and returns the
	 * answer's body.
	 */
	public static String request(String method, List<NameValuePair> pars) throws IOException {
		StringBuilder form = new StringBuilder();
		// Each name and value is URL-encoded and the pairs are joined with "&", so ("q", "a b")
		// and ("n", "1") give "q=a+b&n=1".
		for (NameValuePair p : pars) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}

		// method is appended as it is, so any "/" between it and api_url has to be in one of them.
		HttpURLConnection con = (HttpURLConnection) new URL(App.act.getString(R.string.api_url) + method).openConnection();
		try {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			// The body is finished before getResponseCode, which is what sends the request and
			// waits for the reply.
			out.close();
			// Only 200 counts as success. A 201 or 204 throws as well.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + con.getResponseCode() + " for " + method);
			return new String(read(con.getInputStream()), "UTF-8");
		} finally {
			// Runs on success, on the throw and on any read error.
			con.disconnect();
		}
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at the end of the stream, which stops the loop.
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		// Closes the stream after the last byte, so callers need not close it.
		in.close();
		return bytes.toByteArray();
	}
}
