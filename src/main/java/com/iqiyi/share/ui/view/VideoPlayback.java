package com.iqiyi.share.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import com.iqiyi.share.utils.QLog;

/**
 * The player and its state for both video views (IQIYIVideoView on a SurfaceView,
 * TextureVideoView on a TextureView). currentState is what the player is doing, targetState what
 * the caller asked for, so start() and seekTo() made before preparation are carried out once the
 * player is prepared. It also counts the time actually played. The player is opened as soon as a
 * video is set; each view gives it its surface (attach) and lays itself out for the video's size
 * (layout).
 */
abstract class VideoPlayback implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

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
	/** 播放器报告正在缓冲（MEDIA_INFO_BUFFERING_START 到 _END 之间） */
	boolean buffering = false;

	int videoWidth = 0;
	int videoHeight = 0;

	MediaPlayer.OnPreparedListener preparedListener;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnVideoSizeChangedListener videoSizeChangeListener;
	MediaPlayer.OnErrorListener errorListener;

	private final String tag;
	private Uri videoUri;

	/** 已累计的播放时长（毫秒），不含当前这一段 */
	private long playDuration = 0;
	/** 当前这段播放开始的时刻，未在播放时为 0 */
	private long playStartTime = 0;

	VideoPlayback(String tag) {
		this.tag = tag;
	}

	/** Gives the new player the view's surface, if it has one. */
	abstract void attach(MediaPlayer mediaPlayer);

	/** The video's size is known (videoWidth, videoHeight, neither 0): the view lays itself out. */
	abstract void layout();

	/**
	 * A new video drops the seek saved for the previous one and opens the player at once.
	 */
	void setVideo(Context context, Uri uri) {
		videoUri = uri;
		seekWhenPrepared = 0;
		open(context);
	}

	void open(Context context) {
		if (videoUri == null) {
			return;
		}
		// The target state is kept, so a start() made before the video was set still plays.
		release(false);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setDataSource(context, videoUri);
			attach(mediaPlayer);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			buffering = false;
			mediaPlayer.prepareAsync();
			currentState = STATE_PREPARING;
		} catch (Exception ex) {
			QLog.e(tag, "Unable to open content: " + videoUri + " " + ex);
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		currentState = STATE_PREPARED;
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		if (preparedListener != null) {
			preparedListener.onPrepared(mp);
		}
		int seekToPosition = seekWhenPrepared;
		if (seekToPosition != 0) {
			seekTo(seekToPosition);
		}
		if (videoWidth != 0 && videoHeight != 0) {
			layout();
		}
		if (targetState == STATE_PLAYING) {
			start();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		if (videoWidth != 0 && videoHeight != 0) {
			layout();
		}
		if (videoSizeChangeListener != null) {
			videoSizeChangeListener.onVideoSizeChanged(mp, width, height);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		end(STATE_PLAYBACK_COMPLETED);
		if (completionListener != null) {
			completionListener.onCompletion(mp);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		QLog.e(tag, "play error: " + what + "," + extra);
		end(STATE_ERROR);
		if (errorListener != null) {
			errorListener.onError(mp, what, extra);
		}
		return true;
	}

	/**
	 * The view's measured size: the video's aspect ratio kept inside the space offered by
	 * shrinking one side, unless fill (the picture then takes all that space).
	 */
	int[] measure(int widthMeasureSpec, int heightMeasureSpec, boolean fill) {
		int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
		int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0 && !fill) {
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				width = height * videoWidth / videoHeight;
			}
		}
		return new int[] { width, height };
	}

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
	 * Frees the player. The video stays set, so setting it again or a new surface reopens it;
	 * cleartargetstate also forgets a pending start().
	 */
	void release(boolean cleartargetstate) {
		buffering = false;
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
		buffering = false;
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
