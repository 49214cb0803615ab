/*
 * Closes the topic list screen when the action bar's back button is clicked.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * VideoTopicListActivity's action bar back button.
 */
class ToolbarBackListener implements View.OnClickListener {

	private final VideoTopicListActivity activity;

	ToolbarBackListener(VideoTopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
