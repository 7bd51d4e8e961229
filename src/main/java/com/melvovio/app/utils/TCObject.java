/*
 * A row as a String map, built from the cursor's current row. get(key, def) and has treat null and
 * "" alike as missing.
 */
package com.melvovio.app.utils;

import android.database.Cursor;

import java.util.HashMap;

/**
 * One database row, column name to value. A later column of the same name, as in a join, wins.
 */
public class TCObject extends HashMap<String, String> {
	public TCObject() {
	}

	public TCObject(Cursor c) {
		for (int i = 0; i < c.getColumnCount(); i++)
			put(c.getColumnName(i), c.getString(i));
	}

	/**
	 * The value, or def when it is missing or empty.
	 */
	public String get(String key, String def) {
		// With title "", get("title", "x") gives "x", and so does a missing title.
		return has(key) ? get(key) : def;
	}

	public boolean has(String key) {
		String value = get(key);
		return value != null && value.length() > 0;
	}
}
