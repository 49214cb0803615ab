/*
 * Single callback with no arguments; the caller gets nothing back.
 */
package com.iqiyi.share.ui.view;

/**
 * 下拉刷新容器（PlayerPullDownView）要求刷新。
 */
public interface UpdateHandle {

	void onUpdate();
}
