package com.iqiyi.share.ui.view;

/**
 * 快速索引栏（SeekBarView）选中了一个字母：字母带的 id 是列表中这个字母的第一项的位置。
 */
public interface OnLetterChangedListener {

	/**
	 * 把列表滚到 position；-1 表示这个字母没有对应的项
	 */
	void onLetterChanged(int position);
}
