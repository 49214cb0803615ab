package com.iqiyi.share.ui.view;

/**
 * Told by QYVideoPlayer when the user closes the player with its cancel button.
 */
public interface CancelDelegate {

	void onCancel();
}
