/*
 * Models a weather item with the description first and the temperature second, both kept as text.
 */
package com.ixmeno.day.core.common;

public class ItemWeather extends ItemCommon {

	public ItemWeather(long time, String description, String temperature) {
		super(EItemTypes.IT_WEATHER, time, description, temperature);
	}
}
