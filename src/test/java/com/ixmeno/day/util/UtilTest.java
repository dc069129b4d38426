/*
 * Checks that Util.isNetworkConnected follows the connectivity shadow's active network, and that
 * Util.checkGooglePlayServicesAvailable returns false in the test environment and shows an error
 * dialog.
 */
package com.ixmeno.day.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: network and Play services checks.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void networkCheck() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(Util.isNetworkConnected(context));
		// With no active network info, the check must report no connection.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Util.isNetworkConnected(context));
	}

	@Test
	public void missingPlayServicesShowTheErrorDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(Util.checkGooglePlayServicesAvailable(activity));
		// The dialog only appears once the main looper runs, so idle before checking it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
