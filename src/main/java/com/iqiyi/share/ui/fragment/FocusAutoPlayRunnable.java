package com.iqiyi.share.ui.fragment;

/**
 * FocusFragment: shows the first page (count rows were there before it) a moment after it
 * arrived, then lets the feed pick the row to highlight.
 */
class FocusAutoPlayRunnable implements Runnable {

	private final FocusFragment fragment;
	private final int count;

	FocusAutoPlayRunnable(FocusFragment fragment, int count) {
		this.fragment = fragment;
		this.count = count;
	}

	@Override
	public void run() {
		if (fragment.getView() == null) {
			return;
		}
		fragment.updateList(count, false, true, null);
		fragment.nudgeList();
	}
}
