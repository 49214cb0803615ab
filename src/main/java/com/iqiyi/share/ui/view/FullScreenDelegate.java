package com.iqiyi.share.ui.view;

/**
 * Told by QYVideoPlayer about full screen: when it enters or leaves full screen, and, while in
 * full screen, when the device is turned so the screen should follow.
 */
public interface FullScreenDelegate {

	/**
	 * @param orientation the ActivityInfo screen orientation to use
	 */
	void onFullScreenChanged(boolean fullScreen, int orientation);

	/**
	 * @param orientation the ActivityInfo screen orientation matching the device's position
	 */
	void onOrientationRequested(int orientation);
}
