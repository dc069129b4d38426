/*
 * Shows a backward-running timeline of item cards, loaded one day at a time from Items_DB and
 * filtered by an EventFilter, and handles taps on those cards. onCreateView sets up the shared
 * audio player, the list and its adapter, then loads the day of KEY_DATE_FROM. Each load runs
 * LoadMoreDataTask on mCurrentDayCalendar. An empty day moves the calendar back one day and loads
 * again, up to 100 days in a row, while a non-empty day is appended to the list. loadData, the
 * EndlessListener callback that the retry path also uses, steps the date back, and a filter change
 * restarts from the original day. Audio cards toggle playback, and a Handler refreshes the playing
 * card's progress once a second.
 */
package com.ixmeno.day.ui.fragments;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixmeno.day.R;
import com.ixmeno.day.core.common.ItemAudio;
import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.core.common.ItemPhoto;
import com.ixmeno.day.core.common.ItemVideo;
import com.ixmeno.day.core.store.Items_DB;
import com.ixmeno.day.plugins.audio.IxmenoAudioPlayer;
import com.ixmeno.day.ui.MainActivity;
import com.ixmeno.day.ui.PhotoViewerActivity;
import com.ixmeno.day.ui.TrackActivity;
import com.ixmeno.day.ui.dialogs.CompoundEventDialog;
import com.ixmeno.day.ui.dialogs.SimpleEventDialog;
import com.ixmeno.day.ui.views.CardAudio;
import com.ixmeno.day.ui.views.CardHolder;
import com.ixmeno.day.ui.views.CardMap;
import com.ixmeno.day.ui.views.CardPhoto;
import com.ixmeno.day.ui.views.CardVideo;
import com.ixmeno.day.ui.views.CardWeather;
import com.ixmeno.day.ui.views.DaySeparator;
import com.ixmeno.day.ui.views.EndlessListView;
import com.ixmeno.day.ui.views.actionbar.EventFilter;
import com.ixmeno.day.ui.views.adapters.CardListAdapter;
import com.ixmeno.day.util.AnalyticsUtils;
import com.ixmeno.day.util.ListItemsCooker;
import com.ixmeno.day.util.ShareIntentUtil;
import com.ixmeno.day.util.Util;

import java.util.Calendar;
import java.util.List;

