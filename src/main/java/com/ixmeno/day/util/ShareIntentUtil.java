/*
 * Builds an ACTION_SEND intent for sharing one timeline item, choosing its content by the item's
 * type. getShareIntent first stores a fresh base intent in the static field, with a store-page
 * link in EXTRA_TEXT. A per-type helper then sets the MIME type and adds either a stream URI for
 * media or a subject and text for text items. The helpers read and change that field instead of
 * taking a parameter, so they only work after getShareIntent has set it, and the intent they
 * return is that same object.
 */
package com.ixmeno.day.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixmeno.day.core.common.ItemAudio;
import com.ixmeno.day.core.common.ItemCall;
import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.core.common.ItemNote;
import com.ixmeno.day.core.common.ItemPhoto;
import com.ixmeno.day.core.common.ItemSms;
import com.ixmeno.day.core.common.ItemVideo;

/**
 * Share intent for all types of items
 */
final public class ShareIntentUtil {

	/**
	 * Shared by every helper and replaced with a new intent on each getShareIntent call, so one
	 * call's extras do not carry into the next.
	 */
	private static Intent sBaseIntent;

	/**
	 * Provides share intent
	 * @param context
	 * @param item
	 * @return share intent, or null for item types that can't be shared
	 */
	public static Intent getShareIntent(Context context, ItemCommon item) {
		Intent intent;
		sBaseIntent = new Intent(Intent.ACTION_SEND);

		// The base text is the app's Google Play store page, keyed by the package name; the text
		// helpers later put item details in front of it.
		StringBuilder link = new StringBuilder();
		link.append("https://play.google.com/store/apps/details?id=");
		link.append(context.getPackageName());

		sBaseIntent.putExtra(Intent.EXTRA_TEXT, link.toString());

		// Only the six types below are handled; any other type falls to default and yields null,
		// so callers must check the result before starting an activity.
		switch (item.getType()) {
			case IT_PHOTO:
				intent = ShareIntentUtil.getPhotoShareIntent((ItemPhoto) item);
				break;
			case IT_AUDIO:
				intent = ShareIntentUtil.getAudioShareIntent((ItemAudio) item);
				break;
			case IT_VIDEO:
				intent = ShareIntentUtil.getVideoShareIntent((ItemVideo) item);
				break;
			case IT_CALL:
				intent = ShareIntentUtil.getCallShareIntent((ItemCall) item);
				break;
			case IT_NOTE:
				intent = ShareIntentUtil.getNoteShareIntent((ItemNote) item);
				break;
			case IT_SMS:
				intent = ShareIntentUtil.getSmsShareIntent((ItemSms) item);
				break;
			default:
				intent = null;
				break;
		}

		return intent;
	}

	/**
	 * Provides share intent for a video
	 * @param item
	 */
	private static Intent getVideoShareIntent(ItemVideo item) {
		// ContentUris appends the id as a path segment, so a video id of 42 becomes the external
		// video content URI ending in /42.
		Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.getVideoId());


		sBaseIntent.setType("video/*");
		sBaseIntent.putExtra(Intent.EXTRA_STREAM, uri);

		return sBaseIntent;
	}

	/**
	 * Provides share intent for an sms
	 * @param item
	 */
	private static Intent getSmsShareIntent(ItemSms item) {
		// Read before EXTRA_TEXT is overwritten, while it still holds only the store link; an
		// address of 555 gives the text "555", a newline, then the link.
		String baseText = sBaseIntent.getStringExtra(Intent.EXTRA_TEXT);

		sBaseIntent.setType("text/plain");

		StringBuilder text = new StringBuilder();
		text.append(item.getAddress()).append('\n').append(baseText);

		sBaseIntent.putExtra(Intent.EXTRA_SUBJECT, item.getAddress());
		sBaseIntent.putExtra(Intent.EXTRA_TEXT, text.toString());

		return sBaseIntent;
	}

	/**
	 * Provides share intent for a photo
	 * @param item
	 */
	private static Intent getPhotoShareIntent(ItemPhoto item) {
		sBaseIntent.setType("image/*");

		// Points at the file in the app's photo folder on external storage, resolved through
		// Util.getItemFile.
		String uriStr = "file:///" + Util.getItemFile("photo", item.getFilename()).getPath();

		Uri uri = Uri.parse(uriStr);

		sBaseIntent.putExtra(Intent.EXTRA_STREAM, uri);

		return sBaseIntent;
	}

	/**
	 * Provides share intent for a note
	 * @param item
	 */
	private static Intent getNoteShareIntent(ItemNote item) {
		String baseText = sBaseIntent.getStringExtra(Intent.EXTRA_TEXT);

		sBaseIntent.setType("text/plain");

		StringBuilder text = new StringBuilder();
		text.append(item.getBody()).append('\n').append(baseText);

		sBaseIntent.putExtra(Intent.EXTRA_SUBJECT, item.getHead());
		sBaseIntent.putExtra(Intent.EXTRA_TEXT, text.toString());

		return sBaseIntent;
	}

	/**
	 * Provides share intent for a call
	 * @param item
	 */
	private static Intent getCallShareIntent(ItemCall item) {
		String baseText = sBaseIntent.getStringExtra(Intent.EXTRA_TEXT);

		sBaseIntent.setType("text/plain");

		StringBuilder text = new StringBuilder();
		// The duration's string form becomes the body and the number becomes the subject, so the
		// shared text is the duration, a newline, then the store link.
		text.append(item.getDuration()).append('\n').append(baseText);

		sBaseIntent.putExtra(Intent.EXTRA_SUBJECT, item.getNumber());
		sBaseIntent.putExtra(Intent.EXTRA_TEXT, text.toString());

		return sBaseIntent;
	}

	/**
	 * Provides share intent for an audio record
	 * @param item
	 */
	private static Intent getAudioShareIntent(ItemAudio item) {
		sBaseIntent.setType("audio/*");

		// Same as the photo case, but uses the audio folder and an audio MIME type.
		String uriStr = "file:///" + Util.getItemFile("audio", item.getFilename()).getPath();

		Uri uri = Uri.parse(uriStr);

		sBaseIntent.putExtra(Intent.EXTRA_STREAM, uri);

		return sBaseIntent;
	}

}
