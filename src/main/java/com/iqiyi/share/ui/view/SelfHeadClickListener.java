/*
 * One argument-free callback for each of SelfHeadView's buttons.
 */
package com.iqiyi.share.ui.view;

/**
 * SelfHeadView 上的三个按钮被点了。
 */
public interface SelfHeadClickListener {

	void onFirstActionClicked();

	void onSecondActionClicked();

	void onThirdActionClicked();
}
