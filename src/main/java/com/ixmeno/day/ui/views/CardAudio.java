/*
 * Builds an audio card that shows the progress bar and elapsed text of the shared card layout.
 * Taps on its icon go to the card callback to drive playback.
 */
package com.ixmeno.day.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmeno.day.R;
import com.ixmeno.day.plugins.audio.IxmenoAudioPlayer;

/**
 * An audio record's card: its icon plays and pauses, with progress and elapsed time.
 */
public class CardAudio extends CardHolder {

	private final ProgressBar mProgress;
	private final TextView mElapsed;

	public CardAudio(Context context, CardCallback cardCallback) {
		super(context, cardCallback);
		mProgress = (ProgressBar) findViewById(R.id.card_progress);
		mProgress.setVisibility(View.VISIBLE);
		mElapsed = (TextView) findViewById(R.id.card_elapsed);
		mElapsed.setVisibility(View.VISIBLE);
		mIcon.setImageResource(R.drawable.ic_card_audio);
		// Only audio cards listen on the icon, so only they produce onCardIconClick.
		mIcon.setOnClickListener(this);
	}

	public void setCardIcon(int resId) {
		mIcon.setImageResource(resId);
	}

	public void setCardIcon(Drawable drawable) {
		mIcon.setImageDrawable(drawable);
	}

	/**
	 * @param position the playing position in ms
	 */
	public void setProgress(int position) {
		// The maximum comes from the shared player's duration, kept at least 1 so that a zero or
		// negative duration still gives the bar a valid range.
		mProgress.setMax(Math.max(IxmenoAudioPlayer.getInstance(getContext()).getDuration(), 1));
		mProgress.setProgress(position);
	}

	/**
	 * Shows the elapsed time as m:ss.
	 * @param position in ms
	 */
	public void setStartText(int position) {
		// Shows whole seconds only: 125300 ms gives 125 s and "2:05". Minutes are not capped, so
		// 3700 s shows as "61:40".
		int seconds = position / 1000;
		mElapsed.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
	}
}
