package com.iqiyi.share.ui.view.wheel;

/**
 * WheelView 的当前项变了。
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel    变了的滚轮
	 * @param oldValue 原来的当前项
	 * @param newValue 现在的当前项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
