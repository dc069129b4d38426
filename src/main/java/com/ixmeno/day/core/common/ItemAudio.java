/*
 * Models an audio diary item whose first stored value is the recording's file name.
 */
package com.ixmeno.day.core.common;

public class ItemAudio extends ItemCommon {

	public ItemAudio(long time, String filename) {
		super(EItemTypes.IT_AUDIO, time, filename, null);
	}

	public String getFilename() {
		return mValue1;
	}
}
