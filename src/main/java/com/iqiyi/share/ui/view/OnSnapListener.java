package com.iqiyi.share.ui.view;

import android.view.View;

/**
 * TipView 上的一个提示被点了。
 */
public interface OnSnapListener {

	/**
	 * @param position 点的是哪个：0 关闭按钮，1 左按钮，2 右按钮
	 */
	void onSnap(View view, int position);
}
