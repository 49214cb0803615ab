/*
 * Applies the cropped avatar path to the user info, swaps the placeholder for the avatar image,
 * and then rechecks whether submit is allowed.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * 裁剪好的头像（AddMoreInfoGuideActivity）：记为用户的头像并显示出来。
 */
class CropPathRunnable implements Runnable {

	private final AddMoreInfoGuideActivity activity;
	private final String path;

	CropPathRunnable(AddMoreInfoGuideActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		// Skipped when the user info is not loaded yet or the activity is closing.
		if (activity.userInfo == null || activity.isFinishing()) {
			return;
		}
		activity.userInfo.setIcon(path);
		activity.avatarPlaceholder.setVisibility(View.GONE);
		activity.avatarImage.setVisibility(View.VISIBLE);
		activity.refreshAvatar();
		activity.updateSubmitEnabled();
	}
}
