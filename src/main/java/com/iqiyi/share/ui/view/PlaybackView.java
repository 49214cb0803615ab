package com.iqiyi.share.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * What both video views (IQIYIVideoView, TextureVideoView) offer their callers, carried out by
 * the view's VideoPlayback.
 */
interface PlaybackView {

	VideoPlayback playback();

	Context getContext();

	void requestLayout();

	void invalidate();

	default void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		playback().preparedListener = listener;
	}

	default void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		playback().completionListener = listener;
	}

	default void setOnVideoSizeChangeListener(MediaPlayer.OnVideoSizeChangedListener listener) {
		playback().videoSizeChangeListener = listener;
	}

	default void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		playback().errorListener = listener;
	}

	default void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	default void setVideoURI(Uri uri) {
		playback().setVideo(getContext(), uri);
		requestLayout();
		invalidate();
	}

	default void start() {
		playback().start();
	}

	default void pause() {
		playback().pause();
	}

	default void seekTo(int msec) {
		playback().seekTo(msec);
	}

	/**
	 * Frees the player. The video stays set, so setting it again or a new surface reopens it;
	 * cleartargetstate also forgets a pending start().
	 */
	default void release(boolean cleartargetstate) {
		playback().release(cleartargetstate);
	}

	default boolean isPlaying() {
		return playback().isPlaying();
	}

	default int getCurrentPosition() {
		return playback().getCurrentPosition();
	}

	/**
	 * 视频总时长（毫秒），未准备好时为 -1
	 */
	default int getDuration() {
		return playback().getDuration();
	}

	/**
	 * 本视图累计的实际播放时长（毫秒），包括正在进行的这一段
	 */
	default long getPlayDuration() {
		return playback().getPlayDuration();
	}
}
