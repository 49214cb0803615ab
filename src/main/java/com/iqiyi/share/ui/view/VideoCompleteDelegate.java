package com.iqiyi.share.ui.view;

/**
 * Told by QYVideoPlayer when the video has played to its end.
 */
public interface VideoCompleteDelegate {

	void onVideoComplete();
}
