/*
 * Opens DownloadResActivity from the fragment's activity, but only when the activity exists and
 * nothing is loading, so a tap during a load or after detachment does nothing.
 */
package com.iqiyi.share.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.iqiyi.share.ui.DownloadResActivity;

/**
 * 点“MV库”：打开 MV 素材库。
 */
class MvLibraryClickListener implements View.OnClickListener {

	private final EffectPlayerFragment fragment;

	MvLibraryClickListener(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.activity != null && !fragment.isLoading) {
			fragment.activity.startActivity(new Intent(fragment.activity, DownloadResActivity.class));
		}
	}
}
