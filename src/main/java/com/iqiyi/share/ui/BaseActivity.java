package com.iqiyi.share.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类。记录界面是否处于暂停状态，异步请求返回时据此决定是否还要弹出提示。
 */
public class BaseActivity extends FragmentActivity {

	private boolean activityPaused = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityPaused = false;
	}

	@Override
	protected void onPause() {
		activityPaused = true;
		super.onPause();
	}

	/** 界面不在前台（未 resume 或已 pause）时为 true */
	public boolean isActivityPaused() {
		return activityPaused;
	}
}
