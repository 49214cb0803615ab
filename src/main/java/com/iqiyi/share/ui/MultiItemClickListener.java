/*
 * Handles a tap in PersonalInfoActivity's source dialog: the dialog is always closed first, then
 * the item id is compared with the activity's camera and album ids, and any other id only closes
 * it.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * 选头像的来源（PersonalInfoActivity 的对话框）：拍照或从相册选。
 */
class MultiItemClickListener implements com.iqiyi.share.ui.fragment.dialog.MultiItemClickListener {

	private final PersonalInfoActivity activity;

	MultiItemClickListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int id) {
		activity.dismissSelectDialog();
		if (id == activity.ITEM_CAMERA) {
			activity.openCamera();
		} else if (id == activity.ITEM_ALBUM) {
			activity.openAlbum();
		}
	}
}
