package com.iqiyi.share.ui.view;

/**
 * Told by a list when its header view is tapped.
 */
public interface OnHeadViewClickListener {

	void onHeadViewClick();
}
