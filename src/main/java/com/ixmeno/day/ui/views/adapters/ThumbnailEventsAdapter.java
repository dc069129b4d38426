/*
 * Turns a fixed array of items into centred text tiles, one per item, each showing the item's type
 * name above its time of day on a coloured background.
 */
package com.ixmeno.day.ui.views.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmeno.day.R;
import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.util.Util;

/**
 * A thumbnail, type and time, for each of a day's events.
 */
public class ThumbnailEventsAdapter extends BaseAdapter {

	private final Context mContext;
	private final ItemCommon[] mItems;

	public ThumbnailEventsAdapter(Context context, ItemCommon[] items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public ItemCommon getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		// Uses the item's own id, so click listeners receive a database id rather than a position.
		return mItems[position].getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused, and all its styling is set again because it may come from
		// any earlier position.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		view.setMinHeight(120);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.ixmeno_blue));
		view.setTextColor(0xFFFFFFFF);
		ItemCommon item = mItems[position];
		view.setText(Util.getTypeName(mContext, item.getType()) + '\n'
				+ Util.formatTime(mContext, item.getTime(), false));
		return view;
	}
}
