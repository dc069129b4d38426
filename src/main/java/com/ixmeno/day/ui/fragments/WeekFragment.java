/*
 * Shows one week as seven WeekDayView columns, Monday first, starting from the day in
 * ARG_MONDAY_OF_WEEK, each filtered by the current EventFilter. update gives every column its date
 * and the filter, and runs again on each filter change. Tapping an event opens a SimpleEventDialog
 * for that item with the full date shown.
 */
package com.ixmeno.day.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmeno.day.R;
import com.ixmeno.day.ui.MainActivity;
import com.ixmeno.day.ui.dialogs.SimpleEventDialog;
import com.ixmeno.day.ui.views.WeekDayView;
import com.ixmeno.day.ui.views.actionbar.EventFilter;

import java.util.Calendar;

public class WeekFragment extends Fragment implements EventFilter.EventFilterable, OnEventClickListener {
	/**
	 * Required: a time in milliseconds for the first column's day, used as given. If other
	 * arguments are present but this key is missing, it reads as 0.
	 */
	public static final String ARG_MONDAY_OF_WEEK = "com.ixmeno.day.WeekFragment.ARG_MONDAY_OF_WEEK";

	private EventFilter mEventFilter;
	private Calendar mFirstDayOfWeek;
	private WeekDayView[] mViews = new WeekDayView[7];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null && args.containsKey(MainActivity.EXTRA_EVENT_FILTER)) {
			mEventFilter = args.getParcelable(MainActivity.EXTRA_EVENT_FILTER);
		} else {
			mEventFilter = new EventFilter();
		}

		View view = inflater.inflate(R.layout.week_view, container, false);
		// Index i holds the day i days after mFirstDayOfWeek, so the array order must stay Monday
		// to Sunday.
		mViews[0] = (WeekDayView) view.findViewById(R.id.weekday_view_monday);
		mViews[1] = (WeekDayView) view.findViewById(R.id.weekday_view_tuesday);
		mViews[2] = (WeekDayView) view.findViewById(R.id.weekday_view_wednesday);
		mViews[3] = (WeekDayView) view.findViewById(R.id.weekday_view_thursday);
		mViews[4] = (WeekDayView) view.findViewById(R.id.weekday_view_friday);
		mViews[5] = (WeekDayView) view.findViewById(R.id.weekday_view_saturday);
		mViews[6] = (WeekDayView) view.findViewById(R.id.weekday_view_sunday);

		for (WeekDayView dayView : mViews) {
			dayView.setOnEventClickListener(this);
		}

		if (args != null) {
			// Sets the first day from the arguments, replacing any value set earlier by setDate.
			long mondayOfThisWeek = args.getLong(ARG_MONDAY_OF_WEEK);
			mFirstDayOfWeek = Calendar.getInstance();
			mFirstDayOfWeek.setTimeInMillis(mondayOfThisWeek);
		} else {
			throw new IllegalStateException("No arguments in WeekFragment");
		}

		update();
		return view;
	}

	private void update() {
		for (int i = 0; i < mViews.length; i++) {
			WeekDayView view = mViews[i];
			view.setEventFilter(mEventFilter);
			// Only year and day of year are copied, so the time of day is the current one. A
			// lenient Calendar rolls past the year end: a Monday on day 364 of a 365-day year
			// gives day 366 for i = 2, read as day 1 of the next year.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, mFirstDayOfWeek.get(Calendar.YEAR));
			c.set(Calendar.DAY_OF_YEAR, mFirstDayOfWeek.get(Calendar.DAY_OF_YEAR) + i);
			view.setDate(c);
		}
	}

	@Override
	public void notifyFilterChanged(EventFilter eventFilter) {
		mEventFilter = eventFilter;
		update();
	}

	public void setDate(Calendar date) {
		mFirstDayOfWeek = Calendar.getInstance();
		// Copies the time only. The views change at the next update, such as a filter change.
		mFirstDayOfWeek.setTimeInMillis(date.getTimeInMillis());
	}

	@Override
	public void onEventClick(long itemId) {
		SimpleEventDialog dialog = new SimpleEventDialog();
		Bundle args = new Bundle();
		args.putLong("com.ixmeno.day.SimpleEventDialog.KEY_ITEM_ID", itemId);
		// Asks the dialog to show the full date of the event.
		args.putBoolean("com.ixmeno.day.SimpleEventDialog.KEY_SHOW_FULL_DATE", true);
		dialog.setArguments(args);
		dialog.show(getChildFragmentManager(), "Event_dialog");
	}
}
