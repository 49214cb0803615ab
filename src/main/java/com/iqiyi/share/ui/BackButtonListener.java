/*
 * Routes the click through the activity's onNavigateBack rather than calling finish directly.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * CompleteInfoActivity 标题栏的返回。
 */
class BackButtonListener implements View.OnClickListener {

	private final CompleteInfoActivity activity;

	BackButtonListener(CompleteInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onNavigateBack();
	}
}
