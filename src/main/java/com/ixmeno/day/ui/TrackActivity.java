/*
 * Draws one day's route on a map. It reads that day's place items, newest first, from Items_DB and
 * joins their coordinates into a single polyline in the ixmeno_blue color. Hidden places are not
 * included, since getItemsByDate leaves them out.
 */
package com.ixmeno.day.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ixmeno.day.R;
import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.core.common.ItemCommon.EItemTypes;
import com.ixmeno.day.core.common.ItemPlace;
import com.ixmeno.day.core.store.Items_DB;

import java.util.Calendar;

/**
 * A day's places, joined in their order as a line on the map.
 */
public class TrackActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapView mapView = new MapView(this);
		setContentView(mapView);
		Calendar day = Calendar.getInstance();
		// Without the date extra the track is today's, because the default is the calendar's own
		// current time.
		day.setTimeInMillis(getIntent().getLongExtra("com.ixmeno.day.TrackActivity.ARG_DATE", day.getTimeInMillis()));
		ItemCommon[] places = Items_DB.getInstance(this).getItemsByDate(day, new EItemTypes[] {EItemTypes.IT_PLACE});
		PolylineOptions track = new PolylineOptions().color(getResources().getColor(R.color.ixmeno_blue));
		// newest first: the line runs from the last one back
		for (int i = places.length - 1; i >= 0; i--) {
			ItemPlace place = (ItemPlace) places[i];
			track.add(new LatLng(place.getLatitude(), place.getLongitude()));
		}
		mapView.getMap().addPolyline(track);
	}
}