public class TimelineFragment extends Fragment implements EndlessListView.EndlessListener, CardHolder.CardCallback,
		AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener, EventFilter.EventFilterable,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, CardListAdapter.EmptyListener {
	/**
	 * Required argument: a time in milliseconds whose day is loaded first. onCreateView throws
	 * without it.
	 */
	public static final String KEY_DATE_FROM = "com.ixmeno.day.Timeline.KEY_DATE_FROM";

	private EndlessListView mEndlessListView;
	private Calendar mCurrentDayCalendar;

	/**
	 * Starting time from the arguments, kept so notifyFilterChanged can restart the timeline from
	 * the same day.
	 */
	private long mShowFrom;

	/**
	 * Set by a filter change. The next non-empty result replaces the adapter, so the old cards
	 * stay on screen until new ones are ready.
	 */
	private boolean mIsFilterChanged = false;
	/**
	 * Number of empty days still allowed before loading stops. Each empty day lowers it, and a
	 * non-empty day or a filter change resets it to 100.
	 */
	private int numberOfAttempts = 100;

	private ProgressBar mProgressBar;
	private CardListAdapter mAdapter;
	private EventFilter mEventFilter;

	/**
	 * The card whose menu is open, read by onMenuItemClick when an entry is chosen.
	 */
	private CardHolder mPopupMenuCurrentCard;
	private static final String TAG = TimelineFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_fragment, container, false);

		// Shared player instance. This fragment registers itself for its completion and error
		// callbacks.
		mPlayer = IxmenoAudioPlayer.getInstance(getActivity());
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);

		mEndlessListView = (EndlessListView) view.findViewById(R.id.listview_timeline);
		mAdapter = new CardListAdapter(getActivity(), this);
		mAdapter.setEmptyListener(this);
		mEndlessListView.setAdapter(mAdapter);
		mEndlessListView.setListener(this);
		mEndlessListView.setOnItemClickListener(this);
		mProgressBar = (ProgressBar) view.findViewById(R.id.pb);

		Bundle args = getArguments();

		if (args != null  && args.containsKey(KEY_DATE_FROM)) {
			mShowFrom = args.getLong(KEY_DATE_FROM);
		} else {
			throw new IllegalStateException("TimelineFragment can't start without args");
		}

		// Without a filter in the arguments, a default EventFilter is used.
		if (args != null && args.containsKey(MainActivity.EXTRA_EVENT_FILTER)) {
			mEventFilter = args.getParcelable(MainActivity.EXTRA_EVENT_FILTER);
		} else {
			mEventFilter = new EventFilter();
		}

		showFrom(mShowFrom);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AnalyticsUtils.sendAction(getActivity().getApplication(), "Timeline fragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Any exception from pause is ignored, so the rest of onPause still runs.
		try {
			mPlayer.pause();
		} catch (Exception e) {
			
		}
		// Stops the once-a-second progress loop while the fragment is paused. A later play
		// restarts it.
		if(mSeekBarHandler != null)
			mSeekBarHandler.removeCallbacks(mPlayerProgressRunnable);
	}

	private void showFrom(long showFrom) {
		mCurrentDayCalendar = Calendar.getInstance();
		mCurrentDayCalendar.setTimeInMillis(showFrom);

		update();
	}

	private void hideItem(ItemCommon itemToHide) {
		// The item is marked hidden and saved back rather than removed from the database. Its card
		// is then taken out of the adapter.
		itemToHide.setHidden(true);
		Items_DB db = Items_DB.getInstance(getActivity());
		db.putItem(itemToHide);
		mAdapter.remove(itemToHide);
		mAdapter.notifyDataSetChanged();
		AnalyticsUtils.sendAction(getActivity().getApplication(), "Delete item");
	}

	private void update() {
		if (mProgressBar.getVisibility() != View.VISIBLE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		// At 0 no task starts and only the bar is hidden. Later loadData calls still move the date
		// back but load nothing until a filter change resets the count.
		if (numberOfAttempts != 0) {
			// Each call starts a new task, and its result is applied in onPostExecute.
			new LoadMoreDataTask().execute();
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private void addMoreDataToList(List<CardListAdapter.ListItem> listItems) {
		// An empty day steps the calendar back one day, as loadData does, and retries while
		// attempts remain.
		if (listItems.size() < 1) { // need to try to load more data for
									// previous days
			numberOfAttempts--;
			loadData();
		} else {
			// A non-empty day resets the budget, so the limit counts consecutive empty days. For
			// example, 99 empty days followed by one with items starts a fresh run of 100.
			numberOfAttempts = 100;
			mProgressBar.setVisibility(View.GONE);
			if (mIsFilterChanged) {
				mIsFilterChanged = false;
				// A fresh adapter drops the cards loaded under the old filter before the new day's
				// items are added.
				mAdapter = new CardListAdapter(getActivity(), this);
				mAdapter.setEmptyListener(this);
				mEndlessListView.setAdapter(mAdapter);
			}
			mEndlessListView.addNewData(listItems);
		}
	}

	private class LoadMoreDataTask extends AsyncTask<Void, Void, List<CardListAdapter.ListItem>> {

		@Override
		protected List<CardListAdapter.ListItem> doInBackground(Void... params) {
			// getActivity returns null once the fragment is detached. The task then returns null
			// and onPostExecute does nothing.
			Context context = getActivity();
			if (context != null) {
				Items_DB db = Items_DB.getInstance(context);

				// Reads the shared calendar, so the day it holds when the task runs is the one
				// loaded.
				ItemCommon[] items = db.getItemsByDate(mCurrentDayCalendar, mEventFilter.getTimelineTypes());

				if (items != null) {
					return ListItemsCooker.prepareListItems(getActivity(), items);
				}
			}

			return null;
		}

		@Override
		public void onPostExecute(List<CardListAdapter.ListItem> result) {
			// A null result leaves the list, the counter and the progress bar as they are.
			if (result != null) {
				addMoreDataToList(result);
			}
		}
	}

	@Override
	public void notifyFilterChanged(EventFilter eventFilter) {
		mIsFilterChanged = true;
		mEventFilter = eventFilter;

		// Restarts from the original day, discarding how far back earlier loads had gone.
		mCurrentDayCalendar = Calendar.getInstance();
		mCurrentDayCalendar.setTimeInMillis(mShowFrom);

		numberOfAttempts = 100;

		update();
	}

	@Override
	public void loadData() {
		int dayOfYear = mCurrentDayCalendar.get(Calendar.DAY_OF_YEAR);

		// For example, day 60 becomes day 59 with the time of day kept. From 1 January, the else
		// branch sets the year back by one and then month and day to 31 December of that year.
		if (dayOfYear != mCurrentDayCalendar.getActualMinimum(Calendar.DAY_OF_YEAR)) {
			dayOfYear--;
			mCurrentDayCalendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
		} else {
			int year = mCurrentDayCalendar.get(Calendar.YEAR);
			year--;

			mCurrentDayCalendar.set(Calendar.YEAR, year);
			mCurrentDayCalendar.set(year, Calendar.DECEMBER, 31);
		}

		// Loads the new day right away. With no attempts left, update only hides the progress bar.
		update();
	}

	@Override
	public void onCardIconClick(CardHolder cardHolder, ImageView icon) {
		if (cardHolder instanceof CardAudio) {
			// The tapped card becomes the one that the progress loop and the completion and error
			// callbacks update.
			mCardAudio = (CardAudio) cardHolder;
			// isStarted toggles between play and pause, and onCompletion clears it again.
			if (!isStarted) {
				ItemAudio itemAudio = (ItemAudio) mCardAudio.getItemCommon();
				isStarted = true;

				mPlayer.setAudio(itemAudio);
				mPlayer.play();

				mCardAudio.setCardIcon(R.drawable.ic_card_audio_pause);
				// Starts the once-a-second progress refresh for this card.
				seekbarUpdate();
			} else {
				isStarted = false;
				mPlayer.pause();
				mCardAudio.setCardIcon(R.drawable.ic_card_audio);
			}
		}
	}

	@Override
	public void onContentClick(CardHolder cardHolder, View whichClicked) {
		if (cardHolder instanceof CardPhoto) {
			ItemPhoto itemPhoto = (ItemPhoto) cardHolder.getItemCommon();
			if (itemPhoto != null && getActivity() != null) {
				Intent intent = new Intent(getActivity(), PhotoViewerActivity.class);
				// The viewer receives only the item id.
				intent.putExtra("com.ixmeno.day.PhotoViewerActivity.ARG_ITEM_PHOTO_ID", itemPhoto.getId());
				startActivity(intent);
			}
		} else if (cardHolder instanceof CardVideo) {
			ItemVideo itemVideo = (ItemVideo) cardHolder.getItemCommon();
			if (itemVideo != null) {
				Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						itemVideo.getVideoId());
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(videoUri, "video/*");
				startActivity(i);
			}
		}
	}

	@Override
	public void onCardMenuClick(CardHolder cardHolder, ImageView menuIcon) {
		mPopupMenuCurrentCard = cardHolder;
		PopupMenu menu = new PopupMenu(getActivity(), menuIcon);

		MenuInflater inflater = menu.getMenuInflater();

		// Map cards get their own menu. All other cards except weather get the share and delete
		// menu.
		if (mPopupMenuCurrentCard instanceof CardMap) {
			inflater.inflate(R.menu.card_actions_map, menu.getMenu());
		} else if (mPopupMenuCurrentCard instanceof CardWeather) {
			// weather cards get no menu actions
		} else {
			inflater.inflate(R.menu.card_actions, menu.getMenu());
		}

		menu.setOnMenuItemClickListener(this);
		menu.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Entries from the map menu are not handled here and fall through to false.
		if (!(mPopupMenuCurrentCard instanceof CardMap)) {
			ItemCommon itemCommon = mPopupMenuCurrentCard.getItemCommon();
			switch (menuItem.getItemId()) {
				case R.id.card_action_share:
					Intent shareIntent = ShareIntentUtil.getShareIntent(getActivity(), itemCommon);
					startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.action_share)));
					return true;

				case R.id.card_action_delete:
					// Delete hides the item through hideItem instead of erasing it.
					hideItem(itemCommon);
					return true;
			}
		}

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Branch order matters. The general CardHolder case comes last, so a view matching several
		// checks takes the first matching branch.
		if (view instanceof DaySeparator) 
		{
			// day separators do not react to clicks
		}
		else if (view instanceof CardMap) 
		{
			CardMap cardMap = (CardMap) view;
			Calendar calendar = cardMap.getCalendar();
			openTrackActivity(calendar);
		} 
		else if (view instanceof CardHolder && ((CardHolder) view).isCompound()) 
		{
			CardListAdapter.CompoundItem compoundItem = ((CardHolder) view).getCompoundItem();
			Bundle bundle = new Bundle();
			// Linked items are read by position: 0 audio, 1 photo, 2 second photo, 3 location.
			bundle.putParcelable("com.ixmeno.day.CompoundEventDialog.KEY_COMPOUND_MAIN_ITEM", compoundItem.getMainItem());
			bundle.putParcelable("com.ixmeno.day.CompoundEventDialog.KEY_COMPOUND_AUDIO_ITEM", compoundItem.getLinkedItem(0));
			bundle.putParcelable("com.ixmeno.day.CompoundEventDialog.KEY_COMPOUND_PHOTO_ITEM", compoundItem.getLinkedItem(1));
			bundle.putParcelable("com.ixmeno.day.CompoundEventDialog.KEY_COMPOUND_PHOTO2_ITEM", compoundItem.getLinkedItem(2));
			bundle.putParcelable("com.ixmeno.day.CompoundEventDialog.KEY_COMPOUND_LOCATION_ITEM", compoundItem.getLinkedItem(3));

			CompoundEventDialog dialog = new CompoundEventDialog();
			dialog.setArguments(bundle);
			dialog.show(getChildFragmentManager(), "EventDialogFragment");
		} 
		else if (view instanceof CardWeather) 
		{
			// weather cards have no event dialog
		} 
		else if (view instanceof CardHolder) 
		{
			ItemCommon itemCommon = ((CardHolder) view).getItemCommon();
			Bundle bundle = new Bundle();
			// The dialog receives only the item id.
			bundle.putLong("com.ixmeno.day.SimpleEventDialog.KEY_ITEM_ID", itemCommon.getId());

			SimpleEventDialog dialog = new SimpleEventDialog();
			dialog.setArguments(bundle);
			dialog.show(getChildFragmentManager(), "EventDialogFragment");
		}
	}

	private void openTrackActivity(Calendar date) {
		// Without Google Play services, nothing opens.
		if (Util.checkGooglePlayServicesAvailable(getActivity())) {
			Intent intent = new Intent(getActivity(), TrackActivity.class);
			intent.putExtra("com.ixmeno.day.TrackActivity.ARG_DATE", date.getTimeInMillis());
			startActivity(intent);
		}
	}

	private IxmenoAudioPlayer mPlayer;

	private boolean isStarted = false;
	/**
	 * Reruns mPlayerProgressRunnable; the loop lasts until its callbacks are removed.
	 */
	private Handler mSeekBarHandler = new Handler();
	private Runnable mPlayerProgressRunnable = new Runnable() {

		@Override
		public void run() {
			seekbarUpdate();
		}
	};
	/**
	 * The audio card last tapped, which the callbacks below update.
	 */
	private CardAudio mCardAudio;

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Returns the card to its start state and stops the progress loop before stopping the
		// player.
		isStarted = false;
		mCardAudio.setProgress(0);
		mSeekBarHandler.removeCallbacks(mPlayerProgressRunnable);
		mCardAudio.setStartText(0);
		mCardAudio.setCardIcon(getResources().getDrawable(R.drawable.ic_card_audio));
		mPlayer.stop();
	}

	private void seekbarUpdate() {
		int position = mPlayer.getCurrentPosition();
		mCardAudio.setStartText(position);
		mCardAudio.setProgress(position);
		// Reposts itself every 1000 ms, so progress moves in one-second steps until onCompletion
		// or onPause removes the callback.
		mSeekBarHandler.postDelayed(mPlayerProgressRunnable, 1000);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Restores the play icon and stops the player. Returning false reports the error as
		// unhandled, which for a MediaPlayer also leads on to onCompletion.
		mCardAudio.setCardIcon(getResources().getDrawable(R.drawable.ic_card_audio));
		mPlayer.stop();
		Log.e(TAG, "MediaPlayer onError: what - " + what + " extra - " + extra + " " + mp.toString());
		return false;
	}

	@Override
	public void onEmpty() {
		
	}
}
