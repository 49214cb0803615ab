/*
 * Looks up the fragment in the res_fragment container through the platform fragment manager and
 * asks it to refresh.
 */
package com.iqiyi.share.ui;

import android.app.Fragment;
import android.view.View;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.fragment.DownloadResFragment;

/**
 * 素材库标题栏的“下载资源”：从服务器加载可下载的 MV 素材列表。
 */
class AlbumActionListener implements View.OnClickListener {

	private final DownloadResActivity activity;

	AlbumActionListener(DownloadResActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.res_fragment);
		// Any other fragment, or no fragment at all, leaves the click without effect.
		if (fragment instanceof DownloadResFragment) {
			((DownloadResFragment) fragment).refresh();
		}
	}
}
