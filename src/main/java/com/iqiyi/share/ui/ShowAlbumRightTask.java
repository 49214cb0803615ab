package com.iqiyi.share.ui;

import android.view.View;

import com.iqiyi.share.ui.view.AlbumRightView;

/**
 * CloudVideoListActivity: once the action bar's right button is shown, a tap on it offers the ways
 * to add a video.
 */
class ShowAlbumRightTask implements Runnable {

	private final CloudVideoListActivity activity;
	private final AlbumRightView rightView;

	ShowAlbumRightTask(CloudVideoListActivity activity, AlbumRightView rightView) {
		this.activity = activity;
		this.rightView = rightView;
	}

	@Override
	public void run() {
		rightView.getButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showItemSelectDialog();
			}
		});
	}
}
