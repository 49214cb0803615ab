package com.iqiyi.share.ui.view;

/**
 * Told by QYVideoView when it is tapped twice in a row.
 */
public interface OnDoubleClickListener {

	void onDoubleClick();
}
