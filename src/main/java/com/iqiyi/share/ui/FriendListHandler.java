/*
 * Main-looper handler that adds or removes FriendListActivity's quick index, so messages posted
 * from any thread run on the UI thread.
 */
package com.iqiyi.share.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.share.ui.fragment.FriendIndexFragment;

import java.util.List;

/**
 * 好友列表页面的主线程 Handler：好友列表读好后（MSG_SHOW_INDEX，obj 为 {字母列表, 位置列表}）显示右侧
 * 的快速索引；没有好友时（MSG_HIDE_INDEX）去掉它。
 */
class FriendListHandler extends Handler {

	static final int MSG_SHOW_INDEX = 1;
	static final int MSG_HIDE_INDEX = 2;

	private final FriendListActivity activity;

	FriendListHandler(FriendListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Ignored once the activity is finishing.
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == MSG_SHOW_INDEX) {
			activity.showIndexFragment();
			// Runs the pending add now so that findFragmentByTag below finds the fragment that was
			// just added.
			activity.getFragmentManager().executePendingTransactions();
			FriendIndexFragment index = (FriendIndexFragment) activity.getFragmentManager()
					.findFragmentByTag("friend_list_index");
			// obj must be a two-element array, letters first and then positions.
			Object[] sections = (Object[]) msg.obj;
			if (index != null) {
				index.setSections((List) sections[0], (List) sections[1]);
			}
		} else if (msg.what == MSG_HIDE_INDEX) {
			activity.hideIndexFragment();
		}
	}
}
