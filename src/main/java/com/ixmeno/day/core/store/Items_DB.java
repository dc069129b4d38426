/*
 * Keeps every diary item as one row of a single SQLite table, with the type stored as the enum
 * name and the two values as text. putItem writes an item's fields and, for a new item, hands the
 * row id back into it. The read methods build SQL selections and all go through query, which
 * rebuilds each row with ItemCommon.create. Hidden items are left out of the date and count
 * queries, but getItemById still returns them.
 */
package com.ixmeno.day.core.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.core.common.ItemCommon.EItemTypes;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The diary's items in SQLite, one instance per application.
 */
public class Items_DB extends SQLiteOpenHelper {

	private static final String TABLE = "items";
	private static final String[] COLUMNS = {"_id", "type", "time", "hidden", "main_id", "value1", "value2"};

	private static Items_DB sInstance;
	private final Context mContext;

	private Items_DB(Context context) {
		super(context, "items.db", null, 1);
		mContext = context;
	}

	public static synchronized Items_DB getInstance(Context context) {
		// Holds only the application context; a call with a different application context replaces
		// the shared instance rather than reusing it.
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new Items_DB(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Under AUTOINCREMENT ids start at 1, which is why 0 can mean an unstored item; the time
		// index serves the day-range and count queries.
		db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, time INTEGER NOT NULL,"
				+ " hidden INTEGER NOT NULL DEFAULT 0, main_id INTEGER NOT NULL DEFAULT 0, value1 TEXT, value2 TEXT)");
		db.execSQL("CREATE INDEX items_time ON items (time)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores a new item and gives it its id, or updates the stored one.
	 */
	public void putItem(ItemCommon item) {
		ContentValues values = new ContentValues();
		values.put("type", item.getType().name());
		values.put("time", item.getTime());
		values.put("hidden", item.isHidden() ? 1 : 0);
		values.put("main_id", item.getMainItemId());
		values.put("value1", item.getValue1());
		values.put("value2", item.getValue2());
		// Id 0 marks an item never stored. insertOrThrow throws SQLException on failure instead of
		// returning -1, so the id set here is a real row id. An update for an id with no row
		// changes nothing.
		if (item.getId() == 0) {
			item.setId(getWritableDatabase().insertOrThrow(TABLE, null, values));
		} else {
			getWritableDatabase().update(TABLE, values, "_id = ?", new String[] {String.valueOf(item.getId())});
		}
	}

	/**
	 * @return the stored item with that id, or null
	 */
	public ItemCommon getItemById(long id) {
		ItemCommon[] items = query("_id = ?", new String[] {String.valueOf(id)});
		return items.length == 0 ? null : items[0];
	}

	/**
	 * @return the items of the given types on the calendar's day, not hidden, newest first; empty for none
	 */
	public ItemCommon[] getItemsByDate(Calendar date, EItemTypes[] types) {
		// Clears the time of day on a copy, so the caller's calendar is left as is. Adding one
		// calendar day rather than a fixed 24 hours keeps the end right on days with a clock
		// change. The range is half-open: an item exactly at the next midnight belongs to the next
		// day.
		Calendar dayStart = (Calendar) date.clone();
		dayStart.set(Calendar.HOUR_OF_DAY, 0);
		dayStart.set(Calendar.MINUTE, 0);
		dayStart.set(Calendar.SECOND, 0);
		dayStart.set(Calendar.MILLISECOND, 0);
		Calendar nextDay = (Calendar) dayStart.clone();
		nextDay.add(Calendar.DAY_OF_MONTH, 1);

		// The first two placeholders are the bounds and the rest are one per type: for IT_PLACE
		// and IT_CALL the args are start, end, "IT_PLACE", "IT_CALL", and the list reads "?, ?".
		String[] args = new String[types.length + 2];
		args[0] = String.valueOf(dayStart.getTimeInMillis());
		args[1] = String.valueOf(nextDay.getTimeInMillis());
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < types.length; i++) {
			args[i + 2] = types[i].name();
			in.append(i == 0 ? "?" : ", ?");
		}
		return query("hidden = 0 AND time >= ? AND time < ? AND type IN (" + in + ")", args);
	}

	/**
	 * @return for each type the number of items not hidden from one time to the other, both included
	 */
	public HashMap<EItemTypes, Integer> getRecordsCount(long from, long to) {
		// Every type starts at 0, so the map has an entry even for types with no rows; the query
		// only overwrites the types it finds.
		HashMap<EItemTypes, Integer> result = new HashMap<EItemTypes, Integer>();
		for (EItemTypes type : EItemTypes.values()) {
			result.put(type, 0);
		}
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT type, COUNT(*) FROM items WHERE hidden = 0 AND time BETWEEN ? AND ? GROUP BY type",
				new String[] {String.valueOf(from), String.valueOf(to)});
		try {
			while (c.moveToNext()) {
				result.put(EItemTypes.valueOf(c.getString(0)), c.getInt(1));
			}
		} finally {
			c.close();
		}
		return result;
	}

	private ItemCommon[] query(String selection, String[] args) {
		// The indices read below follow the order of COLUMNS, so the two must change together.
		// Newer items come first, and items with the same time are ordered by descending id.
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "time DESC, _id DESC");
		try {
			ItemCommon[] items = new ItemCommon[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				items[i] = ItemCommon.create(EItemTypes.valueOf(c.getString(1)), c.getLong(2), c.getString(5),
						c.getString(6));
				items[i].setId(c.getLong(0));
				items[i].setHidden(c.getInt(3) == 1);
				items[i].setMainItemId(c.getLong(4));
			}
			return items;
		} finally {
			c.close();
		}
	}
}
