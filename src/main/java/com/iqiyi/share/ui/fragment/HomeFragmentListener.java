package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.model.VideoEvent;

/**
 * The screen hosting HomeFragment.
 */
public interface HomeFragmentListener {

	/**
	 * The fragment's list and adapter exist now.
	 */
	void syncFromMainFragment();

	/**
	 * The user asked to edit the page's title.
	 */
	void onInputRequested();

	/**
	 * Something happened to one of the listed videos.
	 */
	void onVideoEvent(VideoEvent event);
}
