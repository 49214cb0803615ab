/*
 * Single-method callback that is handed the new AbsFrameLayout.State value.
 */
package com.iqiyi.share.ui.view;

/**
 * AbsFrameLayout 换了显示的状态。
 */
public interface StateListener {

	void onStateChanged(AbsFrameLayout.State state);
}
