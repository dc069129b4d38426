/*
 * Builds a vertical column for one day of the week view. setDate clears it, adds a header with the
 * day's short name and day.month, then adds one clickable text per event of the filter's types.
 * Each event view carries its item id as a tag, which onClick hands to the OnEventClickListener.
 */
package com.ixmeno.day.ui.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmeno.day.R;
import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.core.store.Items_DB;
import com.ixmeno.day.ui.fragments.OnEventClickListener;
import com.ixmeno.day.ui.views.actionbar.EventFilter;
import com.ixmeno.day.util.Util;

import java.util.Calendar;

/**
 * One day's column of the week: its name and date over its events.
 */
public class WeekDayView extends LinearLayout implements View.OnClickListener {

	private OnEventClickListener mOnEventClickListener;
	/**
	 * Until setEventFilter is called the column uses a new default filter; a filter set later
	 * takes effect only on the next setDate.
	 */
	private EventFilter mEventFilter = new EventFilter();

	public WeekDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnEventClickListener(OnEventClickListener listener) {
		mOnEventClickListener = listener;
	}

	public void setEventFilter(EventFilter eventFilter) {
		mEventFilter = eventFilter;
	}

	/**
	 * Shows the day and its events of the filter's types.
	 */
	public void setDate(Calendar date) {
		// Removing the old views first makes repeated setDate calls replace the day rather than
		// append to it.
		removeAllViews();
		TextView header = new TextView(getContext());
		header.setTextColor(getResources().getColor(R.color.ixmeno_blue));
		header.setText(DateFormat.format("EEE\ndd.MM", date));
		addView(header);
		ItemCommon[] items = Items_DB.getInstance(getContext()).getItemsByDate(date,
				mEventFilter.getTypesSimpleItems());
		for (ItemCommon item : items) {
			TextView event = new TextView(getContext());
			event.setText(Util.formatTime(getContext(), item.getTime(), false) + '\n'
					+ Util.getTypeName(getContext(), item.getType()));
			// The long id is boxed to a Long, which is what onClick casts the tag back to.
			event.setTag(item.getId());
			event.setOnClickListener(this);
			addView(event);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while no listener is set.
		if (mOnEventClickListener != null) {
			mOnEventClickListener.onEventClick((Long) v.getTag());
		}
	}
}
