/*
 * Builds a photo card that shows the picture with the usual text, and sends taps on the picture or
 * the text to onContentClick.
 */
package com.ixmeno.day.ui.views;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.ixmeno.day.core.common.ItemPhoto;
import com.ixmeno.day.ui.views.adapters.CardListAdapter;
import com.ixmeno.day.util.Util;

/**
 * A photo's card: a tap on the photo is a content click.
 */
public class CardPhoto extends CardHolder {

	public CardPhoto(Context context, CardCallback cardCallback) {
		super(context, cardCallback);
		mImage.setOnClickListener(this);
		mText.setOnClickListener(this);
	}

	@Override
	public void bind(CardListAdapter.ListItem listItem) {
		// The base bind fills the title and text first; the full bitmap is then decoded from the
		// app's photo folder.
		super.bind(listItem);
		String path = Util.getItemFile("photo", ((ItemPhoto) listItem.getItem()).getFilename()).getPath();
		mImage.setImageBitmap(BitmapFactory.decodeFile(path));
	}
}
