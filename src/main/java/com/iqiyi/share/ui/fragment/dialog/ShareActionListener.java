package com.iqiyi.share.ui.fragment.dialog;

/**
 * Told by SecondShareDialog when its confirm action is tapped and when it is closed.
 */
public interface ShareActionListener {

	void onConfirm();

	void onDismiss();
}
