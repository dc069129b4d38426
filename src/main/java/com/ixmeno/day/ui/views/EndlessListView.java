/*
 * Calls its listener's loadData when the last row comes into view, then waits for addNewData
 * before asking again. The adapter must be a CardListAdapter, as addNewData casts to it.
 */
package com.ixmeno.day.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixmeno.day.ui.views.adapters.CardListAdapter;

import java.util.List;

/**
 * A list that asks its listener for more data once its end is shown.
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

	public interface EndlessListener {
		void loadData();
	}

	private EndlessListener mListener;
	private boolean mLoading;

	public EndlessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setListener(EndlessListener listener) {
		mListener = listener;
	}

	/**
	 * Appends the data to the list's adapter; the end may ask for more again.
	 */
	public void addNewData(List<CardListAdapter.ListItem> data) {
		((CardListAdapter) getAdapter()).addAll(data);
		mLoading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// onScroll fires many times per scroll, so mLoading lets only one request through. With 3
		// first, 5 visible and 8 total, the end is shown and one load starts. An empty list never
		// asks, and if no addNewData follows, the list never asks again.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !mLoading
				&& mListener != null) {
			mLoading = true;
			mListener.loadData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
