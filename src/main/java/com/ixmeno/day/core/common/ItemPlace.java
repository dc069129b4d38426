/*
 * Models a place item that stores latitude and longitude as decimal strings; Double.toString and
 * parseDouble round-trip them exactly.
 */
package com.ixmeno.day.core.common;

public class ItemPlace extends ItemCommon {

	public ItemPlace(long time, double latitude, double longitude) {
		super(EItemTypes.IT_PLACE, time, String.valueOf(latitude), String.valueOf(longitude));
	}

	public double getLatitude() {
		return Double.parseDouble(mValue1);
	}

	public double getLongitude() {
		return Double.parseDouble(mValue2);
	}
}
