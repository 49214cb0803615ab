package com.iqiyi.share.ui;

import android.view.View;

/**
 * FriendVideosActivity: the input moved down again (the keyboard was closed), so the typed text
 * is kept as a draft and the comment panel closes.
 */
class InputLayoutChangeListener implements View.OnLayoutChangeListener {

	private final FriendVideosActivity activity;

	InputLayoutChangeListener(FriendVideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		if (oldBottom != 0 && bottom > oldBottom && activity.commentPanel != null
				&& activity.commentPanel.getVisibility() == View.VISIBLE) {
			if (activity.commentInput != null && activity.commentInput.length() > 0) {
				activity.saveUnsentComment();
			}
			activity.commentPanel.setVisibility(View.GONE);
		}
	}
}
