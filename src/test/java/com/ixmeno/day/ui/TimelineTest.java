/*
 * Exercises the timeline inside MainActivity and the screens its cards open, with a shadow that
 * reports Play services as available and AsyncTasks run inline. Items are stored first and the
 * activity started afterwards, so each start loads what is in the store. Rows are checked either
 * through the adapter, which builds a fresh view for any position, or through the list's laid-out
 * children, where cards can be clicked. Taps on rows go through performItemClick, and the
 * resulting dialogs, intents and started activities are read back through Robolectric.
 */
package com.ixmeno.day.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.ixmeno.day.R;
import com.ixmeno.day.core.common.ItemAudio;
import com.ixmeno.day.core.common.ItemCall;
import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.core.common.ItemNote;
import com.ixmeno.day.core.common.ItemPhoto;
import com.ixmeno.day.core.common.ItemPlace;
import com.ixmeno.day.core.common.ItemVideo;
import com.ixmeno.day.core.store.Items_DB;
import com.ixmeno.day.ui.dialogs.CompoundEventDialog;
import com.ixmeno.day.ui.views.CardAudio;
import com.ixmeno.day.ui.views.CardHolder;
import com.ixmeno.day.ui.views.CardMap;
import com.ixmeno.day.ui.views.CardPhoto;
import com.ixmeno.day.ui.views.CardVideo;
import com.ixmeno.day.ui.views.DaySeparator;
import com.ixmeno.day.ui.views.adapters.CardListAdapter;
import com.ixmeno.day.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8 to 13: the timeline, its cards and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TimelineTest.ShadowPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
public class TimelineTest {

	/**
	 * Play services are there.
	 */
	@Implements(GooglePlayServicesUtil.class)
	public static class ShadowPlayServices {
		@Implementation
		public static int isGooglePlayServicesAvailable(Context context) {
			// Reports success to every caller of the availability check.
			return ConnectionResult.SUCCESS;
		}
	}

