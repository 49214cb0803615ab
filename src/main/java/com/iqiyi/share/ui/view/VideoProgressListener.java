package com.iqiyi.share.ui.view;

/**
 * Playback reports of a video view: the position as a percentage of the duration, the buffered
 * percentage and the size of the video.
 */
public interface VideoProgressListener {

	void onProgressUpdate(int percent);

	void onBufferingUpdate(int percent);

	void onVideoSizeChanged(int width, int height);
}
