package com.iqiyi.share.ui.fragment;

/**
 * FocusFragment: once the first page is at the top of the list, a tiny scroll lets the feed pick
 * the row to highlight.
 */
class FocusScrollRunnable implements Runnable {

	private final FocusFragment fragment;

	FocusScrollRunnable(FocusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.getView() != null) {
			fragment.nudgeList();
		}
	}
}
