/*
 * The user choices, one per ssid, in SQLite.
 */
package com.quararex.wifilocating.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserChoiceDao extends SQLiteOpenHelper {

	public UserChoiceDao(Context context) {
		super(context, "user_choice.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ssid is the primary key, so each network has at most one row; state must be present.
		db.execSQL("CREATE TABLE user_choice (ssid TEXT PRIMARY KEY, state TEXT NOT NULL)");
	}

	/**
	 * Version 1 is the only schema, so an upgrade has nothing to do.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns a record only when a row has this ssid with exactly this state; a row with another
	 * state gives null, as does no row. The cursor is closed in finally even if reading it throws.
	 */
	public UserChoiceRecord find(String ssid, String state) {
		Cursor c = getReadableDatabase().rawQuery("SELECT ssid FROM user_choice WHERE ssid = ? AND state = ?",
				new String[] {ssid, state});
		try {
			return c.moveToFirst() ? new UserChoiceRecord(ssid, state) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * INSERT OR REPLACE overwrites any row with the same ssid instead of failing on the primary
	 * key.
	 */
	public void insert(UserChoiceRecord record) {
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO user_choice (ssid, state) VALUES (?, ?)",
				new Object[] {record.ssid, record.state});
	}

	/**
	 * Changes nothing when the ssid has no row.
	 */
	public void update(UserChoiceRecord record) {
		getWritableDatabase().execSQL("UPDATE user_choice SET state = ? WHERE ssid = ?", new Object[] {record.state, record.ssid});
	}

	public void deleteAll() {
		getWritableDatabase().execSQL("DELETE FROM user_choice");
	}
}
