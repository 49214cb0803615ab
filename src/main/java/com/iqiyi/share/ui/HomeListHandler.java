package com.iqiyi.share.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.iqiyi.share.ui.fragment.HomeListFragment;

/**
 * FriendVideosActivity: messages of the friends' video list (HomeListFragment). When a page
 * arrived with no video at all, there is nothing to comment on and the comment panel goes away.
 */
class HomeListHandler extends Handler {

	private final FriendVideosActivity activity;

	HomeListHandler(FriendVideosActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == HomeListFragment.MSG_VIDEOS_LOADED && msg.arg1 == 0
				&& activity.commentPanel != null) {
			activity.toggleKeyboard(false);
			activity.commentPanel.setVisibility(View.GONE);
		}
	}
}
