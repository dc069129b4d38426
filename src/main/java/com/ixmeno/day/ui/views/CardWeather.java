/*
 * Builds a weather card with the base card's layout, binding and clicks unchanged.
 */
package com.ixmeno.day.ui.views;

import android.content.Context;

/**
 * A day's weather card.
 */
public class CardWeather extends CardHolder {

	public CardWeather(Context context, CardCallback cardCallback) {
		super(context, cardCallback);
	}
}
