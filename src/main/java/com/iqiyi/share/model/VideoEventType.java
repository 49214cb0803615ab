package com.iqiyi.share.model;

/**
 * What happened to a video, see VideoEvent.
 */
public enum VideoEventType {
	/** the video was deleted */
	VIDEO_DELETE
}
