package com.iqiyi.share.ui.view;

import com.iqiyi.share.ui.fragment.dialog.ShareType;

/**
 * Taps on SecondShareView: a share target, or one of its three action views.
 */
public interface SecondShareItemListener {

	void onShareTypeSelected(ShareType type);

	/** action view A */
	void onCancelClick();

	/** action view B */
	void onConfirmClick();

	/** action view C */
	void onDismissed();
}
