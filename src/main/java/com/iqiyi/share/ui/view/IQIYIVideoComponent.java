/*
 * Embeds a video player in a layout, with a cover image, a play button, a private-status icon and
 * a media controller bar, and drives playback from clicks, controller callbacks and network
 * changes. Player callbacks (prepared, completion, size change, surface events) and a main-thread
 * Handler update the layout and progress. The isPrepared, isBuffering and isResume flags link the
 * calls: a play or resume asked for before preparation is stored and carried out by onPrepared.
 * Every play path first runs checkNetWork, which can block playback and show a dialog whose button
 * retries the action.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.image.BaseImageResponse;
import com.iqiyi.share.controller.image.HttpImageRequest;
import com.iqiyi.share.controller.image.ImageRequest;
import com.iqiyi.share.controller.observer.NetStateObserver;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.model.VideoPlayFeedBack;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.userinterface.VideoDetailControllerListener;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.DialogUtil;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;

import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

public class IQIYIVideoComponent extends RelativeLayout implements
		VideoDetailControllerListener, View.OnClickListener, IQIYIVideoView.SurfaceCallback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnVideoSizeChangedListener, NetStateObserver {
	private String op_id = null;
	private int duration = 0;
	private IQIYIVideoView videoView;
	private boolean prepared = false;
	private boolean waitingPrepared = false;
	private VideoDetailMediaController mControllerBar;
	private RelativeLayout mContainer;
	private Context mContext;
	private boolean isPlaying = false;
	private ImageView previewImage, playBtn,privateIcon;
	private String currentPath = null;
	private boolean isStartPlay = false;
	private final int MSG_UPDATE_PROGRESS = 101;
	private final int MSG_CHANGE_PROGRESS_LENGTH = 102;
	private final int MSG_RESUME_PLAYER = 103;
	private final int MSG_REFRESH_SURFACE = 104;
	private final int DEFINE_INTERVAL_UPDATE_PROGRESS = 200;
	private int curPos;
	private int progressStatue;
	private boolean isBuffering = false;
	/**
	 * Created with no Looper argument, so it is bound to the Looper of the thread that builds the
	 * view, and all layout changes posted through it run there.
	 */
	private VideoPlayerHandler mHandler = new VideoPlayerHandler();
	private boolean isPrepared = false;
	private View previewClick;
	private CloudVideoModel videoModel;
	private boolean isControllerShown = false; // 控制条是否显示
	private boolean isResume = false;
	private int resumePosition;// 恢复时视频播放的位置
	/**
	 * Any value other than 0 or 2 is handled as paused by the MSG_RESUME_PLAYER case.
	 */
	private int resumeState = 0;// 恢复后的播放状态 1：暂停2：结束 0：播放
	private int margin;

	public IQIYIVideoComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public IQIYIVideoComponent(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public IQIYIVideoComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * Runs from every constructor. It gives the player container the full screen width but a 4:3
	 * height based on the width minus two 12dp margins. For example, with a screen width of 1080
	 * and a margin of 36 px, frameWidth is 1008 and the height is 1008*480/640 = 756.
	 */
	public void initView() {
		LayoutInflater
				.from(mContext)
				.inflate(R.layout.layout_video_component, IQIYIVideoComponent.this, true);
		mContainer = (RelativeLayout) findViewById(R.id.player_view);
		mControllerBar = (VideoDetailMediaController) findViewById(R.id.controller_bar_area);
		previewImage = (ImageView) findViewById(R.id.video_preview_image);
		previewClick = findViewById(R.id.preview_image_click);
		playBtn = (ImageView) findViewById(R.id.player_btn);
		privateIcon = (ImageView) findViewById(R.id.iv_video_private);
		margin = DisplayUtil.dipToPx(12);
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		int screenWidth = DisplayUtil.getScreenWidth();
		int frameWidth = screenWidth - margin * 2;
		int frameHeight = frameWidth * 480 / 640;
		lp.width = screenWidth;
		lp.height = frameHeight;
		mContainer.setLayoutParams(lp);
		mContainer.setOnClickListener(this);
		previewImage.setOnClickListener(this);
		previewClick.setOnClickListener(this);
		previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
		playBtn.setOnClickListener(this);
		videoView = (IQIYIVideoView) findViewById(R.id.video_view);
		videoView.setCallback(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnVideoSizeChangeListener(this);
		mControllerBar.setListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Receives every message this view posts, so size and visibility changes from player callbacks
	 * are applied through this queue.
	 */
	private class VideoPlayerHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_PROGRESS:
				// The progress message posts itself again every 200 ms, so the loop runs until
				// something removes MSG_UPDATE_PROGRESS: pause, completion, surface destruction or
				// the ended-resume case.
				updateProgress();
				mHandler.sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS),
						DEFINE_INTERVAL_UPDATE_PROGRESS);
				break;
			case MSG_CHANGE_PROGRESS_LENGTH:
				int width = msg.arg1;
				int height = msg.arg2;
				LayoutParams lp = (LayoutParams) previewImage.getLayoutParams();
				lp.width = width;
				lp.height = height;
				previewImage.setLayoutParams(lp);
				break;
			// Delivered 200 ms after resumePlayer; arg1 is the position in ms and arg2 is the
			// saved play state.
			case MSG_RESUME_PLAYER:
				int position = msg.arg1;
				resumeState = msg.arg2;
				// The ended state is restored as the completed screen, with preview and play
				// button shown and progress at 0, and isResume is cleared so onPrepared will not
				// try to resume.
				if (resumeState == 2) {
					// 播放完成
					isResume = false;
					mControllerBar.setPlayingState(false);
					mControllerBar.updateProgress(0, duration);
					mControllerBar.hideimmediatly();
					playBtn.setVisibility(View.VISIBLE);
					previewImage.setVisibility(View.VISIBLE);
					previewClick.setVisibility(View.VISIBLE);
					mHandler.removeMessages(MSG_UPDATE_PROGRESS);
				} else if (resumeState == 0) {// 播放
					resumePosition = position;
					mControllerBar.updateProgress(position, duration);
					resumePlay(false);
				} else {
					// 暂停
					resumePosition = position;
					mControllerBar.updateProgress(position, duration);
					resumePlay(true);
				}
				break;
			case MSG_REFRESH_SURFACE:
				mContainer.requestLayout();
				mContainer.invalidate();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Clearing isPrepared makes any later startPlay or resumePlay take the buffering route and
	 * wait for a new onPrepared.
	 */
	public void release() {
		isPrepared = false;
		videoView.release(true);
	}

	private void updateProgress() {
		// Progress is pushed only while the controller bar reports a playing state, so queued
		// ticks during a pause leave the bar where it is.
		if (mControllerBar.isPlaying()) {
			int tempcurPos = videoView.getCurrentPosition();
			mControllerBar.updateProgress(tempcurPos, duration);
		}
	}

	private void startUpdateProgress() {
		// Pending ticks are removed before the new one is sent, so this entry point leaves only
		// one self-repeating chain.
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		mHandler.sendMessage(Message.obtain(mHandler, MSG_UPDATE_PROGRESS));
	}

	// 请求处理好的视频图片
	private void fetchImage() {
		int imgWidth = videoModel.getImgWidth();
		int imgHeight = videoModel.getImgHeight();
		// Only negative dimensions fall back to 480; other values are used as given.
		if (imgWidth < 0) {
			imgWidth = 480;
		}
		if (imgHeight < 0) {
			imgHeight = 480;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		int margin = DisplayUtil.dipToPx(12);
		int parentWidth = lp.width - margin * 2;
		int parentHeight = lp.height;
		int imgParentHeight = 0;
		int imgParentWidth = 0;
		String url;
		// Integer form of width/height >= 4/3. Example: 1280x720 gives 3840 >= 2880 (wide), and
		// 720x1280 gives 2160 < 5120 (tall).
		if (imgWidth * 3 >= imgHeight * 4) {// 宽高比大于等于4/3
			double width;
			// Wide images are requested at the parent width or less. For 1280x720 with parentWidth
			// 1008, the URL is built with 1008, and the preview box becomes 1008 by 1008*720/1280
			// = 567.
			if (imgWidth >= parentWidth) {
				width = parentWidth;
			} else {
				width = imgWidth;
			}
			double height = width * imgHeight * 1.0 / imgWidth;
			url = ImageUtil.getDealImageUrl(videoModel.getFildId(),
					(int) width);
			imgParentWidth = parentWidth;
			imgParentHeight = (int) (parentWidth * imgHeight * 1.0 / imgWidth);// 不超过父容器高度
		} else { // 宽高比小于4/3
			double height;
			// Tall images are capped by the container height and requested at that height. For
			// 720x1280 with parentHeight 756, the box height is 1008*3/4 = 756 and the width is
			// 756*720/1280 = 425.
			if (imgHeight >= parentHeight) {
				height = parentHeight;
			} else {
				height = imgHeight;
			}
			double width = imgWidth * height * 1.0 / imgHeight;
			url = ImageUtil.getDealImageUrl(videoModel.getFildId(),
					(int) height);
			imgParentHeight = (int) (parentWidth * 3.0 / 4);
			imgParentWidth = (int) (imgParentHeight * imgWidth * 1.0 / imgHeight);
		}
		videoModel.setImageDealedUrl(url);
		// Changes the container's existing LayoutParams object in place, without calling
		// setLayoutParams.
		lp.height = imgParentHeight;
		previewImage.getLayoutParams().width = imgParentWidth;
		previewImage.getLayoutParams().height = imgParentHeight;
		// With no URL the preview box keeps its new size but no image is requested, and no resize
		// message is posted.
		if (url == null || url.length() == 0) {
			QLog.d("TAG", "没有图片url");
			return;
		}
		// 开始加载网络图片
		HttpImageRequest request = ImageRequest.getHttpImageRequest(url, null);
		// A non-null bitmap is shown at once; imageDelegate is passed in as the callback for the
		// request.
		Bitmap bm = TaskManager.startVideoCoverRequest(request, imageDelegate);
		if (bm != null) {
			previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			previewImage.setImageBitmap(bm);
		}
		// Sends the computed box size through the handler, where setLayoutParams applies it to the
		// preview image.
		mHandler.sendMessage(Message.obtain(mHandler,
				MSG_CHANGE_PROGRESS_LENGTH, imgParentWidth, imgParentHeight));
	}

	/**
	 * Only a successful, non-null bitmap changes the preview; failures and cancellations are just
	 * logged.
	 */
	private BaseImageResponse imageDelegate = new BaseImageResponse() {

		@Override
		public void onBitmapSuccess(Bitmap bm, String md5Code, Object extraObj) {
			if (bm != null) {
				previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				previewImage.setImageBitmap(bm);
			}
		}

		@Override
		public void onBitmapFailed(String md5Code, Object extraObj,
				String errorMsg) {
			QLog.p("get bitmap onBitmapFailed");
		}

		@Override
		public void onBitmapCancelled(String md5Code, Object extraObj,
				String errorMsg) {
			QLog.p("get bitmap onBitmapCancelled");
		}

	};

	public void setVideoModel(CloudVideoModel videoModel) {
		this.videoModel = videoModel;
		// The model gives the duration in seconds and the controller bar works in milliseconds, so
		// 90 becomes 90000. A non-zero value here stops onPrepared from replacing it with the
		// player's duration.
		duration = videoModel.getDuration() * 1000;
		QLog.p(" duration " + duration);
	}

	public void setDuration(int value) {
		duration = value * 1000;
	}

	public void setOpid(String value) {
		op_id = value;
	}

	public void setVideoUri(Uri uri) {
		if (videoView != null) {
			videoView.setVideoURI(uri);
		}
	}

	/**
	 * Reads the model's open status, so setVideoModel must be called first. The icon is shown only
	 * for the string "3".
	 */
	public void showPrivateIcon() {
		if (videoModel.getOpenStatus().equals("3")) {
			privateIcon.setVisibility(View.VISIBLE);
		} else {
			privateIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * currentPath is kept so resumePlayer can reload the same source and checkNetWork can decide
	 * whether the source needs the network.
	 */
	public void setVideoPath(String url) {
		currentPath = url;
		if (videoView != null) {
			videoView.setVideoPath(url);
		}
	}

	/**
	 * Sent only for a logged-in user. It carries a random MD5 of a UUID, the current time in ms
	 * and the watched time in whole seconds. For example, 12345 ms of play gives 12345/1000 = 12,
	 * because integer division truncates.
	 */
	public void finishVideoFeedBack() {
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance()
				.getData();
		if (mUserLoginModel.isLogin()) {
			VideoPlayFeedBack feedBack = new VideoPlayFeedBack();
			String userId = mUserLoginModel.getBaseUserInfoModel().getUid();
			feedBack.setPu_uid(userId);
			String finalString = UUID.randomUUID().toString();
			String md5FinalString = DigestUtils.md5Hex(finalString);
			feedBack.setE_random32(md5FinalString);// 产生密匙
			feedBack.setRandomNum(String.valueOf(System.currentTimeMillis()));
			long playSec = videoView.getPlayDuration()
					/ (long) Math.pow(10, 3);
			QLog.p("video play duration " + playSec);
			feedBack.setTm(String.valueOf(playSec));
			feedBack.setTv_id(videoModel.getTvId());
			feedBack.setU_deviceId(DeviceUtil.getDeviceId());
			TaskManager.FinishVideoFeedBack(feedBack);
		}
	}

	/**
	 * Sends the same logged-in-only feedback as finishVideoFeedBack but without a play time.
	 * startPlay calls it after starting from position 0.
	 */
	public void startVideoFeedBack() {
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance()
				.getData();
		if (mUserLoginModel.isLogin()) {
			VideoPlayFeedBack feedBack = new VideoPlayFeedBack();
			String userId = mUserLoginModel.getBaseUserInfoModel().getUid();
			feedBack.setPu_uid(userId);
			String finalString = UUID.randomUUID().toString();
			String md5FinalString = DigestUtils.md5Hex(finalString);
			feedBack.setE_random32(md5FinalString);// 产生密匙
			feedBack.setRandomNum(String.valueOf(System.currentTimeMillis()));
			feedBack.setTv_id(videoModel.getTvId());
			feedBack.setU_deviceId(DeviceUtil.getDeviceId());
			TaskManager.StartVideoFeedBack(feedBack);
		}
	}

	/**
	 * Called from the resume message and again from onPrepared. If the player is not yet prepared,
	 * it sets isBuffering and shows the loading bar, and onPrepared repeats the call with the
	 * saved resumeState. isResume is cleared only once the resume is actually applied.
	 */
	public void resumePlay(boolean isPause) {
		if (videoView != null && isPrepared) {
			isResume = false;
			if (isPause) {
				// 暂停状态
				mControllerBar.setPlayingState(false);
				videoView.seekTo(resumePosition);
				mControllerBar.show();
				// In the paused case the frame at the seek position is shown only after a layout
				// pass on the container, so a refresh is queued.
				mHandler.sendEmptyMessage(MSG_REFRESH_SURFACE);
			} else {
				mControllerBar.setPlayingState(true);
				videoView.seekTo(resumePosition);
				videoView.start();
				mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
				mControllerBar.show();
			}
		} else {
			mControllerBar.setPlayingState(false);
			isBuffering = true;
			playBtn.setVisibility(View.GONE);
			mControllerBar.showLoadingBar();
		}
	}

	/**
	 * Always plays from position 0. Before preparation it only sets isBuffering, so onPrepared
	 * calls this method again, and the network check runs a second time then.
	 */
	public void startPlay() {
		if (!checkNetWork()) {
			return;
		}
		if (videoView != null && isPrepared) {
			mControllerBar.setPlayingState(true);
			videoView.seekTo(0);
			videoView.start();
			startVideoFeedBack();
			mControllerBar.updateProgress(0, duration);
			playBtn.setVisibility(View.GONE);
			previewImage.setVisibility(View.INVISIBLE);
			previewClick.setVisibility(View.INVISIBLE);
			startUpdateProgress();
			mControllerBar.hideimmediatly();
		} else {
			mControllerBar.setPlayingState(false);
			isBuffering = true;
			playBtn.setVisibility(View.GONE);
			mControllerBar.showLoadingBar();
		}
	}

	public void pause() {
		if (videoView != null) {
			videoView.pause();
			mHandler.removeMessages(MSG_UPDATE_PROGRESS);
			mControllerBar.setPlayingState(false);
		}

	}

	/**
	 * Continues from the current position, with no seek, after the same network check as
	 * startPlay.
	 */
	public void continuePlay() {
		if (!checkNetWork()) {
			return;
		}
		if (videoView != null) {
			videoView.start();
			mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			mControllerBar.setPlayingState(true);
		}
	}

	public boolean isPlaying() {
		return videoView != null ? videoView.isPlaying() : false;
	}

	/**
	 * Applies only when the path is empty or a network video; other sources always pass. The
	 * result is false whenever a dialog is shown, because the dialog's button later repeats the
	 * click handling on its own. On mobile data with Wi-Fi-only playback set, that button also
	 * turns the Wi-Fi-only setting off.
	 */
	private boolean checkNetWork() {
		boolean isOperated = true;
		if (TextUtils.isEmpty(currentPath) || VideoUtil.isFromNetVideo(currentPath)) {
			if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
				// 没有网络的提醒对话框
				CustomDialog dialog = DialogUtil.createNoNetNoticeDialog(mContext);
				dialog.show();
				isOperated = false;
			} else {
				GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
				if((NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.MOBILE)
						&& settings.isOnlyWifiPlay()){
					CustomDialog dialog = DialogUtil.create2G3GPlayNoticeDialog(mContext, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 点击保存开启wifi下播放设置
							GlobalSettingUtil.updateOnlyWifiPlay(false);
							// 显示已经开启的提醒
							ToastUtil.ToastLong(mContext,
									R.string.toast_already_open_2g3g_play);
							// 开始播放
							if (playBtn.getVisibility() == View.VISIBLE) {
								startPlay();
							} else {
								if (isPrepared) {
									if (!mControllerBar.isShown()) {
										mControllerBar.show();
										mHandler.sendEmptyMessage(MSG_REFRESH_SURFACE);
									} else if (mControllerBar.isShown()) {
										mControllerBar.hideimmediatly();
									}
								}
							}
						}
					});
					dialog.show();
					isOperated = false;
				}
			}
		}
		return  isOperated;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_preview_image:
		case R.id.player_btn:
		case R.id.player_view:
		case R.id.preview_image_click:
			if (checkNetWork()) {
				if (playBtn.getVisibility() == View.VISIBLE) {
					startPlay();
				} else {
					if (isPrepared) {
						if (!mControllerBar.isShown()) {
							mControllerBar.show();
							mHandler.sendEmptyMessage(MSG_REFRESH_SURFACE);
						} else if (mControllerBar.isShown()) {
							mControllerBar.hideimmediatly();
						}
					}
				}
			}

			break;
		default:
			break;
		}
	}

	private void showControllerBar() {
		mControllerBar.setVisibility(VISIBLE);
	}

	public int getPosition() {
		return videoView.getCurrentPosition();
	}

	public View getFullScreenBtn() {
		return mControllerBar.getFullScreenBtn();
	}

	public View getPrivateBtn() {
		return privateIcon;
	}

	/**
	 * Reloads the stored path, which resets preparation, and marks a pending resume. The resume
	 * itself runs 200 ms later through MSG_RESUME_PLAYER.
	 */
	public void resumePlayer(int position, int playState) {
		setVideoPath(currentPath);
		isResume = true;
		mHandler.sendMessageDelayed(
				Message.obtain(mHandler, MSG_RESUME_PLAYER, position,
						playState), 200);// 延迟200ms后执行
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Keeps a duration already set from the model and falls back to the player's own value
		// only when none was given.
		if (duration == 0) {
			duration = mp.getDuration();
		}
		// Exact 4:3 check in integers. For 640x480, 480*4 = 1920 and 640*3 = 1920, so the preview
		// is resized to the standard 4:3 frame.
		if (mp.getVideoHeight() * 4 == mp.getVideoWidth() * 3) {
			int screenWidth = DisplayUtil.getScreenWidth();
			int frameWidth = screenWidth - margin * 2;
			int frameHeight = frameWidth * 480 / 640;
			mHandler.sendMessage(Message.obtain(mHandler,
					MSG_CHANGE_PROGRESS_LENGTH, frameWidth, frameHeight));
		}
		isPrepared = true;
		// Carries out a play or resume asked for before preparation. A stored resume takes
		// priority over a fresh start.
		if (isBuffering) {
			isBuffering = false;
			if (isResume) {
				if (resumeState == 0) {// 播放
					resumePlay(false);
				} else {
					resumePlay(true);
				}
			} else {
				startPlay();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resets to the cover screen with progress at 0, stops the progress loop and queues a
		// container refresh.
		mControllerBar.setPlayingState(false);
		mControllerBar.updateProgress(0, duration);
		mControllerBar.hideimmediatly();
		playBtn.setVisibility(View.VISIBLE);
		previewImage.setVisibility(View.VISIBLE);
		previewClick.setVisibility(View.VISIBLE);
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		mHandler.sendEmptyMessage(MSG_REFRESH_SURFACE);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		int screenWidth = DisplayUtil.getScreenWidth();
		int frameWidth = screenWidth - margin * 2;
		int frameHeight = frameWidth * 480 / 640;
		int margin = DisplayUtil.dipToPx(12);
		int videoWidth = mp.getVideoWidth();
		int videoHeight = mp.getVideoHeight();
		if (videoWidth > 0 && videoWidth * 3 >= videoHeight * 4) {// 宽高比大于等于4/3
			frameHeight = frameWidth * videoHeight / videoWidth;
		}
		lp.height = frameHeight;
		QLog.p("video size change " + videoWidth + "x" + videoHeight);
		mContainer.setLayoutParams(lp);
	}

	@Override
	public void onPause() {
		pause();
	}

	@Override
	public void OnStartPlay() {
		startPlay();
	}

	@Override
	public void onContinuePlay() {
		continuePlay();
	}

	/**
	 * The cover image is fetched each time the player surface is created, using the container size
	 * set so far.
	 */
	@Override
	public void onSurfaceCreate() {
		// 获取处理好的视频预览图
		fetchImage();
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		// Updates the preview size fields directly and also posts a message, so setLayoutParams
		// applies the same size on the handler's thread.
		previewImage.getLayoutParams().width = width;
		previewImage.getLayoutParams().height = height;
		mHandler.sendMessage(Message.obtain(mHandler,
				MSG_CHANGE_PROGRESS_LENGTH, width, height));
	}

	@Override
	public void onSurfaceDestroyed() {
		QLog.p("onSurfaceDestroyed");
		// Stops progress ticks while there is no surface. Only the resume and play paths start
		// them again.
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
	}

	@Override
	public void updateNetState(NetStatuesReceiver.NetStatues netState) {
		// Acts only on network sources, and only when the network turns to mobile data with
		// Wi-Fi-only playback on and the bar shows playing. It pauses playback and offers a dialog
		// that turns Wi-Fi-only off and continues playing.
		if (TextUtils.isEmpty(currentPath) || VideoUtil.isFromNetVideo(currentPath)) {
			GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
			if ((netState == NetStatuesReceiver.NetStatues.MOBILE)
					&& settings.isOnlyWifiPlay()) {
				// 3G,2G网络的提醒并暂停播放
				if(mControllerBar.isPlaying()){
					pause();
					mControllerBar.setPlayingState(false);
					mControllerBar.show();
					CustomDialog dialog = DialogUtil.create2G3GNoticeDialog(mContext, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 点击保存开启wifi下播放设置
							GlobalSettingUtil.updateOnlyWifiPlay(false);
							// 显示已经开启的提醒
							ToastUtil.ToastLong(mContext,
									R.string.toast_already_open_2g3g_play);
							// 继续播放
							continuePlay();
						}
					});
					dialog.show();
				}
			}
		}
	}
}
