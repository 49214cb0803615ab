/*
 * Plays one video in a VideoView and drives its controls: play and pause icons, a single seek bar
 * that moves between three layouts, time labels, a loading spinner and a full-screen switch.
 * onCreateView inflates the layout once, and setupViews and bindViews look up every view.
 * playVideo or startPlayer sets the URI and shows the spinner, and onPrepared ends loading, sets
 * the bar's maximum to the duration, then either restores the saved position paused or plays, the
 * latter only on Wi-Fi. The methods share isFullScreen, isCompactMode, isPaused, isReady,
 * isControlsShown, currentPosition and duration, and timed work runs through messages 1 and 2 on
 * messageHandler and through progressRunnable on controlsHandler.
 */
package com.iqiyi.share.ui.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.system.NetworkMonitor;
import com.iqiyi.share.system.NetStatuesReceiver.NetStatues;
import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.ui.view.AnimRoundImage;

public class TutorialVideoPlayerFragment extends Fragment implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {
	VideoView videoView;
	private RelativeLayout fullScreenProgressLayout;
	private RelativeLayout normalProgressLayout;
	private RelativeLayout seekOnlyLayout;

	private SeekBar progressBar;

	private TextView currentTimeText;

	private TextView timeText;

	private TextView totalTimeText;

	int playbackState;
	private ImageView playButton, lockButton, fullScreenToggle;
	private RelativeLayout topBar, bottomBar;
	private LinearLayout sideControls;

	private AnimRoundImage loadingImage;
	private ImageView playIcon;

	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, one hour; pause and completion pass it as the delay for
	 * message 1, so it waits far longer than the usual 3000 ms.
	 */
	private static int idleTimeout = 60 * 60 * 1000;
	private boolean isControlsShown;
	boolean isStopped;
	private boolean isReady;
	private Animation fadeOutAnimation;

	boolean isFullScreen, isCompactMode;
	private boolean isPaused;

	private TextView titleText;
	private FrameLayout videoContainer;

	private FullScreenCallback activityCallback;

	private int duration;
	private int videoHeight;

	private boolean isResumePending;

	Context context;
	private FullScreenCallback listener;

	private int screenWidth;

	RelativeLayout volumeOverlay, brightnessOverlay;
	TextView volumeText, brightnessText;
	ImageView volumeIcon, brightnessIcon;
	private GestureDetector tapDetector;
	private GestureDetector scrollDetector;
	AudioManager audioManager;
	int maxVolume;
	int currentVolume;
	float brightness = -1;
	View rootView = null;

	/**
	 * Holds the root view's top margin while full screen forces it to 0; adjustVideoHeight puts it
	 * back when full screen ends.
	 */
	private int savedTopMargin = 0;
	/**
	 * 当前播放的位置
	 */
	private int currentPosition;

	public int seekPosition = -1;

	/**
	 * Delay in ms for message 1 used by restartHideTimer and by showNormalLayout outside full
	 * screen.
	 */
	static int controlsHideDelay = 3000;
	boolean isGestureActive = false;
	int touchMode = 0;

	/**
	 * Runs progressRunnable; stopProgressUpdates removes it again, so the two calls must stay
	 * paired.
	 */
	final Handler controlsHandler = new Handler();
	Runnable progressRunnable = new ProgressTask(this);

	/**
	 * Carries message codes 1 and 2, which the show, hide, play and pause paths send, delay and
	 * remove.
	 */
	Handler messageHandler = new MessageHandlerCallback(this);
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
	private Animation.AnimationListener fadeListener = new FadeAnimationListener(this);

	public static int dpToPx(Context context, float dp) {
		// Multiplies by density and adds 0.5 so the int cast rounds to nearest: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
	}

	/**
	 * 更新时间显示
	 * 
	 * @param current
	 *            当前时间
	 * @param total
	 *            总的时间
	 */
	private void updateTimeDisplay(int current, int total) {
		StringBuilder timeBuffer = new StringBuilder();

		// current / 1000 is integer division, so ceil sees a value that is already truncated: 2999
		// ms shows as 2 seconds, not 3.
		int remain = (int) Math.ceil(current / 1000);
		int duration = (int) Math.ceil(total / 1000);

		String currentTime = TimeFormatter.format(remain);
		String totalTime = TimeFormatter.format(duration);

		timeBuffer.append(currentTime).append("/").append(totalTime);

		// Compact mode writes "current/total" into the single timeText; the other mode fills the
		// two separate labels, each checked for null.
		if (isCompactMode) {
			timeText.setText(timeBuffer.toString());
		} else {
			if (totalTimeText != null) {
				totalTimeText.setText(totalTime);
			}
			if (currentTimeText != null) {
				currentTimeText.setText(currentTime);
			}
		}
	}

