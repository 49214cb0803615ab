/*
 * Previews a clipped range of a video in a 4:3 frame, with a play button, a seek bar and an
 * optional looping music track whose volume is the complement of the video's. The surface
 * callbacks drive the players: creation builds the video MediaPlayer and shows a thumbnail, a
 * change schedules a delayed frame seek, and destruction pauses and releases both players.
 * Playback state lives in isPlaying, mPlayerPrepared and trackingTouching. A Handler polls the
 * position every 200 ms to move the seek bar and to stop at the clip end, and pause messages carry
 * a counter so only the newest one acts. Callers set the URI, clip range, music and volume before
 * the surface appears.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.camera.CameraParamsAdapter;
import com.iqiyi.share.controller.video.VideoClipController;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class PreviewView extends RelativeLayout implements UISurfaceView.UISurfaceCallback,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,
MediaPlayer.OnVideoSizeChangedListener,MediaPlayer.OnErrorListener, View.OnClickListener,SeekBar.OnSeekBarChangeListener{


    /**
     *  消息id的计数器
     */
    private int messagePauseId = 0;

    /**
     * True while the user drags the seek bar; progress polling and end-of-clip pause messages do
     * nothing while it is set.
     */
    private boolean trackingTouching=false;
    private Context mContext;

    /**
     * Container size: full screen width, and three quarters of it as height.
     */
    private int frameHeight;
    private int frameWidth;
    /**
     * Video size reported by the player; zero until onVideoSizeChanged fires.
     */
    private int videoWidth;
    private int videoHeight;

    private RelativeLayout mContainer;
    private LinearLayout mBottomBar;
    private ImageView mPlayImage;
    private ImageView mMiniPlayImage;
    private ImageView mVideoPreviewImage;
    private SeekBar mProgressBar;

    private SurfaceHolder mHolder;
    private MediaPlayer mVideoPlayer;
    private UISurfaceView mSurfaceView;
    
    /**
     * Gates clicks, seek-bar release and every handler message; cleared when a player is created
     * and when the surface is destroyed.
     */
    private boolean mPlayerPrepared=false;
    private int mDuration;
    private int mCurrentVideoPos =0;
    /**
     * Clip bounds in milliseconds, compared with getCurrentPosition; if both are 0 when the player
     * is prepared, the end becomes the full duration.
     */
    private int mVideoStartPos=0;// 视频裁剪开始点
    private int mVideoEndPos=0;// 视频裁剪结束点
    /**
     * Video volume from 0 to 1; mAudioVolume is always set to 1 minus this value.
     */
    private float mVideoVolume = 1.0f;

    private Bitmap mPreviewBitmap;
    private float mAudioVolume = 0f;
    /**
     * Music resource id and index; continuePlay only starts music when the id is non-zero, even
     * when index 1 selects the local file.
     */
    private int mBackGroundAudioResId = 0;
    private int mBackGroundAudioIndex = 0;
    private Uri mCurrentUri = null;
    private boolean isPlaying=false;
    /**
     * Created with the default Handler constructor, so messages run on the thread that built this
     * view.
     */
    private PreviewHandler mHandler = new PreviewHandler();

    private OnPreviewViewDelegate videoDelegate;

    private MediaPlayer mAudioPlayer;
    /**
     * Set when a drag starts and cleared by pausePlay; when set, continuePlay seeks both players
     * to the bar position instead of resuming where they stopped.
     */
    private boolean isUserTracingSeekBarAfterPause = false;

    private String localMusicFilePath = null;

    public String getLocalMusicFilePath() {
        return localMusicFilePath;
    }

    public void setLocalMusicFilePath(String localMusicFilePath) {
        this.localMusicFilePath = localMusicFilePath;
    }

    /**
     * 背景音乐序号为此值时，从本地音频文件路径播放
     */
    private final int MUSIC_LOCAL_INDEX = 1;

    /**
     * msg.what
     */
    private final int DEFINE_MSG_PLAY_PAUSE = 500;

    /**
     * msg.what
     */
    private final int DEFINE_MSG_UPDATE_PROGRESS = 501;

    private final int DEFINE_MSG_DISPLAY_THUMBNAIL = 502;
    
    private final int DEFINE_MSG_DISPLAY_THUMBNAIL_PAUSE = 503;
    /**
     * 更新进度条的间隔常量，单位毫秒
     */
    private final int DEFINE_INTERVAL_UPDATE_PROGRESS = 200;
    /**
     * Receives the duration once the video is prepared, and a notice when playback fails.
     */
    public interface OnPreviewViewDelegate{
        public void onDurationValidate(int duration);
        public void onExceptionOccured();
    }

    public void setOnPreviewViewDelegate(OnPreviewViewDelegate delegate){
        videoDelegate = delegate;
    }

    public PreviewView(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    public PreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * Inflates the layout and sizes the container to the screen width with a 4:3 height, e.g.
     * width 1080 gives 1080*480/640 = 810. Registering the surface callback is what later creates
     * the player.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_preview, this, true);
        mContainer = (RelativeLayout)findViewById(R.id.layout_player);
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        frameWidth = DisplayUtil.getScreenWidth();
        frameHeight=frameWidth*480/640;
        lp.width = frameWidth;
        lp.height = frameHeight;
        mContainer.setLayoutParams(lp);

        mPlayImage = (ImageView)findViewById(R.id.player_btn);
        mMiniPlayImage = (ImageView) findViewById(R.id.player_btn_mini);
        mSurfaceView = (UISurfaceView)findViewById(R.id.player_surface);
        mBottomBar = (LinearLayout)findViewById(R.id.layout_player_bottombar);
        mProgressBar = (SeekBar)findViewById(R.id.play_mini_seekbar);
        mVideoPreviewImage = (ImageView)findViewById(R.id.video_preview_image);
        mProgressBar.setOnSeekBarChangeListener(this);
        mSurfaceView.setOnClickListener(this);
        mPlayImage.setOnClickListener(this);
        mMiniPlayImage.setOnClickListener(this);
        mHolder=mSurfaceView.getHolder();
        mSurfaceView.setUISurfaceCallback(this);
    }

    /**
     * 初始化视频uri
     * @param uri
     */
    public void initVideoUri(Uri uri){
        // Read only by initMediaPlayer and ShowVideoPreviewImage, which run from surface
        // callbacks, so a new URI has no effect on an existing player.
        this.mCurrentUri=uri;
    }

    /**
     * 更新裁剪位置
     * @param start 裁剪开始位置
     * @param end  裁剪结束位置
     */
    public void updateClipRange(int start, int end){
        // The seek bar's 0 to 100 range is scaled over end minus start, so end should be greater
        // than start.
        this.mVideoStartPos=start;
        this.mVideoEndPos=end;
    }
    /**
     * 更新背景音乐
     * @param index 背景音乐序号，0表示无背景音乐，1表示本地音频文件
     * @param resId 音频文件资源id
     */
    public void updateBackgroundMusic(int index,int resId){
        // Index 0 clears the resource id so no music plays; the change applies the next time a
        // music player is built.
        mBackGroundAudioIndex = index;
        if(index == 0) {
            mBackGroundAudioResId = 0;
        }else {
            this.mBackGroundAudioResId=resId;
        }
    }

    /**
     * 更新视频音量
     * @param volume 取值范围是0~100
     */
    public void updateVideoVolume(int volume){
        // E.g. 70 gives video 0.7 and music 0.3; the players pick these up on their next start.
        mVideoVolume=1.0f*volume/100;
        mAudioVolume=1-mVideoVolume;
    }
    public boolean isPlaying(){
        return this.isPlaying;
    }

    public boolean isMediaPrepared(){
        return this.mPlayerPrepared;
    }

    /**
     * Restarts from the clip start. Bumping the counter makes any queued pause message stale, and
     * performAudioPlay rebuilds the music player so the track starts from its beginning.
     */
    public void replay(){
        if(null == mVideoPlayer) {
            ToastUtil.ToastShort(Application.getInstance().getString(R.string.video_play_failed));
            return;
        }
        messagePauseIdPlus();
        if(mVideoPlayer!=null){
            isPlaying=true;
            mVideoPreviewImage.setVisibility(View.GONE);
            mPlayImage.setVisibility(View.INVISIBLE);
            mMiniPlayImage.setImageResource(R.drawable.pause_btn_small_bg);
            startUpdateProgress();
            mVideoPlayer.seekTo(mVideoStartPos);
            mVideoPlayer.setVolume(mVideoVolume, mVideoVolume);
            mVideoPlayer.start();

            QLog.p("EffectActivity video startUpdateProgress()");
        }
        if(isPlaying) performAudioPlay();
    }
    /**
     * Resumes playback. After a drag, bar 30 with clip 2000 to 12000 seeks to 2000 + 10000*30/100
     * + 0.5 = 5000.
     */
    private void continuePlay(){
        if(mVideoPlayer!=null){
            mVideoPreviewImage.setVisibility(View.GONE);
            mPlayImage.setVisibility(View.INVISIBLE);
            mMiniPlayImage.setImageResource(R.drawable.pause_btn_small_bg);
            int barPos = 0;
            mVideoPlayer.getCurrentPosition();
            if(isUserTracingSeekBarAfterPause){
                barPos = mProgressBar.getProgress();
                int newPos = (int) (mVideoStartPos + (mVideoEndPos - mVideoStartPos) * barPos * 1.0 / 100 + 0.5);
                mVideoPlayer.seekTo(newPos);
            }
            mVideoPlayer.setVolume(mVideoVolume, mVideoVolume);
            mVideoPlayer.start();

            isPlaying=true;
            startUpdateProgress();
        }

        // initAudioPlayer already starts the player it builds; the block below then seeks it and
        // starts it again.
        if(mAudioPlayer == null) initAudioPlayer();
        if(mAudioPlayer!=null && mBackGroundAudioResId!=0 && isPlaying) {
            if(isUserTracingSeekBarAfterPause){
                int barPos = mProgressBar.getProgress();
                // Same mapping as the video without rounding; the music offset is the time into
                // the clip modulo the track length, e.g. 3000 ms into the clip with a 2500 ms
                // track seeks to 500.
                int newPos = mVideoStartPos + (mVideoEndPos - mVideoStartPos) * barPos / 100;
                // A non-positive duration leaves the offset at 0, so the track restarts.
                int newDdioPos = 0; // if duiration == 0 ,return to start
                int audioFileDuration = mAudioPlayer.getDuration();
                if(audioFileDuration > 0) {
                    newDdioPos = (newPos - mVideoStartPos) % audioFileDuration;
                }
                mAudioPlayer.seekTo(newDdioPos);
            }
            mAudioPlayer.setVolume(mAudioVolume, mAudioVolume);
            mAudioPlayer.start();
        }
    }

    /**
     * Clears the drag flag so a later continuePlay resumes where playback stopped, and bumps the
     * counter to cancel any queued pause message.
     */
    public void pausePlay(){
        isUserTracingSeekBarAfterPause = false;
        isPlaying=false;
        messagePauseIdPlus();
        mPlayImage.setVisibility(View.VISIBLE);
        mMiniPlayImage.setImageResource(R.drawable.play_btn_small_bg);

        if(mVideoPlayer != null && mVideoPlayer.isPlaying()) {
        	mVideoPlayer.pause();
        }
        if(mAudioPlayer != null && mAudioPlayer.isPlaying()) {
        	mAudioPlayer.pause();
        }
    }

    /**
     * Rewinds the video to the clip start and the music to 0 only when the preview params allow
     * seeking; otherwise both stay paused where they are.
     */
    private void pausePlayAndReturnStart(){
        isPlaying = false;
        if(mVideoPlayer != null) {
            mVideoPlayer.pause();
            if(CameraParamsAdapter.getInstance().getPreviewParams().isAllowSeek()) {
                mVideoPlayer.seekTo(mVideoStartPos);
            }
        }

        if(mAudioPlayer != null) {
        	mAudioPlayer.pause();
        	if(CameraParamsAdapter.getInstance().getPreviewParams().isAllowSeek()) {
        	    mAudioPlayer.seekTo(0);
            }
        }
    }
    
    /**
     * Throws away any music player and builds a new one, which starts from the beginning of the
     * track.
     */
    private void performAudioPlay(){
        releaseAudioPlay();
        initAudioPlayer();
    }
    
    /**
     * Index 1 plays localMusicFilePath. Otherwise a non-zero resource id is created with
     * MediaPlayer.create, which returns a prepared player; if that returns null, it falls back to
     * an AAC file named by MUSIC_ITEM_NAMES[index] under Tools.LOCAL_AAC_DIR. With index not 1 and
     * id 0, nothing is built.
     */
    private void initAudioPlayer() {
        if (MUSIC_LOCAL_INDEX == mBackGroundAudioIndex) {
            // 本地音频文件
            QLog.p("In initAudioPlayer(), localMusicFilePath = " + localMusicFilePath);
            initAudioPlayerByFilePath(localMusicFilePath);
        }else if (0 != mBackGroundAudioResId){ 
            // res/raw 资源文件
            mAudioPlayer = MediaPlayer.create(mContext, mBackGroundAudioResId);
            if(mAudioPlayer!=null){
                mAudioPlayer.setVolume(mAudioVolume, mAudioVolume);
                mAudioPlayer.setLooping(true);
                mAudioPlayer.start();
            }else {
                // res/raw/文件夹下不存在或已被删除音频文件，那么需要从assets文件夹中提取AAC到本地目录，再创建播放器
                String name = VideoClipController.MUSIC_ITEM_NAMES[mBackGroundAudioIndex];
                String musicFilePath = Tools.LOCAL_AAC_DIR + name;
                initAudioPlayerByFilePath(musicFilePath);             
            }
        }
    }

    /**
     * 初始化本地文件夹里的AAC音频文件
     * @param musicFilePath
     */
    private void initAudioPlayerByFilePath(String musicFilePath) {
        /* 本地没有该音频文件时，从assets复制 */
        File musicFile = new File(musicFilePath);
        // A missing file is filled from the asset picked by MUSIC_ITEM_IDS at the current index,
        // including for index 1.
        if (!musicFile.exists()) {                  
            FileUtil.copyAacAsset(VideoClipController.MUSIC_ITEM_IDS[mBackGroundAudioIndex], musicFilePath);
        }
        
        // Prepared synchronously. On any listed failure the player is released and set to null,
        // and a toast is shown, so the null checks elsewhere skip music.
        mAudioPlayer = new MediaPlayer();
        try {
            mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mAudioPlayer.setDataSource(musicFilePath);
            mAudioPlayer.setVolume(mAudioVolume, mAudioVolume);
            mAudioPlayer.setLooping(true);
            mAudioPlayer.prepare();
            mAudioPlayer.start();
        } catch (IllegalArgumentException | SecurityException
                | IllegalStateException | IOException e) {
            mAudioPlayer.release();
            mAudioPlayer=null;
            ToastUtil.ToastShort(Application.getInstance().getString(R.string.music_init_failed));
        }
    }
    
    /**
     * 关闭音频播放器,包括音效
     */
    private void releaseAudioPlay(){
        // Stops, then releases, then clears the field so later null checks skip music.
        if(mAudioPlayer!=null){
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer=null;
        }
    }
    
    /**
     * Delayed by 1000 ms; if the player is not prepared by then, the handler drops the message.
     */
    private void sendShowDisplayThumbnailMessage(){
        Message msg = Message.obtain(mHandler,DEFINE_MSG_DISPLAY_THUMBNAIL);
        mHandler.sendMessageDelayed(msg, 1000);
    }
    private boolean isThunbnailDisplayed = false;
    /**
     * While not playing, a seek to mCurrentVideoPos makes the paused player render a frame, muted;
     * replay and continuePlay restore the volume.
     */
    private void showDisplayThumbnail(){
        if(mVideoPlayer!=null && !isPlaying){
            mVideoPlayer.seekTo(mCurrentVideoPos);
            mVideoPlayer.setVolume(0.0f, 0.0f);
        }
    }
    // 处理播放控制消息
    private class PreviewHandler extends Handler{
        /**
         * Every message is ignored until the player is prepared.
         */
        @Override
        public void handleMessage(Message msg) {
            if(mPlayerPrepared){
                switch (msg.what) {
                case DEFINE_MSG_PLAY_PAUSE:
                    // Any later call that bumps the counter makes this message stale.
                    if(msg.arg1 == messagePauseId){
                        // 停止播放
                        QLog.p("Current msg, "+" msg.arg1 = "+msg.arg1+", messagePauseId "+messagePauseId);
                        if(!trackingTouching){
                         performComplete();
                        }
                    }
                    break;
                    case DEFINE_MSG_UPDATE_PROGRESS:
                        updateProgress();
                        break;
                    case DEFINE_MSG_DISPLAY_THUMBNAIL:
                        showDisplayThumbnail();
                        break;
                    // Rewinds a paused player to the clip start.
                    case DEFINE_MSG_DISPLAY_THUMBNAIL_PAUSE:
                        if(mVideoPlayer!=null && !isPlaying){
                            mVideoPlayer.pause();
                            mVideoPlayer.seekTo(mVideoStartPos);
                        }
                        break;
                } 
            }
        }
        
    }

    /**
     * A tap on the surface falls through to the button case. Playing pauses; a bar at 0 replays
     * from the clip start; any other position continues. Taps do nothing until the player is
     * prepared.
     */
    @Override
    public void onClick(View view) {
        if(mPlayerPrepared){
            switch (view.getId()) {
            case R.id.player_surface:
                
            case R.id.player_btn:
            case R.id.player_btn_mini:
                if(isPlaying){
                    pausePlay();
                }else if(mProgressBar.getProgress()==0) {
                    replay();
                }else {
                    continuePlay();
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress,
            boolean fromUser) {
    }

    /**
     * Pausing here stops the polling chain; isPlaying is cleared without bumping the counter.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        trackingTouching=true;

        isUserTracingSeekBarAfterPause = true;
        isPlaying = false;

        if(mVideoPlayer != null && mVideoPlayer.isPlaying()) {
        	mVideoPlayer.pause();
        }
        if(mAudioPlayer != null && mAudioPlayer.isPlaying()) {
        	mAudioPlayer.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        trackingTouching=false;

        if(mPlayerPrepared){
        	continuePlay();
        }
        
    }

    /**
     * Code -38 is absorbed by returning true, and the player is kept. Other codes stop and release
     * both players and notify the delegate. Returning false would usually trigger onCompletion,
     * but releaseMediaPlayer has already removed that listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if(what==-38){ // 错误码-38时不重新初始化播放器
            return true;
        }
        if(mp!=null){
            mp.stop();
        }
        releaseMediaPlayer();

        if(videoDelegate != null){
            videoDelegate.onExceptionOccured();
        }

        return false;
    }

    /**
     * Fits the surface inside the frame. The thumbnail is rescaled to the video size only when it
     * is shown and loaded; if scaling throws, bm stays null and the image is cleared.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mSurfaceView.setFillSize(UISurfaceView.TYPE_FILL_INSIDER, width, height, true);
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        QLog.p("将要分享的视频的宽高  onVideoSizeChanged videoWidth = "+videoWidth + "videoHeight = "+videoHeight);
        if(!(mVideoPreviewImage.isShown()) || mPreviewBitmap==null){
            return;
        }
        Bitmap bm = null;
        try {
            bm = Bitmap.createScaledBitmap(mPreviewBitmap, width, height, true);
        } catch (IllegalArgumentException e) {
            QLog.e("创建图片失败");
        }
        SoftReference<Bitmap> sfBitmap = new SoftReference<Bitmap> (bm);
        Bitmap bm1 = sfBitmap.get();
        mVideoPreviewImage.setImageBitmap(bm1);
    }
    
    /**
     * Resolves the URI to a file path and shows its thumbnail over the surface until replay or
     * continuePlay hides it.
     */
    public void ShowVideoPreviewImage(){
        String currentPath = VideoUtil.getDataPath(mContext.getContentResolver(), mCurrentUri);
        mPreviewBitmap = ImageUtil.getVideoThumbnailInOriginScaleSize(currentPath);
            mVideoPreviewImage.setImageBitmap(mPreviewBitmap);
            mVideoPreviewImage.setVisibility(View.VISIBLE);
    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mPlayerPrepared=true;
        initDuration(mediaPlayer);
    }
    
    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        performComplete();
    }

    /**
     * Builds a fresh player on each surface creation; destruction set the old one to null.
     */
    @Override
    public void OnUISurfaceCreated(SurfaceHolder holder) {
        QLog.p("PreviewView, OnUISurfaceCreated");

        initMediaPlayer();
        ShowVideoPreviewImage();
    }
    
    /**
     * Builds a player only if none exists. The thumbnail frame is scheduled once per surface
     * lifetime, and the flag is reset when the surface is destroyed.
     */
    @Override
    public void OnUISurfaceChanged(SurfaceHolder holder) {
        QLog.p("PreviewView, OnUISurfaceChanged");

        if(mVideoPlayer == null){
            initMediaPlayer();
        }
        if(!isThunbnailDisplayed){
            isThunbnailDisplayed = true;
            sendShowDisplayThumbnailMessage();
        }
    }

    
    /**
     * Clears the prepared flag before pausing so that queued handler messages are ignored, then
     * releases both players.
     */
    @Override
    public void OnUISurfaceDestroyed(SurfaceHolder holder) {
        QLog.p("PreviewView, OnUISurfaceDestroyed");
        isThunbnailDisplayed = false;
        mPlayerPrepared = false;
        pausePlay();
        releaseMediaPlayer();
    }

    // 异步初始化Media
    private void initMediaPlayer(){
        try{
            mPlayerPrepared = false;
            mVideoPlayer = new MediaPlayer();
            mVideoPlayer.setDataSource(mContext, mCurrentUri);

            mVideoPlayer.setOnCompletionListener(this);
            mVideoPlayer.setOnErrorListener(this);
            mVideoPlayer.setOnPreparedListener(this);
            mVideoPlayer.setOnVideoSizeChangedListener(this);
            mVideoPlayer.setScreenOnWhilePlaying(true);
            mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mVideoPlayer.setDisplay(mHolder);
            mVideoPlayer.prepareAsync();
        }catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * Removes the completion, prepared and size listeners before release, leaving the error
     * listener set, and also releases the music player.
     */
    public void releaseMediaPlayer() {
        if(mVideoPlayer != null) {
        	mVideoPlayer.setOnCompletionListener(null);
        	mVideoPlayer.setOnPreparedListener(null);
            mVideoPlayer.setOnVideoSizeChangedListener(null);
        	mVideoPlayer.release();
        	mVideoPlayer = null;
        }
        releaseAudioPlay();
    }


    /**
     * Cycles through 1 to 1023 and then 0, so an old message only matches again after 1024 bumps.
     */
    private int messagePauseIdPlus(){
        messagePauseId ++;
        if(messagePauseId >= 1024){
            messagePauseId = 0;
        }
        return messagePauseId;
    }

    /**
     * Sets the bar to 0 so the next click replays from the start, bumps the counter, rewinds
     * through pausePlayAndReturnStart and discards the music player.
     */
    private void performComplete(){
        isPlaying=false;
        messagePauseIdPlus();
        mPlayImage.setVisibility(View.VISIBLE);
        mMiniPlayImage.setImageResource(R.drawable.play_btn_small_bg);
        mProgressBar.setProgress(0);
        pausePlayAndReturnStart();
        releaseAudioPlay();
    }

    /**
     * Removes any pending update first, so only one polling chain runs. The delayed variant does
     * not remove, because it is called from inside the chain.
     */
    private void startUpdateProgress(){
        mHandler.removeMessages(DEFINE_MSG_UPDATE_PROGRESS);
        Message msg = Message.obtain(mHandler, DEFINE_MSG_UPDATE_PROGRESS);
        mHandler.sendMessage(msg);
    }
    private void startUpdateProgressDelay(){
        Message msg = Message.obtain(mHandler,DEFINE_MSG_UPDATE_PROGRESS);
        mHandler.sendMessageDelayed(msg, DEFINE_INTERVAL_UPDATE_PROGRESS);
    }

    /**
     * E.g. clip 2000 to 12000 at position 7000 gives (5000*100/10000)+0.5 = 50. At or past the end
     * it posts a pause message with a freshly bumped id and posts no further update, which ends
     * the chain; the chain also ends when playback stops or the user is dragging.
     */
    private void updateProgress(){
        if(isPlaying && mVideoPlayer!=null && !trackingTouching){
            int currentProgress = mVideoPlayer.getCurrentPosition();
            if(currentProgress >= mVideoEndPos){
                // 停止播放
                Message msg = Message.obtain(mHandler,DEFINE_MSG_PLAY_PAUSE,
                        messagePauseIdPlus(), 0);
                mHandler.sendMessage(msg);
            }else{
                int seekPos = (int) ((currentProgress - mVideoStartPos) * 100.0/(mVideoEndPos - mVideoStartPos) + 0.5);
                mProgressBar.setProgress(seekPos);
                startUpdateProgressDelay();
            }
        }
    }



    /**
     * Reports the full file duration to the delegate, not the clip length.
     */
    private void initDuration(MediaPlayer mp){
        mDuration=mp.getDuration();
        if(mVideoStartPos==0 && mVideoEndPos==0) {
            mVideoStartPos = 0;
            mVideoEndPos = mDuration;
        }
        if(videoDelegate != null){
            videoDelegate.onDurationValidate(mDuration);
        }
    }

    /**
     * With the bar at 0, the next click replays instead of continuing.
     */
    public void resetProgressBar(){
        mProgressBar.setProgress(0);
    }

    /**
     * Values come from onVideoSizeChanged; both are 0 before it runs.
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
