/*
 * Runs MainActivity with AsyncTasks executed inline and the analytics Tracker.send replaced by a
 * shadow that records every hit. Loading therefore finishes within each call, and the screens sent
 * can be read back. Screens are switched through select, which feeds a menu item to the activity's
 * own options handling and returns the fragment left in the container. The tests cover screen
 * switching, the event filter on the timeline and on later screens, the ad connection's life
 * cycle, statistics counts and tracker hits.
 */
package com.ixmeno.day.ui;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.ixmeno.day.R;
import com.ixmeno.day.core.common.ItemAudio;
import com.ixmeno.day.core.common.ItemCall;
import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.core.common.ItemCommon.EItemTypes;
import com.ixmeno.day.core.common.ItemNote;
import com.ixmeno.day.core.store.Items_DB;
import com.ixmeno.day.ui.fragments.MonthEventsFragment;
import com.ixmeno.day.ui.fragments.StatisticsFragment;
import com.ixmeno.day.ui.fragments.TimelineFragment;
import com.ixmeno.day.ui.fragments.WeekFragment;
import com.ixmeno.day.ui.views.CardHolder;
import com.ixmeno.day.ui.views.actionbar.EventFilter;
import com.tapjoy.TapjoyConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7, 16 and 18: the main screen, its statistics and analytics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowTracker.class, instrumentedPackages = "com.google.android.gms.analytics")
public class MainActivityTest {

	/**
	 * Robolectric only shadows classes from instrumented packages, which is why the analytics
	 * package is named in the Config.
	 */
	@Implements(Tracker.class)
	public static class ShadowTracker {
		/**
		 * Static and shared by all tests, so setUp clears it.
		 */
		static final List<Map<String, String>> sHits = new ArrayList<Map<String, String>>();

		@Implementation
		protected void send(Map<String, String> params) {
			sHits.add(params);
		}
	}

	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;
	private final long mNow = System.currentTimeMillis();

	@Before
	public void setUp() {
		// Tasks run on the calling thread, so database loads finish before the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowTracker.sHits.clear();
	}

