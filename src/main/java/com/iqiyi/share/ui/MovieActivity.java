package com.iqiyi.share.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.controller.video.ControllerOverlay;
import com.iqiyi.share.controller.video.FullMovieControllerOverlay;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.model.VideoPlayFeedBack;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.DialogUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 全屏播放页。
 * The intent data is the video: a local file or content uri, or with the type
 * "video/ppq_upload" a cloud video's address, which is first resolved to its play address.
 * Extras: "title" (shown in the top bar), "progress_value" (start position in ms), "play_state"
 * (0 play at once, otherwise wait paused), "detail" (opened from a detail page, which gets the
 * position and state back), "tv_id" (cloud video id, for the play report).
 * The result always carries "progress_value" (ms) and "play_state" (0 playing, 1 paused,
 * 2 ended), as the detail pages read both without checking.
 */
public class MovieActivity extends BaseActivity implements ControllerOverlay.Listener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	public static final String KEY_TITLE = "title";
	public static final String KEY_PROGRESS = "progress_value";
	public static final String KEY_PLAY_STATE = "play_state";
	public static final String KEY_DETAIL = "detail";
	public static final String KEY_TV_ID = "tv_id";
	/** 云端视频地址需先请求真实播放地址 */
	public static final String TYPE_UPLOAD_VIDEO = "video/ppq_upload";

	public static final int PLAY_STATE_PLAYING = 0;
	public static final int PLAY_STATE_PAUSED = 1;
	public static final int PLAY_STATE_ENDED = 2;

	private static final int MSG_UPDATE_PROGRESS = 101;
	private static final int DEFINE_INTERVAL_UPDATE_PROGRESS = 500;

	private VideoView videoView;
	private FullMovieControllerOverlay controller;

	private String title;
	private String tvId;
	private boolean isFromDetail;
	private int startPosition;
	private int startState;

	private boolean prepared = false;
	private boolean ended = false;
	private boolean dragging = false;
	/** 用户要求的状态：播放或暂停（视频准备好之前也记录） */
	private boolean wantPlaying = false;
	private boolean pausedByLifecycle = false;
	/** 离开页面时的位置，VideoView 回到前台会重新准备视频 */
	private int lastPosition = 0;
	private int duration = 0;

	private HttpDataParam redirectParam;

	/** 已累计的播放时长（毫秒）和当前这段开始的时刻 */
	private long playDuration = 0;
	private long playStartTime = 0;
	private boolean feedbackStarted = false;

	private AudioManager audioManager;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_PROGRESS:
				updateProgress();
				sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, DEFINE_INTERVAL_UPDATE_PROGRESS);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_player);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		Intent intent = getIntent();
		title = intent.getStringExtra(KEY_TITLE);
		tvId = intent.getStringExtra(KEY_TV_ID);
		isFromDetail = intent.getBooleanExtra(KEY_DETAIL, false);
		startPosition = intent.getIntExtra(KEY_PROGRESS, 0);
		startState = intent.getIntExtra(KEY_PLAY_STATE, PLAY_STATE_PLAYING);

		videoView = (VideoView) findViewById(R.id.player_videoview);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);

		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		controller = new FullMovieControllerOverlay(this);
		root.addView(controller);
		controller.setListener(this);
		controller.setVideoTitle(title);
		controller.setCanReplay(true);
		// Only a detail page has a smaller player to go back to.
		controller.setShowStateFullPlayView(!isFromDetail);
		controller.showLoading();

		Uri uri = intent.getData();
		if (uri == null || TextUtils.isEmpty(uri.toString())) {
			ToastUtil.ToastShort("视频地址无效");
			finishWithResult();
			return;
		}
		if (TYPE_UPLOAD_VIDEO.equals(intent.getType())) {
			requestPlayUrl(uri.toString());
		} else {
			playVideo(uri);
		}
	}

	/**
	 * A cloud video's stored address is turned into its play address before playing.
	 */
	private void requestPlayUrl(String videoUrl) {
		if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
			DialogUtil.createNoNetNoticeDialog(this).show();
			controller.showErrorMessage(null);
			return;
		}
		redirectParam = DataRequest.getVideoRedirectUrl(videoUrl);
		TaskManager.startDataRequest(redirectParam, new HttpDataDelegate() {
			@Override
			public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
				if (isFinishing()) {
					return;
				}
				String playUrl = (String) result;
				if (TextUtils.isEmpty(playUrl)) {
					controller.showErrorMessage(null);
				} else {
					playVideo(Uri.parse(playUrl));
				}
			}

			@Override
			public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String errorMsg,
					Object extraInfo) {
				if (isFinishing()) {
					return;
				}
				ToastUtil.ToastShort("视频加载失败，请重试");
				controller.showErrorMessage(errorMsg);
			}

			@Override
			public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
			}
		});
	}

	private void playVideo(Uri uri) {
		QLog.p("MovieActivity play " + uri);
		videoView.setVideoURI(uri);
		// VideoView keeps both requests until the video is prepared.
		if (startPosition > 0) {
			videoView.seekTo(startPosition);
		}
		if (startState == PLAY_STATE_PLAYING) {
			startPlay();
		}
	}

	/**
	 * Before the video is prepared VideoView only remembers the request; time is counted from
	 * when the video really plays.
	 */
	private void startPlay() {
		wantPlaying = true;
		videoView.start();
		if (prepared) {
			startCountingPlayTime();
			startVideoFeedBack();
		}
	}

	private void startCountingPlayTime() {
		if (playStartTime == 0) {
			playStartTime = SystemClock.elapsedRealtime();
		}
	}

	private void pausePlay() {
		wantPlaying = false;
		videoView.pause();
		stopCountingPlayTime();
	}

	private void stopCountingPlayTime() {
		if (playStartTime != 0) {
			playDuration += SystemClock.elapsedRealtime() - playStartTime;
			playStartTime = 0;
		}
	}

	private void updateProgress() {
		if (!prepared || dragging) {
			return;
		}
		controller.setTimes(videoView.getCurrentPosition(), duration,
				videoView.getBufferPercentage());
	}

	/**
	 * Also called again when VideoView prepares the video anew after the screen comes back.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		boolean firstPrepare = !prepared;
		prepared = true;
		duration = mp.getDuration();
		if (wantPlaying) {
			controller.showPlaying();
			startCountingPlayTime();
			startVideoFeedBack();
		} else {
			controller.showPaused();
		}
		if (firstPrepare) {
			controller.setTimes(startPosition, duration, 0);
		}
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		ended = true;
		wantPlaying = false;
		lastPosition = 0;
		stopCountingPlayTime();
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		controller.setTimes(duration, duration, 100);
		controller.showEnded();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		QLog.e("MovieActivity play error " + what + "," + extra);
		stopCountingPlayTime();
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		controller.showErrorMessage(null);
		// Handled here, so VideoView shows no dialog of its own.
		return true;
	}

	@Override
	public void onPlayPause() {
		if (videoView.isPlaying()) {
			pausePlay();
			controller.showPaused();
		} else {
			startPlay();
			controller.showPlaying();
		}
	}

	@Override
	public void onSeekStart() {
		dragging = true;
	}

	@Override
	public void onSeekMove(int time) {
		controller.setTimes(time, duration, videoView.getBufferPercentage());
	}

	@Override
	public void onSeekEnd(int newPosition) {
		dragging = false;
		videoView.seekTo(newPosition);
		controller.setTimes(newPosition, duration, videoView.getBufferPercentage());
	}

	@Override
	public void onReplay() {
		ended = false;
		videoView.seekTo(0);
		startPlay();
		controller.showPlaying();
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
	}

	@Override
	public void onExit() {
		finishWithResult();
	}

	@Override
	public void onShown() {
	}

	@Override
	public void onHidden() {
	}

	/**
	 * Hands the position and state back to the opener. Before the video is ready they are the ones
	 * it was opened with.
	 */
	private void finishWithResult() {
		int position;
		int playState;
		if (ended) {
			position = 0;
			playState = PLAY_STATE_ENDED;
		} else if (prepared) {
			position = videoView.getCurrentPosition();
			if (position == 0) {
				// The video is being prepared again after the screen came back.
				position = lastPosition;
			}
			playState = videoView.isPlaying() ? PLAY_STATE_PLAYING : PLAY_STATE_PAUSED;
		} else {
			position = startPosition;
			playState = startState;
		}
		Intent data = new Intent();
		data.putExtra(KEY_PROGRESS, position);
		data.putExtra(KEY_PLAY_STATE, playState);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithResult();
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// The overlay's volume bar follows the keys.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE
							: AudioManager.ADJUST_LOWER, 0);
			controller.setVolumeProgresss(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		// Playback stops while the screen is away and goes on when it returns.
		if (prepared && !ended) {
			lastPosition = videoView.getCurrentPosition();
		}
		if (videoView.isPlaying()) {
			pausedByLifecycle = true;
			pausePlay();
			controller.showPaused();
		}
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (lastPosition > 0) {
			// Kept by VideoView until the video is prepared again.
			videoView.seekTo(lastPosition);
		}
		if (pausedByLifecycle) {
			pausedByLifecycle = false;
			startPlay();
			controller.showPlaying();
		}
		if (prepared && !ended) {
			mHandler.removeMessages(MSG_UPDATE_PROGRESS);
			mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		}
	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		if (redirectParam != null) {
			redirectParam.setCancelled(true);
		}
		stopCountingPlayTime();
		finishVideoFeedBack();
		videoView.stopPlayback();
		super.onDestroy();
	}

	/**
	 * A detail page reports its own playing, so only videos opened from a list are reported here:
	 * once when playback first starts and once when the screen closes with the time played.
	 * Only logged-in users are reported.
	 */
	private boolean needVideoFeedBack() {
		if (isFromDetail || TextUtils.isEmpty(tvId)) {
			return false;
		}
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		return mUserLoginModel != null && mUserLoginModel.isLogin();
	}

	private VideoPlayFeedBack createFeedBack() {
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		VideoPlayFeedBack feedBack = new VideoPlayFeedBack();
		feedBack.setPu_uid(mUserLoginModel.getBaseUserInfoModel().getUid());
		feedBack.setE_random32(DigestUtils.md5Hex(UUID.randomUUID().toString()));
		feedBack.setRandomNum(String.valueOf(System.currentTimeMillis()));
		feedBack.setTv_id(tvId);
		feedBack.setU_deviceId(DeviceUtil.getDeviceId());
		return feedBack;
	}

	private void startVideoFeedBack() {
		if (feedbackStarted || !needVideoFeedBack()) {
			return;
		}
		feedbackStarted = true;
		TaskManager.StartVideoFeedBack(createFeedBack());
	}

	private void finishVideoFeedBack() {
		if (!feedbackStarted || !needVideoFeedBack()) {
			return;
		}
		VideoPlayFeedBack feedBack = createFeedBack();
		// Played milliseconds, reported in whole seconds.
		feedBack.setTm(String.valueOf(playDuration / 1000));
		TaskManager.FinishVideoFeedBack(feedBack);
	}
}
