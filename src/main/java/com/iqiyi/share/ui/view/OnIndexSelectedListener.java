package com.iqiyi.share.ui.view;

/**
 * 好友列表的快速索引选中了一个字母。
 */
public interface OnIndexSelectedListener {

	/**
	 * @param position 这个字母的第一位好友在列表中的位置，-1 为没有
	 */
	void setSelectedPosition(int position);
}
