/*
 * Handles a tap in AddMoreInfoGuideActivity's source dialog: the id is stored, the dialog closed,
 * then id 11 starts the camera and id 10 the image picker.
 */
package com.iqiyi.share.ui;

import android.view.View;

import com.iqiyi.share.ui.fragment.dialog.MultiItemClickListener;

/**
 * 选头像的来源（AddMoreInfoGuideActivity 的对话框）：拍照或从相册选。
 */
class PhotoSourceSelectListener implements MultiItemClickListener {

	/** AddMoreInfoGuideActivity 给两项的 id（也是它的请求码） */
	private static final int ITEM_PICK_IMAGES = 10;
	private static final int ITEM_TAKE_PHOTO = 11;

	private final AddMoreInfoGuideActivity activity;

	PhotoSourceSelectListener(AddMoreInfoGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int id) {
		// The id is stored on the activity even for ids other than 10 and 11, which then only
		// close the dialog.
		activity.selectedItem = id;
		activity.dismissPhotoSelectDialog();
		if (id == ITEM_TAKE_PHOTO) {
			activity.capturePhoto();
		} else if (id == ITEM_PICK_IMAGES) {
			activity.pickImage();
		}
	}
}
