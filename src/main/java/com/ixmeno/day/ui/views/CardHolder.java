/*
 * Builds a card from the shared card layout and fills it from a CardListAdapter.ListItem in bind.
 * The base card listens only on its menu icon; subclasses add the icon, image or text as click
 * sources. onClick sorts every click into icon, menu or content for the CardCallback.
 */
package com.ixmeno.day.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmeno.day.R;
import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.ui.views.adapters.CardListAdapter;
import com.ixmeno.day.util.Util;

/**
 * A timeline card: its icon, content and menu icon call the CardCallback; a tap elsewhere reaches the
 * list's item click. As it is, the card of calls, SMS, notes and compound events.
 */
public class CardHolder extends LinearLayout implements View.OnClickListener {

	public interface CardCallback {
		void onCardIconClick(CardHolder cardHolder, ImageView icon);

		void onContentClick(CardHolder cardHolder, View whichClicked);

		void onCardMenuClick(CardHolder cardHolder, ImageView menuIcon);
	}

	private final CardCallback mCardCallback;
	protected final ImageView mIcon;
	protected final ImageView mMenu;
	protected final ImageView mImage;
	protected final TextView mTitle;
	protected final TextView mText;
	private CardListAdapter.ListItem mListItem;

	public CardHolder(Context context, CardCallback cardCallback) {
		super(context);
		mCardCallback = cardCallback;
		inflate(context, R.layout.card, this);
		mIcon = (ImageView) findViewById(R.id.card_icon);
		mMenu = (ImageView) findViewById(R.id.card_menu);
		mImage = (ImageView) findViewById(R.id.card_image);
		mTitle = (TextView) findViewById(R.id.card_title);
		mText = (TextView) findViewById(R.id.card_text);
		// Only the menu icon is wired here; a subclass that wants icon or content clicks must
		// register this card as their listener.
		mMenu.setOnClickListener(this);
	}

	/**
	 * Shows the list item: the type and time of its item, then its content.
	 */
	public void bind(CardListAdapter.ListItem listItem) {
		mListItem = listItem;
		ItemCommon item = listItem.getItem();
		mTitle.setText(Util.getTypeName(getContext(), item.getType()) + ", "
				+ Util.formatTime(getContext(), item.getTime(), false));
		StringBuilder text = new StringBuilder(item.getContent());
		// A compound item lists the type name of each filled slot among its four linked slots, one
		// per line, below the main item's content.
		if (isCompound()) {
			for (int i = 0; i < 4; i++) {
				ItemCommon linked = getCompoundItem().getLinkedItem(i);
				if (linked != null) {
					text.append('\n').append(Util.getTypeName(getContext(), linked.getType()));
				}
			}
		}
		mText.setText(text);
	}

	/**
	 * Valid only after this class's bind has run; before that mListItem is null.
	 */
	public ItemCommon getItemCommon() {
		return mListItem.getItem();
	}

	public boolean isCompound() {
		return mListItem instanceof CardListAdapter.CompoundItem;
	}

	public CardListAdapter.CompoundItem getCompoundItem() {
		return (CardListAdapter.CompoundItem) mListItem;
	}

	@Override
	public void onClick(View v) {
		if (v == mIcon) {
			mCardCallback.onCardIconClick(this, mIcon);
		} else if (v == mMenu) {
			mCardCallback.onCardMenuClick(this, mMenu);
		} else {
			// Any other registered view, such as a subclass's image or text, counts as a content
			// click.
			mCardCallback.onContentClick(this, v);
		}
	}
}
