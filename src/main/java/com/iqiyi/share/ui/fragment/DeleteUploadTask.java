package com.iqiyi.share.ui.fragment;

import android.text.TextUtils;

import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.utils.FileUtil;

/**
 * RecommendFragment: a deleted upload's cover picture, made for the upload, is removed from the
 * storage (off the main thread). The video itself stays.
 */
class DeleteUploadTask implements Runnable {

	private final RecommendFragment fragment;
	private final UploadItem item;

	DeleteUploadTask(RecommendFragment fragment, UploadItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void run() {
		if (item != null && !TextUtils.isEmpty(item.getPicPath())) {
			FileUtil.deleteFile(item.getPicPath());
		}
	}
}
