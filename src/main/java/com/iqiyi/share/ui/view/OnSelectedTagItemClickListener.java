package com.iqiyi.share.ui.view;

/**
 * Told the text of a tag the user removed from a {@link SelectedTagLayout}.
 */
public interface OnSelectedTagItemClickListener {

	void onTagItemClick(String tag);
}