	/**
	 * 绑定view
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		/*
		 * we'll be listening to the progress seekbar to perform seek
		 */
		progressBar = (SeekBar) view.findViewById(R.id.media_progress);
		// bindViews reads from both view and rootView, so it has to be called with rootView after
		// rootView is assigned.
		progressBar.setOnSeekBarChangeListener(seekBarListener);
		currentTimeText = (TextView) rootView.findViewById(R.id.current_time);
		totalTimeText = (TextView) rootView.findViewById(R.id.total_time);

		/*
		 * we'll be using the full screen toggle button here
		 */
		fullScreenToggle = (ImageView) rootView.findViewById(R.id.fullscreen_toggle);
		fullScreenToggle.setOnClickListener(this);
		normalProgressLayout = (RelativeLayout) rootView.findViewById(R.id.normal_progress_layout);
		seekOnlyLayout = (RelativeLayout) rootView.findViewById(R.id.progress_seek_only_layout);
		// Fades from fully opaque to transparent in 300 ms; fadeOutTopBar plays it on the top bar.
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(300);
		fadeOutAnimation.setAnimationListener(fadeListener);

		topBar = (RelativeLayout) rootView.findViewById(R.id.top_bar);
		bottomBar = (RelativeLayout) rootView.findViewById(R.id.bottom_bar);
		sideControls = (LinearLayout) rootView.findViewById(R.id.side_controls);
		fullScreenProgressLayout = (RelativeLayout) rootView.findViewById(R.id.progress_fullscreen_layout);
		titleText = (TextView) rootView.findViewById(R.id.title);
		playButton = (ImageView) rootView.findViewById(R.id.control_play);
		playButton.setOnClickListener(this);
		timeText = (TextView) rootView.findViewById(R.id.duration);
		lockButton = (ImageView) rootView.findViewById(R.id.lock_fullscreen);
		lockButton.setOnClickListener(this);
		bottomBar.setOnTouchListener(new LoadingTouchListener(this));
	}

	/**
	 * 顶部菜单，淡出效果
	 */
	private void fadeOutTopBar() {

		// Runs only while the top bar is visible, so hiding it twice does not restart the fade.
		if (topBar.getVisibility() == View.VISIBLE)
			topBar.startAnimation(fadeOutAnimation);
	}

	/**
	 * 结束加载动画
	 */
	final void finishLoading() {
		// play() only starts once isReady is true; showLoading sets it back to false.
		// handleNoNetwork also comes through here, so going offline sets isReady as well.
		isReady = true;
		if (this.loadingImage.isRunning()) {
			this.loadingImage.setRunning(false);
		}
		this.loadingImage.setVisibility(View.GONE);
	}

	/**
	 * 停止获取播放进度
	 */
	private void stopProgressUpdates() {
		// Drops both the posted progressRunnable and any queued message 1; startProgressUpdates is
		// the opposite, sending message 2 and posting the runnable at once.
		this.controlsHandler.removeCallbacks(this.progressRunnable);
		this.messageHandler.removeMessages(1);
	}

	/**
	 * 开启获取播放进度
	 */
	private void startProgressUpdates() {
		this.messageHandler.sendEmptyMessage(2);
		this.controlsHandler.postDelayed(this.progressRunnable, 0);
	}

	/**
	 * 是否可以自动播放
	 * 
	 * @return
	 */
	private boolean canAutoPlay() {
		// Offline: handleNoNetwork already shows a long toast, and this adds a short one. Auto
		// play then needs a Wi-Fi type and an available network; otherwise the video is paused and
		// the caller in onPrepared does not play.
		if (handleNoNetwork()) {
			ToastUtil.ToastShort(context, R.string.no_network);
			return false;
		}

		boolean isAllowedNetwork = NetworkUtils.isNetworkAvailable(context);

		// 判断是否非wifi网络
		if (NetworkMonitor.getNetworkType() == NetStatues.WIFI && isAllowedNetwork) {
			return true;
		} else {
			pause();
			return false;
		}
	}

	/**
	 * 设置背景，音量，亮度
	 */
	@SuppressWarnings("deprecation")
	private void setupViews() {
		brightnessOverlay = (RelativeLayout) rootView.findViewById(R.id.brightness_overlay_container);
		volumeOverlay = (RelativeLayout) rootView.findViewById(R.id.volume_overlay_container);
		brightnessText = (TextView) rootView.findViewById(R.id.txt_brightness);
		volumeText = (TextView) rootView.findViewById(R.id.txt_volume);
		brightnessIcon = (ImageView) rootView.findViewById(R.id.img_brightness);
		volumeIcon = (ImageView) rootView.findViewById(R.id.img_volume);

		rootView.setLongClickable(true);
		tapDetector = new GestureDetector(context, new TapGestureListener(this));
		tapDetector.setIsLongpressEnabled(true);

		scrollDetector = new GestureDetector(context, new ScrollGestureListener(this));
		scrollDetector.setIsLongpressEnabled(true);
		// Volume bounds come from STREAM_MUSIC and are read only once, when the views are set up.
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
		videoView = (VideoView) rootView.findViewById(R.id.video);
		loadingImage = (AnimRoundImage) rootView.findViewById(R.id.video_loading);
		playIcon = (ImageView) rootView.findViewById(R.id.buttom_center_playimage);
		videoContainer = (FrameLayout) rootView.findViewById(R.id.realtabcontent);

		this.videoView.requestFocus();
		this.videoView.setOnPreparedListener(this);
		this.videoView.setOnErrorListener(this);
		this.videoContainer.setOnTouchListener(this);

		// Online, the spinner shows until onPrepared; offline there is nothing to load, so the
		// center play icon shows instead.
		if (!NetworkMonitor.isOffline()) {
			showLoading();
		} else {
			this.playIcon.setVisibility(View.VISIBLE);
		}

		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		// The completion listener is set only here, so onCompletion depends on setupViews having
		// run.
		videoView.setOnCompletionListener(this);
		this.playIcon.setOnClickListener(this);
	}

	/**
	 * 显示播放控制按钮
	 */
	private void showControls() {
		// Acts only while the top bar is hidden; callers hide it on purpose just before calling.
		// Seeking to current + 1 ms goes through seekTo, which also refreshes the bar and the time
		// labels.
		if (this.topBar.getVisibility() != View.VISIBLE) {
			this.topBar.setVisibility(View.VISIBLE);
			this.bottomBar.setVisibility(View.VISIBLE);
			this.sideControls.setVisibility(View.VISIBLE);
			this.fullScreenProgressLayout.setVisibility(View.VISIBLE);
			seekTo(videoView.getCurrentPosition() + 1);
			this.messageHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 调整窗口高度
	 */
	private void adjustVideoHeight() {
		// Continues only while videoHeight equals screenWidth and the width is positive, as
		// onActivityCreated and onLayoutChanged leave them. toggleFullScreen flips isFullScreen
		// before it calls here.
		if (this.videoHeight != screenWidth || screenWidth <= 0) {
			return;
		}

		// The cast needs the root's parent to hand out FrameLayout.LayoutParams; any other parent
		// throws ClassCastException.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.rootView.getLayoutParams();
		int height = this.videoHeight;
		params.width = FrameLayout.LayoutParams.MATCH_PARENT;
		params.height = isFullScreen ? FrameLayout.LayoutParams.MATCH_PARENT : height;
		if (isFullScreen) {
			// Saves the margin before clearing it, so leaving full screen can restore it.
			savedTopMargin = params.topMargin;
			params.topMargin = 0;
		} else {
			params.topMargin = savedTopMargin;
		}

		this.rootView.setLayoutParams(params);
	}

	/**
	 * 更新当前进度
	 * 
	 * @return
	 */
	final int updateProgress() {
		// Returns 0 when there is no video or isStopped is set, and -1 when the position is past
		// the duration, in which case bar and labels are left alone. Otherwise it returns the
		// position: at 5000 of 60000 ms the bar gets 5001, the labels update and 5000 comes back.
		int position = 0;
		if (this.videoView != null && !this.isStopped) {
			currentPosition = this.videoView.getCurrentPosition();
			duration = this.videoView.getDuration();
			if (currentPosition > duration) {
				position = -1;
			} else {
				// The bar only moves once the duration is positive, that is, after a real duration
				// has been read.
				if (progressBar != null && duration > 0) {
					this.progressBar.setProgress(currentPosition + 1);
				}
				updateTimeDisplay(currentPosition, duration);
				position = currentPosition;
			}
		}
		return position;
	}

	/**
	 * 开始播放后立即暂停，并定位到当前位置
	 */
	private void seekAndPause() {
		// start() followed at once by pause() and a seek to currentPosition makes the view show
		// the frame at the saved spot without playing. The final removeMessages(1) cancels the
		// message 1 that showControlsWithTimeout has just queued.
		videoView.start();
		videoView.pause();
		seekTo(currentPosition);
		showControlsWithTimeout(idleTimeout);
		messageHandler.removeMessages(1);
	}

	final boolean handleNoNetwork() {
		// When offline, shows a toast, stops the spinner through finishLoading and returns true;
		// every caller stops at that point.
		if (NetworkMonitor.isOffline()) {
			ToastUtil.ToastLong(context, R.string.no_network);
			finishLoading();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 横竖屏切换整体布局
	 * 
	 * @param isCompactMode
	 *            是否窄模式
	 */
	private void applyLayoutMode(boolean isCompactMode) {
		// Compact mode uses the bar-style full-screen layout. switchScreenMode passes its
		// isFullScreen argument here, so that argument sets isCompactMode, not isFullScreen.
		this.isCompactMode = isCompactMode;
		if (isCompactMode) {
			showFullScreenLayout();
		} else {
			showNormalLayout();
		}
	}

	/**
	 * 暂停/播放
	 */
	public void togglePlayPause() {
		// isPaused is cleared first, so a later onPrepared auto-plays instead of restoring the
		// paused position.
		isPaused = false;
		if (handleNoNetwork()) {
			return;
		} else if (this.videoView.isPlaying()) {
			pause();
		} else {
			play();
		}
	}

	/**
	 * 播放
	 */
	@SuppressWarnings("deprecation")
	public void play() {
		// Full screen swaps the button to the pause icon and reapplies the layout; otherwise the
		// center icon hides and the 3000 ms timer restarts. In both cases progress updates start.
		if (isReady) {
			this.videoView.start();
			if (isFullScreen) {
				playButton.setImageResource(R.drawable.ic_media_pause);
				applyLayoutMode(isCompactMode);
			} else {
				this.playIcon.setVisibility(View.GONE);
				restartHideTimer();
			}
			startProgressUpdates();
		} else {
			ToastUtil.ToastShort(context, R.string.video_loading);
		}
	}

	/**
	 * 暂停
	 */
	@SuppressWarnings("deprecation")
	public void pause() {
		QLog.e("TutorialmVideoViewerFragment", "pause----------------------");
		// isControlsShown is set before seekAndPause, and seekAndPause seeks to currentPosition,
		// the last value that updateProgress, seekTo or onPause stored.
		isControlsShown = true;
		isPaused = true;
		stopProgressUpdates();
		videoView.pause();

		if (isFullScreen) {
			playButton.setImageResource(R.drawable.ic_media_play);
			playIcon.setVisibility(View.GONE);
		} else {
			playIcon.setImageResource(R.drawable.player_playbuttom);
			playIcon.setVisibility(View.VISIBLE);
		}
		seekAndPause();
	}

	/**
	 * 全屏时布局，带bar的
	 */
	@SuppressWarnings("deprecation")
	public void showFullScreenLayout() {
		// 先move该progressBar
		ViewGroup vgInital = (ViewGroup) progressBar.getParent();
		// The same SeekBar moves among the three layouts, and addView would throw while it still
		// has a parent, so it is detached first.
		if (vgInital != null) {
			vgInital.removeView(progressBar);
		}

		// The full-screen bar uses the small thumb, a 2 dp thumb offset and no padding.
		this.progressBar.setThumb(getResources().getDrawable(R.drawable.small_play_btn));
		this.progressBar.setThumbOffset(DisplayUtil.dipToPx(context, 2));
		this.progressBar.setPadding(0, 0, 0, 0);
		fullScreenProgressLayout.addView(progressBar);

		this.fullScreenProgressLayout.setVisibility(View.VISIBLE);
		this.bottomBar.setVisibility(View.VISIBLE);
		this.seekOnlyLayout.setVisibility(View.GONE);

		this.playButton.setVisibility(View.VISIBLE);
		this.timeText.setVisibility(View.VISIBLE);
		this.playIcon.setVisibility(View.GONE);

		this.normalProgressLayout.setVisibility(View.GONE);
		this.currentTimeText.setVisibility(View.GONE);
		this.totalTimeText.setVisibility(View.GONE);
		// The button shows the action a tap would take: the pause icon while playing, the play
		// icon otherwise.
		if (this.videoView.isPlaying()) {
			this.playButton.setImageResource(R.drawable.ic_media_pause);
		} else {
			this.playButton.setImageResource(R.drawable.ic_media_play);
		}
		// Drops message 1 and any running fade, then hides the top bar so that showControls, which
		// acts only on a hidden top bar, shows every bar again.
		this.messageHandler.removeMessages(1);
		this.fadeOutAnimation.cancel();
		this.topBar.setVisibility(View.GONE);
		this.showControls();
	}

	/**
	 * 显示普通下界面
	 */
	@SuppressWarnings("deprecation")
	public void showNormalLayout() {
		// The normal bar uses 5 dp as both its thumb offset and its side padding.
		int padding = DisplayUtil.dipToPx(context, 5);

		ViewGroup vgInital = (ViewGroup) progressBar.getParent();
		if (vgInital != null) {
			vgInital.removeView(progressBar);
		}

		this.progressBar.setThumb(getResources().getDrawable(R.drawable.play_btn));
		this.progressBar.setThumbOffset(padding);
		this.progressBar.setPadding(padding, 0, padding, 0);
		this.normalProgressLayout.addView(progressBar);

		this.normalProgressLayout.setVisibility(View.VISIBLE);
		this.currentTimeText.setVisibility(View.VISIBLE);
		this.totalTimeText.setVisibility(View.VISIBLE);
		this.fullScreenProgressLayout.setVisibility(View.GONE);
		this.seekOnlyLayout.setVisibility(View.GONE);
		this.bottomBar.setVisibility(View.VISIBLE);
		// While paused, the center icon is shown only when the spinner is not running, so the two
		// never overlap.
		if (videoView.isPlaying()) {
			this.playIcon.setVisibility(View.GONE);
		} else if (!loadingImage.isRunning()) {
			this.playIcon.setVisibility(View.VISIBLE);
		}

		this.fadeOutAnimation.cancel();
		// In full screen the button and the combined time are hidden, and the top bar is hidden to
		// force showControls. Otherwise message 2 is sent now and message 1 after
		// controlsHideDelay.
		if (isFullScreen) {
			this.playButton.setVisibility(View.GONE);
			this.timeText.setVisibility(View.GONE);
			this.topBar.setVisibility(View.GONE);
			this.showControls();
		} else {
			this.messageHandler.sendEmptyMessage(2);
			// The message is obtained before removeMessages(1), and removeMessages only touches
			// messages already queued, so this one is still sent afterwards.
			Message msg = messageHandler.obtainMessage(1);
			this.messageHandler.removeMessages(1);
			this.messageHandler.sendMessageDelayed(msg, controlsHideDelay);
		}
	}

	/*
	 * 只显示不带拖动块的进度条
	 */
	@SuppressWarnings("deprecation")
	public void showSeekOnlyLayout() {
		ViewGroup vgInital = (ViewGroup) progressBar.getParent();
		if (vgInital != null) {
			vgInital.removeView(progressBar);
		}

		// No thumb and no padding, so the bar can only show progress; the bottom bar and
		// full-screen holder are hidden.
		this.progressBar.setThumb(null);
		this.progressBar.setPadding(0, 0, 0, 0);
		seekOnlyLayout.addView(progressBar);

		this.progressBar.setVisibility(View.VISIBLE);
		this.seekOnlyLayout.setVisibility(View.VISIBLE);
		this.bottomBar.setVisibility(View.GONE);
		this.fullScreenProgressLayout.setVisibility(View.GONE);

		if (videoView.isPlaying()) {
			this.playIcon.setVisibility(View.GONE);
		} else {
			this.playIcon.setVisibility(View.VISIBLE);
		}
		this.messageHandler.removeMessages(1);
		this.messageHandler.sendEmptyMessage(2);

		this.fadeOutAnimation.cancel();
	}

	/**
	 * 延时操作
	 */
	public void resumeAfterDelay() {
		// Only when the video is not playing, PostSeekTask is posted after 100 ms on a new Handler
		// bound to the calling thread's looper.
		if (videoView != null && !videoView.isPlaying()) {
			new Handler().postDelayed(new PostSeekTask(this), 100);
		}
	}

	/**
	 * 切换横竖屏
	 */
	public void toggleFullScreen() {
		QLog.i("TutorialmVideoViewerFragment", "toggleFullScreen isFullScreen = " + isFullScreen);
		// The flag flips first, because notifyFullScreenChanged and adjustVideoHeight both read
		// the new value. The closing seek to current + 1 ms refreshes the frame and the labels.
		this.isFullScreen = !this.isFullScreen;
		this.notifyFullScreenChanged(isFullScreen);
		this.adjustVideoHeight();
		if (this.isFullScreen) {
			this.sideControls.setVisibility(View.VISIBLE);
			/* switch to exit full screen button */
			this.fullScreenToggle.setImageResource(R.drawable.ic_action_return_from_full_screen);
		} else {
			this.sideControls.setVisibility(View.GONE);
			/* switch to zoom in button */
			this.fullScreenToggle.setImageResource(R.drawable.ic_action_full_screen);
		}
		seekTo(videoView.getCurrentPosition() + 1);
	}

	/**
	 * 重置播放等待动画
	 */
	public void resetPlayIcon() {
		// Shows the same icons as pause() and also stops and hides the spinner; onError uses it.
		if (isFullScreen) {
			playButton.setImageResource(R.drawable.ic_media_play);
			playIcon.setVisibility(View.GONE);
		} else {
			playIcon.setImageResource(R.drawable.player_playbuttom);
			playIcon.setVisibility(View.VISIBLE);
		}
		this.loadingImage.setRunning(false);
		this.loadingImage.setVisibility(View.GONE);
	}

	/**
	 * 停止播放
	 */
	public void stopPlayer() {
		this.stopPlayback();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		QLog.d("TutorialmVideoViewerFragment", "onCreateView:----------------------");
		context = this.getActivity();
		// The inflated view is kept across view recreation: it is inflated and its views are found
		// only once, and onDestroyView detaches it so it can be returned again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_video_player, container, false);
			setupViews();
			bindViews(rootView);
		}

		return rootView;
	}

	/**
	 * 重新开始定时隐藏
	 */
	public void restartHideTimer() {
		showControlsWithTimeout(controlsHideDelay);
	}

	/**
	 * 播放视频
	 * 
	 * @param uri
	 */
	public void playVideo(Uri uri) {
		QLog.e("TutorialmVideoViewerFragment", "playVideo:----------------------mUri ==" + uri.toString());
		// Resets seekPosition, stops updates, returns if offline, stops the old playback and then
		// loads the new URI; onPrepared carries on from there.
		this.seekPosition = -1;
		stopProgressUpdates();
		if (handleNoNetwork()) {
			return;
		}
		isControlsShown = true;
		isPaused = false;
		stopPlayback();
		videoView.setVideoURI(uri);
		showLoading();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity must implement FullScreenCallback, or this cast throws
		// ClassCastException.
		activityCallback = (FullScreenCallback) getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so loadingImage is set; showLoading does nothing while the
		// spinner already runs.
		showLoading();
	}

	public void setListener(FullScreenCallback listener) {
		this.listener = listener;
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.titleText.setText(title);
	}

	/**
	 * set resume Pending
	 * 
	 * @param isPending
	 */
	public void setResumePending(boolean isPending) {
		// onResume uses it to show the spinner once and then clears it, and onStop clears it as
		// well.
		this.isResumePending = isPending;
	}

	/**
	 * 停止播放
	 */
	public void stopPlayback() {
		if (videoView != null) {
			this.videoView.stopPlayback();
		}
	}

	/**
	 * 隐藏控制栏
	 */
	public void hideControlsIfShown() {
		// Acts only while the controls are marked shown: starts the fade, removes pending message
		// 2, logs an IllegalArgumentException if one is thrown, then marks the controls hidden.
		if (videoView != null && isControlsShown) {
			try {
				fadeOutTopBar();
				this.messageHandler.removeMessages(2);
			} catch (IllegalArgumentException ex) {
				QLog.w("MediaController", "already removed");
			}
			isControlsShown = false;
		}
	}

	/**
	 * 延时隐藏播放控制界面
	 */
	public void showControlsWithTimeout(int timeout) {
		if (this.videoView != null) {
			this.isControlsShown = true;
			this.bottomBar.setVisibility(View.VISIBLE);
			if (isFullScreen) {
				showFullScreenLayout();
			} else {
				showNormalLayout();
			}
		}

		// A timeout of 0 shows the controls without sending message 2 or scheduling message 1;
		// restartHideTimer passes 3000 and pause passes idleTimeout.
		if (timeout != 0) {
			Message msg = messageHandler.obtainMessage(1);
			this.messageHandler.removeMessages(1);
			this.messageHandler.sendEmptyMessage(2);
			this.messageHandler.sendMessageDelayed(msg, timeout);
		}
	}

	/**
	 * 公开接口，模拟点击事件
	 * 
	 * @param isFullScreen
	 */
	public void switchScreenMode(boolean isFullScreen) {
		// Sets compact mode from the argument and then flips isFullScreen separately; onClick
		// passes !isCompactMode, so each tap on the toggle flips both flags. A paused video in
		// full screen is then moved 1 ms through videoView directly, which leaves currentPosition
		// and the bar unchanged.
		this.isPaused = false;
		applyLayoutMode(isFullScreen);
		toggleFullScreen();
		if (this.isFullScreen && !videoView.isPlaying()) {
			videoView.seekTo(videoView.getCurrentPosition() + 1);
		}
	}

	/**
	 * 显示视频加载
	 */
	public void showLoading() {
		// Does nothing while the spinner already runs; otherwise it marks the player not ready,
		// starts the spinner and hides the center icon.
		if (!loadingImage.isRunning()) {
			this.isReady = false;
			if (!loadingImage.isRunning()) {
				this.loadingImage.setRunning(true);
			}
			this.loadingImage.setVisibility(View.VISIBLE);
			this.playIcon.setVisibility(View.GONE);
		}
	}

	public void seekTo(int position) {
		// Any position at or past the duration wraps to 0. With a duration of 60000, the current +
		// 1 seek from showControls at 59999 lands on 60000 and restarts at 0; before onPrepared
		// the duration is 0, so every seek goes to 0.
		this.currentPosition = position;

		if (this.currentPosition >= this.duration) {
			this.currentPosition = 0;
		}
		this.progressBar.setProgress(this.currentPosition);
		updateTimeDisplay(this.currentPosition, this.duration);
		this.videoView.seekTo(this.currentPosition);
	}

	public void showControlsNow() {
		if (videoView != null) {
			switchScreenMode(false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Get the screen width

		screenWidth = DisplayUtil.getScreenWidth(context);

		// The video area is a square as wide as the screen: 1080 px wide gives 1080 px tall. This
		// also makes videoHeight equal screenWidth, which adjustVideoHeight requires.
		videoHeight = screenWidth;

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
		params.height = videoHeight;
		videoContainer.setLayoutParams(params);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		QLog.d("TutorialmVideoViewerFragment", "onSaveInstanceState:----------------------");
		// Once past one second, the saved position moves back one second: 12500 becomes 11500 and
		// 800 stays 800. The key must match the one that onViewStateRestored reads.
		int playPosition = videoView.getCurrentPosition();
		if (playPosition > 1000) {
			playPosition -= 1000;
		}
		outState.putInt("paly_position", playPosition);
	}

	public void notifyFullScreenChanged(boolean isFullScreen) {
		if (activityCallback != null) {
			this.activityCallback.onFullScreenChanged(isFullScreen, 0);
		}
	}

	@Override
	public void onDestroyView() {
		// Removing the view from its parent
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// Detaches the kept root view from its container so the next onCreateView can attach it
		// again; this assumes it still has a parent.
		parent.removeView(rootView);
		super.onDestroyView();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// The restored position is what seekAndPause seeks to once onPrepared finds isPaused
			// set.
			currentPosition = savedInstanceState.getInt("paly_position");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The center icon and the bar's play button both toggle playback; the lock button goes
		// through showControlsNow to switchScreenMode(false).
		case R.id.buttom_center_playimage:
		case R.id.control_play:
			togglePlayPause();
			break;
		case R.id.lock_fullscreen:
			showControlsNow();
			break;
		case R.id.fullscreen_toggle:
			switchScreenMode(!isCompactMode);
			break;
		}
	}

	/**
	 * 回调函数，播放完成时调用
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		QLog.d("TutorialmVideoViewerFragment", "onCompletion:----------------------");
		// Rewinds to 0. Full screen restores the play icon and layout; otherwise the controls stay
		// up for idleTimeout and the center icon shows.
		seekTo(0);
		if (isFullScreen) {
			playButton.setImageResource(R.drawable.ic_media_play);
			playIcon.setVisibility(View.GONE);
			applyLayoutMode(isCompactMode);
		} else {
			showControlsWithTimeout(idleTimeout);
			this.loadingImage.setRunning(false);
			this.playIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 回调函数，出错是调用
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		QLog.e("TutorialmVideoViewerFragment", "onError:----------------------");
		// Returns true, meaning the error is handled, only when offline; any other error goes back
		// to VideoView's default error handling.
		resetPlayIcon();
		return this.handleNoNetwork();
	}

	/**
	 * 回调函数，准备好后调用
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		QLog.e("TutorialmVideoViewerFragment", "onPrepared:----------isPaused==" + isPaused);
		// Ends loading and sets the bar's maximum to the duration. When isPaused was set by
		// pause() or onPause, it restores currentPosition without playing; otherwise it starts at
		// 0 and plays only if canAutoPlay allows it.
		this.finishLoading();
		if (isPaused) {
			duration = videoView.getDuration();
			progressBar.setMax(duration);
			this.seekAndPause();
		} else {
			duration = videoView.getDuration();
			progressBar.setMax(duration);
			currentPosition = 0;
			updateTimeDisplay(currentPosition, duration);
			if (canAutoPlay()) {
				play();
			}
		}
	}

	/**
	 * 触摸屏幕视频时回调
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.realtabcontent:
			// On finger lift, touchMode goes back to 0 and both overlays hide. Every event is
			// passed to scrollDetector, and returning true keeps the rest of the gesture coming to
			// this listener.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				touchMode = 0;
				brightnessOverlay.setVisibility(View.GONE);
				volumeOverlay.setVisibility(View.GONE);
			}
			this.scrollDetector.onTouchEvent(event);
			break;
		}

		return true;
	}

	/**
	 * 页面恢复时调用
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (this.isResumePending) {
			this.showLoading();
			this.isResumePending = false;
		}
	}

	/**
	 * 不现实时，调用
	 */
	@Override
	public void onPause() {
		// isPaused and the stored position make the next onPrepared seek back to this spot paused
		// instead of starting from 0.
		isPaused = true;
		stopProgressUpdates();
		if (videoView.isPlaying()) {
			videoView.pause();
			this.playIcon.setVisibility(View.VISIBLE);
		}
		currentPosition = videoView.getCurrentPosition();
		QLog.e("TutorialmVideoViewerFragment", "onPause:----------------------currentPos==" + currentPosition);

		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		this.isResumePending = false;
	}


	/**
	 * Plays the video at url (a validated play address).
	 */
	public void startPlayer(String url) {
		// A null or empty url is ignored; anything else goes to playVideo.
		if (url != null && url.length() > 0) {
			playVideo(Uri.parse(url));
		}
	}

	/**
	 * A tap on the video: hides the controls when they show, shows them (for a while) otherwise.
	 */
	final void toggleControls() {
		if (isControlsShown) {
			hideControlsIfShown();
		} else {
			restartHideTimer();
		}
	}

	/**
	 * The top bar's fade-out ended: the bars stay hidden until the next tap.
	 */
	final void onControlsFadedOut() {
		// Outside full screen only the top bar hides; full screen hides every bar.
		topBar.setVisibility(View.GONE);
		if (isFullScreen) {
			bottomBar.setVisibility(View.GONE);
			sideControls.setVisibility(View.GONE);
			fullScreenProgressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The screen was laid out again (e.g. turned): outside full screen the video keeps a square as
	 * wide as the screen.
	 */
	final void onLayoutChanged() {
		// Skipped in full screen or before the context and container exist. The container height
		// changes only when the width is positive and different, so the video area stays a square.
		if (context == null || isFullScreen || videoContainer == null) {
			return;
		}
		int width = DisplayUtil.getScreenWidth(context);
		if (width > 0 && width != screenWidth) {
			screenWidth = width;
			videoHeight = width;
			ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
			params.height = width;
			videoContainer.setLayoutParams(params);
		}
	}
}
