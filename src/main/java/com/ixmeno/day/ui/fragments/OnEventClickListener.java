/*
 * Callback for reacting to a click on an event by its id.
 */
package com.ixmeno.day.ui.fragments;

public interface OnEventClickListener {
	void onEventClick(long id);
}
