/*
 * Builds a read-only alert for a compound event from items passed as parcelables in its arguments.
 * The main item's time and content come first. Then, for each linked slot present, it adds a blank
 * line, the linked item's type name and its content.
 */
package com.ixmeno.day.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ixmeno.day.core.common.ItemCommon;
import com.ixmeno.day.util.Util;

/**
 * Shows a compound event: its main item, then each linked item that is there.
 */
public class CompoundEventDialog extends DialogFragment {

	/**
	 * Argument keys of the optional linked items; this order is the order they appear in the
	 * message.
	 */
	private static final String[] LINKED_KEYS = {"com.ixmeno.day.CompoundEventDialog.KEY_COMPOUND_AUDIO_ITEM",
			"com.ixmeno.day.CompoundEventDialog.KEY_COMPOUND_PHOTO_ITEM",
			"com.ixmeno.day.CompoundEventDialog.KEY_COMPOUND_PHOTO2_ITEM",
			"com.ixmeno.day.CompoundEventDialog.KEY_COMPOUND_LOCATION_ITEM"};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The main item must be present, as it is used unchecked below.
		ItemCommon main = args.getParcelable("com.ixmeno.day.CompoundEventDialog.KEY_COMPOUND_MAIN_ITEM");
		StringBuilder message = new StringBuilder(Util.formatTime(getActivity(), main.getTime(), false));
		message.append('\n').append(main.getContent());
		for (String key : LINKED_KEYS) {
			ItemCommon linked = args.getParcelable(key);
			if (linked != null) {
				message.append("\n\n").append(Util.getTypeName(getActivity(), linked.getType()))
						.append('\n').append(linked.getContent());
			}
		}
		return new AlertDialog.Builder(getActivity()).setTitle(Util.getTypeName(getActivity(), main.getType()))
				.setMessage(message).setPositiveButton(android.R.string.ok, null).create();
	}
}
