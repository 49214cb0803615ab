package com.iqiyi.share.ui.view;

/**
 * 下拉刷新容器的内容被拖动。
 */
public interface OnDragScrollListener {

	/**
	 * @param contentTop 内容视图顶部现在（移动之前）的位置
	 */
	void onDragScroll(int contentTop);
}
