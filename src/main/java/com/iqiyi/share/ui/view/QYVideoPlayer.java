/*
 * Wraps a TextureVideoView in a FrameLayout with a cover image, loading animation, seek bar and an
 * overlay of controls, and sends one play log when released. A source set through setDataSource is
 * started or held paused according to the paused flag, and the MediaPlayer callbacks then drive
 * the UI: onPrepared records size and duration, onBufferingUpdate marks the first real playback
 * and hides the cover, and onCompletion loops or reports the end. The seek bar is moved between
 * three holders (landscapeControls, portraitControls, seekBarHolder), depending on which control
 * set is shown. Play time is counted by opening a segment in play or on first playback (playStart)
 * and adding it to playDuration in pause or onCompletion. A Handler posts the shared runnable
 * after HIDE_DELAY_MILLIS, and each control change first removes any pending post.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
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

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.sdk.imageload.RequestImageView;
import com.iqiyi.share.R;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.controller.request.log.PlayLogFactory;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.system.ImageUrlBuilder;
import com.iqiyi.share.system.NetworkMonitor;
import com.iqiyi.share.system.NetStatuesReceiver.NetStatues;
import com.iqiyi.share.system.TimeFormatter;

public class QYVideoPlayer extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, SurfaceCallback, VideoProgressListener {

    /**
     * 横向
     */
    public static int LANDSCAPE = 0;

    /**
     * 纵向
     */
    public static int PORTRAIT = 1;


    RelativeLayout overlay;
    RelativeLayout seekBarHolder;
    private ImageView playIcon;
    private TextView titleText;
    /**
     * Set from the MediaPlayer in onPrepared and zero until then, so toggleFullScreen treats an
     * unprepared video as PORTRAIT because 0 > 0 is false.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Set by either setDataSource overload; until then toggleFullScreen and updateControls do
     * nothing, and play only shows a toast.
     */
    private boolean hasSource;
    /**
     * Duration in milliseconds from onPrepared; it also becomes the seek bar maximum, so seek bar
     * progress is in milliseconds.
     */
    private int duration;
    boolean prepared;
    private Handler handler;
    private ImageView playButton;
    /**
     * Position last requested through seekTo; onPrepared shows it in the time text once and then
     * resets it to 0.
     */
    private int pendingPosition;
    private SeekBar seekBar;
    private ImageView fullScreenButton;
    private AnimRoundImage loadingImage;
    private LinearLayout fullScreenInfo;
    private RelativeLayout controlBar;
    private RelativeLayout portraitControls;
    private TextView currentTimeText;
    private TextView durationText;
    private RelativeLayout landscapeControls;
    private TextView timeText;
    private VideoPreparedListener videoPreparedListener;
    private ImageView cancelButton;
    private TextView touchHint;
    private boolean touchActive;
    private boolean pendingRequest;
    /**
     * designWidth and designHeight give the 480x360 aspect ratio used for the default height and
     * for the non-full-screen height when targetHeight is 0.
     */
    private int designHeight;
    private int designWidth;
    private int defaultHeight;
    private GestureDetector gestureDetector;
    private VideoErrorListener videoErrorListener;
    private int playType;
    //开始加载的时间
    private long startTime;
    /**
     * Playing time in milliseconds added up over all play segments; it is reported as the
     * effective play duration by release.
     */
    private long playDuration;
    // 开始真正播放的时间
    private long playStart;
    private RecommendData recommendData;
    /**
     * Becomes true the first time onBufferingUpdate sees the video playing; after that, play opens
     * a new timing segment itself.
     */
    private boolean wasPlaying;
    private CancelDelegate cancelListener;
    private VideoCompleteDelegate videoCompleteDelegate;
    /** the player may play (e.g. the user confirmed playing over mobile data) */
    private boolean active;
    /** released: the player will not play again */
    private boolean stopped;
    /** was playing when pausePlayback was called */
    private boolean playingBeforePause;
    Context context;
    private int downPosition;
    private int seekPosition;
    private int unusedCounter;
    int touchDownX;
    int touchDownY;

    TextureVideoView videoView;
    FrameLayout videoContainer;
    private RequestImageView coverImage;

    private WifiAlertListener wifiAlertListener;
    private RequestManager requestManager;
    FullScreenDelegate fullScreenDelegate;
    //是否是全屏
    boolean isFullScreen;
    // used to grab orientation data
    private PlayerOrientationListener orientationListener;
    /**
     * topMargin of videoContainer saved on entering full screen and put back on leaving it.
     */
    private int mViewSavedTop;
    private boolean looping;
    private boolean mIsPausingLoop;
    private boolean paused;
    /**
     * targetWidth and targetHeight are the container size computed by setVideoSize; 0 means no
     * usable size was given, which makes getVideoHeight fall back to defaultHeight.
     */
    private int targetWidth;
    private int targetHeight;
    /**
     * Delay in milliseconds before the runnable posted by showControls, play and the seek bar
     * handlers runs.
     */
    private static int HIDE_DELAY_MILLIS = 3000;
    private Animation fadeOut;
    private Animation.AnimationListener mFastOutOpaque;
    private boolean loaded;
    private Runnable runnable;
    /**
     * -1 until the first real playback; release sends a play log only once this holds a measured
     * load time.
     */
    private long loadTime;
    private boolean ended;

    /**
     * The three constructors set the same defaults; initViews must run last because it uses
     * handler, runnable, mFastOutOpaque and the design size set above it.
     */
    public QYVideoPlayer(Context context) {
        super(context);
        designWidth = 480;
        designHeight = 360;
        targetWidth = designWidth;
        targetHeight = designHeight;
        isFullScreen = false;
        handler = new Handler();
        mViewSavedTop = 0;
        looping = false;
        mIsPausingLoop = false;
        paused = false;
        loadTime = -1;
        startTime = 0;
        playDuration = 0;
        playStart = 0;
        hasSource = false;
        mFastOutOpaque = new FadeOutListener(this);
        runnable = new HideControlsRunnable(this);
        prepared = false;
        touchActive = false;
        pendingRequest = false;
        unusedCounter = 0;
        this.context = context;
        initViews();
    }

    public QYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        designWidth = 480;
        designHeight = 360;
        targetWidth = designWidth;
        targetHeight = designHeight;
        isFullScreen = false;
        handler = new Handler();
        mViewSavedTop = 0;
        looping = false;
        mIsPausingLoop = false;
        paused = false;
        loadTime = -1;
        startTime = 0;
        playDuration = 0;
        playStart = 0;
        hasSource = false;
        mFastOutOpaque = new FadeOutListener(this);
        runnable = new HideControlsRunnable(this);
        prepared = false;
        touchActive = false;
        pendingRequest = false;
        unusedCounter = 0;
        this.context = context;
        initViews();

    }

    public QYVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        designWidth = 480;
        designHeight = 360;
        targetWidth = designWidth;
        targetHeight = designHeight;
        isFullScreen = false;
        handler = new Handler();
        mViewSavedTop = 0;
        looping = false;
        mIsPausingLoop = false;
        paused = false;
        loadTime = -1;
        startTime = 0;
        playDuration = 0;
        playStart = 0;
        hasSource = false;
        mFastOutOpaque = new FadeOutListener(this);
        runnable = new HideControlsRunnable(this);
        prepared = false;
        touchActive = false;
        pendingRequest = false;
        unusedCounter = 0;
        this.context = context;
        initViews();
    }

    /**
     * 发送播放日志
     */
    private void sendPlayLog(boolean loaded, boolean play, boolean end, long loadTime, long lCurrentPlayDuration) {
        // Without a context or video data there is no video id to report, so nothing is sent.
        if (context == null || recommendData == null)
            return;
        // The current playback position is read at send time and included in the log together with
        // the flags and timings passed in.
        HttpRequest ptore = PlayLogFactory.createPlayLog(context, recommendData.getVideo().getVideoId(),
                playType, loaded, play, end, loadTime, lCurrentPlayDuration, getCurrentPos());

        QLog.i("dev", "isLoaded = " + loaded + ", isPlay = " + play + ", isEnd = " + end
                + ", loadTime = " + loadTime + ", effectPlayDuration = " + lCurrentPlayDuration + ", getCurPos = " + getCurrentPos());
        //不发送空消息
        if (ptore != null) {
            QLog.i("QYVideoPlayer", "requestPlayLog = " + ptore.toString());
            // A null request from the factory is skipped rather than queued.
            requestManager.sendRequest(DataRequestType.DATA_REQUEST_TYPE_SEND_PLAYER_LOG, ptore, new PlayLogCallback());

        }
    }

    /**
     * 更新控制条
     */
    private void updateControls(boolean isFullScreen) {
        // Nothing changes before a source is set; in full screen the portraitControls set is
        // shown, otherwise the landscapeControls set.
        if (hasSource) {
            if (isFullScreen) {
                showPortraitControls();
            } else {
                showLandscapeControls();
            }
        }
    }

    /**
     * 更改当前时间
     */
    private void updateTimeText(int currentPos, int currentTime) {
        StringBuilder stringbuilder = new StringBuilder();
        // Integer division gives whole seconds before formatting, e.g. 65432 ms becomes 65.
        currentPos = (int) Math.ceil(currentPos / 1000);
        currentTime = (int) Math.ceil(currentTime / 1000);
        String cPosString = TimeFormatter.format(currentPos);
        String cTimeString = TimeFormatter.format(currentTime);
        stringbuilder.append(cPosString);
        stringbuilder.append("/");
        stringbuilder.append(cTimeString);
        // Full screen shows one "position/duration" string in timeText; otherwise position and
        // duration go to their own views.
        if (isFullScreen) {
            timeText.setText(stringbuilder.toString());
        } else {
            currentTimeText.setText(cPosString);
            durationText.setText(cTimeString);
        }
    }

    //旋转的角度
    public static int angleToRotation(int angle) {
        // Maps a sensor angle to the nearest quarter turn with dead zones between them: 20 or 335
        // gives 0, 95 gives 90, 180 gives 180, 250 gives 270, while 45 or 130 gives -1.
        return (angle >= 0 && angle <= 30) || angle > 330 ? 0 :
                (angle > 60 && angle < 120 ? 90 :
                        angle > 150 && angle < 210 ? 180 :
                                angle > 240 && angle < 300 ? 270 : -1);
    }

    private void seekToProgress(int progress) {
        // A progress at or past the maximum seeks the video to the start, yet the seek bar and
        // time text still show the requested progress.
        if (progress >= seekBar.getMax()) {
            videoView.seekTo(0);
        } else {
            videoView.seekTo(progress);
        }
        seekBar.setProgress(progress);
        updateTimeText(progress, duration);
    }

    private void initViews() {
        requestManager = new RequestManager(getContext());
        // Inflates the player layout into this view and keeps the TextureVideoView; this class is
        // registered as its prepared, progress, completion, info, surface and error listener.
        videoView = (TextureVideoView) LayoutInflater.from(context).inflate(R.layout.video_texture_view, this, true).findViewById(R.id.video_view);
        videoView.setControlFullScreenPlay(true);
        videoView.setOnPreparedListener(this);
        videoView.setmVideoProgressListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);
        videoView.setCallback(this);
        videoView.setOnErrorListener(this);

        controlBar = (RelativeLayout) findViewById(R.id.controlBar);
        controlBar.setOnClickListener(this);
        cancelButton = (ImageView) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        currentTimeText = (TextView) findViewById(R.id.currentTime);
        durationText = (TextView) findViewById(R.id.duration);
        loadingImage = (AnimRoundImage) findViewById(R.id.loadingImage);
        playIcon = (ImageView) findViewById(R.id.playIcon);
        playIcon.setImageResource(R.drawable.playvideo_pop);
        playIcon.setOnClickListener(this);
        coverImage = (RequestImageView) findViewById(R.id.previewImg);
        seekBar = (SeekBar) findViewById(R.id.player_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        fullScreenButton = (ImageView) findViewById(R.id.fullScreenButton);
        fullScreenButton.setOnClickListener(this);
        videoContainer = (FrameLayout) findViewById(R.id.videoContainer);
        playButton = (ImageView) findViewById(R.id.playButton);
        timeText = (TextView) findViewById(R.id.timeText);
        landscapeControls = (RelativeLayout) findViewById(R.id.landscapeControls);
        portraitControls = (RelativeLayout) findViewById(R.id.portraitControls);
        playButton.setOnClickListener(this);
        seekBarHolder = (RelativeLayout) findViewById(R.id.seekBarHolder);
        // Fade of the overlay from opaque to transparent over 300 ms; mFastOutOpaque is told when
        // it ends.
        fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(300L);
        fadeOut.setAnimationListener(mFastOutOpaque);
        fullScreenInfo = (LinearLayout) findViewById(R.id.fullScreenInfo);
        titleText = (TextView) findViewById(R.id.titleText);
        overlay = (RelativeLayout) findViewById(R.id.overlay);
        touchHint = (TextView) findViewById(R.id.touchHint);
        //设置默认尺寸
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
        int screenWidth = DisplayUtil.getScreenWidth(context);
        // Default height keeps the 480x360 ratio of the screen width, e.g. a 1080 px wide screen
        // gives 1080 * 360 / 480 = 810.
        defaultHeight = screenWidth * designHeight / designWidth;
        layoutParams.width = screenWidth;
        layoutParams.height = defaultHeight;
        videoContainer.setLayoutParams(layoutParams);

        gestureDetector = new GestureDetector(context, new PlayerGestureListener(this));
        setOnTouchListener(this);

        // With no network the play icon is shown in place of the loading animation.
        if (NetworkMonitor.isNetworkError()) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            showLoading();
        }
        handler.removeCallbacks(runnable);
    }

    /**
     * 检查网络状况
     */
    private boolean isNetworkAllowed() {
        // Returns false only on a mobile connection with the mobile-data alert enabled, after
        // asking the listener, if set, to show its alert; every other network state, including an
        // error, returns true.
        NetStatues networkType = NetworkMonitor.getNetworkType();
        boolean isToast = NetworkUtils.isMobileAlertEnabled(context);
        if (networkType == NetStatues.MOBILE && isToast) {
            if (wifiAlertListener != null) {
                wifiAlertListener.showWifiAlert();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 淡出隐藏控制条
     */
    final void fadeOutControls() {
        // The fade starts only when the overlay is visible, so calling this on a hidden overlay
        // does nothing.
        if (overlay.getVisibility() == View.VISIBLE) {
            overlay.startAnimation(fadeOut);
        }
    }

    /**
     * 显示控制条
     */
    final void showControls() {

        // If the overlay is already visible the pending post is dropped and the runnable is posted
        // to run at once; otherwise the overlay is shown and the runnable is posted after
        // HIDE_DELAY_MILLIS.
        if (overlay.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        } else {
            overlay.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, HIDE_DELAY_MILLIS);
        }
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // Guarded by isRunning so repeated calls do not restart the animation; the play icon is
        // hidden while loading shows.
        if (!loadingImage.isRunning()) {
            playIcon.setVisibility(View.GONE);
            loadingImage.setRunning(true);
            loadingImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        if (loadingImage.isRunning()) {
            loadingImage.setRunning(false);
            loadingImage.setVisibility(View.GONE);
        }
    }

    /**
     * 在指定的RelativeLayout中添加SeekBar，并且隐藏掉其他视图
     */
    public void moveSeekBarToHolder() {
        // A view can have only one parent, so the seek bar is detached from its current holder
        // before being added here; the same step is used when switching control sets.
        ViewGroup viewgroup = (ViewGroup) seekBar.getParent();
        if (viewgroup != null) {
            viewgroup.removeView(seekBar);
        }
        seekBar.setThumb(null);
        seekBar.setPadding(0, 0, 0, 0);
        seekBarHolder.addView(seekBar);
        // 隐藏控制条
        controlBar.setVisibility(View.GONE);
        // 隐藏下面的控制条
        portraitControls.setVisibility(View.GONE);
        // 显示中间的进度条
        seekBarHolder.setVisibility(View.VISIBLE);
        // 显示播放按钮？
        if (!videoView.isPlaying() && !videoView.isBuffering()) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }
        // 停止隐藏控制条的操作
        handler.removeCallbacks(runnable);
        fadeOut.cancel();
        // 取消fadeOut动画， 显示控制条
        overlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressUpdate(int i) {
        seekBar.setProgress(i);
        // The time text uses the player's own current position rather than the reported value,
        // which only moves the seek bar.
        updateTimeText(videoView.getCurrentPosition(), duration);
    }

    /**
     * 修改播放器的尺寸
     */
    public void setVideoSize(int width, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
        // Only a positive width and height change the layout: a wide video keeps its ratio at
        // screen width, e.g. 1920x1080 on a 1080 px screen gives 1080x607, while square and tall
        // videos get a square screenWidth x screenWidth box.
        if (width > 0 && height > 0) {
            int screenWidth = DisplayUtil.getScreenWidth(context);
            if (width == height) {
                targetWidth = screenWidth;
                targetHeight = screenWidth;
            } else if (width > height) {
                targetWidth = screenWidth;
                targetHeight = screenWidth * height / width;
            } else {
                targetWidth = screenWidth;
                targetHeight = screenWidth;
            }
            if (width > 0) {
                layoutParams.width = targetWidth;
            }
            if (height > 0) {
                layoutParams.height = targetHeight;
            }
            videoContainer.setLayoutParams(layoutParams);
        } else {
            // Zeroing the targets makes getVideoHeight use defaultHeight and toggleFullScreen use
            // the design ratio; the container layout is left as it was.
            targetWidth = 0;
            targetHeight = 0;
        }
    }


    /**
     * 设置播放的视频数据
     * 可以播放爱奇艺的视频，也可以播放第三方的视频
     */
    public void setRecommendData(RecommendData recommendData, int playType) {
        // playType is stored even when the data is null or is the same instance, so a repeated
        // call can still change what the play log reports.
        this.playType = playType;
        if (recommendData != null) {
            // Passing the same object again does nothing, so the cover image and video model are
            // not reset.
            if (this.recommendData == recommendData) {
                return;
            }
            //防止再次播放的时候playIcon显示
            if (NetworkMonitor.isNetworkError()) overlay.setVisibility(View.GONE);
            this.recommendData = recommendData;
            videoView.setVideoModel(recommendData);
            // 设置封面图片
            MbdVideo video = this.recommendData.getVideo();
            //表示第三方的视频
            if ("w400200w".equals(video.getVideoId())) {
                coverImage.setImageUrl(video.getImageUrl());
                overlay.setVisibility(View.VISIBLE);
            } else {
                String url = ImageUrlBuilder.build(video.getImageWidth(), video.getImageHeight(), video.getImageUrl());
                coverImage.setImageUrl(url);
            }
        }
    }

    public void onNetworkChanged(boolean isToast) {

        // On a network error a toast is shown and full screen is toggled only when isToast is
        // true; with a network it is always toggled.
        if (NetworkMonitor.isNetworkError()) {
            ToastUtil.ToastLong(context, R.string.network_error);
            if (isToast) {
                toggleFullScreen(-1);
            }
        } else {
            // 切换视频尺寸
            toggleFullScreen(-1);
            if (isFullScreen && !videoView.isPlaying()) {
                // Seeking one millisecond forward refreshes the paused frame after the layout
                // change.
                videoView.seekTo(videoView.getCurrentPosition() + 1);
            }
        }
    }

    public void showLandscapeControls() {
        // 5 dp in pixels, used both as the thumb offset and as the left and right padding so the
        // thumb stays within the bar.
        int i = DisplayUtil.dipToPx(context, 5.0F);
        ViewGroup viewgroup = (ViewGroup) seekBar.getParent();
        if (viewgroup != null) {
            viewgroup.removeView(seekBar);
        }
        seekBar.setThumb(getResources()
                .getDrawable(R.drawable.pop_ply_pro_thumb_h));
        seekBar.setThumbOffset(i);
        seekBar.setPadding(i, 0, i, 0);
        landscapeControls.addView(seekBar);
        portraitControls.setVisibility(View.GONE);
        controlBar.setVisibility(View.VISIBLE);
        seekBarHolder.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        // Shown only when the video is neither playing nor buffering, matching
        // moveSeekBarToHolder.
        if (!videoView.isPlaying() && !videoView.isBuffering()) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }
        landscapeControls.setVisibility(View.VISIBLE);
        currentTimeText.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);
        // The pending post is removed and the fade cancelled so the overlay stays visible with
        // these controls.
        handler.removeCallbacks(runnable);
        fadeOut.cancel();
        overlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferingUpdate(int i) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(i);
        }
        // Seek bar progress as a whole percentage of its maximum, e.g. 30000 of 120000 gives 25;
        // it is compared with the buffered percentage i.
        int j = (int) ((double) seekBar.getProgress() * 1.0D / (double) seekBar.getMax() * 100D);

        // The first callback that finds the video playing opens the first timing segment and sets
        // loadTime as the time since setDataSource set startTime.
        if (!wasPlaying && videoView.isPlaying()) {
            wasPlaying = true;
            playStart = System.currentTimeMillis();
            loadTime = System.currentTimeMillis() - startTime;
        }
        // The loading animation and cover are removed only once buffering has reached the current
        // position and the video is playing.
        if (i >= j) {
            if (videoView.isPlaying()) {
                hideLoading();
            }
            if (videoView.isPlaying() && coverImage.getVisibility() == View.VISIBLE) {
                coverImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int i, int j) {

    }

    public void showPortraitControls() {
        DisplayUtil.dipToPx(context, 5.0F);
        ViewGroup viewgroup = (ViewGroup) seekBar.getParent();
        if (viewgroup != null) {
            viewgroup.removeView(seekBar);
        }
        // Vertical thumb with a 2 dp offset and no padding, unlike the 5 dp used by
        // showLandscapeControls.
        seekBar.setThumb(getResources()
                .getDrawable(R.drawable.pop_ply_pro_thumb_v));
        seekBar.setThumbOffset(DisplayUtil.dipToPx(context, 2.0F));
        seekBar.setPadding(0, 0, 0, 0);
        portraitControls.addView(seekBar);
        portraitControls.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.VISIBLE);
        seekBarHolder.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
        landscapeControls.setVisibility(View.GONE);
        currentTimeText.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);
        // The play button icon is chosen from the current playing state; play and pause change it
        // while in full screen.
        if (videoView.isPlaying()) {
            playButton.setImageResource(R.drawable.pop_ply_play_v);
        } else {
            playButton.setImageResource(R.drawable.pop_ply_pause_v);
        }
        handler.removeCallbacks(runnable);
        fadeOut.cancel();
        // The overlay is hidden first so that showControls takes its hidden branch, making it
        // visible and posting the runnable after the delay.
        overlay.setVisibility(View.GONE);
        showControls();
    }


    /**
     * 切换全屏播放
     */
    public void toggleFullScreen(int setOrientation) {
        QLog.i("QYVideoPlayer", "toggleFullScreen isFullScreen = " + isFullScreen);
        // With no source the flag is left unchanged, so full screen cannot be entered before
        // setDataSource.
        if (!hasSource) {
            return;
        }
        //是否是横屏全屏
        isFullScreen = !isFullScreen;
        //视频默认的方向判断是横向还是竖向
        int mScreenOrientation = videoWidth > videoHeight ? LANDSCAPE : PORTRAIT;
        // -1 asks for the orientation of the video itself, LANDSCAPE when wider than tall and
        // PORTRAIT otherwise.
        if (setOrientation == -1) {
            setOrientation = mScreenOrientation;
        }
        if (fullScreenDelegate != null) {
            fullScreenDelegate.onFullScreenChanged(isFullScreen, setOrientation);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
            int screenWidth = DisplayUtil.getScreenWidth(context);
            int screenH = DisplayUtil.getScreenHeight(context);
            //用更小的尺寸
            screenWidth = screenWidth >= screenH ? screenH : screenWidth;
            int h = targetHeight == 0 ? designHeight * screenWidth / designWidth : targetHeight;
            QLog.d("QYVideoPlayer", " toggleFullScreen screenWidth " + screenWidth + " screenHeight " + screenH);
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = isFullScreen ? FrameLayout.LayoutParams.MATCH_PARENT : h;
            if (isFullScreen) {
                mViewSavedTop = layoutParams.topMargin;
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = mViewSavedTop;
            }
            videoContainer.setLayoutParams(layoutParams);
            if (isFullScreen) {
                fullScreenInfo.setVisibility(View.VISIBLE);
                fullScreenButton.setImageResource(R.drawable.pop_ply_mopen_h);
            } else {
                fullScreenInfo.setVisibility(View.GONE);
                fullScreenButton.setImageResource(R.drawable.pop_ply_open_v);
            }
            updateControls(isFullScreen);
            // 重新定位以刷新时间显示
            seekTo(videoView.getCurrentPosition() - 1);
        } else {
            // Without a delegate the flag is set to true whatever it was before.
            isFullScreen = true;
        }
    }


    /**
     * 设置为全屏布局
     */
    public void setFullScreenLayout() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        videoContainer.setLayoutParams(layoutParams);
    }

    /**
     * Stores the position so that onPrepared can show it in the time text if the video is not yet
     * prepared.
     */
    public void seekTo(int i) {
        videoView.seekTo(i);
        pendingPosition = i;
        updateTimeText(i, duration);
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    //横屏TIP
    public int toScreenOrientation(int i) {
        // 90 returns 8, 180 returns 9, 270 returns 0, and any other value, including 0 and -1,
        // returns 1.
        int byte1 = 1;
        switch (i) {
            case 90:
                byte1 = 8;
                break;

            case 180:
                byte1 = 9;
                break;

            case 270:
                byte1 = 0;
                break;
        }
        return byte1;
    }


    public void showPausedState() {
        loadingImage.setRunning(false);
        loadingImage.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.playvideo_pop);
    }

    public void play() {
        // Cleared before the network check, so a play refused on mobile data still leaves the
        // player not paused.
        paused = false;
        if (!isNetworkAllowed()) {
            return;
        }
        // After the first real playback a resume opens a new segment here; before it,
        // onBufferingUpdate opens the first one.
        if (wasPlaying) {
            // 记录本次播放的开始时间
            playStart = System.currentTimeMillis();
        }
        mIsPausingLoop = false;
        if (hasSource) {
            videoView.start();
            if (isFullScreen) {
                playButton.setImageResource(R.drawable.pop_ply_play_v);
            } else {
                playIcon.setVisibility(View.GONE);
            }
            // 如果加载的控制页没有显示
            if (seekBarHolder.getVisibility() != View.VISIBLE) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, HIDE_DELAY_MILLIS);
            }

        } else {
            ToastUtil.ToastShort(context, R.string.novideo);
        }
    }

    public int getCurrentPos() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    public int getVideoHeight() {
        return targetHeight != 0 ? targetHeight : defaultHeight;
    }

    public void pause() {
        paused = true;
        // Closes the open segment, e.g. started at 10000 and paused at 25000 adds 15000 ms to
        // playDuration; playStart is then 0 to mark no open segment, so a second pause adds
        // nothing.
        if (playStart != 0) {
            QLog.i("QYVideoPlayer", "====== LCurrentPlayDuration ====");
            // 一次播放开始到终止的时间
            playStart = System.currentTimeMillis() - playStart;
            // 累计播放时长
            playDuration += playStart;
            playStart = 0;
        }
        if (loadingImage.isRunning()) {
            loadingImage.setRunning(false);
            loadingImage.setVisibility(View.GONE);
        }
        videoView.pause();
        if (isFullScreen) {
            playButton.setImageResource(R.drawable.pop_ply_pause_v);
        } else {
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setImageResource(R.drawable.playvideo_pop);
        }
        handler.removeCallbacks(runnable);
        //判断网络
        if (!NetworkMonitor.isNetworkError()) {
            overlay.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    public boolean isVideoBusy() {
        return videoView != null ? videoView.isBuffering() : false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void togglePlayPause() {
        // With no network only a toast is shown and the state does not change; otherwise the call
        // pauses when playing and plays in every other case.
        if (NetworkMonitor.isNetworkError()) {
            ToastUtil.ToastLong(context, R.string.network_error);
            return;
        } else {
            if (videoView.isPlaying()) {
                pause();
            } else {
                play();
            }
        }
    }


    @Override
    public void onSurfaceAvailable() {
        QLog.i("QYVideoPlayer", "onSurfaceAvailable");
        if (NetworkMonitor.isNetworkError()) {
            ToastUtil.ToastLong(context, R.string.network_error);
        }
        //监听屏幕方向
        orientationListener = new PlayerOrientationListener(this, context);
        orientationListener.enable();
        // Except for the special video id, seeking one millisecond back redraws the current frame
        // on the new surface.
        if (recommendData != null && recommendData.getVideo() != null &&
                !"w400200w".equals(recommendData.getVideo().getVideoId())) {
            videoView.seekTo(videoView.getCurrentPosition() - 1);
        }


    }

    @Override
    public void onSurfaceDestroyed() {
        //移除方向监听
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }


    public void release() {
        QLog.i("QYVideoPlayer", "== releaseVideoPlayer == Ltype = " + playType);
        //正常的页面发送日志，第三方的不用发送
        stopped = true;
        // A log is sent only when the video reached real playback (loadTime is set) and its id is
        // not the special one; sendPlayLog itself returns early when no data was set.
        if (recommendData == null || !"w400200w".equals(recommendData.getVideo().getVideoId())) {
            boolean isOk = loadTime != -1;
            if (isOk) {
                sendPlayLog(loaded, wasPlaying, ended, loadTime, playDuration);
            }
        }
        videoView.release(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelButton:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;

            case R.id.fullScreenButton:
                // The full-screen button goes through onNetworkChanged(false), so with no network
                // it only shows a toast and does not toggle.
                onNetworkChanged(false);
                break;

            case R.id.playButton:
            case R.id.playIcon:
                togglePlayPause();
                break;

        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        //视频播放完成
        if (!ended) {
            ended = true;
        }
        // 统计时间
        playStart = System.currentTimeMillis() - playStart;
        playDuration += playStart;
        playStart = 0;
        paused = true;
        seekBar.setProgress(mediaplayer.getDuration());
        // 显示控制条
        overlay.setVisibility(View.VISIBLE);
        handler.removeCallbacks(runnable);
        // 更新时间
        updateTimeText(0, duration);
        // Loops from the start unless setPausingLoop(true) was called; play clears paused again.
        if (!mIsPausingLoop && looping) {
            paused = false;
            // 从头开始播放
            seekToProgress(0);
            play();
        }
        // The delegate is called after the loop restart, so it is told of every completion,
        // looping or not.
        if (videoCompleteDelegate != null) {
            videoCompleteDelegate.onVideoComplete();
        }
        hideLoading();
        // The play icon is hidden after completion whether or not the video loops.
        playIcon.setVisibility(View.GONE);
    }

    @Override
    public boolean onError(MediaPlayer mediaplayer, int i, int j) {
        if (videoErrorListener != null) {
            videoErrorListener.onVideoError();
        }
        hideLoading();
        // pause closes the open timing segment and shows the play icon after the error.
        pause();
        if (NetworkMonitor.isNetworkError()) {
            ToastUtil.ToastLong(context, R.string.network_error);
        }
        // Returning true reports the error as handled to MediaPlayer.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaplayer, int i, int j) {
        // The first info code shows the loading animation and the second hides it; returning false
        // leaves all codes unhandled.
        if (i == 701) {
            //网络缓冲开始
            showLoading();
            Log.d("QYVideoPlayer", "loading buffer");
        } else if (i == 702) {
            //网络缓冲结束，开始播放
            hideLoading();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        //视频可以播放
        QLog.i("QYVideoPlayer", "onPrepared");
        prepared = true;
        hideLoading();
        videoWidth = mediaplayer.getVideoWidth();
        videoHeight = mediaplayer.getVideoHeight();
        // Duration becomes the seek bar maximum, so seek bar progress and secondary progress are
        // set in milliseconds here.
        duration = mediaplayer.getDuration();
        updateTimeText(pendingPosition, duration);
        seekBar.setMax(duration);
        pendingPosition = 0;
        //暂停状态就保持原状
        if (paused)
            pause();
        else
            play();
        if (videoPreparedListener != null) {
            videoPreparedListener.onVideoPrepared();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        //播放进度改变
        if (flag && hasSource) {
            int j = seekbar.getSecondaryProgress();
            // Target as a whole percentage of the maximum, compared with the secondary progress,
            // e.g. 90000 of 120000 gives 75, which shows loading if the buffered value is 60.
            int k = (int) ((double) i * 1.0D / (double) seekBar.getMax() * 100D);
            //更新进度
            seekToProgress(seekbar.getProgress());
            // 如果进度大于已经加载的数据流，显示缓冲动画
            if (k > j) {
                QLog.i("QYVideoPlayer", "onProgressChanged showLoading()");
                showLoading();
            } else {
                hideLoading();
            }
            // The very end never shows loading, whatever has been buffered.
            if (k == 100) {
                hideLoading();
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        QLog.i("QYVideoPlayer", "onStartTrackingTouch");
        handler.removeCallbacks(runnable);

        // Playback stops while the thumb is dragged, and the play icon shown by pause is hidden
        // again.
        pause();
        playIcon.setVisibility(View.GONE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        if (hasSource) {
            // Playback resumes after the drag only with a source; the hide is then scheduled after
            // the delay.
            if (!isPlaying()) {
                play();
                handler.postDelayed(runnable, HIDE_DELAY_MILLIS);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // The event always goes through onTouchEvent and is then reported as consumed.
        onTouchEvent(motionevent);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // seekPosition starts at the touch-down position; on release a seek happens only
                // if it was changed in between.
                downPosition = videoView.getCurrentPosition();
                seekPosition = downPosition;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (seekPosition != downPosition) {
                    videoView.seekTo(seekPosition);
                }
                touchHint.setVisibility(View.GONE);
                touchActive = false;
                break;
            }
        }
        // The gesture detector is fed after the seek handling for every action.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setCancelDelegate(CancelDelegate cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setDataSource(Uri videoUri) {
        if (videoUri != null) {
            // Marks the video as loaded and starts the load timer that onBufferingUpdate uses to
            // compute loadTime.
            loaded = true;
            startTime = System.currentTimeMillis();
            hasSource = true;
            videoView.setVideoURI(videoUri);
            // Honours an earlier pause: a paused player stays paused, otherwise the new source
            // starts at once.
            if (paused) {
                pause();
            } else {
                play();
            }
        } else {
            // A null URI is only logged; hasSource and the current video are unchanged.
            QLog.e("QYVideoPlayer", "Invalid video uri");
            return;
        }
    }

    public void setDataSource(String videoPath) {
        QLog.i("QYVideoPlayer", "setDataSource  videoPath = " + videoPath);
        if (videoPath != null) {
            loaded = true;
            startTime = System.currentTimeMillis();
            hasSource = true;
            videoView.setVideoPath(videoPath);
            // Same as the URI overload: a paused player stays paused, otherwise the new path
            // starts at once.
            if (paused) {
                pause();
            } else {
                play();
            }
        } else {
            QLog.e("QYVideoPlayer", "Invalid video path");
            return;
        }

    }

    public void setFullScreenDelegate(FullScreenDelegate mFullScreenRunnable) {
        fullScreenDelegate = mFullScreenRunnable;
    }

    public void setOnVideoErrorListener(VideoErrorListener videoErrorListener) {
        this.videoErrorListener = videoErrorListener;
    }

    public void setPausingLoop(boolean isPausing) {
        mIsPausingLoop = isPausing;
    }

    public void setVideoPlayLoop(boolean looping) {
        this.looping = looping;
    }

    public void setVideoPreparedDelegate(VideoPreparedListener videoPreparedListener) {
        this.videoPreparedListener = videoPreparedListener;
    }

    public void setVideoTitle(String videoTitle) {
        titleText.setText(videoTitle);
    }

    public void setVolume(int i) {
        // Only the overlay changes: the pending post is dropped, and the controls are shown again
        // if the overlay was gone.
        handler.removeCallbacks(runnable);
        if (overlay.getVisibility() == View.GONE) {
            showControls();
        }
    }

    public void setWifiAlertDelegate(WifiAlertListener wifiAlertListener) {
        this.wifiAlertListener = wifiAlertListener;
    }

    public void setVideoCompleteDelegate(VideoCompleteDelegate videoCompleteDelegate) {
        this.videoCompleteDelegate = videoCompleteDelegate;
    }

    /**
     * Same as setRecommendData.
     */
    public void setVideoData(RecommendData recommendData, int playType) {
        setRecommendData(recommendData, playType);
    }

    /**
     * Same as play.
     */
    public void start() {
        play();
    }

    /**
     * Marks whether the player may play; allowing it starts a loaded video that is not playing.
     */
    public void setActive(boolean active) {
        this.active = active;
        // Starts playback only when a source is set, the player is not released and it is not
        // already playing.
        if (active && hasSource && !stopped && !isPlaying()) {
            play();
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * True once the player was released; it will not play again.
     */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * Pauses for the screen going to the background; resumePlayback continues if it was playing.
     */
    public void pausePlayback() {
        // Recorded on every call, so pausing an already paused player clears any earlier resume
        // request.
        playingBeforePause = isPlaying();
        if (playingBeforePause) {
            pause();
        }
    }

    public void resumePlayback() {
        // Resumes at most once per pause and never after release.
        if (playingBeforePause && !stopped) {
            playingBeforePause = false;
            play();
        }
    }

    /**
     * Lays the player out for a screen that shows only the player: the video fills the player
     * and the controls fit the current orientation.
     */
    public void refreshLayout() {
        setFullScreenLayout();
        // A landscape configuration gets the portraitControls set, the same set toggleFullScreen
        // uses in full screen; portrait gets the landscapeControls set.
        boolean landscape = getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            showPortraitControls();
        } else {
            showLandscapeControls();
        }
    }
}
