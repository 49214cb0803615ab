/*
 * Ties QYVideoView's player to its SurfaceHolder by writing straight into the view's fields. When
 * the surface is created, it stores the holder and opens the video. When the surface size changes,
 * it starts playback if playback is wanted and the size fits. When the surface is destroyed, it
 * clears the holder and releases the player.
 */
package com.iqiyi.share.ui.view;

import android.view.SurfaceHolder;

/**
 * QYVideoView's surface: the player opens once the surface exists and is released when it goes.
 */
class SurfaceHolderCallback implements SurfaceHolder.Callback {

	/**
	 * Same value as VideoPlayback.STATE_PLAYING (3); targetState is compared with it.
	 */
	private static final int STATE_PLAYING = 3;

	private final QYVideoView view;

	SurfaceHolderCallback(QYVideoView view) {
		this.view = view;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		view.surfaceHolder = holder;
		view.openVideo();
		if (view.surfaceCallback != null) {
			view.surfaceCallback.onSurfaceAvailable();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		view.surfaceWidth = width;
		view.surfaceHeight = height;
		boolean validState = view.targetState == STATE_PLAYING;
		// Playback starts only on an exact match: for a 1280x720 video, a 1280x720 surface starts
		// it, and any other size waits for a later change.
		boolean hasValidSize = view.videoWidth == width && view.videoHeight == height;
		if (view.mediaPlayer != null && validState && hasValidSize) {
			if (view.seekWhenPrepared != 0) {
				view.seekTo(view.seekWhenPrepared);
			}
			view.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		view.surfaceHolder = null;
		view.release(true);
		if (view.surfaceCallback != null) {
			view.surfaceCallback.onSurfaceDestroyed();
		}
	}
}
