/*
 * Models a note item, with its head as the first value and its body as the second.
 */
package com.ixmeno.day.core.common;

public class ItemNote extends ItemCommon {

	public ItemNote(long time, String head, String body) {
		super(EItemTypes.IT_NOTE, time, head, body);
	}

	public String getHead() {
		return mValue1;
	}

	public String getBody() {
		return mValue2;
	}
}
