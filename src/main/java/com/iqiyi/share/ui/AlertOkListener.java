package com.iqiyi.share.ui;

import android.view.View;

/**
 * VideoPlayerActivity's "cannot play" alert: OK closes the player.
 */
class AlertOkListener implements View.OnClickListener {

	private final VideoPlayerActivity activity;

	AlertOkListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
