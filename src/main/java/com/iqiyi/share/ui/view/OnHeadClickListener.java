/*
 * Callback interface with three no-argument methods, one per clickable part.
 */
package com.iqiyi.share.ui.view;

/**
 * FriendsHeadView 上的头像、第二个按钮和操作按钮被点了。
 */
public interface OnHeadClickListener {

	void onAvatarClick();

	void onSecondaryClick();

	void onActionClick();
}
