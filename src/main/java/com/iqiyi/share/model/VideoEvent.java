package com.iqiyi.share.model;

/**
 * Something that happened to one video (by id), told to the screens that list it.
 */
public class VideoEvent {

	private final VideoEventType type;
	private final String videoId;

	public VideoEvent(VideoEventType type, String videoId) {
		this.type = type;
		this.videoId = videoId;
	}

	public VideoEventType getType() {
		return type;
	}

	public String getVideoId() {
		return videoId;
	}
}
