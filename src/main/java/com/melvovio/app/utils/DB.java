/*
 * Gives the app one shared SQLite connection and returns rows as TCObjects. db() opens the file
 * through App.act and creates the schema once. The query helpers build SQL from a table name and a
 * column text and bind only the value. jsonToDB writes server data in a single transaction, first
 * deleting the scoped rows, then inserting or replacing rows.
 */
package com.melvovio.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The app's SQLite database, opened with the application context of App.act on first use. The
 * schema in assets/schema.sql is created when the file is new.
 */
public class DB {
	/**
	 * The open database and the application context it was opened with. Both are replaced together
	 * in db().
	 */
	private static SQLiteDatabase db;
	private static Context context;

	/**
	 * Synchronized so that two threads arriving together cannot both open or create the schema.
	 */
	private static synchronized SQLiteDatabase db() {
		Context c = App.act.getApplicationContext();
		if (db == null || context != c) {
			// A new application context gets its own database.
			if (db != null)
				db.close();
			context = c;
			db = c.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
			// A new file has user_version 0. Setting 1 after the schema runs stops it from running
			// again on the same file.
			if (db.getVersion() == 0) {
				try {
					// Statements are split on ";", and blank pieces, such as the one after the
					// last semicolon, are skipped.
					for (String statement : new String(Internet.read(c.getAssets().open("schema.sql")), "UTF-8").split(";"))
						if (statement.trim().length() > 0)
							db.execSQL(statement);
				} catch (IOException e) {
					// Turned unchecked so that callers of the query helpers need not handle
					// IOException.
					throw new IllegalStateException("schema.sql", e);
				}
				db.setVersion(1);
			}
		}
		return db;
	}

	/**
	 * Copies every row into its own TCObject. The cursor is closed even if reading throws.
	 */
	private static List<TCObject> query(String sql, String... args) {
		List<TCObject> list = new ArrayList<TCObject>();
		Cursor c = db().rawQuery(sql, args);
		try {
			while (c.moveToNext())
				list.add(new TCObject(c));
		} finally {
			c.close();
		}
		return list;
	}

	public static List<TCObject> getQueryFromDb(String sql, String... args) {
		return query(sql, args);
	}

	public static int getSizeForQuery(String sql) {
		// Counts by loading every row of the query.
		return query(sql).size();
	}

	public static List<TCObject> getListFromDb(String table) {
		// The table name goes into the SQL as text, so it must be a fixed name from the code.
		return query("SELECT * FROM " + table);
	}

	/**
	 * The rows where column equals value. column is put before " == ?" as it is, so it may carry
	 * its own condition, such as "location = 'Hall' AND sessiongroupid".
	 */
	public static List<TCObject> getListFromDb(String table, String column, String value) {
		return query("SELECT * FROM " + table + " WHERE " + column + " == ?", value);
	}

	public static List<TCObject> getListFromDb(String table, String column, String value, String orderBy) {
		// orderBy goes in as raw SQL, such as "order_value +0" for numeric order. Only value is
		// bound.
		return query("SELECT * FROM " + table + " WHERE " + column + " == ? ORDER BY " + orderBy, value);
	}

	public static TCObject getObject(String table, String column, String value) {
		return getFirstObject(table, column, value);
	}

	/**
	 * The first row, or an empty TCObject when there is none.
	 */
	public static TCObject getFirstObject(String table) {
		return first(getListFromDb(table));
	}

	public static TCObject getFirstObject(String table, String column, String value) {
		return first(getListFromDb(table, column, value));
	}

	private static TCObject first(List<TCObject> list) {
		// An empty TCObject instead of null, so callers can chain get(key, def).
		return list.isEmpty() ? new TCObject() : list.get(0);
	}

	public static int getSize(String table) {
		return getListFromDb(table).size();
	}

	public static int getSize(String table, String column, String value) {
		return getListFromDb(table, column, value).size();
	}

	/**
	 * Stores the server's answer, a JSON object of table name to array of rows. Each of its tables
	 * that has the column where starts with, e.g. venueid in "venueid == 5", first loses the rows
	 * where matches; its rows then replace those with the same id.
	 */
	public static void jsonToDB(String json, String where) throws JSONException {
		JSONObject tables = new JSONObject(json);
		SQLiteDatabase db = db();
		// Takes the text up to the first space or comparison sign. "venueid == 5" and "appid=='1'"
		// give "venueid" and "appid".
		String column = where.trim().split("[\\s=<>!]")[0];
		// A single transaction, so a failure in any table leaves the database as it was before the
		// call.
		db.beginTransaction();
		try {
			for (Iterator<String> it = tables.keys(); it.hasNext();) {
				String table = it.next();
				// LIMIT 0 returns the column names without reading any row.
				Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
				List<String> columns = Arrays.asList(c.getColumnNames());
				c.close();
				// Tables without that column keep their old rows and only get rows inserted or
				// replaced.
				if (columns.contains(column))
					db.execSQL("DELETE FROM " + table + " WHERE " + where);

				JSONArray rows = tables.getJSONArray(table);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					ContentValues values = new ContentValues();
					for (Iterator<String> keys = row.keys(); keys.hasNext();) {
						String key = keys.next();
						// Every value is stored as text, and a JSON null becomes SQL NULL.
						values.put(key, row.isNull(key) ? null : row.getString(key));
					}
					// A row that clashes with an existing one on a primary or unique key replaces
					// it.
					db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			// Without this, endTransaction rolls back all deletes and inserts.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
