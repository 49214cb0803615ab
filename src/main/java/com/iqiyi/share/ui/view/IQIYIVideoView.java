package com.iqiyi.share.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.iqiyi.share.utils.QLog;

/**
 * 详情页的视频画面：SurfaceView 上的 MediaPlayer。
 * The player and its states are kept by VideoPlayback, which both video views share. The player
 * is opened as soon as a video is set; the surface is attached when it exists, and losing it
 * pauses playback.
 */
public class IQIYIVideoView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "IQIYIVideoView";

	private Context mContext;
	private final VideoPlayback playback = new VideoPlayback();
	private SurfaceHolder surfaceHolder = null;
	private Uri videoUri;

	private int videoWidth = 0;
	private int videoHeight = 0;

	private SurfaceCallback surfaceCallback;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeChangeListener;
	private MediaPlayer.OnErrorListener errorListener;

	public IQIYIVideoView(Context context) {
		super(context);
		mContext = context;
		initVideoView();
	}

	public IQIYIVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initVideoView();
	}

	public IQIYIVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initVideoView();
	}

	private void initVideoView() {
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setCallback(SurfaceCallback callback) {
		this.surfaceCallback = callback;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		this.preparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		this.completionListener = listener;
	}

	public void setOnVideoSizeChangeListener(MediaPlayer.OnVideoSizeChangedListener listener) {
		this.videoSizeChangeListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		this.errorListener = listener;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	/**
	 * A new video drops the seek saved for the previous one and opens the player at once.
	 */
	public void setVideoURI(Uri uri) {
		videoUri = uri;
		playback.seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (videoUri == null) {
			return;
		}
		// The target state is kept, so a start() made before the video was set still plays.
		release(false);
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
		try {
			MediaPlayer mediaPlayer = new MediaPlayer();
			playback.mediaPlayer = mediaPlayer;
			mediaPlayer.setOnPreparedListener(mPreparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mediaPlayer.setOnCompletionListener(mCompletionListener);
			mediaPlayer.setOnErrorListener(mErrorListener);
			mediaPlayer.setDataSource(mContext, videoUri);
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			playback.currentState = VideoPlayback.STATE_PREPARING;
		} catch (Exception ex) {
			QLog.e(TAG, "Unable to open content: " + videoUri + " " + ex);
			mErrorListener.onError(playback.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			playback.currentState = VideoPlayback.STATE_PREPARED;
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (preparedListener != null) {
				preparedListener.onPrepared(mp);
			}
			int seekToPosition = playback.seekWhenPrepared;
			if (seekToPosition != 0) {
				seekTo(seekToPosition);
			}
			if (videoWidth != 0 && videoHeight != 0) {
				getHolder().setFixedSize(videoWidth, videoHeight);
				requestLayout();
			}
			if (playback.targetState == VideoPlayback.STATE_PLAYING) {
				start();
			}
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (videoWidth != 0 && videoHeight != 0) {
				getHolder().setFixedSize(videoWidth, videoHeight);
				requestLayout();
			}
			if (videoSizeChangeListener != null) {
				videoSizeChangeListener.onVideoSizeChanged(mp, width, height);
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			playback.end(VideoPlayback.STATE_PLAYBACK_COMPLETED);
			if (completionListener != null) {
				completionListener.onCompletion(mp);
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			QLog.e(TAG, "play error: " + what + "," + extra);
			playback.end(VideoPlayback.STATE_ERROR);
			if (errorListener != null) {
				errorListener.onError(mp, what, extra);
			}
			return true;
		}
	};

	public void start() {
		playback.start();
	}

	public void pause() {
		playback.pause();
	}

	public void seekTo(int msec) {
		playback.seekTo(msec);
	}

	/**
	 * Frees the player. The video stays set, so setting it again or a new surface reopens it;
	 * cleartargetstate also forgets a pending start().
	 */
	public void release(boolean cleartargetstate) {
		playback.release(cleartargetstate);
	}

	public boolean isPlaying() {
		return playback.isPlaying();
	}

	public int getCurrentPosition() {
		return playback.getCurrentPosition();
	}

	/**
	 * 视频总时长（毫秒），未准备好时为 -1
	 */
	public int getDuration() {
		return playback.getDuration();
	}

	/**
	 * 本视图累计的实际播放时长（毫秒），包括正在进行的这一段
	 */
	public long getPlayDuration() {
		return playback.getPlayDuration();
	}

	/**
	 * Keeps the video's aspect ratio inside the space offered, shrinking one side.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (playback.mediaPlayer != null) {
			playback.mediaPlayer.setDisplay(holder);
		} else {
			openVideo();
		}
		if (surfaceCallback != null) {
			surfaceCallback.onSurfaceCreate();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (surfaceCallback != null) {
			surfaceCallback.onSurfaceChanged(width, height);
		}
	}

	/**
	 * Without a surface the video cannot be shown, so playback pauses and the player lets go of
	 * the display; the position is kept for when the surface comes back.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		pause();
		if (playback.mediaPlayer != null) {
			playback.mediaPlayer.setDisplay(null);
		}
		if (surfaceCallback != null) {
			surfaceCallback.onSurfaceDestroyed();
		}
	}

	/**
	 * 画面 surface 的生命周期回调
	 */
	public interface SurfaceCallback {
		public void onSurfaceCreate();

		public void onSurfaceChanged(int width, int height);

		public void onSurfaceDestroyed();
	}
}
