/*
 * Models one diary event as a type, a time and two string values, with the row id, hidden flag and
 * compound link kept alongside. Subclasses only fix the type and map their own fields onto the two
 * strings, so storage and parceling never need to know the subclass. create turns stored strings
 * back into the right subclass. Both Items_DB and the Parcelable CREATOR go through create, then
 * set id, hidden and link afterwards.
 */
package com.ixmeno.day.core.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One diary event. The subclasses name the two values that each type keeps.
 */
public class ItemCommon implements Parcelable {

	public enum EItemTypes {
		IT_AUDIO, IT_VIDEO, IT_PHOTO, IT_CALL, IT_SMS, IT_NOTE, IT_PLACE, IT_WEATHER
	}

	/**
	 * 0 until the item is stored.
	 */
	private long mId;
	private final EItemTypes mType;
	private final long mTime;
	private boolean mHidden;
	/**
	 * The id of the compound event's main item this item is linked to, 0 for none.
	 */
	private long mMainItemId;
	protected final String mValue1;
	protected final String mValue2;

	protected ItemCommon(EItemTypes type, long time, String value1, String value2) {
		mType = type;
		mTime = time;
		mValue1 = value1;
		mValue2 = value2;
	}

	/**
	 * Makes the item of the given type's own class from its two stored values.
	 */
	public static ItemCommon create(EItemTypes type, long time, String value1, String value2) {
		// Numeric values must be the decimal text the subclass wrote: video and call parse a long,
		// place parses two doubles, and bad text throws NumberFormatException. Every type not
		// named, here only IT_WEATHER, falls to the default.
		switch (type) {
			case IT_AUDIO:
				return new ItemAudio(time, value1);
			case IT_VIDEO:
				return new ItemVideo(time, Long.parseLong(value1));
			case IT_PHOTO:
				return new ItemPhoto(time, value1);
			case IT_CALL:
				return new ItemCall(time, value1, Long.parseLong(value2));
			case IT_SMS:
				return new ItemSms(time, value1, value2);
			case IT_NOTE:
				return new ItemNote(time, value1, value2);
			case IT_PLACE:
				return new ItemPlace(time, Double.parseDouble(value1), Double.parseDouble(value2));
			default:
				return new ItemWeather(time, value1, value2);
		}
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public EItemTypes getType() {
		return mType;
	}

	public long getTime() {
		return mTime;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	public long getMainItemId() {
		return mMainItemId;
	}

	public void setMainItemId(long mainItemId) {
		mMainItemId = mainItemId;
	}

	public String getValue1() {
		return mValue1;
	}

	public String getValue2() {
		return mValue2;
	}

	/**
	 * The item's text as the cards and dialogs show it: its values, one a line.
	 */
	public String getContent() {
		// For a note with head "Lunch" and body "Soup" this gives "Lunch\nSoup"; audio, photo and
		// video keep no second value and show only the first.
		return mValue2 == null ? mValue1 : mValue1 + '\n' + mValue2;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in CREATOR exactly, since a Parcel
		// carries no field names.
		dest.writeString(mType.name());
		dest.writeLong(mTime);
		dest.writeString(mValue1);
		dest.writeString(mValue2);
		dest.writeLong(mId);
		dest.writeInt(mHidden ? 1 : 0);
		dest.writeLong(mMainItemId);
	}

	public static final Creator<ItemCommon> CREATOR = new Creator<ItemCommon>() {
		@Override
		public ItemCommon createFromParcel(Parcel source) {
			// Java evaluates these arguments left to right, so type, time, value1 and value2 are
			// read in the order writeToParcel wrote them.
			ItemCommon item = create(EItemTypes.valueOf(source.readString()), source.readLong(), source.readString(),
					source.readString());
			item.mId = source.readLong();
			item.mHidden = source.readInt() == 1;
			item.mMainItemId = source.readLong();
			return item;
		}

		@Override
		public ItemCommon[] newArray(int size) {
			return new ItemCommon[size];
		}
	};
}
