/*
 * A RelativeLayout that shows a video's cover image, plays the video in a TextureVideoView and
 * keeps a VideoDetailMediaController bar in step with it. initView sizes the frame to 4:3, and
 * once the surface exists fetchImage sizes the preview and loads the cover. startPlay starts at
 * once if the player is prepared; otherwise it sets isBuffering, and onPrepared calls it again.
 * While playing, a Handler loop refreshes progress every 200 ms. resumePlayer reloads the path and
 * restores position and state after a delay, checkNetWork holds back network playback on no
 * network or on mobile data with the only-Wi-Fi setting, and start and finish reports go to
 * TaskManager only for logged-in users.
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
import android.widget.ProgressBar;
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

/**
 * Acts as its own click, surface, MediaPlayer, controller-bar and network-state listener, so all
 * of these events land in this one instance on the handler's thread.
 */
public class VideoPlayerView extends RelativeLayout implements
		VideoDetailControllerListener, View.OnClickListener,
		TextureVideoView.SurfaceTextureCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnVideoSizeChangedListener, NetStateObserver {
	private TextureVideoView videoView;
	private ImageView previewImage;
	private View previewClick;
	private ImageView playBtn;
	private ProgressBar pbProgress;
	private VideoDetailMediaController mControllerBar;
	private RelativeLayout mContainer;
	private Context mContext;
   private ImageView privateIcon;
    
    private String op_id = null;
    /**
     * Length in milliseconds: setVideoModel and setDuration convert seconds, and onPrepared fills
     * it from the player only while it is still 0.
     */
    private int duration = 0;
	private boolean prepared = false;
	private boolean waitingPrepared = false;
	private boolean isPlaying = false;
	private String currentPath = null;
	private CloudVideoModel videoModel;
	private boolean isStartPlay = false;
	private int progressStatue;
	private int curPos;
	/**
	 * Horizontal inset of 12 dp per side, used to derive the 4:3 frame width.
	 */
	private int margin;
	private final int MSG_UPDATE_PROGRESS = 101;
	private final int MSG_CHANGE_PROGRESS_LENGTH = 102;
	private final int MSG_RESUME_PLAYER = 103;
	private final int DEFINE_INTERVAL_UPDATE_PROGRESS = 200;
	private boolean isBuffering = false;
    /**
     * Created at field initialisation with the no-argument Handler constructor, so messages run on
     * the looper of the thread that builds the view.
     */
    private VideoPlayerHandler mHandler = new VideoPlayerHandler();
	/**
	 * Set only in onPrepared and cleared by release; startPlay, resumePlay and continuePlay act on
	 * the player only when it is true.
	 */
	private boolean isPrepared = false;
	private boolean isControllerShown = false;
	private int resumePosition;
	private boolean isResume = false;
    private int totalPlayDuration = 0;
    

	public VideoPlayerView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	/**
	 * The container takes the full screen width, but its height comes from the width minus both
	 * margins at 4:3; with a 1080 px screen and a 36 px margin, frameWidth is 1008 and the height
	 * is 756.
	 */
	public void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.layout_video_player,
				this, true);
		mContainer = (RelativeLayout) findViewById(R.id.player_view);
		mControllerBar = (VideoDetailMediaController) findViewById(R.id.controller_bar_area);
		previewImage = (ImageView) findViewById(R.id.video_preview_image);
		previewClick = findViewById(R.id.preview_image_click);
		playBtn = (ImageView) findViewById(R.id.player_btn);
		privateIcon = (ImageView) findViewById(R.id.iv_video_private);
		
		pbProgress = (ProgressBar)findViewById(R.id.pb_progress);
		pbProgress.setProgress(0);
		margin = DisplayUtil.dipToPx(12.0F);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContainer
				.getLayoutParams();
		int screenWidth = DisplayUtil.getScreenWidth();
		int frameWidth = screenWidth - margin * 2;
		int frameHeight = (frameWidth * 480) / 640;

		lp.width = screenWidth;
		lp.height = frameHeight;
		mContainer.setLayoutParams(lp);
		mContainer.setOnClickListener(this);
		previewImage.setOnClickListener(this);
		previewClick.setOnClickListener(this);
		previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
		playBtn.setOnClickListener(this);

		videoView = (TextureVideoView) findViewById(R.id.video_texture_view);
		// Registering this view for surface and player callbacks is what later triggers
		// fetchImage, onPrepared and onCompletion.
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

	private void updateProgress() {
		// Reads the position only while the controller bar reports playing, so a paused bar keeps
		// its last value while the loop keeps ticking.
		if (mControllerBar.isPlaying()) {
			int tempcurPos = videoView.getCurrentPosition();
			mControllerBar.updateProgress(tempcurPos, duration);
		}
	}

	private void startUpdateProgress() {
		// Clearing pending ticks first keeps a single progress loop, since each tick reposts
		// itself.
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mHandler.sendMessage(Message.obtain(mHandler, MSG_UPDATE_PROGRESS));
	}

	public void release() {
		// Clearing the flag forces the next start request through the buffering path until a new
		// onPrepared.
		isPrepared = false;
		videoView.release(true);
	}

	/**
	 * Receives cover bitmaps that arrive asynchronously and switches the preview to CENTER_CROP
	 * before showing them.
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

	/**
	 * Needs videoModel and the container's layout params, so it runs from onSurfaceAvailable after
	 * setVideoModel.
	 */
	private void fetchImage() {

		int imgWidth = videoModel.getImgWidth();
		int imgHeight = videoModel.getImgHeight();
		// Negative sizes from the model fall back to 480.
		if (imgWidth < 0) {
			imgWidth = 480;
		}
		if (imgHeight < 0) {
			imgHeight = 480;
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContainer
				.getLayoutParams();
		int margin = DisplayUtil
				.dipToPx(12.0F);
		int parentWidth = lp.width - margin * 2;
		int parentHeight = lp.height;

		int recHeight = parentHeight;
		int recWidth = parentWidth;
		int imageWidth = imgWidth;
		int imageHeight = imgHeight;
		String url;
		double ratio;
		// Images at least as wide as 4:3 fill the frame width; e.g. 1280x720 with recWidth 1008
		// gives recHeight 720*1008/1280 = 567 and a URL width capped at 1008.
		if ((imgWidth * 3) >= (imgHeight * 4)) {
			int tempWidth = (imgWidth >= recWidth) ? recWidth : imgWidth;
			ratio = ((double) imgHeight * tempWidth) / (double) imgWidth;
			url = ImageUtil.getDealImageUrl(videoModel.getFildId(), tempWidth);
			recHeight = (int)(((double)imgHeight * recWidth) / (double)imgWidth);
			
		} else {
			// Taller images keep a 4:3 frame height and narrow the width; e.g. 720x1280 with
			// recWidth 1008 gives recHeight 756 and recWidth 756*720/1280 = 425.
			int tempHeight = (imgHeight >= recHeight) ? recHeight : imgHeight;
			ratio = ((double) imgWidth * tempHeight) / (double) imgHeight;
			
			url = ImageUtil.getDealImageUrl(videoModel.getFildId(), tempHeight);
			recHeight = ((recWidth * 3) / 4);
			recWidth = (int) ((recHeight * imageWidth * 1.0)/ (double) imageHeight);
		}
		
		videoModel.setImageDealedUrl(url);
		lp.height = recHeight;
		previewImage.getLayoutParams().width = recWidth;
		previewImage.getLayoutParams().height = recHeight;

		if (url == null || url.length() == 0) {
			QLog.d("TAG", "没有图片url");
		} else {
		
			HttpImageRequest request = ImageRequest.getHttpImageRequest(url,
					null);
		
			
			// 发送请求，获取图片
			Bitmap bm = TaskManager.startVideoCoverRequest(request,
					imageDelegate);
			if (bm != null) {
				previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				previewImage.setImageBitmap(bm);
			}
			 // Posts the computed size so the handler applies it to the preview with
			 // setLayoutParams.
			 mHandler.sendMessage(Message.obtain(mHandler, MSG_CHANGE_PROGRESS_LENGTH,recWidth,recHeight));
		}
	}

    /**
     * Reports the end of playback for a logged-in user, with a random token made from the MD5 hex
     * of a fresh UUID and a millisecond timestamp.
     */
    public void finishVideoFeedBack(){
        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
        if (mUserLoginModel.isLogin()) {
            VideoPlayFeedBack feedBack = new VideoPlayFeedBack();
            String userId = mUserLoginModel.getBaseUserInfoModel().getUid();
            feedBack.setPu_uid(userId);
            String finalString = UUID.randomUUID().toString();
            String md5FinalString = DigestUtils.md5Hex(finalString);
            feedBack.setE_random32(md5FinalString);
            feedBack.setRandomNum(String.valueOf(System.currentTimeMillis()));
            // play duration in milliseconds, reported in seconds
            long playSec = videoView.getPlayDuration() / (long) Math.pow(10.0, 3.0);
            QLog.p("video play duration " + playSec);
            feedBack.setTm(String.valueOf(playSec));
            feedBack.setTv_id(videoModel.getTvId());
            feedBack.setU_deviceId(DeviceUtil.getDeviceId());
            TaskManager.FinishVideoFeedBack(feedBack);
        }
    }

	/**
	 * Sends the same identifying fields as the finish report but without a play time; startPlay
	 * calls it on each start from the beginning.
	 */
	public void startVideoFeedBack(){
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		if (mUserLoginModel.isLogin()) {
			VideoPlayFeedBack feedBack = new VideoPlayFeedBack();
			String userId = mUserLoginModel.getBaseUserInfoModel().getUid();
			feedBack.setPu_uid(userId);
			String finalString = UUID.randomUUID().toString();
			String md5FinalString = DigestUtils.md5Hex(finalString);
			feedBack.setE_random32(md5FinalString);
			feedBack.setRandomNum(String.valueOf(System.currentTimeMillis()));
			feedBack.setTv_id(videoModel.getTvId());
			feedBack.setU_deviceId(DeviceUtil.getDeviceId());
			TaskManager.StartVideoFeedBack(feedBack);
		}
	}

	public void setVideoModel(CloudVideoModel videoModel){
		  this.videoModel = videoModel;
		  // The model gives seconds; e.g. 90 becomes 90000 ms for the progress bar.
		  duration = videoModel.getDuration()*1000;
		  
		  QLog.p(" duration " + duration);
	 }
	 
    public void showPrivateIcon(){
        // Open status "3" shows the private icon; any other value hides it.
        if(videoModel.getOpenStatus().equals("3")){
            privateIcon.setVisibility(View.VISIBLE);
        }else{
            privateIcon.setVisibility(View.GONE);
        }
        
    }
	 
	public void setDuration(final int value) {
		duration = value*1000;
	}

	public void setOpid(final String value) {
		op_id = value;

	}

	/**
	 * Unlike setVideoPath, this does not update currentPath, so checkNetWork and resumePlayer
	 * still see the earlier path.
	 */
	public void setVideoUri(final Uri uri) {
		if (videoView != null) {
			videoView.setVideoURI(uri);
		}
	}

	public void setVideoPath(String url) {
		// Kept for checkNetWork, updateNetState and resumePlayer, which reload or test this path.
		currentPath = url;
		if (videoView != null) {
			videoView.setVideoPath(url);
		}
	}

	/**
	 * Always restarts from position 0. If the network check fails, a dialog is shown and nothing
	 * else changes.
	 */
	public void startPlay() {
		if(checkNetWork()){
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
				// Not prepared yet: hide the play button, show loading and mark buffering so
				// onPrepared calls startPlay again.
				mControllerBar.setPlayingState(false);
				isBuffering = true;
				playBtn.setVisibility(View.GONE);
				mControllerBar.showLoadingBar();
			}
		}
	}

	public void pause() {
		if (videoView != null) {
			videoView.pause();
			// Stops the progress loop; continuePlay or resumePlay restarts it.
			mHandler.removeMessages(MSG_UPDATE_PROGRESS);
			mControllerBar.setPlayingState(false);
		}
	}
	
	 /**
	  * Seeks to resumePosition set from MSG_RESUME_PLAYER and, unlike startPlay, skips the network
	  * check and the start report.
	  */
	 public void resumePlay(){
	    	if(videoView != null && isPrepared){
	    		isResume = false;
	    		mControllerBar.setPlayingState(true);
	    		videoView.seekTo(resumePosition);
	    		videoView.start();
	    		mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
	    		mControllerBar.show();
	    	} else {
	    		// If still unprepared, buffering is marked, and because isResume stays true,
	    		// onPrepared calls resumePlay instead of startPlay.
	    		mControllerBar.setPlayingState(false);
	    		isBuffering = true;
	    		playBtn.setVisibility(View.GONE);
	    		mControllerBar.showLoadingBar();
	    	}
	    }

	/**
	 * Resumes from the current position without seeking; does nothing silently if not prepared.
	 */
	public void continuePlay() {
		if (checkNetWork() && videoView != null && isPrepared) {
			videoView.start();
			mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			mControllerBar.setPlayingState(true);
		}
	}

	public boolean isPlaying() {
		return (videoView != null) ? videoView.isPlaying() : false;
	}
	
	private boolean checkNetWork(){
		boolean result = true;
		// Only network sources, or an unset path, are checked; local files always pass.
		if (TextUtils.isEmpty(currentPath) || VideoUtil.isFromNetVideo(currentPath)) {
		if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
			CustomDialog dialog = DialogUtil.createNoNetNoticeDialog(mContext);
			dialog.show();
			result = false;
		} else {
			GlobalSetting globalSettings = GlobalSettingObservable.getInstance().getData();
			if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.MOBILE && globalSettings.isOnlyWifiPlay()) {

				// On confirm, the only-Wi-Fi setting is turned off, then playback starts from the
				// beginning if the play button is showing, or continues if prepared.
				CustomDialog dialog = DialogUtil.create2G3GPlayNoticeDialog(mContext, new OnClickListener() {
					@Override
					public void onClick(View v) {
						GlobalSettingUtil.updateOnlyWifiPlay(false);
						ToastUtil.ToastLong(mContext, R.string.toast_already_open_2g3g_play);
						if (playBtn.getVisibility() == View.VISIBLE) {
							startPlay();
						} else {
							if (isPrepared) {
								continuePlay();
							}
						}
					}
				});
				dialog.show();
				// Returns false while the dialog is up; the dialog's own handler performs the
				// retry.
				result = false;
			}
		}
	}
		return result;
	}

	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_view:
		case R.id.preview_image_click:
		case R.id.video_preview_image:
		case R.id.player_btn:
			// A visible play button marks the idle state, so any of these clicks starts playback;
			// otherwise a click toggles the controller bar, but only once prepared.
			if (playBtn.getVisibility() == View.VISIBLE) {
				startPlay();
			} else {
				if (isPrepared) {
					if (!mControllerBar.isShown()) {
						mControllerBar.show();
					} else {
						if (mControllerBar.isShown()) {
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

	private class VideoPlayerHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_PROGRESS:
				updateProgress();
				// Reposts itself every 200 ms; only removeMessages in pause, onCompletion,
				// onSurfaceDestroyed or the finished branch stops it.
				mHandler.sendMessageDelayed(
						obtainMessage(MSG_UPDATE_PROGRESS),
						DEFINE_INTERVAL_UPDATE_PROGRESS);
				break;
			// Carries width in arg1 and height in arg2, and applies them to the preview image.
			case MSG_CHANGE_PROGRESS_LENGTH:
				int width = msg.arg1;
				int height = msg.arg2;
				android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) previewImage
						.getLayoutParams();
				lp.width = width;
				lp.height =  height;
				previewImage.setLayoutParams(lp);
                QLog.p("allen change preview size width " + width + " height " + height);
				
				break;
			// Sent by resumePlayer with the saved position in arg1 and play state in arg2.
			case MSG_RESUME_PLAYER:
				int position = msg.arg1;
				int playState = msg.arg2;


				// playState: 2 = finished, 0 = playing, otherwise paused
				if(playState == 2){
					isResume = false;
					mControllerBar.setPlayingState(false);
					mControllerBar.updateProgress(0, duration);
					mControllerBar.hideimmediatly();
					playBtn.setVisibility(View.VISIBLE);
					previewImage.setVisibility(View.VISIBLE);
					previewClick.setVisibility(View.VISIBLE);
					mHandler.removeMessages(MSG_UPDATE_PROGRESS);
				} else{
					if (playState == 0){
						resumePosition = position;
						mControllerBar.updateProgress(position, duration);
						resumePlay();
					} else {
						// Paused state: seek and show the pause bar without starting playback.
						videoView.seekTo(position);
						int tempPos = videoView.getCurrentPosition();
						mControllerBar.updateProgress(position, duration);
						mControllerBar.showPauseBar();
					} 
				}

				break;
			default:
				break;
			}
		}
	}

	private void showControllerBar() {
		mControllerBar.setVisibility(View.VISIBLE);

	}
    
    public int getPosition(){
    	return videoView.getCurrentPosition();
    }
    
	@Override
	public void onSurfaceAvailable() {
		// The cover is sized and fetched here because it depends on the container's layout params
		// set up by initView.
		fetchImage();
		QLog.p("onSurfaceAvailable");
	}

	@Override
	public void onSurfaceSizeChanged(int width, int height) {
		QLog.p("onSurfaceSizeChanged width" + width + " height " + height);
       // Matches the preview image to the new surface size through the same handler message.
       mHandler.sendMessage(Message.obtain(mHandler, MSG_CHANGE_PROGRESS_LENGTH,width,height));
	}

	@Override
	public void onSurfaceDestroyed() {
		QLog.p("onSurfaceDestroyed");
		// Stops progress polling once the surface is gone.
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
	}
	
    public void resumePlayer(int position, int playState){
    	    // Reloads the remembered path, then waits 500 ms before applying position and state
    	    // through MSG_RESUME_PLAYER.
    	    setVideoPath(currentPath);
    	    isResume = true;
            mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_RESUME_PLAYER, position, playState), 500);
            
    }
   
    public View getFullScreenBtn(){
    	return mControllerBar.getFullScreenBtn();
    }
    
    public View getPrivateBtn(){
        return privateIcon;
    }

	@Override
	public void onPrepared(MediaPlayer mp) {		
		if (duration == 0) {
			// Falls back to the player's length only when no model duration was set.
			duration = mp.getDuration();
		}
		
		// Only an exact 4:3 video resizes the preview to the 4:3 frame; e.g. 640x480 gives 480*4 =
		// 640*3 = 1920.
		if (mp.getVideoHeight() * 4 == mp.getVideoWidth() * 3) {
		int screenWidth = DisplayUtil.getScreenWidth();
			int frameWidth = screenWidth - margin * 2;
			int frameHeight = (frameWidth * 480) / 640;
			mHandler.sendMessage(Message.obtain(mHandler, MSG_CHANGE_PROGRESS_LENGTH,frameWidth,frameHeight));
		}

		
		isPrepared = true;
		// A start or resume asked for before preparation is carried out here, and isResume picks
		// which one.
		if(isBuffering){
			isBuffering = false; 
			if (isResume) {
				resumePlay();
			} else {
				startPlay();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Returns to the idle state: play button, cover and click layer visible again, progress
		// reset to 0 and polling stopped.
		mControllerBar.setPlayingState(false);
		mControllerBar.updateProgress(0, duration);
		mControllerBar.hideimmediatly();
		playBtn.setVisibility(View.VISIBLE);
		previewImage.setVisibility(View.VISIBLE);
		previewClick.setVisibility(View.VISIBLE);
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContainer
				.getLayoutParams();
		int screenWidth = DisplayUtil.getScreenWidth();
		int frameWidth = screenWidth - margin * 2;
		int frameHeight = (frameWidth * 480) / 640;
		int videoMargin = DisplayUtil.dipToPx(12.0F);
		int videoWidth = mp.getVideoWidth();
		int videoHeight = mp.getVideoHeight();
		// The videoWidth > 0 test avoids division by zero; wide videos get height frameWidth*h/w,
		// e.g. 1920x1080 at 1008 gives 567, and others keep the 4:3 height.
		if (videoWidth > 0 && (videoWidth * 3) >= (videoHeight * 4)) {
			frameHeight = (frameWidth * videoHeight) / videoWidth;	
		} 

		lp.height = frameHeight;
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

	@Override
	public void updateNetState(NetStatuesReceiver.NetStatues netState) {
		// Only network sources are affected; on a switch to mobile data while playing with
		// only-Wi-Fi on, playback pauses and a dialog asks.
		if (TextUtils.isEmpty(currentPath) || VideoUtil.isFromNetVideo(currentPath)) {
			GlobalSetting globalSettings = GlobalSettingObservable.getInstance().getData();
			if (netState == NetStatuesReceiver.NetStatues.MOBILE && globalSettings.isOnlyWifiPlay()
					&& mControllerBar.isPlaying()) {
				pause();
				mControllerBar.setPlayingState(false);
				mControllerBar.show();
				CustomDialog dialog = DialogUtil.create2G3GNoticeDialog(mContext, new OnClickListener() {
					@Override
					public void onClick(View v) {
						GlobalSettingUtil.updateOnlyWifiPlay(false);
						ToastUtil.ToastLong(mContext, R.string.toast_already_open_2g3g_play);
						// On confirm, the setting is turned off and playback continues from the
						// paused position.
						continuePlay();
					}
				});
				dialog.show();
			}
		}
	}

}
