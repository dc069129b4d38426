/*
 * Hosts the diary's main screens in one container and swaps fragments as the action bar menu picks
 * them. The event filter lives here: it is saved across recreation, handed to every new screen in
 * its arguments, and pushed to the shown screen when a filter entry changes. Screen entries take
 * their position in R.array.main_screens as id, and filter entries take 100 plus a type's ordinal,
 * so onOptionsItemSelected can tell them apart by range.
 */
package com.ixmeno.day.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixmeno.day.R;
import com.ixmeno.day.core.common.ItemCommon.EItemTypes;
import com.ixmeno.day.ui.fragments.MonthEventsFragment;
import com.ixmeno.day.ui.fragments.StatisticsFragment;
import com.ixmeno.day.ui.fragments.TimelineFragment;
import com.ixmeno.day.ui.fragments.WeekFragment;
import com.ixmeno.day.ui.views.actionbar.EventFilter;
import com.ixmeno.day.util.TapjoyUtils;
import com.ixmeno.day.util.Util;

import java.util.Calendar;

/**
 * The diary after login: the timeline, week, month and statistics screens, chosen in the action bar
 * with the event filter.
 */
public class MainActivity extends ActionBarActivity {

	public static final String EXTRA_EVENT_FILTER = "com.ixmeno.diary.EXTRA_EVENT_FILTER";

	/**
	 * Menu ids of the screens, in the order of R.array.main_screens.
	 */
	public static final int SCREEN_TIMELINE = 0;
	public static final int SCREEN_WEEK = 1;
	public static final int SCREEN_MONTH = 2;
	public static final int SCREEN_STATISTICS_DAY = 3;
	/**
	 * Menu ids of the filter's entries: this plus the type's ordinal.
	 */
	public static final int FILTER_ITEM_ID = 100;

	/**
	 * Indexed by a screen id minus SCREEN_STATISTICS_DAY, so ids 3 to 6 give day, week, month and
	 * year statistics.
	 */
	private static final long[] STATISTICS_MODES = {StatisticsFragment.DAY, StatisticsFragment.WEEK,
			StatisticsFragment.MONTH, StatisticsFragment.YEAR};

	private EventFilter mEventFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// After recreation the filter the user had set comes back from the saved state; a fresh
		// start begins with a new filter.
		mEventFilter = savedInstanceState != null ? (EventFilter) savedInstanceState.getParcelable(EXTRA_EVENT_FILTER)
				: new EventFilter();
		// On recreation the fragment manager restores the shown fragment itself, so a screen is
		// only put in place on the first creation.
		if (savedInstanceState == null) {
			showScreen(SCREEN_TIMELINE);
		}
		TapjoyUtils.connectTapjoy(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TapjoyUtils.pauseTapjoy(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_EVENT_FILTER, mEventFilter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String[] screens = getResources().getStringArray(R.array.main_screens);
		for (int i = 0; i < screens.length; i++) {
			// A screen entry's id and order are its position in the array, which is what
			// showScreen expects.
			menu.add(Menu.NONE, i, i, screens[i]);
		}
		SubMenu filter = menu.addSubMenu(Menu.NONE, screens.length, screens.length, R.string.action_filter);
		for (EItemTypes type : EItemTypes.values()) {
			// The id is FILTER_ITEM_ID plus the ordinal, so IT_CALL, ordinal 3, gets 103; the
			// check mark shows the filter's current state.
			filter.add(Menu.NONE, FILTER_ITEM_ID + type.ordinal(), type.ordinal(), Util.getTypeName(this, type))
					.setCheckable(true).setChecked(mEventFilter.isEnabled(type));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Filter ids start at 100, above every screen id, so this test must come before the screen
		// range check.
		if (id >= FILTER_ITEM_ID) {
			// A checkable menu item does not toggle itself, so the new state is set here and then
			// read back for the filter.
			item.setChecked(!item.isChecked());
			mEventFilter.setEnabled(EItemTypes.values()[id - FILTER_ITEM_ID], item.isChecked());
			// Only the fragment shown now is told; screens opened later get the filter through
			// their arguments.
			Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
			if (shown instanceof EventFilter.EventFilterable) {
				((EventFilter.EventFilterable) shown).notifyFilterChanged(mEventFilter);
			}
			return true;
		}
		// Accepts ids 0 to 6, that is 3 plus the four statistics modes. The filter submenu's own
		// id, or any other id, falls through to the superclass.
		if (id >= SCREEN_TIMELINE && id < SCREEN_STATISTICS_DAY + STATISTICS_MODES.length) {
			showScreen(id);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the screen with that menu id, handing it its arguments and the filter.
	 */
	public void showScreen(int screen) {
		Fragment fragment;
		Bundle args = new Bundle();
		if (screen == SCREEN_TIMELINE) {
			fragment = new TimelineFragment();
			args.putLong(TimelineFragment.KEY_DATE_FROM, System.currentTimeMillis());
		} else if (screen == SCREEN_WEEK) {
			fragment = new WeekFragment();
			// Moves today to the Monday of its week, with weeks counted from Monday, keeping the
			// current time of day.
			Calendar monday = Calendar.getInstance();
			monday.setFirstDayOfWeek(Calendar.MONDAY);
			monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			args.putLong(WeekFragment.ARG_MONDAY_OF_WEEK, monday.getTimeInMillis());
		} else if (screen == SCREEN_MONTH) {
			fragment = new MonthEventsFragment();
		} else {
			fragment = new StatisticsFragment();
			// Screen 5 reads STATISTICS_MODES[2], the month mode; ids below 3 never reach here.
			args.putLong(StatisticsFragment.ARG_MODE, STATISTICS_MODES[screen - SCREEN_STATISTICS_DAY]);
		}
		// Every screen gets the current filter, whichever branch built it.
		args.putParcelable(EXTRA_EVENT_FILTER, mEventFilter);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
}
