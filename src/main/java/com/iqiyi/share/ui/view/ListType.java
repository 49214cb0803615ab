package com.iqiyi.share.ui.view;

/**
 * UserListActivity 显示的用户列表的种类，在 intent 中以 getValue 的数传递。
 */
public enum ListType {
	/** 赞了视频的用户 */
	LIKE_USER(0),
	/** 好友消息：请求加我为好友、赞了我的视频的好友 */
	FRIEND_MESSAGE(1);

	private final int value;

	ListType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * value 对应的种类，不认识的值为 LIKE_USER
	 */
	public static ListType fromValue(int value) {
		for (ListType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return LIKE_USER;
	}
}
