/*
 * Builds a card for a day's places that keeps only the day and shows the place type name as its
 * title.
 */
package com.ixmeno.day.ui.views;

import android.content.Context;

import com.ixmeno.day.core.common.ItemCommon.EItemTypes;
import com.ixmeno.day.ui.views.adapters.CardListAdapter;
import com.ixmeno.day.util.Util;

import java.util.Calendar;

/**
 * The card of a day's places; a tap opens its track.
 */
public class CardMap extends CardHolder {

	private Calendar mDay;

	public CardMap(Context context, CardCallback cardCallback) {
		super(context, cardCallback);
	}

	@Override
	public void bind(CardListAdapter.ListItem listItem) {
		// Does not call the base bind, so the base list item stays unset and getItemCommon cannot
		// be used on this card; getCalendar gives its day.
		mDay = listItem.getDay();
		mTitle.setText(Util.getTypeName(getContext(), EItemTypes.IT_PLACE));
	}

	/**
	 * @return the card's day
	 */
	public Calendar getCalendar() {
		return mDay;
	}
}
