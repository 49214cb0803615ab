/*
 * Each of the four constants wraps the AbsFrameLayout.State of the same name, which toLayoutState
 * hands back within the package.
 */
package com.iqiyi.share.ui.view;

/**
 * ListFrameLayout 显示的状态：加载中、列表、没有数据、出错。
 */
public enum ListFrameState {
	STATE_LOADING(AbsFrameLayout.State.STATE_LOADING),
	STATE_LIST(AbsFrameLayout.State.STATE_LIST),
	STATE_EMPTY(AbsFrameLayout.State.STATE_EMPTY),
	STATE_ERROR(AbsFrameLayout.State.STATE_ERROR);

	/**
	 * Set once per constant and never changed.
	 */
	private final AbsFrameLayout.State state;

	ListFrameState(AbsFrameLayout.State state) {
		this.state = state;
	}

	/**
	 * AbsFrameLayout 中对应的状态
	 */
	AbsFrameLayout.State toLayoutState() {
		return state;
	}
}
