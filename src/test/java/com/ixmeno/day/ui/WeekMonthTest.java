/*
 * Robolectric tests that store items through Items_DB and show WeekFragment or MonthEventsFragment
 * in a live activity, then check the day views, the calendar cell backgrounds and the text of the
 * event dialog. Every fragment gets the same EventFilter, which hides calls, so stored calls must
 * never show up. AsyncTasks run inline and show() idles the main looper, so loading is finished
 * before any assertion runs. dialogMessage reads the message of the child dialog fragment tagged
 * "Event_dialog" after a click opens it.
 */
package com.ixmeno.day.ui;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.ixmeno.day.R;
import com.ixmeno.day.core.common.ItemCall;
import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.core.common.ItemCommon.EItemTypes;
import com.ixmeno.day.core.common.ItemNote;
import com.ixmeno.day.core.common.ItemPlace;
import com.ixmeno.day.core.store.Items_DB;
import com.ixmeno.day.ui.fragments.MonthEventsFragment;
import com.ixmeno.day.ui.fragments.WeekFragment;
import com.ixmeno.day.ui.views.WeekDayView;
import com.ixmeno.day.ui.views.actionbar.EventFilter;
import com.ixmeno.day.util.Util;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14 and 15: the week and the month, with the event dialog that they open.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekMonthTest {

	private ActionBarActivity mActivity;
	/**
	 * Passed to every fragment by show(); setUp turns calls off, so each test stores a call to
	 * prove it is left out.
	 */
	private EventFilter mFilter = new EventFilter();

	@Before
	public void setUp() {
		// Runs AsyncTask work on the calling thread, so database loads finish within the looper
		// idle instead of on a background thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mActivity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
		mFilter.setEnabled(EItemTypes.IT_CALL, false);
	}

	/**
	 * Returns the stored item so a test can compare its time or id later.
	 */
	private ItemCommon put(ItemCommon item) {
		Items_DB.getInstance(mActivity).putItem(item);
		return item;
	}

	/**
	 * The filter goes in under MainActivity.EXTRA_EVENT_FILTER before the fragment is added, and
	 * idling afterwards runs the commit and the fragment's loading.
	 */
	private Fragment show(Fragment fragment, Bundle args) {
		args.putParcelable(MainActivity.EXTRA_EVENT_FILTER, mFilter);
		fragment.setArguments(args);
		mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		idle();
		return fragment;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Throws if no fragment with that tag was shown, so call it only after a click and an idle.
	 */
	private String dialogMessage(Fragment fragment) {
		Dialog dialog = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("Event_dialog"))
				.getDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * The Monday of the current week at 10, keeping the current minutes; with Monday as the first
	 * day, a Sunday today resolves to six days earlier, not the next day.
	 */
	private Calendar monday() {
		Calendar monday = Calendar.getInstance();
		monday.setFirstDayOfWeek(Calendar.MONDAY);
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		monday.set(Calendar.HOUR_OF_DAY, 10);
		return monday;
	}

	@Test
	public void weekShowsEachDaysEventsAndOpensDialogWithFullDate() {
		// Six days of 86,400,000 ms each, which is 518,400,000 ms after Monday.
		long sunday = monday().getTimeInMillis() + 6 * 24 * 3600 * 1000L;
		ItemCommon note = put(new ItemNote(sunday, "Sun", "day"));
		put(new ItemCall(sunday + 1000, "+100", 60));
		Bundle args = new Bundle();
		args.putLong(WeekFragment.ARG_MONDAY_OF_WEEK, monday().getTimeInMillis());
		Fragment week = show(new WeekFragment(), args);

		WeekDayView sundayView = (WeekDayView) mActivity.findViewById(R.id.weekday_view_sunday);
		// Monday holds no items yet has one child, so Sunday's two are that child plus the note,
		// and the call is filtered out.
		assertEquals(2, sundayView.getChildCount());
		assertEquals(1, ((WeekDayView) mActivity.findViewById(R.id.weekday_view_monday)).getChildCount());
		sundayView.getChildAt(1).performClick();
		idle();
		// The dialog shows the full formatted date (flag true), then the title and the body on
		// separate lines.
		assertEquals(Util.formatTime(mActivity, note.getTime(), true) + "\nSun\nday", dialogMessage(week));
	}

	@Test
	public void monthMarksTodayAndListsTappedDatesEvents() {
		Calendar day = monday();
		day.add(Calendar.DAY_OF_MONTH, -14);
		ItemCommon note = put(new ItemNote(day.getTimeInMillis(), "Two", "weeks"));
		put(new ItemCall(day.getTimeInMillis() + 1000, "+100", 60));
		put(new ItemPlace(day.getTimeInMillis() + 2000, 1, 2));
		MonthEventsFragment month = (MonthEventsFragment) show(new MonthEventsFragment(), new Bundle());
		CaldroidFragment calendar = (CaldroidFragment) month.getChildFragmentManager()
				.findFragmentById(R.id.calendar1);
		// Before any selection, today's cell already has disable_cell.
		assertEquals(R.drawable.disable_cell, resIdOf(calendar, new Date()));

		// Selecting today and then another day must move red_border to that day while today keeps
		// disable_cell.
		calendar.getCaldroidListener().onSelectDate(new Date(), null);
		calendar.getCaldroidListener().onSelectDate(day.getTime(), null);
		idle();
		assertEquals(R.drawable.red_border, resIdOf(calendar, day.getTime()));
		assertEquals(R.drawable.disable_cell, resIdOf(calendar, new Date()));
		GridView events = (GridView) mActivity.findViewById(R.id.day_events);
		// Only the note is listed; neither the call nor the place appears.
		assertEquals(1, events.getAdapter().getCount());
		assertEquals(note.getId(), events.getAdapter().getItemId(0));

		events.performItemClick(events.getChildAt(0), 0, 0);
		idle();
		assertTrue(dialogMessage(month).endsWith("Two\nweeks"));
	}

	/**
	 * The map is keyed by the DateTime that CalendarHelper builds; a date with no background gives
	 * null and fails in shadowOf.
	 */
	private int resIdOf(CaldroidFragment calendar, Date date) {
		Drawable drawable = calendar.getBackgroundForDateTimeMap().get(CalendarHelper.convertDateToDateTime(date));
		return shadowOf(drawable).getCreatedFromResId();
	}
}
