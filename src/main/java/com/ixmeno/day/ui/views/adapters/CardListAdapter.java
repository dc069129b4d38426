/*
 * Holds the timeline's rows in one flat list and builds a view for each row. Separator rows become
 * a DaySeparator, the map row becomes a CardMap, and card rows get a card chosen by item type.
 * Rows come in bulk through addAll, for example lists built by ListItemsCooker, and leave one at a
 * time through remove, which calls the EmptyListener once no rows are left. A CompoundItem is a
 * card row that also carries up to four linked items in fixed slots.
 */
package com.ixmeno.day.ui.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.ui.views.CardAudio;
import com.ixmeno.day.ui.views.CardHolder;
import com.ixmeno.day.ui.views.CardMap;
import com.ixmeno.day.ui.views.CardPhoto;
import com.ixmeno.day.ui.views.CardVideo;
import com.ixmeno.day.ui.views.CardWeather;
import com.ixmeno.day.ui.views.DaySeparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The timeline's rows: day separators and cards.
 */
public class CardListAdapter extends BaseAdapter {

	public interface EmptyListener {
		void onEmpty();
	}

	/**
	 * One row: a day's separator, its map card, or the card of an item.
	 */
	public static class ListItem {
		public static final int KIND_SEPARATOR = 0;
		public static final int KIND_MAP = 1;
		public static final int KIND_CARD = 2;

		private final int mKind;
		private final Calendar mDay;
		private final ItemCommon mItem;

		public ListItem(int kind, Calendar day, ItemCommon item) {
			mKind = kind;
			mDay = day;
			mItem = item;
		}

		public int getKind() {
			return mKind;
		}

		public Calendar getDay() {
			return mDay;
		}

		public ItemCommon getItem() {
			return mItem;
		}
	}

	/**
	 * A main item with its linked items in slots 0 to 3: audio, photo, second photo, place.
	 */
	public static class CompoundItem extends ListItem {
		private final ItemCommon[] mLinkedItems = new ItemCommon[4];

		public CompoundItem(Calendar day, ItemCommon mainItem) {
			super(KIND_CARD, day, mainItem);
		}

		public ItemCommon getMainItem() {
			return getItem();
		}

		/**
		 * @return the linked item in that slot, or null
		 */
		public ItemCommon getLinkedItem(int slot) {
			return mLinkedItems[slot];
		}

		public void addLinkedItem(ItemCommon item) {
			switch (item.getType()) {
				case IT_AUDIO:
					mLinkedItems[0] = item;
					break;
				case IT_PHOTO:
					// The first photo goes to slot 1 and every later one to slot 2, so with photos
					// A, B and C, slot 1 keeps A and slot 2 ends up with C.
					mLinkedItems[mLinkedItems[1] == null ? 1 : 2] = item;
					break;
				case IT_PLACE:
					mLinkedItems[3] = item;
					break;
				// Other types are not kept, so a linked note or call cannot be reached from the
				// compound.
				default:
					break;
			}
		}
	}

	private final Context mContext;
	private final CardHolder.CardCallback mCardCallback;
	private final List<ListItem> mItems = new ArrayList<ListItem>();
	private EmptyListener mEmptyListener;

	public CardListAdapter(Context context, CardHolder.CardCallback cardCallback) {
		mContext = context;
		mCardCallback = cardCallback;
	}

	public void setEmptyListener(EmptyListener emptyListener) {
		mEmptyListener = emptyListener;
	}

	public void addAll(List<ListItem> items) {
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Takes the item's card out of the list.
	 */
	public void remove(ItemCommon item) {
		for (int i = 0; i < mItems.size(); i++) {
			// Separator and map rows carry a null item and are skipped, and only the first row
			// with a matching id is removed.
			if (mItems.get(i).getItem() != null && mItems.get(i).getItem().getId() == item.getId()) {
				mItems.remove(i);
				break;
			}
		}
		// Checked after every call, even when nothing matched.
		if (mItems.isEmpty() && mEmptyListener != null) {
			mEmptyListener.onEmpty();
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ListItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// These are positions, not item ids, so they shift after a remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem = mItems.get(position);
		if (listItem.getKind() == ListItem.KIND_SEPARATOR) {
			return new DaySeparator(mContext, listItem.getDay());
		}
		CardHolder card;
		// The map check comes first because only its kind marks a map row. A CompoundItem is
		// always KIND_CARD and must win over its main item's type, so it gets a plain CardHolder.
		if (listItem.getKind() == ListItem.KIND_MAP) {
			card = new CardMap(mContext, mCardCallback);
		} else if (listItem instanceof CompoundItem) {
			card = new CardHolder(mContext, mCardCallback);
		} else {
			// A plain card row needs a non-null item here. Types without a card class of their
			// own, such as notes or calls, fall through to the plain CardHolder.
			switch (listItem.getItem().getType()) {
				case IT_AUDIO:
					card = new CardAudio(mContext, mCardCallback);
					break;
				case IT_PHOTO:
					card = new CardPhoto(mContext, mCardCallback);
					break;
				case IT_VIDEO:
					card = new CardVideo(mContext, mCardCallback);
					break;
				case IT_WEATHER:
					card = new CardWeather(mContext, mCardCallback);
					break;
				default:
					card = new CardHolder(mContext, mCardCallback);
					break;
			}
		}
		// A new card is built on each call and filled from the row.
		card.bind(listItem);
		return card;
	}
}
