package com.iqiyi.share.ui;

import android.view.View;

import com.iqiyi.share.system.ActivityNavigator;

/**
 * NewSelfActivity's empty view: with scroll set it goes back to the main tab (whose list is brought
 * to its top), otherwise it opens the camera to record a first video.
 */
class EmptyViewClickListener implements View.OnClickListener {

	private final NewSelfActivity activity;
	private final boolean scroll;

	EmptyViewClickListener(NewSelfActivity activity, boolean scroll) {
		this.activity = activity;
		this.scroll = scroll;
	}

	@Override
	public void onClick(View v) {
		if (scroll) {
			activity.returnToMainTab();
		} else {
			activity.startActivity(ActivityNavigator.getCameraIntent(activity, false));
		}
	}
}
