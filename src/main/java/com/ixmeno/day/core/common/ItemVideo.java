/*
 * Models a video item that stores its MediaStore id as decimal text, which getVideoId parses back.
 */
package com.ixmeno.day.core.common;

public class ItemVideo extends ItemCommon {

	/**
	 * @param videoId the video's id in MediaStore
	 */
	public ItemVideo(long time, long videoId) {
		super(EItemTypes.IT_VIDEO, time, String.valueOf(videoId), null);
	}

	public long getVideoId() {
		return Long.parseLong(mValue1);
	}
}
