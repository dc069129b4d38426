/*
 * Shows counts of audio, video, photo, call, SMS and note records for a day, week, month or year
 * that ends at a given moment. onCreateView binds the text views, then reads ARG_MODE. One of the
 * four period constants picks the matching show method with the current time. Any other value is
 * taken as a time in milliseconds and shown as a single day. Each show method copies its input,
 * rounds the copy down to the start of the period, and passes start, end and a localized title to
 * showStatistics, which queries Items_DB and fills the views, so the views must be bound before
 * any show method runs.
 */
package com.ixmeno.day.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmeno.day.R;
import com.ixmeno.day.core.common.ItemCommon.EItemTypes;
import com.ixmeno.day.core.store.Items_DB;
import com.ixmeno.day.util.AnalyticsUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class StatisticsFragment extends Fragment {
	/**
	 * Required argument, read as a long: either a period constant or a time in milliseconds.
	 * onCreateView throws without it.
	 */
	public static final String ARG_MODE = "com.ixmeno.day.StatisticsFragment.ARG_MODE";

	/**
	 * Period selectors for ARG_MODE. They are compared before the value is read as a time, so a
	 * timestamp equal to one of these small negative numbers would be taken as that period.
	 */
	public static final long DAY = -100;
	public static final long WEEK = -200;
	public static final long MONTH = -300;
	public static final long YEAR = -400;

	private TextView mAudios;
	private TextView mVideos;
	private TextView mPhotos;
	private TextView mCalls;
	private TextView mSms;
	private TextView mNotes;
	private TextView mTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.statistics_fragment, container, false);
		mTitle = (TextView) view.findViewById(R.id.stat_tv_title);
		mAudios = (TextView) view.findViewById(R.id.stat_tv_audios);
		mVideos = (TextView) view.findViewById(R.id.stat_tv_videos);
		mPhotos = (TextView) view.findViewById(R.id.stat_tv_photos);
		mCalls = (TextView) view.findViewById(R.id.stat_tv_calls);
		mSms = (TextView) view.findViewById(R.id.stat_tv_sms);
		mNotes = (TextView) view.findViewById(R.id.stat_tv_notes);

		Bundle args = getArguments();

		if (args.containsKey(ARG_MODE)) {
			Calendar calendar = Calendar.getInstance();
			long mode = args.getLong(ARG_MODE);
			if (mode == DAY) {
				showDay(calendar);
			} else if (mode == WEEK) {
				showWeek(calendar);
			} else if (mode == MONTH) {
				showMonth(calendar);
			} else if (mode == YEAR) {
				showYear(calendar);
			} else {
				// The value is a time in milliseconds. showDay counts from that day's midnight up
				// to this exact moment, so a time of 18:00 leaves out events later that evening.
				calendar.setTimeInMillis(mode);
				showDay(calendar);
			}
		} else {
			throw new IllegalStateException("StatisticsFragment started without args");
		}

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Logs a screen action each time the fragment starts, including every return from the
		// background.
		AnalyticsUtils.sendAction(getActivity().getApplication(), "Statistics fragment");
	}

	public void showToday() {
		Calendar today = Calendar.getInstance();
		showDay(today);
	}

	public void showDay(Calendar day) {
		// Works on a copy, so the caller's calendar keeps its time and serves unchanged as the end
		// of the range.
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(day.getTimeInMillis());
		// The start keeps the date of day with hour, minute, second and millisecond at their
		// minimum, so for today the count covers midnight until now.
		start.set(Calendar.HOUR_OF_DAY, day.getActualMinimum(Calendar.HOUR_OF_DAY));
		start.set(Calendar.MINUTE, day.getActualMinimum(Calendar.MINUTE));
		start.set(Calendar.SECOND, day.getActualMinimum(Calendar.SECOND));
		start.set(Calendar.MILLISECOND, day.getActualMinimum(Calendar.MILLISECOND));
		String title = String.format(getResources().getString(R.string.statistics_title_day), formatTime(day));
		showStatistics(start, day, title);
	}

	public void showWeek(Calendar dayInThisWeek) {
		Calendar weekStart = Calendar.getInstance();
		weekStart.setTimeInMillis(dayInThisWeek.getTimeInMillis());
		// The Monday chosen is the one on or before the given day, whatever the locale's first day
		// of week.
		weekStart.setFirstDayOfWeek(Calendar.MONDAY);
		weekStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		// The time fields are zeroed after the day is moved, so the range starts at 00:00:00.000
		// on that Monday.
		weekStart.set(Calendar.HOUR_OF_DAY, weekStart.getActualMinimum(Calendar.HOUR_OF_DAY));
		weekStart.set(Calendar.MINUTE, weekStart.getActualMinimum(Calendar.MINUTE));
		weekStart.set(Calendar.SECOND, weekStart.getActualMinimum(Calendar.SECOND));
		weekStart.set(Calendar.MILLISECOND, weekStart.getActualMinimum(Calendar.MILLISECOND));

		// The title names the Monday and the given day. The given day is also the end of the
		// counted range, not the following Sunday.
		String title = String.format(getResources().getString(R.string.statistics_title_week), formatTime(weekStart),
				formatTime(dayInThisWeek));
		showStatistics(weekStart, dayInThisWeek, title);
	}

	public void showMonth(Calendar dayInThisMonth) {
		Calendar monthStart = Calendar.getInstance();
		monthStart.setTimeInMillis(dayInThisMonth.getTimeInMillis());
		// For example, 17 March at 14:30 gives a range from 1 March 00:00:00.000 to 17 March
		// 14:30. Only the day and the time fields move.
		monthStart.set(Calendar.DAY_OF_MONTH, monthStart.getActualMinimum(Calendar.DAY_OF_MONTH));
		monthStart.set(Calendar.HOUR_OF_DAY, monthStart.getActualMinimum(Calendar.HOUR_OF_DAY));
		monthStart.set(Calendar.MINUTE, monthStart.getActualMinimum(Calendar.MINUTE));
		monthStart.set(Calendar.SECOND, monthStart.getActualMinimum(Calendar.SECOND));
		monthStart.set(Calendar.MILLISECOND, monthStart.getActualMinimum(Calendar.MILLISECOND));
		String title = String.format(getResources().getString(R.string.statistics_title_month), formatTime(monthStart),
				formatTime(dayInThisMonth));
		showStatistics(monthStart, dayInThisMonth, title);
	}

	public void showYear(Calendar dayInThisYear) {
		Calendar yearStart = Calendar.getInstance();
		yearStart.setTimeInMillis(dayInThisYear.getTimeInMillis());
		// Sets day 1 of the year and zeroes the time, so the range starts at midnight on 1 January
		// of the given day's year.
		yearStart.set(Calendar.DAY_OF_YEAR, yearStart.getActualMinimum(Calendar.DAY_OF_YEAR));
		yearStart.set(Calendar.HOUR_OF_DAY, yearStart.getActualMinimum(Calendar.HOUR_OF_DAY));
		yearStart.set(Calendar.MINUTE, yearStart.getActualMinimum(Calendar.MINUTE));
		yearStart.set(Calendar.SECOND, yearStart.getActualMinimum(Calendar.SECOND));
		yearStart.set(Calendar.MILLISECOND, yearStart.getActualMinimum(Calendar.MILLISECOND));
		String title = String.format(getResources().getString(R.string.statistics_title_year), formatTime(yearStart),
				formatTime(dayInThisYear));
		showStatistics(yearStart, dayInThisYear, title);
	}

	/**
	 * getRecordsCount gives every type a count, 0 included.
	 */
	private void showStatistics(Calendar dateStart, Calendar dateEnd, String title) {
		Items_DB db = Items_DB.getInstance(getActivity().getApplicationContext());
		// Both bounds are epoch milliseconds, and the end is the caller's moment, so events after
		// it in the same period are not counted.
		HashMap<EItemTypes, Integer> result = db.getRecordsCount(dateStart.getTimeInMillis(), dateEnd.getTimeInMillis());
		mAudios.setText(String.valueOf(result.get(EItemTypes.IT_AUDIO)));
		mVideos.setText(String.valueOf(result.get(EItemTypes.IT_VIDEO)));
		mPhotos.setText(String.valueOf(result.get(EItemTypes.IT_PHOTO)));
		mCalls.setText(String.valueOf(result.get(EItemTypes.IT_CALL)));
		mSms.setText(String.valueOf(result.get(EItemTypes.IT_SMS)));
		mNotes.setText(String.valueOf(result.get(EItemTypes.IT_NOTE)));
		mTitle.setText(title);
	}

	/**
	 * Builds a new formatter on each call, using the default locale for the month name, for
	 * example "05 March". format accepts the Long millis as a Number. The annotation silences lint
	 * about the implicit locale.
	 */
	@SuppressLint("SimpleDateFormat")
	protected String formatTime(Calendar c) {
		return new SimpleDateFormat("dd MMMM").format(c.getTimeInMillis());
	}
}
