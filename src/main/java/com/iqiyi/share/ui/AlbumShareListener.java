/*
 * Forwards the title-bar click straight to the activity's pushToTv.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * 推送模式下标题栏的按钮：把视频推到选中的电视上。
 */
class AlbumShareListener implements View.OnClickListener {

	private final MyTVActivity activity;

	AlbumShareListener(MyTVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pushToTv();
	}
}
