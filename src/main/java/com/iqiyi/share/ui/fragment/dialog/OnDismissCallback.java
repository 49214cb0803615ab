package com.iqiyi.share.ui.fragment.dialog;

/**
 * Told when an {@link AlertDialogFragment} has been dismissed.
 */
public interface OnDismissCallback {

	void onDismissed();
}
