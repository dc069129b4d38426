/*
 * Shows a timeline heading with a day in the device's long date format, in the ixmeno_blue color;
 * the padding values are in pixels.
 */
package com.ixmeno.day.ui.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.ixmeno.day.R;

import java.util.Calendar;

/**
 * The heading of a day in the timeline.
 */
public class DaySeparator extends TextView {

	public DaySeparator(Context context, Calendar day) {
		super(context);
		setPadding(16, 8, 16, 8);
		setTextColor(getResources().getColor(R.color.ixmeno_blue));
		setText(DateFormat.getLongDateFormat(context).format(day.getTime()));
	}
}
