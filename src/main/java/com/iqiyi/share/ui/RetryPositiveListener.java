package com.iqiyi.share.ui;

import android.view.View;

import com.iqiyi.share.controller.upload.UploadManager;

/**
 * NewSelfActivity's upload question, positive button: the waiting uploads start again.
 */
class RetryPositiveListener implements View.OnClickListener {

	private final NewSelfActivity activity;

	RetryPositiveListener(NewSelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissAlertDialog();
		UploadManager.getInstance().restartAllRemainTasks();
	}
}
