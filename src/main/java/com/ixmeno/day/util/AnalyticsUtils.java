/*
 * Sends one analytics event, in category Action, through the app's day tracker.
 */
package com.ixmeno.day.util;

import android.app.Application;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Sends the user's screens and actions to the app's Google Analytics tracker.
 */
public final class AnalyticsUtils {

	/**
	 * The application must be the IxmenoApplication; any other Application fails the cast.
	 */
	public static void sendAction(Application application, String action) {
		((IxmenoApplication) application).getTracker(IxmenoApplication.TrackerName.DAY_TRACKER)
				.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(action).build());
	}
}
