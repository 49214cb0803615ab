package com.iqiyi.share.ui.view;

/**
 * Told by VideoEndView when the user likes (true) or unlikes the video.
 */
public interface UpChangeListener {

	void onUpChanged(boolean isUp);
}
