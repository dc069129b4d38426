package com.ixmeno.day.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixmeno.day.R;
import com.ixmeno.day.core.common.ItemCommon.EItemTypes;

import java.io.File;

/**
 * Common project utils
 *
 */
public final class Util {

	/**
	 * Compile-time constant, so isDebug always returns true.
	 */
	private static final boolean DEBUG = true;

	/**
	 * Return debug mode status
	 *
	 * @return debug mode status
	 */
	public static boolean isDebug() {
		return DEBUG;
	}

	/**
	 * Checks network connection status
	 *
	 * @param context
	 * @return true if there is an active network, false if not
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Check access to Google play services, showing an error dialog on a recoverable error
	 *
	 * @param activity
	 * @return false if a recoverable error was found
	 */
	public static boolean checkGooglePlayServicesAvailable(Activity activity) {
		final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

		// Success and non-recoverable errors both return true. Only recoverable errors show the
		// dialog and return false.
		if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
			showGooglePlayServicesAvailabilityErrorDialog(activity, connectionStatusCode);
			return false;
		}
		return true;
	}

	/**
	 * Check access to Google play services
	 *
	 * @param context
	 * @return false if a recoverable error was found
	 */
	public static boolean simpleCheckGooglePlayServicesAvailable(Context context) {
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// Same rule as checkGooglePlayServicesAvailable, but shows no UI, so any Context works.
		return !GooglePlayServicesUtil.isUserRecoverableError(result);
	}

	/**
	 * The method that handles google play services errors
	 *
	 * @param activity
	 * @param connectionStatusCode
	 */
	private static void showGooglePlayServicesAvailabilityErrorDialog(final Activity activity, final int connectionStatusCode) {
		// Posted to the UI thread so this can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// 102 is the request code passed back to the activity's result callback.
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
						connectionStatusCode,
						activity,
						102);

				// getErrorDialog gives null when it has no dialog for the code, so a toast is
				// shown instead.
				if (dialog == null) {
					Toast.makeText(activity, "Incompatible version of Google Play Services", Toast.LENGTH_LONG).show();
				} else {
					dialog.show();
				}
			}
		});
	}

	/**
	 * @return the type's name as the screens show it
	 */
	public static String getTypeName(Context context, EItemTypes type) {
		return context.getResources().getStringArray(R.array.item_types)[type.ordinal()];
	}

	/**
	 * @return the time of day, after the date when fullDate is set
	 */
	public static String formatTime(Context context, long time, boolean fullDate) {
		String timeOfDay = DateFormat.getTimeFormat(context).format(time);
		return fullDate ? DateFormat.getDateFormat(context).format(time) + ' ' + timeOfDay : timeOfDay;
	}

	/**
	 * @param folder "photo" or "audio": the app's folder for those files
	 */
	public static File getItemFile(String folder, String filename) {
		return new File(Environment.getExternalStorageDirectory().getPath()
				+ "/Android/data/com.ixmeno.day/files/" + folder + "/" + filename);
	}

}
