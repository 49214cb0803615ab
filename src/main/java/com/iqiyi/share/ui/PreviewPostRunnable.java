package com.iqiyi.share.ui;

import android.view.View;

import com.iqiyi.share.ui.view.AlbumRightView;

/**
 * VideoTopicListActivity: once the action bar's right button is shown, a tap on it starts posting
 * a video to the topic.
 */
class PreviewPostRunnable implements Runnable {

	private final VideoTopicListActivity activity;
	private final AlbumRightView rightView;

	PreviewPostRunnable(VideoTopicListActivity activity, AlbumRightView rightView) {
		this.activity = activity;
		this.rightView = rightView;
	}

	@Override
	public void run() {
		rightView.getButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startShareIntent();
			}
		});
	}
}
