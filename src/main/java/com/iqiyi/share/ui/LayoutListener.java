/*
 * Global layout listener that infers the keyboard from the visible window height and scrolls to
 * the bottom once each time it appears.
 */
package com.iqiyi.share.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 输入法弹出（AddMoreInfoGuideActivity 的可见高度少了四分之一以上）时把内容滚到底，让输入框和提交按钮
 * 露出来。
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final AddMoreInfoGuideActivity activity;
	private boolean keyboardShown = false;

	LayoutListener(AddMoreInfoGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		View root = activity.scrollView.getRootView();
		Rect visible = new Rect();
		activity.scrollView.getWindowVisibleDisplayFrame(visible);
		// Shown means more than a quarter of the root is hidden, e.g. root 1600 and visible 1000:
		// 600 > 400.
		boolean shown = root.getHeight() > 0 && root.getHeight() - visible.height() > root.getHeight() / 4;
		// Only the change from hidden to shown scrolls.
		if (shown && !keyboardShown) {
			activity.scrollView.post(new Runnable() {
				@Override
				public void run() {
					activity.scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
		}
		keyboardShown = shown;
	}
}
