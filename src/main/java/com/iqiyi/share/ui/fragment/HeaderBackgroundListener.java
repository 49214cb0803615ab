/*
 * Sets SelfFragment's header background from an image load: a loaded bitmap becomes a
 * BitmapDrawable, and a failure falls back to R.drawable.my_bg.
 */
package com.iqiyi.share.ui.fragment;

import android.graphics.drawable.BitmapDrawable;

import com.iqiyi.sdk.imageload.ImageLoadFailure;
import com.iqiyi.sdk.imageload.ImageLoadListener;
import com.iqiyi.sdk.imageload.ImageLoadResult;
import com.iqiyi.share.R;

/**
 * SelfFragment: another user's avatar, once loaded, becomes the header's background; without it
 * the built-in background is used.
 */
class HeaderBackgroundListener implements ImageLoadListener {

	private final SelfFragment fragment;

	HeaderBackgroundListener(SelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBitmapLoadSuccess(ImageLoadResult result) {
		// The load can finish after the fragment left its activity or before the header exists;
		// then nothing is changed.
		if (fragment.getActivity() == null || fragment.taHeaderLayout == null) {
			return;
		}
		fragment.taHeaderLayout.setBackgroundDrawable(
				new BitmapDrawable(fragment.getResources(), result.getBitmap()));
	}

	@Override
	public void onBitmapLoadFailed(ImageLoadFailure failure) {
		if (fragment.getActivity() != null && fragment.taHeaderLayout != null) {
			fragment.taHeaderLayout.setBackgroundResource(R.drawable.my_bg);
		}
	}
}
