/*
 * Models an SMS item with the address first and the body second, read through getValue2.
 */
package com.ixmeno.day.core.common;

public class ItemSms extends ItemCommon {

	public ItemSms(long time, String address, String body) {
		super(EItemTypes.IT_SMS, time, address, body);
	}

	public String getAddress() {
		return mValue1;
	}
}