	private void start() {
		mController = Robolectric.buildActivity(MainActivity.class).setup().visible();
		mActivity = mController.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void put(ItemCommon item) {
		Items_DB.getInstance(RuntimeEnvironment.getApplication()).putItem(item);
	}

	private Fragment select(int menuItemId) {
		RoboMenu menu = new RoboMenu(mActivity);
		// The activity fills a fake menu so its ids can be found. An id inside a submenu is looked
		// up in each submenu in turn until one holds it.
		mActivity.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(menuItemId);
		for (int i = 0; item == null; i++) {
			item = menu.getItem(i).hasSubMenu() ? menu.getItem(i).getSubMenu().findItem(menuItemId) : null;
		}
		mActivity.onOptionsItemSelected(item);
		shadowOf(Looper.getMainLooper()).idle();
		return mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private String text(int id) {
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTimelineAndSwitchesScreens() {
		start();
		assertTrue(select(MainActivity.SCREEN_TIMELINE) instanceof TimelineFragment);
		Fragment week = select(MainActivity.SCREEN_WEEK);
		Calendar monday = Calendar.getInstance();
		monday.setTimeInMillis(week.getArguments().getLong(WeekFragment.ARG_MONDAY_OF_WEEK));
		assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
		// The Monday must fall less than a week before the test started, which ties it to the
		// current week.
		assertTrue(mNow - monday.getTimeInMillis() < 7 * 24 * 3600 * 1000L);
		assertTrue(select(MainActivity.SCREEN_MONTH) instanceof MonthEventsFragment);
		// Statistics ids are consecutive from the day screen, and the fourth one is the year.
		Fragment year = select(MainActivity.SCREEN_STATISTICS_DAY + 3);
		assertEquals(StatisticsFragment.YEAR, year.getArguments().getLong(StatisticsFragment.ARG_MODE));
	}

	@Test
	public void filterReachesShownScreenAndLaterOnes() {
		put(new ItemNote(mNow - 2000, "Lunch", "Pasta"));
		put(new ItemCall(mNow - 1000, "+100", 60));
		start();
		ListView list = (ListView) mActivity.findViewById(R.id.listview_timeline);
		// One separator and two cards for today.
		assertEquals(3, list.getAdapter().getCount());

		// A filter entry's menu id is FILTER_ITEM_ID plus the type's ordinal. Choosing the call
		// entry turns calls off, leaving the separator and the note.
		select(MainActivity.FILTER_ITEM_ID + EItemTypes.IT_CALL.ordinal());
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(EItemTypes.IT_NOTE, ((CardHolder) list.getChildAt(1)).getItemCommon().getType());
		// The card's own menu button is clicked before the fragment's listener runs, so the delete
		// applies to that card. The separator keeps the count at 1.
		list.getChildAt(1).findViewById(R.id.card_menu).performClick();
		((PopupMenu.OnMenuItemClickListener) mActivity.getSupportFragmentManager().findFragmentById(R.id.container))
				.onMenuItemClick(new RoboMenuItem(R.id.card_action_delete));
		assertEquals(1, list.getAdapter().getCount());

		// A screen opened after the change gets the current filter in its arguments.
		EventFilter filter = select(MainActivity.SCREEN_WEEK).getArguments()
				.getParcelable(MainActivity.EXTRA_EVENT_FILTER);
		assertFalse(filter.isEnabled(EItemTypes.IT_CALL));
	}

	@Test
	public void tapjoyConnectsAndPauses() throws InterruptedException {
		TapjoyConnect before = TapjoyConnect.getTapjoyConnectInstance();
		start();
		// The connection is made away from the main thread, so this polls 100 times at 20 ms, up
		// to two seconds, for a new instance.
		for (int i = 0; i < 100 && TapjoyConnect.getTapjoyConnectInstance() == before; i++) {
			Thread.sleep(20);
		}
		assertNotSame(before, TapjoyConnect.getTapjoyConnectInstance());
		mController.pause();
		assertTrue(TapjoyConnect.getTapjoyConnectInstance().isPaused());
	}

	@Test
	public void statisticsCountEachTypeInRange() {
		put(new ItemAudio(mNow - 3000, "a.3gp"));
		put(new ItemAudio(mNow - 2000, "b.3gp"));
		ItemCommon hidden = new ItemNote(mNow - 1000, "h", "b");
		hidden.setHidden(true);
		put(hidden);
		start();
		select(MainActivity.SCREEN_STATISTICS_DAY);
		// The hidden note is not counted, and types without items show 0.
		assertEquals("2", text(R.id.stat_tv_audios));
		assertEquals("0", text(R.id.stat_tv_notes));
		assertEquals("0", text(R.id.stat_tv_videos));
		assertTrue(text(R.id.stat_tv_title).startsWith("Statistics for "));

		// A Sunday, in a locale whose weeks start on Sunday, counts from the Monday before.
		Locale.setDefault(Locale.US);
		Calendar sunday = Calendar.getInstance();
		sunday.set(2026, Calendar.DECEMBER, 13, 12, 0, 0);
		put(new ItemAudio(sunday.getTimeInMillis() - 3600 * 1000L, "c.3gp"));
		// With a Sunday-start week, the week would begin on the fixed Sunday itself. It would keep
		// the audio from an hour earlier but not the one from five days earlier, a Tuesday, and
		// the count would be 1. A count of 2 shows the week starts on the Monday before.
		put(new ItemAudio(sunday.getTimeInMillis() - 5 * 24 * 3600 * 1000L, "d.3gp"));
		((StatisticsFragment) select(MainActivity.SCREEN_STATISTICS_DAY + 1)).showWeek(sunday);
		assertEquals("2", text(R.id.stat_tv_audios));
	}

	@Test
	public void screensAndActionsGoToTheTracker() {
		start();
		boolean sent = false;
		for (Map<String, String> hit : ShadowTracker.sHits) {
			// Passes if any recorded hit's values include the timeline screen's name.
			sent |= hit.containsValue("Timeline fragment");
		}
		assertTrue(sent);
	}
}
