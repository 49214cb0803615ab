package com.iqiyi.share.ui.fragment;

/**
 * DetailLikeListFragment: ends the first page's load a moment after it arrived (count rows were
 * there before it), so its appearance follows the detail screen's opening.
 */
class DelayedLikeRefresh implements Runnable {

	private final DetailLikeListFragment fragment;
	private final int count;

	DelayedLikeRefresh(DetailLikeListFragment fragment, int count) {
		this.fragment = fragment;
		this.count = count;
	}

	@Override
	public void run() {
		if (fragment.getView() != null) {
			fragment.updateList(count, false, fragment.hasMoreData, null);
		}
	}
}
