/*
 * Title bar back button that calls AddFriendsActivity.onBackPressed, so it takes the same path as
 * the back key.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * 加好友页面标题栏的返回：同按返回键（回到上一页，入口页时关闭）。
 */
class LeftClickListener implements View.OnClickListener {

	private final AddFriendsActivity activity;

	LeftClickListener(AddFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
