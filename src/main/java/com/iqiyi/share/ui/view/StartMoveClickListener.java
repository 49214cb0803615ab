/*
 * Single-method callback; the argument is the view that was clicked.
 */
package com.iqiyi.share.ui.view;

import android.view.View;

/**
 * StartMoveLayout 的开始按钮被点了。
 */
public interface StartMoveClickListener {

	void onStartClicked(View view);
}
