/*
 * Stand-in for the app's API server: answers getVenue from the data file stubs/data/api.json and
 * serves the image files under stubs/data that the data's urls name.
 */
package com.melvovio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApiServer {
	public static final File DATA = new File("stubs/data");

	/**
	 * Starts the server on this machine's port; the api_url setting points the app at it.
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				File file = new File(DATA, path);
				if (path.endsWith("/getVenue"))
					try {
						send(exchange, 200, getVenue(form(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"))).toString().getBytes("UTF-8"));
					} catch (JSONException e) {
						throw new IOException(e);
					}
				else if (file.isFile())
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				else
					send(exchange, 404, new byte[0]);
			}
		});
		server.start();
		return server;
	}

	public static String data() throws IOException {
		return new String(Files.readAllBytes(new File(DATA, "api.json").toPath()), "UTF-8");
	}

	/**
	 * The venue's row and the rows of the other tables with that venueid, as a JSON object of
	 * table name to rows.
	 */
	static JSONObject getVenue(Map<String, String> pars) throws IOException, JSONException {
		JSONObject data = new JSONObject(data());
		JSONObject answer = new JSONObject();
		for (Iterator<String> tables = data.keys(); tables.hasNext();) {
			String table = tables.next();
			JSONArray rows = data.getJSONArray(table), picked = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				boolean venue = table.equals("venues") ? row.optString("id").equals(pars.get("venueid"))
						&& row.optString("appid").equals(pars.get("appid")) : row.optString("venueid").equals(pars.get("venueid"));
				if (venue)
					picked.put(row);
			}
			if (picked.length() > 0)
				answer.put(table, picked);
		}
		return answer;
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> pars = new HashMap<String, String>();
		for (String pair : body.split("&"))
			if (pair.contains("="))
				pars.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		return pars;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
