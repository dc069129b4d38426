/*
 * Holds one on/off flag per item type, all on by default, and turns the flags into arrays of
 * enabled types for the screens to query. setEnabled changes a flag. getTypesSimpleItems and
 * getTimelineTypes both pass a fixed list of types through isEnabled and keep that list's order.
 * The filter is Parcelable, so it can travel in Bundles and intents, carried as the flag array
 * alone. EventFilterable is the callback shape for handing over a changed filter.
 */
package com.ixmeno.day.ui.views.actionbar;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmeno.day.core.common.ItemCommon.EItemTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The event types the screens show; all of them by default.
 */
public class EventFilter implements Parcelable {

	public interface EventFilterable {
		void notifyFilterChanged(EventFilter eventFilter);
	}

	private static final EItemTypes[] SIMPLE_TYPES = {EItemTypes.IT_AUDIO, EItemTypes.IT_VIDEO, EItemTypes.IT_PHOTO,
			EItemTypes.IT_CALL, EItemTypes.IT_SMS, EItemTypes.IT_NOTE};

	/**
	 * Indexed by the type's ordinal.
	 */
	private final boolean[] mEnabled;

	public EventFilter() {
		// One slot per enum constant, so any type's ordinal is a valid index in a filter built
		// here.
		mEnabled = new boolean[EItemTypes.values().length];
		Arrays.fill(mEnabled, true);
	}

	private EventFilter(Parcel in) {
		// The array keeps the length it was written with.
		mEnabled = in.createBooleanArray();
	}

	public boolean isEnabled(EItemTypes type) {
		return mEnabled[type.ordinal()];
	}

	public void setEnabled(EItemTypes type, boolean enabled) {
		mEnabled[type.ordinal()] = enabled;
	}

	/**
	 * @return audio, video, photo, call, SMS and note, those that are on
	 */
	public EItemTypes[] getTypesSimpleItems() {
		return enabledOf(SIMPLE_TYPES);
	}

	/**
	 * @return the simple types plus places and weather, those that are on
	 */
	public EItemTypes[] getTimelineTypes() {
		return enabledOf(EItemTypes.values());
	}

	/**
	 * Keeps the order of the given array. For example, with calls off the simple list comes out as
	 * audio, video, photo, SMS, note.
	 */
	private EItemTypes[] enabledOf(EItemTypes[] types) {
		List<EItemTypes> result = new ArrayList<EItemTypes>();
		for (EItemTypes type : types) {
			if (isEnabled(type)) {
				result.add(type);
			}
		}
		return result.toArray(new EItemTypes[result.size()]);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBooleanArray(mEnabled);
	}

	public static final Creator<EventFilter> CREATOR = new Creator<EventFilter>() {
		@Override
		public EventFilter createFromParcel(Parcel source) {
			return new EventFilter(source);
		}

		@Override
		public EventFilter[] newArray(int size) {
			return new EventFilter[size];
		}
	};
}
