/*
 * Models a call item that keeps the number as its first value and the duration as decimal text in
 * its second, which getDuration parses back.
 */
package com.ixmeno.day.core.common;

public class ItemCall extends ItemCommon {

	/**
	 * @param duration in seconds
	 */
	public ItemCall(long time, String number, long duration) {
		super(EItemTypes.IT_CALL, time, number, String.valueOf(duration));
	}

	public String getNumber() {
		return mValue1;
	}

	public long getDuration() {
		return Long.parseLong(mValue2);
	}
}
