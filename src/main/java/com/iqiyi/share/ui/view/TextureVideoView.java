package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.iqiyi.share.model.RecommendData;

/**
 * 可放在列表里滚动的视频画面：TextureView 上的 MediaPlayer。
 * The player and its states are kept by VideoPlayback, which both video views share; the
 * surface is attached when the texture becomes available, and losing it pauses playback.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener, PlaybackView {

	private static final String TAG = "TextureVideoView";

	private Surface surface = null;
	private final VideoPlayback playback = new VideoPlayback(TAG) {

		@Override
		void attach(MediaPlayer mediaPlayer) {
			mediaPlayer.setOnInfoListener(mInfoListener);
			mediaPlayer.setOnBufferingUpdateListener(mBufferingListener);
			if (surface != null) {
				mediaPlayer.setSurface(surface);
			}
		}

		@Override
		void layout() {
			requestLayout();
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			super.onVideoSizeChanged(mp, width, height);
			if (progressListener != null) {
				progressListener.onVideoSizeChanged(videoWidth, videoHeight);
			}
		}
	};

	@Override
	public VideoPlayback playback() {
		return playback;
	}

	private SurfaceCallback surfaceCallback;
	private MediaPlayer.OnInfoListener infoListener;

	/** 播放进度、缓冲和画面尺寸的报告对象（QYVideoPlayer），没有时为 null */
	private VideoProgressListener progressListener;
	/** true 时画面占满给它的空间，由外层决定比例（QYVideoPlayer） */
	private boolean fillParent = false;
	/** 正在播放的视频的数据 */
	private RecommendData videoModel;

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * A SurfaceTextureCallback is also told when the surface size changes.
	 */
	public void setCallback(SurfaceCallback callback) {
		this.surfaceCallback = callback;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		this.infoListener = listener;
	}

	private MediaPlayer.OnBufferingUpdateListener mBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (progressListener != null) {
				progressListener.onBufferingUpdate(percent);
			}
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				playback.buffering = true;
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				playback.buffering = false;
			}
			if (infoListener != null) {
				return infoListener.onInfo(mp, what, extra);
			}
			return false;
		}
	};

	/**
	 * True while playback is wanted but waits for data: the player is still preparing or has
	 * reported buffering.
	 */
	public boolean isBuffering() {
		if (playback.currentState == VideoPlayback.STATE_PREPARING) {
			return playback.targetState == VideoPlayback.STATE_PLAYING;
		}
		return playback.buffering && playback.isInPlaybackState();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] size = playback.measure(widthMeasureSpec, heightMeasureSpec, fillParent);
		setMeasuredDimension(size[0], size[1]);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		surface = new Surface(surfaceTexture);
		if (playback.mediaPlayer != null) {
			playback.mediaPlayer.setSurface(surface);
		} else {
			playback.open(getContext());
		}
		if (surfaceCallback != null) {
			surfaceCallback.onSurfaceAvailable();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
		if (surfaceCallback instanceof SurfaceTextureCallback) {
			((SurfaceTextureCallback) surfaceCallback).onSurfaceSizeChanged(width, height);
		}
	}

	/**
	 * Without a surface the video cannot be shown, so playback pauses and the player lets go of
	 * the surface; the position is kept for when it comes back.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		pause();
		if (playback.mediaPlayer != null) {
			playback.mediaPlayer.setSurface(null);
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
		if (surfaceCallback != null) {
			surfaceCallback.onSurfaceDestroyed();
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
		// A new frame was drawn: the position moved on.
		if (progressListener != null && isPlaying()) {
			progressListener.onProgressUpdate(getCurrentPosition());
		}
	}

	/**
	 * true: the picture fills the space it is given (the caller keeps the ratio); false: it keeps
	 * the video's ratio inside that space.
	 */
	public void setControlFullScreenPlay(boolean fill) {
		this.fillParent = fill;
		requestLayout();
	}

	/**
	 * Reports the position (ms) on every new frame, the buffered percentage and the video size.
	 */
	public void setmVideoProgressListener(VideoProgressListener listener) {
		this.progressListener = listener;
	}

	public void setVideoModel(RecommendData videoModel) {
		this.videoModel = videoModel;
	}

	/**
	 * 画面 surface 的生命周期回调，比 SurfaceCallback 多了尺寸变化
	 */
	public interface SurfaceTextureCallback extends SurfaceCallback {
		public void onSurfaceSizeChanged(int width, int height);
	}
}