	/**
	 * One day in milliseconds.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private final long mNow = System.currentTimeMillis();
	private MainActivity mActivity;
	private ListView mList;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private ItemCommon put(ItemCommon item) {
		Items_DB.getInstance(RuntimeEnvironment.getApplication()).putItem(item);
		return item;
	}

	private void start() {
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		idle();
		mList = (ListView) mActivity.findViewById(R.id.listview_timeline);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View row(int position) {
		// Asks the adapter for a new view, so rows outside the laid-out area can be checked too.
		return mList.getAdapter().getView(position, null, mList);
	}

	private CardHolder card(Class<?> cardClass) {
		// Only laid-out children are searched, and the first card of the class wins.
		for (int i = 0; i < mList.getChildCount(); i++) {
			if (cardClass.isInstance(mList.getChildAt(i))) {
				return (CardHolder) mList.getChildAt(i);
			}
		}
		throw new AssertionError("no " + cardClass.getSimpleName());
	}

	private CharSequence tapAndReadDialog(int position) {
		// The id passed is the position, matching what CardListAdapter.getItemId returns.
		mList.performItemClick(mList.getChildAt(position), position, position);
		idle();
		Fragment timeline = mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
		// The timeline shows its dialogs through its child fragment manager under this tag. The
		// text is read from the dialog's standard message view.
		Dialog dialog = ((DialogFragment) timeline.getChildFragmentManager().findFragmentByTag("EventDialogFragment"))
				.getDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText();
	}

	private Fragment timeline() {
		return mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void daysNewestFirstUnderSeparatorsSkippingEmptyDays() {
		put(new ItemNote(mNow - 1000, "Lunch", "Pasta"));
		put(new ItemCall(mNow - 2 * DAY, "+100", 60));
		put(new ItemPlace(mNow - 2 * DAY - 1000, 55.7, 37.6));
		put(new ItemNote(mNow - 40 * DAY, "Old", "day"));
		start();
		// Today gives a separator and the note. Two days back gives a separator, a map for the
		// place, and the call. Forty days back gives a separator and the old note. Days in between
		// get no rows, and the place adds a map row instead of a card.
		assertEquals(7, mList.getAdapter().getCount());
		assertTrue(row(0) instanceof DaySeparator);
		// A plain card's text is its two lines joined by a newline.
		assertEquals("Lunch\nPasta", ((TextView) row(1).findViewById(R.id.card_text)).getText().toString());
		assertTrue(row(2) instanceof DaySeparator);
		assertTrue(row(3) instanceof CardMap);
		assertEquals("+100\n60", ((TextView) row(4).findViewById(R.id.card_text)).getText().toString());
		assertTrue(row(5) instanceof DaySeparator);
		assertEquals("Old\nday", ((TextView) row(6).findViewById(R.id.card_text)).getText().toString());
	}

	@Test
	public void audioCardPlaysAndPauses() {
		// Every source plays for 5000 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		put(new ItemAudio(mNow - 1000, "a.3gp"));
		start();
		CardAudio card = (CardAudio) card(CardAudio.class);
		ImageView icon = (ImageView) card.findViewById(R.id.card_icon);
		icon.performClick();
		// 2100 ms of fake time moves playback past two seconds, which the elapsed label rounds
		// down to 0:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(R.drawable.ic_card_audio_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(((ProgressBar) card.findViewById(R.id.card_progress)).getProgress() >= 2000);
		assertEquals("0:02", ((TextView) card.findViewById(R.id.card_elapsed)).getText().toString());
		icon.performClick();
		// A second click pauses playback and restores the play icon.
		assertEquals(R.drawable.ic_card_audio, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void photoAndVideoContentOpenTheirViewers() {
		ItemCommon photo = put(new ItemPhoto(mNow - 1000, "p.jpg"));
		put(new ItemVideo(mNow - 2000, 42));
		start();
		card(CardPhoto.class).findViewById(R.id.card_image).performClick();
		Intent viewer = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// The photo viewer receives the item's id, not its file.
		assertEquals(photo.getId(), viewer.getLongExtra("com.ixmeno.day.PhotoViewerActivity.ARG_ITEM_PHOTO_ID", 0));
		card(CardVideo.class).findViewById(R.id.card_text).performClick();
		Intent video = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		// The video intent's URI ends with the number given to ItemVideo.
		assertTrue(video.getData().toString().endsWith("/42"));
	}

	@Test
	public void cardMenuSharesAndDeletes() {
		ItemCommon note = put(new ItemNote(mNow - 1000, "Lunch", "Pasta"));
		put(new ItemCall(mNow - 2000, "+100", 60));
		start();
		// Child 1 is the note card, the newer of the two items, under the separator at 0.
		CardHolder card = (CardHolder) mList.getChildAt(1);
		// The card's menu button is clicked first, so the fragment's menu actions apply to this
		// card.
		card.findViewById(R.id.card_menu).performClick();
		((PopupMenu.OnMenuItemClickListener) timeline())
				.onMenuItemClick(new RoboMenuItem(R.id.card_action_share));
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		// The share intent is wrapped in a chooser, and its subject is the note's title.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Lunch", share.getStringExtra(Intent.EXTRA_SUBJECT));

		((PopupMenu.OnMenuItemClickListener) timeline())
				.onMenuItemClick(new RoboMenuItem(R.id.card_action_delete));
		// Delete removes the card row, leaving the separator and the call.
		assertEquals(2, mList.getAdapter().getCount());
		// The item is only marked hidden in the store, so after a restart it stays out of the
		// list.
		assertTrue(Items_DB.getInstance(mActivity).getItemById(note.getId()).isHidden());
		start();
		assertEquals(2, mList.getAdapter().getCount());
	}

	@Test
	public void tapOpensEventDialog() {
		put(new ItemCall(mNow - 1000, "+100", 60));
		start();
		// The dialog text is the formatted time followed by the call's two lines.
		assertEquals(Util.formatTime(mActivity, mNow - 1000, false) + "\n+100\n60", tapAndReadDialog(1).toString());
	}

	@Test
	public void tapOnCompoundEventOpensCompoundDialog() {
		ItemCommon note = put(new ItemNote(mNow - 1000, "Walk", "Park"));
		ItemCommon audio = new ItemAudio(mNow - 2000, "a.3gp");
		// Linking by main id makes the note a compound, with the audio in slot 0 and the place in
		// slot 3. The place also gives the day a map row, so the compound card sits at position 2.
		audio.setMainItemId(note.getId());
		put(audio);
		ItemCommon place = new ItemPlace(mNow - 3000, 1.5, 2.5);
		place.setMainItemId(note.getId());
		put(place);
		start();
		CardListAdapter.CompoundItem compound = ((CardHolder) mList.getChildAt(2)).getCompoundItem();
		assertEquals(audio.getId(), compound.getLinkedItem(0).getId());
		assertEquals(place.getId(), compound.getLinkedItem(3).getId());
		String message = tapAndReadDialog(2).toString();
		// The message carries the note's text, the audio's file name and the place's longitude.
		assertTrue(message, message.contains("Park") && message.contains("a.3gp") && message.contains("2.5"));
		assertTrue(timeline().getChildFragmentManager().findFragmentByTag("EventDialogFragment")
				instanceof CompoundEventDialog);
	}

	@Test
	public void mapCardOpensTrackOfTheDayJoiningItsPlaces() {
		put(new ItemPlace(mNow - 2000, 10, 20));
		put(new ItemPlace(mNow - 1000, 11, 21));
		start();
		// Row 1 is the day's map card.
		mList.performItemClick(mList.getChildAt(1), 1, 1);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(TrackActivity.class.getName(), intent.getComponent().getClassName());

		TrackActivity track = Robolectric.buildActivity(TrackActivity.class, intent).setup().get();
		MapView map = (MapView) ((ViewGroup) track.findViewById(android.R.id.content)).getChildAt(0);
		// The track runs oldest first: its first point is the earlier place and its last is the
		// later one, even though the timeline lists them newest first.
		List<LatLng> points = map.getMap().getPolylines().get(0).getPoints();
		assertEquals(2, points.size());
		assertEquals(10, points.get(0).latitude, 0);
		assertEquals(21, points.get(1).longitude, 0);
	}

	@Test
	public void photoViewerShowsThePhoto() throws Exception {
		File file = Util.getItemFile("photo", "p.png");
		// The parent folders may not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ItemCommon photo = put(new ItemPhoto(mNow, "p.png"));
		// The viewer is started directly, with the photo's id as the extra.
		Intent intent = new Intent().putExtra("com.ixmeno.day.PhotoViewerActivity.ARG_ITEM_PHOTO_ID", photo.getId());
		PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
		ImageView image = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertNotNull(shown);
		// A width of 30 shows that the file's own bitmap was decoded.
		assertEquals(30, shown.getWidth());
	}
}
