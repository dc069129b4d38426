/*
 * Stand-in for the Google Maps map view, whose package for Play services 8.4.0 is not served here:
 * no tiles, it draws the lines of its map scaled into the view on a plain background.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

public class MapView extends View {

	private final GoogleMap mMap = new GoogleMap(this);

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xE8, 0xF5, 0xE9));
	}

	/**
	 * Always returns the same map, with no lifecycle calls needed; in Google Maps, getMap can
	 * return null.
	 */
	public GoogleMap getMap() {
		return mMap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (PolylineOptions line : mMap.getPolylines()) {
			for (LatLng point : line.getPoints()) {
				minLat = Math.min(minLat, point.latitude);
				maxLat = Math.max(maxLat, point.latitude);
				minLng = Math.min(minLng, point.longitude);
				maxLng = Math.max(maxLng, point.longitude);
			}
		}
		// Points are scaled to fit the view with 20-pixel margins instead of projected onto a map.
		double scale = Math.min((getWidth() - 40) / Math.max(maxLng - minLng, 1e-6),
				(getHeight() - 40) / Math.max(maxLat - minLat, 1e-6));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(8);
		for (PolylineOptions line : mMap.getPolylines()) {
			paint.setColor(line.getColor());
			float lastX = 0, lastY = 0;
			for (int i = 0; i < line.getPoints().size(); i++) {
				LatLng point = line.getPoints().get(i);
				float x = (float) (20 + (point.longitude - minLng) * scale);
				float y = (float) (getHeight() - 20 - (point.latitude - minLat) * scale);
				canvas.drawCircle(x, y, 10, paint);
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}
}
