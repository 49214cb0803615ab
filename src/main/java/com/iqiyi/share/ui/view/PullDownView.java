/*
 * Turns the parent's initHeaderViews hook into initView for subclasses to override; their call to
 * super.initView reaches the parent's header setup.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;

/**
 * 可以往下拉的容器（同 PlayerPullDownView）。子类在 initView 中加自己的视图，再调用 super.initView 加
 * 刷新头；布局文件中的内容视图排在它们之后。
 */
public class PullDownView extends PlayerPullDownView {

	public PullDownView(Context context) {
		super(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在构造时调用（这时子类的字段初始化还没有执行）
	 */
	@Override
	protected final void initHeaderViews() {
		// Final so that subclasses hook in through initView instead.
		initView();
	}

	/**
	 * 加刷新头
	 */
	protected void initView() {
		super.initHeaderViews();
	}

	/**
	 * 结束下拉（刷新），内容回到原位
	 */
	public void resetState() {
		finishRefresh(new Date());
	}
}
