package com.iqiyi.share.ui.view;

/**
 * Told by QYVideoPlayer when the video cannot be played.
 */
public interface VideoErrorListener {

	void onVideoError();
}
