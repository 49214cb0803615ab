package com.iqiyi.share.ui.view;

/**
 * Told by VideoEndView when the user asks to watch the video again.
 */
public interface RestartListener {

	void onRestart();
}
