package com.iqiyi.share.utils;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.share.model.Friend;
import com.iqiyi.share.system.ActivityRequest;
import com.iqiyi.share.system.Application;

/**
 * 好友变化的应用内广播。The friend lists (MyFriendsFragment, SearchFriendFragment,
 * FriendsVideosFragment) take only broadcasts that carry the app's check value under
 * ActivityRequest.EXTRA_CHECK_APP_KEY; the friend itself travels as ACTION_FRIEND_EXTRA_DATA.
 * The broadcasts are limited to this package.
 */
public class BroadcastUtil {

	private static final String CHECK_VALUE = "75d3e912185582a335a717ee25c74149d8873eaf12088d77";

	/** 添加好友成功 */
	public static void sendAddFriendBroadcast(Friend friend) {
		Intent intent = createIntent(ActivityRequest.ACTION_FRIEND_ADD_FRIEND);
		intent.putExtra(ActivityRequest.ACTION_FRIEND_EXTRA_DATA, friend);
		send(intent);
	}

	/** 删除好友成功 */
	public static void sendDeleteFriendBroadcast(Friend friend) {
		Intent intent = createIntent(ActivityRequest.ACTION_FRIEND_DELETE_FRIEND);
		intent.putExtra(ActivityRequest.ACTION_FRIEND_EXTRA_DATA, friend);
		send(intent);
	}

	/** 好友消息已全部清除 */
	public static void sendDeleteAllFriendMessageBrodcast() {
		send(createIntent(ActivityRequest.ACTION_DELETE_ALL_FRIEND_MESSAGE));
	}

	private static Intent createIntent(String action) {
		Intent intent = new Intent(action);
		intent.putExtra(ActivityRequest.EXTRA_CHECK_APP_KEY, CHECK_VALUE);
		return intent;
	}

	private static void send(Intent intent) {
		Context context = Application.getInstance().getAppContext();
		intent.setPackage(context.getPackageName());
		QLog.p("发送广播: " + intent.getAction());
		context.sendBroadcast(intent);
	}
}
