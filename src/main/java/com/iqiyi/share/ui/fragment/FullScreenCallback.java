package com.iqiyi.share.ui.fragment;

/**
 * The screen that hosts a player fragment (DetailPlayerFragment, TutorialVideoPlayerFragment).
 */
public interface FullScreenCallback {

	/**
	 * The player entered or left full screen; orientation is the ActivityInfo screen orientation
	 * to use.
	 */
	void onFullScreenChanged(boolean fullScreen, int orientation);

	/**
	 * The player asks for this screen orientation (ActivityInfo value).
	 */
	void requestOrientation(int orientation);

	/**
	 * The address of the playing video is known (canceled: the player gave it up).
	 */
	void onDownloadUrl(String url, boolean canceled);

	/**
	 * The player asks the user to confirm playing (e.g. over mobile data).
	 */
	void showPlayConfirm();
}
