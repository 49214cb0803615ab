package com.iqiyi.share.ui.fragment.dialog;

/**
 * Told when the "don't show again" box of an {@link AlertDialogFragment} is ticked or cleared.
 */
public interface DismissListener {

	void onDismissChecked(boolean checked);
}
