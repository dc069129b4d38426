/*
 * Builds one day's block of timeline rows, in the form CardListAdapter shows, from that day's
 * items.
 */
package com.ixmeno.day.util;

import android.content.Context;

import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.core.common.ItemCommon.EItemTypes;
import com.ixmeno.day.ui.views.adapters.CardListAdapter.CompoundItem;
import com.ixmeno.day.ui.views.adapters.CardListAdapter.ListItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns one day's items into the timeline's list items.
 */
public final class ListItemsCooker {

	/**
	 * @param items one day's items, newest first
	 * @return the day's separator, a map card when it has places, its weather, then a card for each event,
	 * linked items inside their compound event's card; empty for no items
	 */
	public static List<ListItem> prepareListItems(Context context, ItemCommon[] items) {
		List<ListItem> result = new ArrayList<ListItem>();
		if (items.length == 0) {
			return result;
		}
		// The day is taken from the first item, and all rows share this Calendar.
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(items[0].getTime());
		result.add(new ListItem(ListItem.KIND_SEPARATOR, day, null));

		// ids tells whether a linked item's main item is in this day. mainIds tells which items
		// have linked items.
		Set<Long> ids = new HashSet<Long>();
		Set<Long> mainIds = new HashSet<Long>();
		for (ItemCommon item : items) {
			ids.add(item.getId());
			mainIds.add(item.getMainItemId());
		}
		HashMap<Long, CompoundItem> compounds = new HashMap<Long, CompoundItem>();
		List<ListItem> cards = new ArrayList<ListItem>();
		boolean hasPlaces = false;
		// Places only set the map flag. Weather rows go straight after the separator. Items that
		// others point to become compounds. Items whose main item is present are left for the
		// second pass. For example, a note N with an audio and a place linked to it gives:
		// separator, map, then one compound N holding the audio in slot 0 and the place in slot 3.
		for (ItemCommon item : items) {
			if (item.getType() == EItemTypes.IT_PLACE) {
				hasPlaces = true;
			} else if (item.getType() == EItemTypes.IT_WEATHER) {
				result.add(new ListItem(ListItem.KIND_CARD, day, item));
			} else if (mainIds.contains(item.getId())) {
				CompoundItem compound = new CompoundItem(day, item);
				compounds.put(item.getId(), compound);
				cards.add(compound);
			} else if (!ids.contains(item.getMainItemId())) {
				cards.add(new ListItem(ListItem.KIND_CARD, day, item));
			}
		}
		for (ItemCommon item : items) {
			CompoundItem compound = compounds.get(item.getMainItemId());
			if (compound != null) {
				compound.addLinkedItem(item);
			}
		}
		if (hasPlaces) {
			// Index 1 puts the map ahead of any weather rows.
			result.add(1, new ListItem(ListItem.KIND_MAP, day, null));
		}
		result.addAll(cards);
		return result;
	}
}
