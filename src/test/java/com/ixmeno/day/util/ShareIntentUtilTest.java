/*
 * One test asks ShareIntentUtil.getShareIntent for an intent for each item type and checks its
 * MIME type and extras. Text-like items share their content followed by a newline and the store
 * link, media items attach a stream Uri, and a weather item gives no intent.
 */
package com.ixmeno.day.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixmeno.day.core.common.ItemAudio;
import com.ixmeno.day.core.common.ItemCall;
import com.ixmeno.day.core.common.ItemNote;
import com.ixmeno.day.core.common.ItemPhoto;
import com.ixmeno.day.core.common.ItemSms;
import com.ixmeno.day.core.common.ItemVideo;
import com.ixmeno.day.core.common.ItemWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 17: each shareable item type gives its share intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntentUtilTest {

	/**
	 * Must match the link that getShareIntent appends character for character, since the texts are
	 * compared exactly.
	 */
	private static final String LINK = "https://play.google.com/store/apps/details?id=com.ixmeno.day";
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void eachTypeGivesItsShareIntent() {
		Intent note = ShareIntentUtil.getShareIntent(mContext, new ItemNote(1, "Lunch", "Pasta"));
		assertEquals("text/plain", note.getType());
		assertEquals("Lunch", note.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Pasta\n" + LINK, note.getStringExtra(Intent.EXTRA_TEXT));

		Intent call = ShareIntentUtil.getShareIntent(mContext, new ItemCall(1, "+100", 60));
		assertEquals("+100", call.getStringExtra(Intent.EXTRA_SUBJECT));
		// A call shares its duration, 60, as text.
		assertEquals("60\n" + LINK, call.getStringExtra(Intent.EXTRA_TEXT));

		Intent sms = ShareIntentUtil.getShareIntent(mContext, new ItemSms(1, "+200", "Hi"));
		// An SMS shares the number only, not the message body.
		assertEquals("+200\n" + LINK, sms.getStringExtra(Intent.EXTRA_TEXT));

		Intent photo = ShareIntentUtil.getShareIntent(mContext, new ItemPhoto(1, "p.jpg"));
		assertEquals("image/*", photo.getType());
		// Only the tail is checked, because the start of the path depends on the app's files
		// directory.
		assertTrue(photo.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/files/photo/p.jpg"));
		assertEquals(LINK, photo.getStringExtra(Intent.EXTRA_TEXT));

		Intent audio = ShareIntentUtil.getShareIntent(mContext, new ItemAudio(1, "a.3gp"));
		assertEquals("audio/*", audio.getType());
		assertTrue(audio.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/files/audio/a.3gp"));

		Intent video = ShareIntentUtil.getShareIntent(mContext, new ItemVideo(1, 42));
		assertEquals("video/*", video.getType());
		// A video is referred to by its media store id, 42 here, not by a file name.
		assertEquals("content://media/external/video/media/42",
				video.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString());

		// Weather cannot be shared, so the result is null.
		assertNull(ShareIntentUtil.getShareIntent(mContext, new ItemWeather(1, "Sunny", "20")));
	}
}
