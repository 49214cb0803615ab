package com.iqiyi.share.ui.fragment.floatheader;

/**
 * The pages under SelfFragment's header, by position: videos, liked videos, followed users, fans.
 */
public enum FloatHeaderPage {
	PAGE_TAB1(0), PAGE_TAB2(1), PAGE_TAB3(2), PAGE_TAB4(3);

	public final int index;

	FloatHeaderPage(int index) {
		this.index = index;
	}
}
