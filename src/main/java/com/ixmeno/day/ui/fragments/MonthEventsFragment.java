/*
 * Shows a month calendar in a child Caldroid fragment above a grid of the selected day's events.
 * The events are loaded from Items_DB and narrowed by an EventFilter, taken from the arguments or
 * else a new default one. Selecting a date stores it and calls update, which runs a DayEventsTask
 * that queries in the background and sets a ThumbnailEventsAdapter on the main thread. Clicking an
 * event opens SimpleEventDialog for its item id, and a filter change from the host reruns the
 * query for the current date.
 */
package com.ixmeno.day.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ixmeno.day.R;
import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.core.store.Items_DB;
import com.ixmeno.day.ui.MainActivity;
import com.ixmeno.day.ui.dialogs.SimpleEventDialog;
import com.ixmeno.day.ui.views.ExpandableHeightGridView;
import com.ixmeno.day.ui.views.actionbar.EventFilter;
import com.ixmeno.day.ui.views.actionbar.EventFilter.EventFilterable;
import com.ixmeno.day.ui.views.adapters.ThumbnailEventsAdapter;
import com.ixmeno.day.util.AnalyticsUtils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Calendar;
import java.util.Date;

public class MonthEventsFragment extends Fragment implements EventFilterable, OnItemClickListener {

	/**
	 * Key prefix for Caldroid's save and restore calls, which keeps the calendar's entries apart
	 * from other saved state.
	 */
	private static final String CALENDAR_STATE = "calendar_state_";

	/**
	 * The day whose events are listed; it starts as now and changes only in onSelectDate.
	 */
	private Date mCurrentDate;
    private CaldroidFragment mCalendarFragment;

    private ExpandableHeightGridView mDayEvents;

    private EventFilter mEventFilter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null && args.containsKey(MainActivity.EXTRA_EVENT_FILTER)) {
            mEventFilter = args.getParcelable(MainActivity.EXTRA_EVENT_FILTER);
        } else {
            mEventFilter = new EventFilter();
        }

		// No query runs here, so the grid stays empty until a date is selected or the filter
		// changes.
		mCurrentDate= new Date(System.currentTimeMillis());

		View v = inflater.inflate(R.layout.month_fragment, container, false);

		mDayEvents= (ExpandableHeightGridView) v.findViewById(R.id.day_events);
		mDayEvents.setExpanded(true);
        mDayEvents.setOnItemClickListener(this);

		mCalendarFragment= new CaldroidFragment();

		// With saved state, the saved month and settings are restored instead of the defaults
		// below, so recreation keeps the displayed month.
		if (savedInstanceState!= null)
			mCalendarFragment.restoreStatesFromKey(savedInstanceState, CALENDAR_STATE);
		else {
			Bundle calendarArgs= new Bundle();
			Calendar cal= Calendar.getInstance();

			// Calendar.MONTH counts from zero while Caldroid counts months from 1, hence the +1:
			// in March get returns 2 and 3 is passed.
			calendarArgs.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH)+ 1);
			calendarArgs.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			calendarArgs.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
	         calendarArgs.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
	         // Use monday as first day of week
	         calendarArgs.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
	         // Hide navigation arrows
	         calendarArgs.putBoolean(CaldroidFragment.SHOW_NAVIGATION_ARROWS, false);

	         mCalendarFragment.setArguments(calendarArgs);
		}

      // The child manager ties the calendar's lifecycle to this fragment.
      FragmentManager fm = getChildFragmentManager();

      // Attach the calendar
      FragmentTransaction ft = fm.beginTransaction().replace(R.id.calendar1, mCalendarFragment);
      ft.commit();

      // prevDate lets each selection move the red border. The old date gets cell_bg back, or
      // disable_cell if it is today, matching the background given to today below.
      final CaldroidListener listener = new CaldroidListener() {
	        Date prevDate;

			@Override
			public void onSelectDate(Date date, View view) {
				mCurrentDate= date;
				update();

				if (prevDate!= null) {
					int res= R.drawable.cell_bg;
					Date today= new Date();
					// Today keeps its own background
					if (prevDate.getYear()== today.getYear() && prevDate.getMonth()== today.getMonth()
							&& prevDate.getDate()== today.getDate())
						res= R.drawable.disable_cell;
					// Only year, month and day are compared above, so the time of day never
					// affects which background is restored.
					mCalendarFragment.setBackgroundDrawableForDate(getResources().getDrawable(res), prevDate);
				}

				mCalendarFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.red_border), date);
				// Backgrounds set through setBackgroundDrawableForDate show only after
				// refreshView.
				mCalendarFragment.refreshView();

				prevDate= date;
			}

			@Override
			public void onChangeMonth(int month, int year) {
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
				mCalendarFragment.getMonthTitleTextView().setTextColor(getResources().getColor(R.color.ixmeno_blue));
			}
		};

		mCalendarFragment.setCaldroidListener(listener);

		// Today is marked with disable_cell from the start; onSelectDate puts this back when the
		// selection moves off today.
		mCalendarFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.disable_cell), new Date());
		mCalendarFragment.refreshView();

		return v;
	}


    @Override
    public void onStart() {
        super.onStart();
        AnalyticsUtils.sendAction(getActivity().getApplication(), "Month fragment");
    }


    /**
     * Each call starts a new task without cancelling earlier ones, so overlapping calls each set
     * an adapter as they finish.
     */
    public void update() {
		new DayEventsTask().execute(mCurrentDate);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCalendarFragment!= null)
			mCalendarFragment.saveStatesToKey(outState, CALENDAR_STATE);
	}

	@Override
    public void notifyFilterChanged(EventFilter eventFilter) {
        mEventFilter = eventFilter;
        update();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // The id is taken from the grid's adapter and passed to the dialog with full date display
        // turned on.
        long itemId = mDayEvents.getAdapter().getItemId(position);
        Log.d(MonthEventsFragment.class.getSimpleName(), "itemID  " + itemId);
        SimpleEventDialog dialog = new SimpleEventDialog();
        Bundle args = new Bundle();
        args.putLong("com.ixmeno.day.SimpleEventDialog.KEY_ITEM_ID", itemId);
        args.putBoolean("com.ixmeno.day.SimpleEventDialog.KEY_SHOW_FULL_DATE", true);
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "Event_dialog");
    }

    private class DayEventsTask extends AsyncTask<Date, Void, ItemCommon[]> {
		@Override
		protected ItemCommon[] doInBackground(Date... params) {

			// A null date makes the background work throw instead of querying.
			if (params[0]== null)
				throw new IllegalArgumentException("DayEventsTask can't get null as argument");

			Calendar c= Calendar.getInstance();
			c.setTime(params[0]);

			ItemCommon[] result = null;
			// When the fragment is detached, the query is skipped and null is returned, so
			// onPostExecute leaves the grid unchanged.
			if (getActivity() != null) {
                Items_DB db = Items_DB.getInstance(getActivity().getApplicationContext());
                // mEventFilter is read on the background thread, so a filter set during a query
                // applies from the next update.
                result = db.getItemsByDate(c, mEventFilter.getTypesSimpleItems());
            }
			return result;
		}

		@Override
		protected void onPostExecute(ItemCommon[] result) {
			if (result != null) {
				ThumbnailEventsAdapter adapter= new ThumbnailEventsAdapter(getActivity(), result);
				mDayEvents.setAdapter(adapter);
			}
		}
	}
}
