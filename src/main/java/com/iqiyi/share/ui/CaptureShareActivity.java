/*
 * Plays a video handed over by the camera or another app in a looping square preview, then lets
 * the user delete it, return it to the caller, or share it to Sina Weibo or WeChat. onCreate reads
 * the intent in dealActivityIntent and wires the click targets. The surface callbacks create and
 * release the MediaPlayer, and onPrepared posts a play message to captureShareHandler. Sharing
 * moves from the share button through the optional share list (slideShareLayout) and the text
 * editor (slideWriteContentLayout) to sendShareContent, which builds an UploadItem for the channel
 * stored in willShareId. The file id and the coordinates arrive asynchronously into shared fields,
 * and messageId ties each file id reply to the latest request so that only that reply triggers a
 * WeChat share.
 */
package com.iqiyi.share.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.observer.SnsBindObserver;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.controller.sns.SnsEntryController;
import com.iqiyi.share.controller.upload.UploadManager;
import com.iqiyi.share.model.AppStatEditData;
import com.iqiyi.share.model.FileIdResponse;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.VideoClipModel;
import com.iqiyi.share.model.VideoProcessorModel;
import com.iqiyi.share.model.VideoProperty;
import com.iqiyi.share.system.ActivitiesInfo;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.CustomLayout;
import com.iqiyi.share.ui.view.UISurfaceView;
import com.iqiyi.share.utils.DialogUtil;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ServiceUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;
import com.iqiyi.share.utils.sharedpref.SPClientStatistics;
import com.iqiyi.share.utils.sharedpref.SPGlobalSettingUtil;
import com.iqiyi.share.wxapi.WxShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

/**
 *  从相机中完成视频录制后，或者在某应用的分享按钮下点开该应用，
 *  均会调到该Activity上，进行预览和分享
 * 
 */
