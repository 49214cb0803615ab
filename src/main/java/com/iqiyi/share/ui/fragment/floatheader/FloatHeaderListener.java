package com.iqiyi.share.ui.fragment.floatheader;

import android.view.ViewGroup;

/**
 * A page under a floating header (the header of SelfFragment over a pager of lists).
 */
public interface FloatHeaderListener {

	/**
	 * Told when the list of page position scrolled; the header follows it.
	 */
	void onFloatHeaderScroll(ViewGroup listView, int firstVisibleItem, int visibleItemCount,
			int totalItemCount, int position);

	/**
	 * Asks the page to place its list so its top is at offset, the bottom of the header.
	 */
	void adjustScroll(int offset);
}
