/*
 * Stand-in for the Tapjoy ad service's SDK, which is not served here: it only records that the app
 * connected and paused, and shows no ads.
 */
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {

	private static TapjoyConnect sInstance;

	private boolean mPaused;

	/**
	 * Ignores all arguments and contacts no server, unlike the Tapjoy SDK.
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		sInstance = new TapjoyConnect();
	}

	/**
	 * @return the connection, or null before requestTapjoyConnect
	 */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	public void appPause() {
		mPaused = true;
	}

	public boolean isPaused() {
		return mPaused;
	}
}
