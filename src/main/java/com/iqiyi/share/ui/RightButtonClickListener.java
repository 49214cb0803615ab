/*
 * Builds a text/plain ACTION_SEND intent with the invite subject and text from string resources
 * and shows it through a chooser titled add_friends_invite, so the user picks the sending app each
 * time.
 */
package com.iqiyi.share.ui;

import android.content.Intent;
import android.view.View;

import com.iqiyi.share.R;

/**
 * 搜索好友页面的邀请按钮：用其他应用（分享）发出邀请。
 */
class RightButtonClickListener implements View.OnClickListener {

	private final AddFriendsActivity activity;

	RightButtonClickListener(AddFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.invite_subject));
		send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_content));
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.add_friends_invite)));
	}
}
