/*
 * Looks the item up in Items_DB by the id in its arguments and shows its type as the title, then
 * its time and content, with one OK button.
 */
package com.ixmeno.day.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.core.store.Items_DB;
import com.ixmeno.day.util.Util;

/**
 * Shows the stored item with the given id: its type, time and content.
 */
public class SimpleEventDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		ItemCommon item = Items_DB.getInstance(getActivity())
				.getItemById(args.getLong("com.ixmeno.day.SimpleEventDialog.KEY_ITEM_ID"));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// An unknown id, including 0 when the key is missing, gives an empty dialog with only the
		// button; the full-date flag defaults to false.
		if (item != null) {
			boolean fullDate = args.getBoolean("com.ixmeno.day.SimpleEventDialog.KEY_SHOW_FULL_DATE");
			builder.setTitle(Util.getTypeName(getActivity(), item.getType()))
					.setMessage(Util.formatTime(getActivity(), item.getTime(), fullDate) + '\n' + item.getContent());
		}
		return builder.setPositiveButton(android.R.string.ok, null).create();
	}
}
