package com.iqiyi.share.ui.fragment;

/**
 * SelfFragment (before Android 3.0): moves the header to the scroll position kept for it.
 */
class HeaderTranslateRunnable implements Runnable {

	private final SelfFragment fragment;

	HeaderTranslateRunnable(SelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.headerContainer != null) {
			fragment.headerContainer.setTranslationY(fragment.pendingScrollY);
		}
	}
}
