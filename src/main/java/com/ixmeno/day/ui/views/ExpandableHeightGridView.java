/*
 * Lets the grid, once expanded, measure itself tall enough for every row instead of scrolling
 * inside.
 */
package com.ixmeno.day.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that, when expanded, is as tall as all its rows, so that it can sit in a scroll view.
 */
public class ExpandableHeightGridView extends GridView {

	private boolean mExpanded;

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		mExpanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mExpanded) {
			// MeasureSpec keeps the size in 30 bits, so MAX_VALUE >> 2 is the largest size it can
			// carry; AT_MOST with that size lets the grid take its full height.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
