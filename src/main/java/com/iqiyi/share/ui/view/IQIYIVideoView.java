package com.iqiyi.share.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 详情页的视频画面：SurfaceView 上的 MediaPlayer。
 * The player and its states are kept by VideoPlayback, which both video views share; the
 * surface is attached when it exists, and losing it pauses playback.
 */
public class IQIYIVideoView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "IQIYIVideoView";

	private Context mContext;
	private SurfaceHolder surfaceHolder = null;
	private final VideoPlayback playback = new VideoPlayback(TAG) {

		@Override
		void attach(MediaPlayer mediaPlayer) {
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
		}

		@Override
		void layout() {
			getHolder().setFixedSize(videoWidth, videoHeight);
			requestLayout();
		}
	};

	private SurfaceCallback surfaceCallback;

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
		playback.preparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		playback.completionListener = listener;
	}

	public void setOnVideoSizeChangeListener(MediaPlayer.OnVideoSizeChangedListener listener) {
		playback.videoSizeChangeListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		playback.errorListener = listener;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		playback.setVideo(mContext, uri);
		requestLayout();
		invalidate();
	}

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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] size = playback.measure(widthMeasureSpec, heightMeasureSpec, false);
		setMeasuredDimension(size[0], size[1]);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (playback.mediaPlayer != null) {
			playback.mediaPlayer.setDisplay(holder);
		} else {
			playback.open(mContext);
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
