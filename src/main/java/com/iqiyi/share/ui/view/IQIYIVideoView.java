package com.iqiyi.share.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 详情页的视频画面：SurfaceView 上的 MediaPlayer。
 * The player and its states are kept by VideoPlayback, which both video views share; the
 * surface is attached when it exists, and losing it pauses playback.
 */
public class IQIYIVideoView extends SurfaceView implements SurfaceHolder.Callback, PlaybackView {

	private static final String TAG = "IQIYIVideoView";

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

	@Override
	public VideoPlayback playback() {
		return playback;
	}

	private SurfaceCallback surfaceCallback;

	public IQIYIVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setCallback(SurfaceCallback callback) {
		this.surfaceCallback = callback;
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
			playback.open(getContext());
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
