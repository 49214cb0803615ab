package com.iqiyi.share.ui.view;

import android.media.MediaPlayer;
import android.os.SystemClock;

/**
 * The player and its state for both video views (IQIYIVideoView on a SurfaceView,
 * TextureVideoView on a TextureView). currentState is what the player is doing, targetState what
 * the caller asked for, so start() and seekTo() made before preparation are carried out once the
 * player is prepared. It also counts the time actually played.
 */
final class VideoPlayback {

	static final int STATE_ERROR = -1;
	static final int STATE_IDLE = 0;
	static final int STATE_PREPARING = 1;
	static final int STATE_PREPARED = 2;
	static final int STATE_PLAYING = 3;
	static final int STATE_PAUSED = 4;
	static final int STATE_PLAYBACK_COMPLETED = 5;

	MediaPlayer mediaPlayer = null;
	int currentState = STATE_IDLE;
	int targetState = STATE_IDLE;
	int seekWhenPrepared = 0;

	/** 已累计的播放时长（毫秒），不含当前这一段 */
	private long playDuration = 0;
	/** 当前这段播放开始的时刻，未在播放时为 0 */
	private long playStartTime = 0;

	/**
	 * True once the player is prepared and has not failed or been released.
	 */
	boolean isInPlaybackState() {
		return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
				&& currentState != STATE_PREPARING;
	}

	/**
	 * Before preparation this only records that playback is wanted.
	 */
	void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = STATE_PLAYING;
			if (playStartTime == 0) {
				playStartTime = SystemClock.elapsedRealtime();
			}
		}
		targetState = STATE_PLAYING;
	}

	void pause() {
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentState = STATE_PAUSED;
		}
		stopCountingPlayTime();
		targetState = STATE_PAUSED;
	}

	/**
	 * Before preparation the position is remembered and applied once prepared; a later call
	 * replaces it.
	 */
	void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = msec;
		}
	}

	/**
	 * Frees the player. The video stays set in the view, so setting it again or a new surface
	 * reopens it; cleartargetstate also forgets a pending start().
	 */
	void release(boolean cleartargetstate) {
		if (mediaPlayer != null) {
			stopCountingPlayTime();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			if (cleartargetstate) {
				targetState = STATE_IDLE;
			}
		}
	}

	/** The player stopped for good: STATE_PLAYBACK_COMPLETED or STATE_ERROR. */
	void end(int state) {
		stopCountingPlayTime();
		currentState = state;
		targetState = state;
	}

	boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * 视频总时长（毫秒），未准备好时为 -1
	 */
	int getDuration() {
		if (isInPlaybackState()) {
			return mediaPlayer.getDuration();
		}
		return -1;
	}

	/**
	 * 累计的实际播放时长（毫秒），包括正在进行的这一段
	 */
	long getPlayDuration() {
		long duration = playDuration;
		if (playStartTime != 0) {
			duration += SystemClock.elapsedRealtime() - playStartTime;
		}
		return duration;
	}

	private void stopCountingPlayTime() {
		if (playStartTime != 0) {
			playDuration += SystemClock.elapsedRealtime() - playStartTime;
			playStartTime = 0;
		}
	}
}
