package com.iqiyi.share.ui;

import android.view.View;

/**
 * HomeActivity's "add video" button on the user's own page: offers to edit the title or record.
 */
class AlbumAddVideoClickListener implements View.OnClickListener {

	private final HomeActivity activity;

	AlbumAddVideoClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showItemSelectDialog();
	}
}
