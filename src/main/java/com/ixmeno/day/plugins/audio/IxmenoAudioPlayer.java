/*
 * Wraps one shared MediaPlayer for the app's audio records. A caller loads a record with setAudio,
 * which resets the player and prepares it synchronously, then drives it with play, pause and stop.
 * The error and completion listeners are set on that same player, and the card reads position and
 * duration from it.
 */
package com.ixmeno.day.plugins.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.ixmeno.day.core.common.ItemAudio;
import com.ixmeno.day.util.Util;

import java.io.IOException;

/**
 * The app's one player of audio records.
 */
public class IxmenoAudioPlayer {

	private static final String TAG = IxmenoAudioPlayer.class.getSimpleName();
	private static IxmenoAudioPlayer sInstance;

	private final Context mContext;
	private final MediaPlayer mMediaPlayer = new MediaPlayer();

	private IxmenoAudioPlayer(Context context) {
		mContext = context;
	}

	public static synchronized IxmenoAudioPlayer getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new IxmenoAudioPlayer(context.getApplicationContext());
		}
		return sInstance;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mMediaPlayer.setOnErrorListener(listener);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mMediaPlayer.setOnCompletionListener(listener);
	}

	/**
	 * Prepares the record's file, from the app's audio folder.
	 */
	public void setAudio(ItemAudio itemAudio) {
		// reset returns the player to its idle state, which setDataSource needs, whatever state
		// the last record left it in.
		mMediaPlayer.reset();
		try {
			mMediaPlayer.setDataSource(Util.getItemFile("audio", itemAudio.getFilename()).getPath());
			mMediaPlayer.prepare();
		} catch (IOException e) {
			Log.e(TAG, "can't open " + itemAudio.getFilename(), e);
		}
	}

	public void play() {
		mMediaPlayer.start();
	}

	public void pause() {
		mMediaPlayer.pause();
	}

	/**
	 * After stop the player must be prepared again, so setAudio has to run before the next play.
	 */
	public void stop() {
		mMediaPlayer.stop();
	}

	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	/**
	 * Gives the duration in milliseconds; CardAudio uses it as the progress maximum.
	 */
	public int getDuration() {
		return mMediaPlayer.getDuration();
	}
}
