/*
 * Plays a video URI through a MediaPlayer that renders into this SurfaceView and measures the view
 * to the video's aspect ratio. openVideo only builds the player once both videoUri and
 * surfaceHolder are set; until then calls like setVideoURI or start just record what was asked.
 * Two fields drive control: currentState follows the player (IDLE, PREPARING, PLAYING, ERROR),
 * while targetState holds what the caller asked for and survives a re-open. Player events go to
 * the internal listener objects built in the constructor, and the caller-registered listeners sit
 * in separate fields. Touches go to a GestureDetector.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.iqiyi.share.utils.QLog;

import java.io.IOException;

public class QYVideoView extends SurfaceView implements View.OnTouchListener {

	/** Handler action : <b>Status</b> Video State update. */
	private final static int VIDEO_INFO_STATE_UPDATE = 201;
	/**
	 * Values for currentState and targetState; isInPlaybackState counts every value except ERROR,
	 * IDLE and PREPARING as playable.
	 */
	private final static int STATE_ERROR = -1;
	private final static int STATE_IDLE = 0;

	private final static int STATE_PREPARING = 1;
	private final static int STATE_PLAYING = 3;
	String TAG = "QYVideoView";

	/* For tracking buffer updates */
	int bufferPercentage;
	boolean canPause;
	boolean canSeekBack;
	boolean canSeekForward;
	/**
	 * -1 means the duration is not known yet; getDuration fills it lazily from the player.
	 */
	private int cachedDuration;

	private Context context;

	// All the stuff we need for playing and showing a video
	int currentState = STATE_IDLE;

	/* For handling click events */
	OnDoubleClickListener doubleClickListener;
	/* For handling our video gesture detection. */
	private GestureDetector gestureDetector;

	SurfaceHolder.Callback holderCallback;
	/* Our internal connectors */
	private MediaPlayer.OnCompletionListener internalCompletionListener;
	private MediaPlayer.OnErrorListener internalErrorListener;
	private MediaPlayer.OnInfoListener internalInfoListener;
	private MediaPlayer.OnPreparedListener internalPreparedListener;
	/* The <i>internal</i> handler performing all the asynchronous work. */
	private Handler messageHandler;
	/* Callback registers by the user. */
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnErrorListener errorListener;
	MediaPlayer.OnInfoListener infoListener;
	MediaPlayer.OnPreparedListener preparedListener;
	/* The media player itself */
	MediaPlayer mediaPlayer = null;
	SurfaceCallback surfaceCallback;
	SurfaceHolder surfaceHolder = null;
	/**
	 * The state the caller asked for; openVideo keeps it, so a start() made before preparation is
	 * not lost.
	 */
	int targetState = STATE_IDLE;
	int videoHeight;
	private Uri videoUri;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
	/* Callback registers by the user. */
	VideoProgressListener videoProgressListener;
	int videoWidth;
	int surfaceWidth;
	int surfaceHeight;

	int seekWhenPrepared = 0; // seek position to apply once the player is prepared

	/**
	 * The listener objects are built before initVideoView because it registers holderCallback on
	 * the surface holder.
	 */
	public QYVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		videoSizeChangedListener = new VideoSizeListener(this);
		internalPreparedListener = new PreparedListener(this);
		internalCompletionListener = new CompletionListener(this);
		internalInfoListener = new InfoListener(this);
		internalErrorListener = new ErrorListener(this);
		bufferingUpdateListener = new BufferingUpdateListener(this);
		holderCallback = new SurfaceHolderCallback(this);
		messageHandler = new MessageHandler(this);
		this.context = context;
		initVideoView();

	}

	public QYVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initVideoView();
	}

	/**
	 * Marks both states IDLE with no known video size, so onMeasure falls back to the measure
	 * specs until a size is set.
	 */
	private void initVideoView() {
		this.videoWidth = 0;
		this.videoHeight = 0;
		getHolder().addCallback(holderCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		this.currentState = STATE_IDLE;
		this.targetState = STATE_IDLE;
		gestureDetector = new GestureDetector(this.context, new VideoGestureListener(
				this));

	}

	/**
	 * Returns quietly until both a URI and a surface holder exist, so it can be called again
	 * whenever either arrives. Any previous player is released with its target state kept, and a
	 * new one is wired to the internal listeners and prepared asynchronously.
	 */
	final void openVideo() {
		if (videoUri == null || surfaceHolder == null) {
			// not ready for playback yet
			return;
		}
		// Tell the music playback service to pause

		{
			// Broadcasts the music service's pause command so other audio stops before this video
			// plays.
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "pause");
			this.context.sendBroadcast(intent);
		}

		// we shouldn't clear the target state, because somebody might have
		// called start() previously
		release(false);

		try {
			mediaPlayer = new MediaPlayer();
			// reset duration
			cachedDuration = -1;
			mediaPlayer.setOnPreparedListener(internalPreparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
			mediaPlayer.setOnCompletionListener(internalCompletionListener);
			mediaPlayer.setOnErrorListener(internalErrorListener);
			mediaPlayer.setOnInfoListener(internalInfoListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
			// Buffer progress restarts at 0 for each newly opened source.
			bufferPercentage = 0;
			mediaPlayer.setDataSource(context, videoUri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// prepareAsync returns at once; the player counts as PREPARING until
			// internalPreparedListener is told it is ready.
			mediaPlayer.prepareAsync();

			// we don't set the target state here either, but preserve the
			// target state that was there before.
			currentState = STATE_PREPARING;

		} catch (IOException ex) {
			QLog.d(TAG, "Unable to open content: " + videoUri + ex);
			{
				// Open failures set both states to ERROR and are passed straight to
				// internalErrorListener, so they reach the same handler as playback errors.
				currentState = STATE_ERROR;
				targetState = STATE_ERROR;
				internalErrorListener.onError(mediaPlayer,
						MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
			return;
		} catch (IllegalArgumentException ex) {
			QLog.d(TAG, "Unable to open content: " + videoUri + ex);
			{
				currentState = STATE_ERROR;
				targetState = STATE_ERROR;

				internalErrorListener.onError(mediaPlayer,
						MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
			return;
		}
	}

	/**
	 * True only when a player exists and is past preparation without error; position, duration,
	 * seek and start all depend on this.
	 */
	private boolean isInPlaybackState() {
		return (mediaPlayer != null && currentState != STATE_ERROR
				&& currentState != STATE_IDLE && currentState != STATE_PREPARING);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns true, so every touch passed through this listener counts as consumed.
		onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		// The gesture detector sees each event first; the superclass still decides the return
		// value.
		gestureDetector.onTouchEvent(pEvent);
		return super.onTouchEvent(pEvent);
	}

	public void setOnCompletionListener(
			final MediaPlayer.OnCompletionListener pListener) {
		completionListener = pListener;
	}

	public void setOnDoubleClickListener(
			final OnDoubleClickListener pListener) {
		doubleClickListener = pListener;
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener pListener) {
		errorListener = pListener;
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener pListener) {
		infoListener = pListener;
	}

	public void setOnPreparedListener(
			final MediaPlayer.OnPreparedListener pListener) {
		preparedListener = pListener;
	}

	public void setSurfaceCallback(final SurfaceCallback pListener) {
		surfaceCallback = pListener;
	}

	/**
	 * Starts from the video size within the measure specs, then shrinks one side so the ratio
	 * matches the video. For a 1920x1080 video in 1080x1080, 1920*1080 > 1080*1080, so height
	 * becomes 1080*1080/1920 = 607 with integer division.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			// shrink one side so the video keeps its aspect ratio
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				width = height * videoWidth / videoHeight;
			}
		}
		surfaceWidth = width;
		surfaceHeight = height;
		QLog.e("@@@@@@@@@@", "setting size: " + width + 'x' + height);
		setMeasuredDimension(width, height);
	}

	/**
	 * Parses the string as a Uri, so a plain file path works as well as a content or network URI.
	 */
	public void setVideoPath(final String pVideoPath) {
		setVideoURI(Uri.parse(pVideoPath));
	}

	public void setVideoProgressListener(
			final VideoProgressListener pVideoProgressListener) {
		this.videoProgressListener = pVideoProgressListener;
	}

	/**
	 * Drops any pending seek, opens at once if a surface exists, and asks for a new layout so
	 * onMeasure can pick up the new size.
	 */
	public void setVideoURI(final Uri pVideo) {
		videoUri = pVideo;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

	/**
	 * Starts playback now if the player is ready; otherwise it only records PLAYING as the target.
	 * Either way a state-update message goes to messageHandler.
	 */
	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = STATE_PLAYING;
			targetState = STATE_PLAYING;
		}

		targetState = STATE_PLAYING;
		messageHandler.sendEmptyMessage(VIDEO_INFO_STATE_UPDATE);
	}

	/**
	 * Seeks now if the player is ready and reports progress as a rounded percentage: 30000 of
	 * 120000 ms gives round(25.0) = 25. Before that, the position is kept in seekWhenPrepared
	 * instead.
	 */
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
			int progress = Math
					.round(100.0f * getCurrentPosition() / getDuration());
			if (videoProgressListener != null) {
				videoProgressListener.onProgressUpdate(progress);
			}
		} else {
			seekWhenPrepared = msec;
		}
	}

	/**
	 * Resets and releases the player and drops the reference. Only when the flag is set does it
	 * also clear targetState; openVideo passes false to keep it.
	 */
	public void release(boolean cleartargetstate) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			if (cleartargetstate) {
				targetState = STATE_IDLE;
			}
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	/**
	 * Returns the last buffer percentage reported for the current player, or 0 when there is none.
	 */
	public int getBufferPercentage() {
		if (mediaPlayer != null) {
			return bufferPercentage;
		}
		return 0;
	}

	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}

		return 0;
	}

	/**
	 * Only a positive duration is cached; a zero or negative reply is asked again next time.
	 * Outside playback it resets the cache and returns -1.
	 */
	public int getDuration() {
		if (isInPlaybackState()) {
			if (cachedDuration > 0) {
				return cachedDuration;
			}
			cachedDuration = mediaPlayer.getDuration();
			return cachedDuration;
		}
		cachedDuration = -1;
		return cachedDuration;
	}

}
