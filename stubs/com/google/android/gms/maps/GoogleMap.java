/*
 * Stand-in for the Google Maps map, whose package for Play services 8.4.0 is not served here: it holds
 * the lines that it is given for its MapView to draw.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final View mView;
	private final List<PolylineOptions> mPolylines = new ArrayList<PolylineOptions>();

	GoogleMap(View view) {
		mView = view;
	}

	/**
	 * Returns nothing here, unlike Google Maps, which returns a Polyline.
	 */
	public void addPolyline(PolylineOptions options) {
		mPolylines.add(options);
		mView.invalidate();
	}

	public List<PolylineOptions> getPolylines() {
		return mPolylines;
	}
}
