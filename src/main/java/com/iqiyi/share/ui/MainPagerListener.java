package com.iqiyi.share.ui;

/**
 * Told by MainActivity when another of its pages is shown.
 */
public interface MainPagerListener {

	void onMainPagerChange(int position);
}
