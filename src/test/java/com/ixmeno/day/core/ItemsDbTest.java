/*
 * Checks the item store through its public calls: day queries with their boundaries, the type
 * filter and hidden items, per-type counts over a time range, and parcelling an item. Items are
 * written with put and read back through the same Items_DB instance of the test application.
 */
package com.ixmeno.day.core;

import android.os.Parcel;

import com.ixmeno.day.core.common.ItemCall;
import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.core.common.ItemCommon.EItemTypes;
import com.ixmeno.day.core.common.ItemNote;
import com.ixmeno.day.core.common.ItemPlace;
import com.ixmeno.day.core.store.Items_DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The items and their database, which every screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsDbTest {

	private final Items_DB mDb = Items_DB.getInstance(RuntimeEnvironment.getApplication());
	private static final EItemTypes[] ALL = EItemTypes.values();

	/**
	 * Builds a local time in a fixed month. The milliseconds are set separately because
	 * Calendar.set leaves the current ones in place.
	 */
	private long at(int day, int hour, int minute, int second, int ms) {
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, day, hour, minute, second);
		c.set(Calendar.MILLISECOND, ms);
		return c.getTimeInMillis();
	}

	private ItemCommon put(ItemCommon item) {
		mDb.putItem(item);
		return item;
	}

	@Test
	public void itemsOfADayByTypeNewestFirstWithoutHiddenOnes() {
		ItemCommon first = put(new ItemNote(at(5, 0, 0, 0, 0), "first", "b"));
		ItemCommon last = put(new ItemCall(at(5, 23, 59, 59, 999), "+1", 5));
		put(new ItemNote(at(4, 23, 59, 59, 999), "day before", "b"));
		put(new ItemNote(at(6, 0, 0, 0, 0), "day after", "b"));
		ItemCommon hidden = put(new ItemNote(at(5, 12, 0, 0, 0), "hidden", "b"));
		// The flag is changed on an item that already has its id, so the second putItem must
		// update that row for the hidden note to drop out.
		hidden.setHidden(true);
		mDb.putItem(hidden);

		Calendar noon = Calendar.getInstance();
		noon.setTimeInMillis(at(5, 12, 30, 0, 0));
		ItemCommon[] items = mDb.getItemsByDate(noon, ALL);
		// Midnight and 23:59:59.999 of the same day are both included, the neighbouring instants
		// are not, and results come newest first.
		assertEquals(2, items.length);
		assertEquals(last.getId(), items[0].getId());
		assertTrue(items[0] instanceof ItemCall);
		assertEquals(first.getId(), items[1].getId());
		assertEquals(1, mDb.getItemsByDate(noon, new EItemTypes[] {EItemTypes.IT_NOTE}).length);

		noon.setTimeInMillis(at(20, 12, 0, 0, 0));
		assertEquals(0, mDb.getItemsByDate(noon, ALL).length);
	}

	@Test
	public void recordsCountGivesEveryTypeInRange() {
		put(new ItemNote(at(5, 10, 0, 0, 0), "a", "b"));
		put(new ItemNote(at(5, 11, 0, 0, 0), "a", "b"));
		put(new ItemNote(at(7, 11, 0, 0, 0), "out", "b"));
		ItemCommon hidden = new ItemCall(at(5, 10, 0, 0, 0), "+1", 5);
		hidden.setHidden(true);
		put(hidden);
		// The range runs from midnight of one day to midnight of the next. The later note is
		// outside it, and the hidden call is not counted.
		HashMap<EItemTypes, Integer> counts = mDb.getRecordsCount(at(5, 0, 0, 0, 0), at(6, 0, 0, 0, 0));
		assertEquals(Integer.valueOf(2), counts.get(EItemTypes.IT_NOTE));
		assertEquals(Integer.valueOf(0), counts.get(EItemTypes.IT_CALL));
		// Types with no items still have a key, holding 0 rather than null.
		assertEquals(Integer.valueOf(0), counts.get(EItemTypes.IT_AUDIO));
	}

	@Test
	public void parcelledItemComesBackAsItsOwnClass() {
		ItemCommon place = put(new ItemPlace(at(5, 10, 0, 0, 0), 55.5, 37.25));
		place.setMainItemId(7);
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(place, 0);
		// Rewinds before reading. readParcelable rebuilds the class that writeParcelable recorded,
		// so an ItemPlace comes back.
		parcel.setDataPosition(0);
		ItemPlace back = parcel.readParcelable(ItemCommon.class.getClassLoader());
		assertEquals(place.getId(), back.getId());
		// This was set after storing and not stored again, so the value comes from the object
		// itself.
		assertEquals(7, back.getMainItemId());
		assertEquals(37.25, back.getLongitude(), 0);
		assertEquals(place.getTime(), back.getTime());
	}
}
