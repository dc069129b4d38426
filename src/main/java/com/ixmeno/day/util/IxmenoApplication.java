/*
 * Keeps one analytics tracker per TrackerName for the life of the process, each made on first use.
 */
package com.ixmeno.day.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixmeno.day.R;

import java.util.HashMap;

public class IxmenoApplication extends Application {

	public enum TrackerName {
		DAY_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * @return the Google Analytics tracker of that name, made on the first call
	 */
	public synchronized Tracker getTracker(TrackerName trackerName) {
		// Synchronized so that two threads cannot both build a tracker. Every name uses the same
		// tracking id resource.
		if (!mTrackers.containsKey(trackerName)) {
			mTrackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id)));
		}
		return mTrackers.get(trackerName);
	}
}
