/*
 * Models a photo item whose first value is the image's file name.
 */
package com.ixmeno.day.core.common;

public class ItemPhoto extends ItemCommon {

	public ItemPhoto(long time, String filename) {
		super(EItemTypes.IT_PHOTO, time, filename, null);
	}

	public String getFilename() {
		return mValue1;
	}
}
