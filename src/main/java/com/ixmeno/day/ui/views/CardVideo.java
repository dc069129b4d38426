/*
 * Builds a video card whose text is a click source, so taps on it reach onContentClick.
 */
package com.ixmeno.day.ui.views;

import android.content.Context;

/**
 * A video's card: a tap on its content is a content click.
 */
public class CardVideo extends CardHolder {

	public CardVideo(Context context, CardCallback cardCallback) {
		super(context, cardCallback);
		mText.setOnClickListener(this);
	}
}