public class    CaptureShareActivity extends BaseActivity implements UISurfaceView.UISurfaceCallback, View.OnClickListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnPreparedListener, HttpDataDelegate,
        MediaPlayer.OnErrorListener, SnsBindObserver { 
    
    /**
     * Set in onCreate and cleared by closeActivity so other screens can finish this one without
     * holding a reference; only the most recently created instance is tracked.
     */
    private static CaptureShareActivity instance = null;
    
    /**
     * Reset before every prepareAsync in initMediaPlayer and set once onPrepared fires, so it is
     * true only while the current player has finished preparing.
     */
    private boolean             mPlayerPrepared = false;
    private SurfaceHolder       mHolder;

    private ImageView           cancelImage;                    //中心取消区域
    private ImageView           shareImage;                     //中心分享区域
    private ImageView           completeImage;                  //对第三方只显示完成区域

    private RelativeLayout      shareLayout;                    //弹出的分享列表
    private LinearLayout        protocolLayout;                 //分享列表中服务协议区域

    private RelativeLayout      writeContentLayout;             //弹出的分享文字编辑区
    private RelativeLayout      vCoverTop, vCoverBottom;        //上下的黑色背景区
    
    private UISurfaceView       mSurfaceView;
    
    private MediaPlayer         mVideoPlayer;
    
    /**
     * Mirrors what play, pausePlay and continuePlay last asked for, not the player's real state;
     * onClick uses it to choose between pause and resume, and onPause clears it so the next tap
     * resumes.
     */
    private boolean             isPlaying;
    /**
     * Milliseconds from getDuration, 0 until onPrepared runs; openShareSelectDialog turns it into
     * whole seconds, e.g. 12500 ms becomes 12 by integer division.
     */
    private int                 videoDuration;
    /**
     * Filled by onVideoSizeChanged and copied into the VideoProcessorModel; stays 0 if no size
     * event has arrived yet.
     */
    private int                 videoWidth, videoHeight;        //视频分辨率

    private EditText            contentText;
    private ImageView           cancelWriteContentImage;
    private TextView            titleText;
    private ImageView           sendImage;
    public TextWatcher          mTextwatcher;
    private TextView            leftSizeTextView;
    /**
     * Editor length cap: the counter shows TEXT_SIZE_LIMIT minus the typed length and may go
     * negative, e.g. 53 characters shows -3 in the warning colour, and write_send refuses any text
     * longer than this.
     */
    private final int           TEXT_SIZE_LIMIT = 50;
    
    private SnsEntryController  mSnsEntryController;
    
    /**
     * Read from the "activity_from" extra; it decides whether the complete or the share button is
     * shown and whether sharing answers a WeChat request.
     */
    private int                 global_activity_from;           //判断进入activity的入口
    /**
     * Passed on to UploadListActivity and stored by saveDataforReceiver so the upload screen knows
     * where to go afterwards.
     */
    private int                 captureShare_activity_from;     //判断分享成功后跳转到哪里
    String                      currentPath;
    Uri                         currentUri;
    /**
     * A string resource id used as the editor hint and as the default share text; 0 means no hint.
     */
    private int                 writeHint;                      //主题
    private String              writeTitle;                     //标题
    private boolean             hideSaveButton = false;
    
    /**
     * Rebuilt by generateUploadItem on every send; captureShareHandler reads it when a file id
     * reply arrives, so it must be set before that reply is processed.
     */
    private UploadItem          willShareUploadItem;            //准备分享的条目信息
    private VideoClipModel      willShareClipModel;             //准备分享视频的Model
    /**
     * Filled by onHttpRecvOK; when non-empty, generateUploadItem marks the item's file id as
     * already finished.
     */
    private String              willShareFileId;
    /**
     * Chosen by the shareTo methods; sendShareContent and captureShareHandler branch on it to pick
     * the Sina, WeChat or WeChat response path.
     */
    private int                 willShareId = 0;                //准备分享的CHANNEL
    private Bitmap              willShareCoverBitmap;           //缩略图,第三方，微信友好分享时需要用到
    /**
     * Decimal strings written by BDLocListenner; they stay null until a location fix arrives and
     * are copied into both the upload item and the processor model as they are.
     */
    private String              willShareLatitude;              //纬度
    private String              willShareLongitude;             //经度
    
    private LocationClient      mLocationClient;
    private BDLocListenner      mLocationListenner = new BDLocListenner();
    
    private ScrollView          scrollView;
    private Bundle              weixinBundle;
    private Timer               localTimer;
    
    /**
     * Dialog ids for showDialog/onCreateDialog and message codes for captureShareHandler; each
     * value is distinct so the switch and the what checks pick exactly one case.
     * REQUEST_CODE_SHARE_VIDEO links gotoShareActivity to onActivityResult.
     */
    private final int DIALOG_WAITING_GET_FILE_ID = 600, DIALOG_VIDEO_OPEN_FAILED = 601,
            DIALOG_NO_NET_NOTICE = 602, DIALOG_2G_3G_UPLOAD_NOTICE = 603, DIALOG_DELETE_VIDEO = 604,
            DEFINE_MSG_PLAY_VIDEO = 500, DEFINE_MSG_SHARE_WX = 501,
            DEFINE_TIME_DELAY = 300,
            REQUEST_CODE_SHARE_VIDEO = 104;
    
    String suspendTime;
    
    private ProgressDialog      waitGetFileIdDialog;
    
    /**
     * Request counter for file ids: getVideoFileId raises it by one on each call, and the handler
     * compares it with the arg1 of a reply.
     */
    private int messageId = 100;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity and every posted runnable and message runs there.
     */
    private Handler mHandler = new captureShareHandler();
    private AppStatEditData appStatEditData = new AppStatEditData();
    /**
     * Set on every path that deliberately leaves the screen and cleared in onResume; onPause
     * releases the player only when it is true, so a plain pause keeps the prepared player.
     */
    private boolean isActivityExit = false;      //页面是否退出
    
    /**
     * Finishes the tracked instance from outside and clears the static reference so a second call
     * does nothing.
     */
    public static void closeActivity() {
        if(instance != null) {
            instance.finish();
            instance = null;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_capture_vertical_share);
        instance = this;
        vCoverTop = (RelativeLayout)findViewById(R.id.lay_vshare_top);
        // Both black bands get half of what is left after a square as wide as the screen; see
        // setCoverHeight.
        vCoverTop.setLayoutParams(setCoverHeight(vCoverTop.getLayoutParams()));
        vCoverBottom = (RelativeLayout)findViewById(R.id.lay_vshare_bottom);
        vCoverBottom.setLayoutParams(setCoverHeight(vCoverBottom.getLayoutParams()));
        
        mSurfaceView = (UISurfaceView) findViewById(R.id.player_surface);
        mHolder = mSurfaceView.getHolder();
        
        findViewById(R.id.layout_share_select_sina).setOnClickListener(this);
        findViewById(R.id.layout_share_select_wx_friend).setOnClickListener(this);
        findViewById(R.id.layout_share_select_wx_timeline).setOnClickListener(this);
        findViewById(R.id.button_share_select_cancel).setOnClickListener(this);
        protocolLayout = (LinearLayout) findViewById(R.id.layout_share_select_policy);
        
        cancelImage = (ImageView) findViewById(R.id.capture_cancel_image);
        shareImage = (ImageView) findViewById(R.id.capture_share_image);
        completeImage = (ImageView) findViewById(R.id.capture_share_complete_image);
        
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        
        writeContentLayout = (RelativeLayout) findViewById(R.id.write_layout);
        cancelWriteContentImage = (ImageView) findViewById(R.id.write_cancel_btn);
        titleText = (TextView) findViewById(R.id.write_title);
        contentText = (EditText)findViewById(R.id.write_edit_text);
        leftSizeTextView = (TextView)findViewById(R.id.write_text_limit);
        sendImage = (ImageView) findViewById(R.id.write_send);
        
        CustomLayout layout = (CustomLayout)findViewById(R.id.rl_toolbar_parent);
        // Hands this activity to CustomLayout through a static setter; the local layout reference
        // is not used afterwards.
        CustomLayout.setMainActivity(this);
        
        mSnsEntryController = new SnsEntryController(this);
        // Registered so that updateSnsBind runs after a Sina authorisation finishes; onDestroy
        // removes the registration.
        SnsBindObservable.getInstance().registerObserver(this);
        
        cancelWriteContentImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        completeImage.setOnClickListener(this);
        sendImage.setOnClickListener(this);
        
        cancelImage.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        initTextListener();
        sendImage.setOnClickListener(this);
        // Must run after the views above are found, because dealActivityFromUIChange toggles
        // shareImage and completeImage.
        dealActivityIntent(getIntent());
        
        // Installed only after currentUri is known, since the surface-created callback calls
        // initMediaPlayer, which opens currentUri.
        mSurfaceView.setUISurfaceCallback(this);
        mSurfaceView.setOnClickListener(this);
        
        //初始化定位
        mLocationClient = new LocationClient(this);
        // The listener writes each received fix into willShareLatitude and willShareLongitude.
        mLocationClient.registerLocationListener(mLocationListenner);
        
        // prepareData is delayed 500 ms through mHandler, so it runs on the handler's thread after
        // onCreate has returned and the layout is in place.
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                prepareData();//准备数据
                
            }
        }, 500);
        
    }
    
    @Override
    protected void onResume() {
        isActivityExit = false;
        super.onResume();
    }

    //处理相机或第三方通过Intent跳转过来后，得到的基本信息
    private void dealActivityIntent(Intent intent){
        // The whole extras bundle is kept because the WeChat response path hands it back through
        // sendResponse.
        weixinBundle = intent.getExtras();
        if(weixinBundle == null) {
            QLog.d("weixinBundle == null");
        }else {
            QLog.d("weixinBundle != null");
        }
        global_activity_from = intent.getIntExtra("activity_from", ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL);
        captureShare_activity_from = intent.getIntExtra("share_activity_from", ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_CAPTURE);
        currentUri = intent.getData();
        // The content uri is resolved to a file path; an empty uri path, an empty resolved path or
        // a missing file shows the open-failed dialog, whose OK button finishes the activity.
        currentPath = VideoUtil.getDataPath(getContentResolver(), currentUri);
        suspendTime = intent.getStringExtra("capture_suspendtime");
        if (TextUtils.isEmpty(currentUri.getPath()) || TextUtils.isEmpty(currentPath)
            || !FileUtil.exists(currentPath)) {
            showDialog(DIALOG_VIDEO_OPEN_FAILED);                            //如果无法获取路径则弹出对话框
        }
        // Runs even when the open-failed dialog was shown, so the buttons match the caller either
        // way.
        dealActivityFromUIChange(global_activity_from);
    }
    
    //处理第三方通过Intent跳转过来后，修改盖层
    private void dealActivityFromUIChange(int activity_from) {
        // Only a system capture request gets the complete button, which returns the uri; every
        // other entry gets the share button.
        if(activity_from == ActivitiesInfo.GLOBAL_VALUE_INT_FROM_SYSTEM_CAPTURE_REQUEST){
            shareImage.setVisibility(View.GONE);
            completeImage.setVisibility(View.VISIBLE);
        }else{
            shareImage.setVisibility(View.VISIBLE);
            completeImage.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first: the text editor, then the share list, and only
        // then the activity, marking the exit so onPause releases the player.
        if (writeContentLayout.isShown()) {
            slideWriteContentLayout(true);
        } else if (shareLayout.isShown()) {
            slideShareLayout(true);
        } else {
            isActivityExit = true;
            super.onBackPressed();
        }
    }
    
    /**
     * Sets the height of a cover band to half of the screen height minus the screen width, e.g. a
     * 1080x1920 screen gives (1920 - 1080) / 2 = 420 px for each of the top and bottom bands.
     */
    private ViewGroup.LayoutParams setCoverHeight(ViewGroup.LayoutParams para){
        int viewWidth = DisplayUtil.getScreenWidth();
        int viewHeight = DisplayUtil.getScreenHeight();
        para.height =  (viewHeight - viewWidth) / 2;
        return para;
    }
    
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is read back from the player rather than from the callback arguments;
        // generateVideoProcessorMode later copies it.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
    }
    
    /**
     * Listeners are detached before release, and the field is nulled so OnUISurfaceChanged knows a
     * new player is needed.
     */
    private void releaseMediaPlayer() {
        if (mVideoPlayer != null) {   
            mVideoPlayer.setOnCompletionListener(null);
            mVideoPlayer.setOnPreparedListener(null);
            mVideoPlayer.setOnVideoSizeChangedListener(null);
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }
    @Override
    public void OnUISurfaceCreated(SurfaceHolder holder) {
        QLog.p("PreviewView, OnUISurfaceCreated");
        int viewWidthSize = DisplayUtil.getScreenWidth();
        // The surface is sized to a square as wide as the screen, which fills the gap left between
        // the two cover bands.
        mSurfaceView.setFillSize(2, viewWidthSize,viewWidthSize,true);
        initMediaPlayer();
    }
    
    @Override
    public void OnUISurfaceChanged(SurfaceHolder holder) {
        QLog.p("PreviewView, OnUISurfaceChanged");
        // Recreates the player when the surface changes after a previous destroy released it.
        if(mVideoPlayer == null){
            initMediaPlayer();
        }
    }
    //请求fileId，地理位置
    private void prepareData() {
        // A file id is requested only while none is known, but location is requested on every
        // call.
        if(TextUtils.isEmpty(willShareFileId)) {
            getVideoFileId();
        }
        getLongitudeAndLatitude();
    }
    //定位经纬度
    private void getLongitudeAndLatitude() { 
        // A running client is stopped first so start begins a fresh location request.
        if(mLocationClient != null && mLocationClient.isStarted()) 
            mLocationClient.stop();
        mLocationClient.start();
        
    }
    
    @Override
    public void OnUISurfaceDestroyed(SurfaceHolder holder) {
        QLog.p("PreviewView, OnUISurfaceDestroyed");
        releaseMediaPlayer();
    }
    
    /**
     * Builds a new looping player on currentUri and prepares it asynchronously; the listeners and
     * the display are set before prepareAsync so onPrepared and the size events reach this
     * activity. Any exception, such as an unreadable uri, is only logged, so playback never starts
     * and no dialog is shown.
     */
    private void initMediaPlayer() {
        try {
            mPlayerPrepared = false;
            mVideoPlayer = new MediaPlayer();
            mVideoPlayer.setDataSource(this, currentUri);
            mVideoPlayer.setOnErrorListener(this);
            mVideoPlayer.setOnPreparedListener(this);
            mVideoPlayer.setOnVideoSizeChangedListener(this);
            mVideoPlayer.setScreenOnWhilePlaying(true);
            mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 该段代码将视频源和我们创建的SurfaceHolder绑定起来  
            mVideoPlayer.setDisplay(mHolder);  
            mVideoPlayer.setLooping(true);
            mVideoPlayer.prepareAsync();
        }catch(Exception e) {
            QLog.e(e);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Stops and detaches location updates, sends the stored statistics records, then drops the
        // Sina binding observer.
        super.onDestroy();
        if(mLocationClient != null && mLocationClient.isStarted()) 
            mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mLocationListenner);
        
        sendVideoFeedBack();//发送反馈
        SnsBindObservable.getInstance().removeObserver(this);
    }
    
    public void play() {
        // Starts or resumes the player without checking its state; it is reached through
        // DEFINE_MSG_PLAY_VIDEO once preparation is done.
        if (mVideoPlayer != null ) {
            isPlaying = true;
            mVideoPlayer.start();
            QLog.p("video Play");
        }
    }
    
    public void pausePlay() {
        // Pauses only when the player is really playing, so the flag stays true if the player was
        // already stopped.
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            isPlaying = false;
            mVideoPlayer.pause();
        }
    }
    
    private void continuePlay() {
        if (mVideoPlayer != null) {
            isPlaying = true;
            mVideoPlayer.start();
        }
    }
    
    //自定义的监听程序，用于输入编辑框的长度与颜色的改变
    private void initTextListener() {
        mTextwatcher = new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is taken from the whole field, so pasted text and deletions update
                // the counter the same way.
                String content = contentText.getText().toString();
                int textLength = content.length();
                int leftLength = TEXT_SIZE_LIMIT - textLength;
                if (leftLength >= 0) {
                    leftSizeTextView.setTextColor(CaptureShareActivity.this.getResources().getColor(
                            R.color.share_text_color));
                } else {
                    leftSizeTextView.setTextColor(CaptureShareActivity.this.getResources().getColor(
                            R.color.color_warning));
                }
                leftSizeTextView.setText(String.valueOf(leftLength));
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
            
        };
        contentText.addTextChangedListener(mTextwatcher);
    }
    
    //分享列表页面动画
    public void slideShareLayout(final boolean hide) {
        // Once the user protocol has been accepted the protocol row stays hidden; each shareTo
        // choice records acceptance, so it shows only until the first choice.
        GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
        if(settings.getUserProtocolState()) {
            protocolLayout.setVisibility(View.GONE);
        }
        if (hide) {
            // The animation is attached before the visibility change so the change is animated,
            // and clearAnimation at the end lets the next call attach a fresh one.
            Animation upAnim = AnimationUtils.loadAnimation(this, R.anim.slide_disappear);
            upAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareLayout.clearAnimation();
                }
            });
            shareLayout.setAnimation(upAnim);
            shareLayout.setVisibility(RelativeLayout.GONE);
            // Invalidates the editor layout after the list is hidden, because prepareWriteLayout
            // hides the list and slides the editor in straight afterwards.
            writeContentLayout.invalidate();
        } else {
            Animation downAnim = AnimationUtils.loadAnimation(this, R.anim.slide_appear);
            downAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareLayout.clearAnimation();
                }
            });
            shareLayout.setAnimation(downAnim);
            shareLayout.setVisibility(RelativeLayout.VISIBLE);
        }
    }
    
    /**
     * Posted instead of run directly so that the keyboard is asked for after contentText has taken
     * focus in onAnimationStart.
     */
    private Runnable mShowImeRunnable = new Runnable() {
        
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(contentText, 0);
            }
        }
    };

    private void setImeVisibility(final boolean visible) {
        if (visible) {
            mHandler.post(mShowImeRunnable);
        } else {
            // Pending show requests are removed before hiding, so a quick open then close does not
            // bring the keyboard back.
            mHandler.removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
            }
        }
    }

    //文字输入页面动画
    public void slideWriteContentLayout(final boolean hide) {
        // The text is cleared on both open and close, so every share starts empty and the watcher
        // resets the counter to 50.
        contentText.setText("");
        contentText.clearFocus();
        if (hide) {
            Animation upAnim = AnimationUtils.loadAnimation(this, R.anim.slide_disappear);
            upAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    setImeVisibility(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    writeContentLayout.clearAnimation();
                }
            });
            writeContentLayout.setAnimation(upAnim);
            writeContentLayout.setVisibility(RelativeLayout.GONE);
        } else {
            Animation downAnim = AnimationUtils.loadAnimation(this, R.anim.slide_appear);
            downAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setImeVisibility(true);
                    contentText.requestFocus();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    writeContentLayout.clearAnimation();
                }
            });
            writeContentLayout.setAnimation(downAnim);
            writeContentLayout.setVisibility(RelativeLayout.VISIBLE);
        }
    }
    
    
    /**
     * Sina needs no app check: the choice records protocol acceptance, hides the protocol row and
     * opens the editor with the Sina title and hint.
     */
    private void shareToSina() {
        willShareId = Tools.WILL_SHARE_ID_SINA;
        GlobalSettingUtil.updateUserProtocolState(true);
        protocolLayout.setVisibility(View.GONE);
        prepareWriteLayout(R.string.title_share_sina, R.string.share_sina_text_hint);
    }
    
    private void shareToWxFriend() {
        // Without WeChat installed only a toast is shown and the share list stays open with
        // willShareId unchanged.
        if (!WxShareUtils.getInstance().isWXAppInstalled()) {
            ToastUtil.ToastShort(getString(R.string.share_toast_weixin_install));
        } else {
            willShareId = Tools.WILL_SHARE_ID_WX_FRIEND;
            GlobalSettingUtil.updateUserProtocolState(true);
            protocolLayout.setVisibility(View.GONE);
            prepareWriteLayout(R.string.title_share_wx_friend, R.string.share_text_hint);
        }
    }

    private void shareToWxTimeLine() {
        if (!WxShareUtils.getInstance().isWXAppInstalled()) {
            ToastUtil.ToastShort(getString(R.string.share_toast_weixin_install));
        } else {
            willShareId = Tools.WILL_SHARE_ID_WX_TIMELINE;
            GlobalSettingUtil.updateUserProtocolState(true);
            protocolLayout.setVisibility(View.GONE);
            prepareWriteLayout(R.string.title_share_wx_timeline, R.string.share_text_hint);
        }
    }
    
    /**
     * Used when WeChat started this activity; it skips the protocol and install checks and opens
     * the editor in response mode.
     */
    private void shareToWxFriendResponse() {
        willShareId = Tools.WILL_SHARE_ID_WX_FRIEND_RESPONSE;
        prepareWriteLayout(R.string.title_share_wx_response, R.string.share_text_hint);
    }
    
    /**
     * Same network gate as openShareSelectDialog: no network shows the no-net dialog, and mobile
     * data with the wifi-only setting shows the 2G/3G dialog, whose button clears the setting and
     * calls this method again.
     */
    private void responseToWeixinSend() {
        //无网络的情况
        if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
            showDialog(DIALOG_NO_NET_NOTICE);
        } else {
            GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
            // 仅Wifi网络上传
            if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.MOBILE
                    && settings.isOnlyWifiUpload()) {
                showDialog(DIALOG_2G_3G_UPLOAD_NOTICE);
            } else {
                shareToWxFriendResponse();
            }
        }
    }
    
    //准备写入分享内容，包括Title，Hint
    private void prepareWriteLayout(int strTitleId, int strHintId) {
        // The title is set only when the resource string is non-empty and the hint only for a
        // non-zero id, so an earlier title or hint can remain.
        writeTitle = getResources().getString(strTitleId);
        writeHint = strHintId;
        if (!TextUtils.isEmpty(writeTitle)) {
            titleText.setText(writeTitle);
        }
        if (writeHint != 0) {
            contentText.setHint(writeHint);
        }
        // A WeChat request reaches the editor through responseToWeixinSend without opening the
        // share list, so there is nothing to hide.
        if (global_activity_from != ActivitiesInfo.GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST) {
            slideShareLayout(true);
        }
        slideWriteContentLayout(false);
    }
    
    //分享盖层
    private void openShareSelectDialog() {
        // Gates the share list on the network state, records default edit statistics (duration in
        // seconds, the default music name, volumes 0 and 100), switches the Sina icon to the
        // disabled variant while Sina is unbound, and then slides the list in.
        if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
            // 没有网络，提示用户
            showDialog(DIALOG_NO_NET_NOTICE);
        } else {
            GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
            // 仅Wifi网络上传
            if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.MOBILE
                && settings.isOnlyWifiUpload()) {
                showDialog(DIALOG_2G_3G_UPLOAD_NOTICE);
            } else {
                //记录编辑统计数据
                appStatEditData.setEditDuration(videoDuration / 1000);
                appStatEditData.setAudioName(getResources().getString(R.string.music_item_name_00));
                appStatEditData.setBgMusicVolume(0);
                appStatEditData.setoMusicVolume(100);
                //判断并设置新浪微博分享时的图标
                SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance().getData();
                ImageView imageview = (ImageView) findViewById(R.id.sina_icon);
                if (mSnsBindInfoModel.isSinaBinded()) {
                    imageview.setImageResource(R.drawable.share_sina_icon);
                } else {
                    imageview.setImageResource(R.drawable.share_sina_icon_disable);
                }
                slideShareLayout(false);
            }
        }
    }
    
    //跳转到队列页面
    private void goToUploadListActivityAndFinish() {
        // The entry source is forwarded so the upload list can decide where to go after a
        // successful share.
        Intent intent = new Intent(CaptureShareActivity.this, UploadListActivity.class);
        intent.putExtra("share_activity_from", captureShare_activity_from);
        CaptureShareActivity.this.startActivity(intent);
        isActivityExit = true;
        finish();
    }
    
    //删除视频
    public boolean deleteVideoByUri(Uri uri) {
        if (uri == null) {
            QLog.e("In deleteVideoByUri(): delete fail, uri==null");
            return false;
        }
        QLog.d("In deleteVideoByUri():", "uri=" + uri.toString());
        int deleteRow = Application.getInstance().getContentResolver().delete(uri, null, null);
        if (deleteRow == 0) {
            QLog.d("In deleteVideoByUri():", "deleteRow=" + String.valueOf(deleteRow));
            return false;
        } else if (deleteRow > 1) {
            QLog.d("In deleteVideoByUri():", "deleteRow=" + String.valueOf(deleteRow));
            return true;
        } else {
            return true;
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_WAITING_GET_FILE_ID:
                waitGetFileIdDialog = new ProgressDialog(this);
                waitGetFileIdDialog.setMessage(getResources().getString(
                        R.string.wait_video_getfileId));
                waitGetFileIdDialog.setCancelable(false);
                dialog = waitGetFileIdDialog;
                break;
            case DIALOG_VIDEO_OPEN_FAILED:
                dialog = new AlertDialog.Builder(this).setMessage(R.string.video_open_failed)
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isActivityExit = true;
                                        CaptureShareActivity.this.finish();
                                    }
                                }).create();
                dialog.setCancelable(false);
                dialog.show();
                break;
            case DIALOG_NO_NET_NOTICE:
                dialog = DialogUtil.createNoNetNoticeDialog(this);
                dialog.show();
                break;
            case DIALOG_2G_3G_UPLOAD_NOTICE:
                // Accepting mobile-data upload turns off the wifi-only setting and continues the
                // interrupted flow, then confirms the change in a long toast.
                dialog = DialogUtil.create2G3GNoticeDialog(this, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GlobalSettingUtil.updateOnlyWifiUpload(false);
                        // Opened for a WeChat request, the send goes on instead of the share choice.
                        if (global_activity_from == ActivitiesInfo.GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST) {
                            responseToWeixinSend();
                        } else {
                            openShareSelectDialog();
                        }
                        ToastUtil.ToastLong(CaptureShareActivity.this, R.string.toast_already_open_2g3g_upload);
                    }
                });
                dialog.show();
                break;
            case DIALOG_DELETE_VIDEO:
                // Confirming deletes the video through currentUri and leaves the screen; the
                // negative button only closes the dialog.
                dialog = new CustomDialog.Builder(this).setTitle("提示")
                .setMessage("确定删除吗？")
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteVideoByUri(currentUri);
                        isActivityExit = true;
                        finish();
                        
                    }
                })
                .setNegativeButton("取消", null)
                .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Each call advances the counter, e.g. from 100 to 101; a reply carrying 101 is acted on, but
     * after another call moves it to 102 that reply no longer matches.
     */
    private void getVideoFileId() {
        messageId++;
    }
    
    @Override
    protected void onPause() {
        // Pausing keeps the prepared player for a normal background trip; it is released here only
        // when the screen is being left, and OnUISurfaceDestroyed still releases it if the surface
        // goes away.
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            isPlaying = false;
            mVideoPlayer.pause();
        }
        if (isActivityExit) {
            releaseMediaPlayer();
        }
        super.onPause();  
    }
    
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts through captureShareHandler rather than directly, so play runs inside
        // handleMessage.
        mPlayerPrepared = true;
        videoDuration = mp.getDuration();
        mHandler.sendMessage(Message.obtain(mHandler, DEFINE_MSG_PLAY_VIDEO));
    }
    
    /**
     * Appends a network record to the stored statistics string, joined with "-": 1 for mobile data
     * and 0 for wifi or any other state.
     */
    private void saveNetFeedback() {
        VideoProperty fVideoProperty = new VideoProperty();
        int netCon = 0;
        if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.WIFI) {
            netCon = 0;
        }
        if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.MOBILE) {
            netCon = 1;
        }
        fVideoProperty.setNetCondition(netCon);
        String oldStr = SPClientStatistics.getVideoRecord();
        String newStr = fVideoProperty.netWorkFeedBack();
        String finalStr = oldStr + "-" + newStr;
        SPClientStatistics.modifyVideoRecordItem(finalStr);
    }
    
    /**
     *  视频来源反馈
     */
    private void saveVideoSourceFeedBack() {
        VideoProperty fVideoProperty = new VideoProperty();
        fVideoProperty.setVideoSource(true);
        String newStr = fVideoProperty.videoSourceFeedBack();
        String oldStr = SPClientStatistics.getVideoRecord();
        String finalStr;
        if(oldStr!=null){
            finalStr = oldStr+"-"+newStr;
        }else {
            finalStr = newStr;
        }
        SPClientStatistics.modifyVideoRecordItem(finalStr);
    }
    
    /**
     * 保存item和用户来源
     */
    private void saveDataforReceiver() {
        // The serialized upload item and the entry source are stored in shared preferences so code
        // outside this activity can rebuild them.
        String notSeriableString = FileUtil.getSeriString(willShareUploadItem);
        SPGlobalSettingUtil.updateUploadItem(notSeriableString);
        SPGlobalSettingUtil.updateActivityFrom(captureShare_activity_from);
    }
    
    //判断分享内容，并立即处理
    private void sendShareContent(String title) {
        //准备一份updateItem
        willShareUploadItem = generateUploadItem(willShareId, title);
        saveDataforReceiver();
        saveNetFeedback();
        // Sina uploads through UploadManager and moves to the upload list at once; WeChat needs a
        // file id first, because the share link is built from it.
        if(willShareId == Tools.WILL_SHARE_ID_SINA) {
            UploadManager.getInstance().addTaskSync(willShareUploadItem);
            slideWriteContentLayout(true);
            goToUploadListActivityAndFinish();
           
        }else if(willShareId == Tools.WILL_SHARE_ID_WX_FRIEND || willShareId == Tools.WILL_SHARE_ID_WX_TIMELINE) {
            // Without a file id the waiting dialog is shown and the counter advanced;
            // captureShareHandler then shares once onHttpRecvOK delivers a reply with the matching
            // id.
            if(!willShareUploadItem.isFinishedVideoFileId()) {
                showDialog(DIALOG_WAITING_GET_FILE_ID);
                getVideoFileId();
                // 拿到fileId才进行下面的工作，调用在onHttpRecvOK函数中完成
            }else{
                // The thumbnail is built from the local file only once and reused by later shares
                // from this screen.
                if(willShareCoverBitmap == null)                          //如果缩略图没有生成，则在这里生成一个
                    willShareCoverBitmap = ImageUtil.getVideoThumbnailInOriginScaleSize(currentPath);
                WxShareUtils.getInstance().share(
                        willShareUploadItem.getTitle(),
                        DataRequest.generateWxShareUrl(willShareUploadItem.getFileId()),
                        willShareCoverBitmap,
                        willShareId == Tools.WILL_SHARE_ID_WX_TIMELINE);
                slideWriteContentLayout(true);
            }
        }else if(willShareId == Tools.WILL_SHARE_ID_WX_FRIEND_RESPONSE) {
            // In response mode the editor closes first; with a file id the item is queued, the
            // answer is sent back to WeChat with the original bundle, and the activity finishes
            // with RESULT_OK.
            slideWriteContentLayout(true);
            if(!willShareUploadItem.isFinishedVideoFileId()) {
                showDialog(DIALOG_WAITING_GET_FILE_ID);
                getVideoFileId();
            }else{
                // 添加到后台上传列表
                UploadManager.getInstance().addTaskSync(willShareUploadItem);
                if(willShareCoverBitmap == null)                          //如果缩略图没有生成，则在这里生成一个
                    willShareCoverBitmap = ImageUtil.getVideoThumbnailInOriginScaleSize(currentPath);
                // 返回通过微信启动、分享出去的片子信息
                WxShareUtils.getInstance().sendResponse(
                        willShareUploadItem.getTitle(), 
                        DataRequest.generateWxShareUrl(willShareUploadItem.getFileId()), 
                        willShareCoverBitmap,
                        weixinBundle);
                setResult(RESULT_OK);
                isActivityExit = true;
                finish();
            }
        }
    }
        
    /**
     * Builds a fresh upload item for a channel: Sina maps to the Sina index and the three WeChat
     * channels to the WeChat index, while any other channel leaves the sns list null. All progress
     * flags start false, except the file id flag when a file id is already known.
     */
    private UploadItem generateUploadItem(int channelId, String newsFeedTitle) {
        UploadItem result = new UploadItem();
        String snsList = null;
        
        switch (channelId) {  
            case Tools.WILL_SHARE_ID_SINA:
                snsList = Tools.SINA_SHARE_INDEX;  
                break;  
            case Tools.WILL_SHARE_ID_WX_FRIEND:  
            case Tools.WILL_SHARE_ID_WX_TIMELINE:  
            case Tools.WILL_SHARE_ID_WX_FRIEND_RESPONSE:
                snsList = Tools.WEIXIN_SHARE_INDEX;  
                break;
        }  
        
        
        result.setFinishedBlockModel(false);
        result.setFinishedMetaData(false);
        result.setFinishedNotifyCompleted(false);
        result.setFinishedVideoFileId(false);
        if(!TextUtils.isEmpty(willShareFileId)) {
            result.setFileId(willShareFileId);
            result.setFinishedVideoFileId(true);
        }
               
        long taskTime = System.currentTimeMillis();
        result.setTitle(newsFeedTitle);
        result.setLatitude(willShareLatitude);
        result.setLongitude(willShareLongitude);
        result.setSaveSourceVideo(true);
        result.setSns(snsList);   
        result.setSharedChannelId(channelId);
        result.setStartPos(0L);
        result.setTaskTime(taskTime);
        // The uri's last path segment becomes the item's id, e.g. a uri ending in /media/42 gives
        // "42"; the path is resolved again from the content resolver.
        Uri uri = currentUri;
        String localVideoPath = VideoUtil.getDataPath(getContentResolver(), currentUri);
        result.setUriId(uri.getLastPathSegment());
        QLog.d("将要分享的 uri_id = " + uri.getLastPathSegment());
        result.setVideoDuration(videoDuration);
        File videoFile = new File(localVideoPath);
        // File.length returns 0 when the file does not exist, so a missing file is recorded with
        // length 0 rather than failing here.
        result.setVideoFileLength(videoFile.length());
        result.setVideoPath(localVideoPath);
        result.setShootMode(Tools.SHOOT_MODE_PORTRAIT);
        result.setSuspendTime(suspendTime);
        return result;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful ShareActivity result also closes this screen; every result is then passed
        // to the Sina controller so its authorisation flow can finish.
        if(requestCode == REQUEST_CODE_SHARE_VIDEO) {
            if(resultCode == RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        mSnsEntryController.requestSinaCallback(requestCode, resultCode, data);
    }

    private void goToProtocolActivity() {
        Intent intent = new Intent(this, PhpActivity.class);
        intent.putExtra("php_title", getString(R.string.protocol_title));
        intent.putExtra("php_url", DataRequest.USER_SERVICE_PROTOCOL_URL);
        this.startActivity(intent);
    }
    
    /**
     * Describes the whole recording as one clip: it starts at 0, its length is the full duration,
     * it has no music and volume 100. The file id and the coordinates are copied only as far as
     * they are known.
     */
    public VideoProcessorModel generateVideoProcessorMode() {
        VideoProcessorModel result = new VideoProcessorModel();
        VideoClipModel clipModel = new VideoClipModel();
        clipModel.setLength(videoDuration);
        clipModel.setMusicIndex(0);
        clipModel.setLocalMusicPath(null);
        clipModel.setStart(0L);
        clipModel.setVideoDuration(videoDuration);
        clipModel.setVideoPath(currentPath);
        clipModel.setVideoUri(currentUri);
        clipModel.setVolume(100);
        long taskTime = System.currentTimeMillis();
        result.setVideoClipModel(clipModel);
        result.setTaskTime(taskTime);
        if(!TextUtils.isEmpty(willShareFileId)) {
            result.setFileId(willShareFileId);
        }
        result.setVideoWidth(videoWidth);
        result.setVideoHeight(videoHeight);
        result.setLatitude(willShareLatitude);
        result.setLongitude(willShareLongitude);
        return result;
    }
    
    
    public void gotoShareActivity() {
        // The processing task is queued before ShareActivity starts, and the same model travels in
        // the intent as "video_processor".
        VideoProcessorModel result = generateVideoProcessorMode();
        ServiceUtil.addVideoProcessTask(result);
        Intent shareIntent = new Intent(this,ShareActivity.class);
        long taskTime = result.getTaskTime();
        shareIntent.setData(currentUri);
        shareIntent.putExtra("video_processor", result);
        startActivityForResult(shareIntent, REQUEST_CODE_SHARE_VIDEO);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
           case R.id.write_cancel_btn:                                    //在写字页面取消
                if(!isPlaying) continuePlay();
                setResult(RESULT_CANCELED);
                slideWriteContentLayout(true);
                break;
           case R.id.write_send:                                          //在写字页面发送
                String contentStr = contentText.getText().toString();
                // Text over 50 characters is refused with a toast and the editor stays open;
                // exactly 50 passes. Empty text falls back to the hint string, if there is one.
                if(contentStr.length() > TEXT_SIZE_LIMIT) {
                    ToastUtil.ToastShort(getString(R.string.share_write_content_limit));
                    break;
                }
                if(TextUtils.isEmpty(contentStr) && writeHint != 0) {
                    contentStr = getResources().getString(writeHint);
                }
                sendShareContent(contentStr);
                break;
            case R.id.player_surface:                                    //点击画面暂停或继续
                // Tapping the picture toggles playback according to isPlaying.
                if(isPlaying) {
                    pausePlay();
                }else {
                    continuePlay();
                }
                break;
            case R.id.capture_cancel_image:
                showDialog(DIALOG_DELETE_VIDEO);
                break;
            case R.id.capture_share_image:
                // A wrong entry source is only logged; the handler still continues below.
                if(global_activity_from == ActivitiesInfo.GLOBAL_VALUE_INT_FROM_SYSTEM_CAPTURE_REQUEST){
                    QLog.e("dev,  第三方调起时不应该有capture_share_image响应");
                }
                if(isPlaying) {
                    pausePlay();
                }
                // A WeChat request goes through the network gate into response mode, and every
                // other source opens ShareActivity.
                if(global_activity_from == ActivitiesInfo.GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST) {
                    responseToWeixinSend();
                }else {
                    gotoShareActivity();
                }
                break;
            case R.id.capture_share_complete_image:
                if(global_activity_from != ActivitiesInfo.GLOBAL_VALUE_INT_FROM_SYSTEM_CAPTURE_REQUEST){
                    QLog.e("dev,  不是第三方调起时不应该有capture_share_complete_image响应");
                }
                if(isPlaying) {
                    pausePlay();
                }
                // The caller receives the video uri as the result data with RESULT_OK.
                Intent intentBack = new Intent();
                intentBack.setData(currentUri);
                setResult(RESULT_OK,intentBack);
                isActivityExit = true;
                finish();
                break;
                
            case R.id.layout_share_select_sina:
                SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance().getData();
                // An unbound Sina account starts authorisation instead; once it binds,
                // updateSnsBind calls shareToSina.
                if(mSnsBindInfoModel.isSinaBinded()){
                    shareToSina();
                }else{
                    mSnsEntryController.requestAuth("1");
                }
                break;
            case R.id.layout_share_select_wx_friend:
                shareToWxFriend();
                break;
            case R.id.layout_share_select_wx_timeline:
                shareToWxTimeLine();
                break;
            case R.id.layout_share_select_policy:
                goToProtocolActivity();
                break;
            case R.id.button_share_select_cancel:
                // Cancelling the share list resumes playback if it is paused, then slides the list
                // away.
                if(!isPlaying) continuePlay();
                slideShareLayout(true);
                break;
            default:
                break;
        }
    } 
    
   
    
    /**
     * Stores each location fix as decimal strings, e.g. 39.9 becomes "39.9"; a null fix is only
     * logged and the previous coordinates are kept.
     */
    public class BDLocListenner implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location){
            if (location == null){
                QLog.e(getResources().getString(R.string.BDlocale_failed));
            }else {
                willShareLatitude = "" + location.getLatitude();
                willShareLongitude = "" + location.getLongitude();
                QLog.e("百度地图地理位置 = " + willShareLatitude + " , " + willShareLongitude);
            }
        }
        @Override
        public void onReceivePoi(BDLocation poiLocation){
        }
    }
    
    
    /**
     * With no network nothing is sent and the records stay stored; otherwise each non-null stored
     * record is handed to TaskManager as its own statistics task.
     */
    private void sendVideoFeedBack(){
        if(NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE)
            return;
        
        ArrayList<String> mFeedbackEditList = SPClientStatistics.getVideoRecordArray();
        for(int index = 0; index < mFeedbackEditList.size(); index++){
            if(mFeedbackEditList.get(index)!=null){
                TaskManager.startAppStatFeedback(mFeedbackEditList.get(index));
            }
        }
    }
    
    @Override
    public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
        // The reply's extra info must be the Integer request id; it is forwarded as arg1 so the
        // handler can compare it with messageId.
        int messageID = ((Integer)extraInfo).intValue();
        // The waiting dialog is dismissed whenever it has ever been created, even when the reply
        // is for an older request.
        if(waitGetFileIdDialog != null) dismissDialog(DIALOG_WAITING_GET_FILE_ID);
        FileIdResponse fileIdResult = (FileIdResponse) result;
        // A null result only closes the dialog; no share message is posted.
        if(fileIdResult != null) {
            willShareFileId = fileIdResult.getFileId();
            QLog.d("file_id = " + willShareFileId);
            Message msg = new Message();
            msg.what = DEFINE_MSG_SHARE_WX;
            msg.arg1 = messageID;
            mHandler.sendMessage(msg);
        }
    }
    
    
    @Override
    public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String errorInfo,
            Object extraInfo) {
        // Errors are reported only while the waiting dialog is on screen, so a failure nobody is
        // waiting for stays silent.
        if(waitGetFileIdDialog != null && waitGetFileIdDialog.isShowing()) {
            dismissDialog(DIALOG_WAITING_GET_FILE_ID);
            ToastUtil.ToastShort(getResources().getString(R.string.getfileId_failed));
        }
    }
    
    @Override
    public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
    }
    
    //建立一个handler用于处理刷屏通知UI
    private class captureShareHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == DEFINE_MSG_PLAY_VIDEO) {
                play();
            }
            // Only the most recent file id request is acted on: getVideoFileId bumps messageId on
            // every call, so a reply carrying an older id in arg1 is dropped. The reply is also
            // dropped unless an upload item exists and the channel is 109, 110 or 111.
            if(msg.what == DEFINE_MSG_SHARE_WX) {
                int messageID = msg.arg1;
                // 只处理最近一次请求的结果
                if(messageId == messageID && willShareUploadItem!= null && 
                   (willShareId == Tools.WILL_SHARE_ID_WX_FRIEND || 
                    willShareId == Tools.WILL_SHARE_ID_WX_TIMELINE) ) {
                    QLog.p("从handler发出分享微信请求");
                    // The item gets the received file id and is marked finished, so a later send
                    // from the editor goes straight to the share.
                    willShareUploadItem.setFileId(willShareFileId);
                    willShareUploadItem.setFinishedVideoFileId(true);
                    if(willShareCoverBitmap == null)                          //如果缩略图没有生成，则在这里生成一个
                        willShareCoverBitmap = ImageUtil.getVideoThumbnailInOriginScaleSize(currentPath);
                    WxShareUtils.getInstance().share(willShareUploadItem.getTitle(),
                            DataRequest.generateWxShareUrl(willShareUploadItem.getFileId()),
                            willShareCoverBitmap,
                            willShareId == Tools.WILL_SHARE_ID_WX_TIMELINE);
                } else if(messageId == messageID && willShareUploadItem != null && willShareId == Tools.WILL_SHARE_ID_WX_FRIEND_RESPONSE) {
                QLog.p("从handler发出分享微信响应");
                willShareUploadItem.setFileId(willShareFileId);
                willShareUploadItem.setFinishedVideoFileId(true);
                UploadManager.getInstance().addTaskSync(willShareUploadItem);
                if(willShareCoverBitmap == null)                          //如果缩略图没有生成，则在这里生成一个
                    willShareCoverBitmap = ImageUtil.getVideoThumbnailInOriginScaleSize(currentPath);
                WxShareUtils.getInstance().sendResponse(
                        willShareUploadItem.getTitle(),
                        DataRequest.generateWxShareUrl(willShareUploadItem.getFileId()),
                        willShareCoverBitmap,
                        weixinBundle);
                setResult(RESULT_CANCELED);
                isActivityExit = true;
                finish();
                }
            }
        }
    }

    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        QLog.p("what = " + what +"extra = " + extra);
        return false;
    }
    
    @Override
    public void updateSnsBind(SnsBindInfoModel newSetting) {
        // Any binding update that reports Sina as bound, such as the end of requestAuth, jumps
        // straight into the Sina editor.
        if (newSetting!=null && newSetting.isSinaBinded()){
            shareToSina();
        }
    }
}
