package com.iqiyi.share.ui.fragment.dialog;

/**
 * Told by SecondShareDialog when a share was sent, so the screen can close.
 */
public interface ShareFinishListener {

	void finishUI();
}
