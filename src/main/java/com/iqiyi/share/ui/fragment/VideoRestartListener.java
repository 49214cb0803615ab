package com.iqiyi.share.ui.fragment;

import android.view.View;

import com.iqiyi.share.ui.view.RestartListener;

/**
 * DetailPlayerFragment's end view: watching again hides it and plays from the start.
 */
class VideoRestartListener implements RestartListener {

	private final DetailPlayerFragment fragment;

	VideoRestartListener(DetailPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRestart() {
		fragment.videoEndView.setVisibility(View.GONE);
		if (fragment.videoPlayer != null && !fragment.videoPlayer.isStopped()) {
			fragment.videoPlayer.seekTo(0);
			fragment.videoPlayer.start();
		}
	}
}
