package com.iqiyi.share.ui;

import android.view.View;

/**
 * FriendVideosActivity: the add-video button of the title bar opens the camera model options.
 */
class AddVideoClickListener implements View.OnClickListener {

	private final FriendVideosActivity activity;

	AddVideoClickListener(FriendVideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showVideoOptions();
	}
}
