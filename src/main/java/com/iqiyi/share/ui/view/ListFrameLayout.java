/*
 * Specializes AbsFrameLayout for a pull-to-refresh list. setLayout points the stub at the list
 * layout. setProperty then finds the PullRefreshView in the inflated view, passes it the header,
 * login and footer flags and calls initView. The state setters convert a ListFrameState to the
 * base class's layout state and hand it to showState or showStateWithMsg.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.iqiyi.share.R;

public class ListFrameLayout extends AbsFrameLayout {

	private PullRefreshView listView;

	public ListFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void setLayout(ViewStub container) {
		container.setLayoutResource(R.layout.view_pull_listview);
	}
	
	@Override
	protected void setProperty(View view) {
		listView = (PullRefreshView) view.findViewById(R.id.lv_listView);
		listView.setHasHeader(hasHeader);
		listView.setHasLogin(hasLogin);
		listView.setHasFooter(hasFooter);
		// initView is called only after all three flags have been applied.
		listView.initView();
	}

	/**
	 * Returns null until setProperty has run on the inflated layout.
	 */
	public PullRefreshView getPullRefreshView(){
		return this.listView;
	}

	/**
	 * 显示 state 对应的面板
	 */
	public void setState(ListFrameState state) {
		showState(state.toLayoutState());
	}

	/**
	 * 显示 state 对应的面板，出错和没有数据时用 message 作提示文字
	 */
	public void setStateMessage(ListFrameState state, String message) {
		showStateWithMsg(state.toLayoutState(), message);
	}

	/**
	 * 同 setStateMessage
	 */
	public void setStateWithMessage(ListFrameState state, String message) {
		setStateMessage(state, message);
	}




}
