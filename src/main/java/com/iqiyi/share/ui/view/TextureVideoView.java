package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.utils.QLog;

/**
 * 可放在列表里滚动的视频画面：TextureView 上的 MediaPlayer。
 * The player and its states are kept by VideoPlayback, which both video views share. The player
 * is opened as soon as a video is set; the surface is attached when the texture becomes
 * available, and losing it pauses playback.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

	private static final String TAG = "TextureVideoView";

	private Context mContext;
	private final VideoPlayback playback = new VideoPlayback();
	private Surface surface = null;
	private Uri videoUri;

	/** 播放器报告正在缓冲（MEDIA_INFO_BUFFERING_START 到 _END 之间） */
	private boolean buffering = false;

	private int videoWidth = 0;
	private int videoHeight = 0;

	private SurfaceCallback surfaceCallback;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeChangeListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnInfoListener infoListener;

	/** 播放进度、缓冲和画面尺寸的报告对象（QYVideoPlayer），没有时为 null */
	private VideoProgressListener progressListener;
	/** true 时画面占满给它的空间，由外层决定比例（QYVideoPlayer） */
	private boolean fillParent = false;
	/** 正在播放的视频的数据 */
	private RecommendData videoModel;

	public TextureVideoView(Context context) {
		super(context);
		mContext = context;
		initVideoView();
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initVideoView();
	}

	public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initVideoView();
	}

	private void initVideoView() {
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

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		this.infoListener = listener;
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
			mediaPlayer.setOnInfoListener(mInfoListener);
			mediaPlayer.setOnBufferingUpdateListener(mBufferingListener);
			mediaPlayer.setDataSource(mContext, videoUri);
			if (surface != null) {
				mediaPlayer.setSurface(surface);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			buffering = false;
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
				requestLayout();
			}
			if (videoSizeChangeListener != null) {
				videoSizeChangeListener.onVideoSizeChanged(mp, width, height);
			}
			if (progressListener != null) {
				progressListener.onVideoSizeChanged(videoWidth, videoHeight);
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			buffering = false;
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
			buffering = false;
			playback.end(VideoPlayback.STATE_ERROR);
			if (errorListener != null) {
				errorListener.onError(mp, what, extra);
			}
			return true;
		}
	};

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
				buffering = true;
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				buffering = false;
			}
			if (infoListener != null) {
				return infoListener.onInfo(mp, what, extra);
			}
			return false;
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
		buffering = false;
		playback.release(cleartargetstate);
	}

	public boolean isPlaying() {
		return playback.isPlaying();
	}

	/**
	 * True while playback is wanted but waits for data: the player is still preparing or has
	 * reported buffering.
	 */
	public boolean isBuffering() {
		if (playback.currentState == VideoPlayback.STATE_PREPARING) {
			return playback.targetState == VideoPlayback.STATE_PLAYING;
		}
		return buffering && playback.isInPlaybackState();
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
		if (videoWidth > 0 && videoHeight > 0 && !fillParent) {
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		surface = new Surface(surfaceTexture);
		if (playback.mediaPlayer != null) {
			playback.mediaPlayer.setSurface(surface);
		} else {
			openVideo();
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
