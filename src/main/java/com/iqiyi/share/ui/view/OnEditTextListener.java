package com.iqiyi.share.ui.view;

/**
 * DeletableEditText 的文字改变了。
 */
public interface OnEditTextListener {
	/**
	 * @param text   现在的文字
	 * @param length 文字的长度
	 */
	void onEditTextChange(String text, int length);
}
