package com.iqiyi.share.ui.view;

/**
 * Told by QYVideoPlayer when the video is ready to play.
 */
public interface VideoPreparedListener {

	void onVideoPrepared();
}
