/*
 * Wraps the Tapjoy connect and pause calls so that failures are caught instead of thrown. Each
 * failure is logged and sent as a Google Analytics event in the "Tapjoy Crash" category, with the
 * exception text as the action. Connecting runs on its own thread, while pausing runs on the
 * caller's thread.
 */
package com.ixmeno.day.util;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixmeno.day.R;
import com.tapjoy.TapjoyConnect;

/**
 * Utility class for work with Tapjoy
 *
 */
public class TapjoyUtils {

	private static final String TAG = TapjoyUtils.class.getSimpleName();

	/**
	 * Initialize tapjoy connector
	 *
	 * @param activity
	 */
	public static void connectTapjoy(final Activity activity) {
		// A plain background thread keeps the connect request off the caller's thread, so this
		// method returns before the request finishes.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Log.d(TAG, "Tapjoy connect");
					TapjoyConnect.requestTapjoyConnect(activity,
							activity.getString(R.string.tapjoy_app_id),
							activity.getString(R.string.tapjoy_secret_key));
				} catch (Exception e) {
					// This cast requires the application to be an IxmenoApplication, or it throws.
					Tracker t = ((IxmenoApplication) activity.getApplication()).getTracker(
							IxmenoApplication.TrackerName.DAY_TRACKER);

					t.send(new HitBuilders.EventBuilder().setCategory("Tapjoy Crash")
							.setAction(e.toString())
							.setLabel("Tapjoy requestTapjoyConnect exception")
							.build());

					Log.e(TAG, "tapjoy connect error " + e.toString());
				}
			}
		};

		thread.start();
	}

	/**
	 * Call pause method of Tapjoy
	 *
	 * @param activity
	 */
	public static void pauseTapjoy(Activity activity) {
		try {
			Log.d(TAG, "Tapjoy connect");
			// Any exception from getting the instance or pausing is reported as in connectTapjoy,
			// with an appPause label instead.
			TapjoyConnect.getTapjoyConnectInstance().appPause();
		} catch (Exception e) {
			Tracker t = ((IxmenoApplication) activity.getApplication()).getTracker(
					IxmenoApplication.TrackerName.DAY_TRACKER);

			t.send(new HitBuilders.EventBuilder().setCategory("Tapjoy Crash")
					.setAction(e.toString())
					.setLabel("Tapjoy appPause() exception")
					.build());

			Log.e(TAG, "tapjoy pause error " + e.toString());
		}
	}
}
