/*
 * Shows one video's player with a header for its uploader: avatar, nickname, time and follow
 * button. Data comes from the host intent's "single_video_detail" extra, read in onCreateView
 * through findViews and initPlayer, or later from bindData and setRecommendData.
 * checkNetworkAndPlay either plays or asks the host to confirm on mobile data. playVideo either
 * plays a local path directly or sends validation and follow-state requests, and their answers
 * return through requestCallback, which is built with this fragment. The prepared flag controls
 * the first sizing and start, and resetPlayer clears it. The host activity must be a BaseActivity
 * that also implements FullScreenCallback.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.event.FollowRelationListener;
import com.iqiyi.share.controller.event.LikedVideoListener;
import com.iqiyi.share.controller.login.LoginStateListener;
import com.iqiyi.share.controller.login.state.LoginStateManager;
import com.iqiyi.share.controller.event.center.RelationEventCenter;
import com.iqiyi.share.controller.event.center.VideoEventCenter;
import com.iqiyi.share.controller.request.FollowManager;
import com.iqiyi.share.controller.request.VideoRequestFactory;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.ImageUrlBuilder;
import com.iqiyi.share.system.NetworkMonitor;
import com.iqiyi.share.system.NetStatuesReceiver.NetStatues;
import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.ui.BaseActivity;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.view.CancelDelegate;
import com.iqiyi.share.ui.view.FullScreenDelegate;
import com.iqiyi.share.ui.view.QYVideoPlayer;
import com.iqiyi.share.ui.view.RoundedImageView;
import com.iqiyi.share.ui.view.VideoEndView;
import com.iqiyi.share.ui.view.VideoCompleteDelegate;
import com.iqiyi.share.ui.view.VideoErrorListener;
import com.iqiyi.share.ui.view.VideoPreparedListener;
import com.iqiyi.share.ui.view.WifiAlertListener;

import java.util.List;

/**
 * Implements the player's callback interfaces, so the player wired in initPlayerListeners reports
 * straight back to this fragment.
 */
public class DetailPlayerFragment extends BaseFragment implements
        LoginStateListener,FollowRelationListener,LikedVideoListener,CancelDelegate,FullScreenDelegate,
        VideoErrorListener,VideoPreparedListener,WifiAlertListener,VideoCompleteDelegate{

    private View rootView;
    private RelativeLayout followLayout;
    private LinearLayout playerContainer;
    private boolean pausedByUser;
    private int playbackPosition;
    private FollowManager videoController;
    private AlertDialogFragment alertDialog;

    /**
     * True once the player has been sized and checkNetworkAndPlay has started for the current
     * data. setRecommendData sizes and starts only while it is false. resetPlayer and setPrepared
     * set it back.
     */
    private boolean prepared = false;

    private int videoHeight;
    private View divider;
    /**
     * Videos for the end view. onVideoComplete shows the end view only when this list has at least
     * two entries; otherwise it replays.
     */
    private List relatedVideos;

    public RoundedImageView avatarView;
    public TextView titleView;
    public TextView durationView;
    Button followButton;

    //视频播放器
    QYVideoPlayer videoPlayer;

    VideoEndView videoEndView;

    /**
     * The host activity cast in onCreate. It receives full-screen changes, orientation requests,
     * play confirmations and play urls, and every use checks it for null.
     */
    FullScreenCallback hostListener;

    UserInfo uploaderInfo;
    /**
     * Created lazily by whichever sender runs first, so each method that sends checks it before
     * use.
     */
    RequestManager requestManager;
    RecommendData recommendData;
    BaseActivity hostActivity;
    MbdVideo currentVideo;


    /**
     * One callback shared by every request this fragment sends; each request is tagged with its
     * own DataRequestType.
     */
    RecommendCallback requestCallback = new DetailRequestCallback(this);

    /**
     * Must run after videoPlayer and videoEndView are found, as onCreateView does; it makes this
     * fragment the player's error, full-screen, cancel, Wi-Fi alert, prepared and complete
     * delegate.
     */
    private void initPlayerListeners(){
        videoPlayer.setOnVideoErrorListener(this);
        videoPlayer.setFullScreenDelegate(this);
        videoPlayer.setCancelDelegate(this);
        videoPlayer.setWifiAlertDelegate(this);
        videoPlayer.setVideoPreparedDelegate(this);
        videoPlayer.setVideoCompleteDelegate(this);

        // Looping is off, so onVideoComplete is where the choice between the end view and a replay
        // is made.
        videoPlayer.setVideoPlayLoop(false);
        videoEndView.setVideoEndViewRestartListener(new VideoRestartListener(this));
        videoEndView.setVideoEndViewUpChangeListener(new VideoUpChangeListener(this));
    }

    /**
     * Sends the unfollow request for the uploader's uid, tagged
     * DATA_REQUEST_TYPE_DELETE_MY_FOLLOW_LIST_ITEM, with the answer returning through
     * requestCallback. uploaderInfo must already be set because its uid is read.
     */
    final void requestFollowState(){
        if (requestManager == null)
            requestManager = new RequestManager(getActivity());
        requestManager.send(DataRequestType.DATA_REQUEST_TYPE_DELETE_MY_FOLLOW_LIST_ITEM,
                RequestFactory.buildUnfollowRequest(getActivity(),uploaderInfo.getUid()),requestCallback);
    }

    //寻找视图元素
    private void findViews(View view){
        // initPlayer reads this same extra again later and overwrites the value stored here.
        recommendData = (RecommendData) getActivity().getIntent().getParcelableExtra("single_video_detail");

        avatarView = (RoundedImageView) view.findViewById(R.id.video_detail_uploader_portrait);
        titleView = (TextView) view.findViewById(R.id.video_detail_uploader_name);
        durationView  = (TextView) view.findViewById(R.id.video_detail_uploader_duration);
        followButton = (Button) view.findViewById(R.id.video_detail_follow_btn);
        followLayout = (RelativeLayout) view.findViewById(R.id.video_detail_follow_layout);
        // Without the extra, the follow button gets no click listener and the header keeps its
        // layout defaults.
        if(recommendData!=null){
            if(recommendData.getUser() != null){
                // Runs only after followLayout and followButton are found, since
                // refreshFollowState writes to both.
                refreshFollowState();
            }
            followButton.setOnClickListener(new FollowClickListener(this));
        }
    }

    /**
     * Replaces any dialog already under the "alert_dialog" tag with a fresh unfollow confirmation.
     * Its buttons go to PlayerUnfollowCancelListener and PlayerUnfollowConfirmListener, and the
     * transaction is put on the back stack.
     */
    private void showAlertDialog(final Button button) {
        // When detached, no dialog is shown and the button keeps the clickable state its caller
        // left it in.
        if (getActivity() == null){
            return;
        }

        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Fragment fragment = supportFragmentManager.findFragmentByTag("alert_dialog");
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);
        alertDialog = new AlertDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("key_hide_title", true);
        alertDialog.setArguments(bundle);

        alertDialog.setMessage(getString(R.string.confirm_to_unfollow));
        alertDialog.setNegativeButton(getString(R.string.dialog_btn_cancel), new PlayerUnfollowCancelListener(this));
        alertDialog.setPositiveButton(getString(R.string.dialog_btn_ok), new PlayerUnfollowConfirmListener(this));
        alertDialog.show(transaction, "alert_dialog");

        // onFollowButtonClicked disabled the button before calling here; it becomes clickable
        // again once the dialog is up.
        button.setClickable(true);
    }

    //播放视频
    private void playVideo(RecommendData data) {
        // Nothing happens when getActivity() is null or there is no data or no video. The data must carry a user,
        // because its uid is read at once.
        if(getActivity()==null||data==null||data.getVideo()==null){
            return;
        }
        String uid = data.getUser().getUid();
        if(data.getVideo()!=null){
            // The tags field is used as the play address. For example, "/sdcard/a.mp4" is played
            // at once, while a value starting with "http" goes through validation.
            String videoUrl = data.getVideo().getTags();
            // a local path is played directly without validation
            if(!TextUtils.isEmpty(videoUrl) && !videoUrl.startsWith("http")&&!videoUrl.startsWith("https")){
                // Position 0 is passed here, not the position setRecommendData gives the player.
                videoPlayer.setVideoData(data,0);
                videoPlayer.setDataSource(videoUrl);
                return;
            }
        }
        if(requestManager==null){
            requestManager = new RequestManager(getActivity());
        }
        // Validation request built from the video's tv id and the uploader uid. Its result comes
        // back through requestCallback.
        HttpRequest request = VideoRequestFactory.buildValidationRequest(getActivity(), data.getVideo().getTvId(), uid);
        requestManager.send(DataRequestType.DATA_REQUEST_TYPE_GET_VIDEO_VALIDATION, request, requestCallback);

        // The validation request always goes out, but the follow state is requested only while
        // logged in.
        if(LoginChecker.getInstance(hostActivity).isLoggedIn()){
            request = RequestFactory.buildFollowStateRequest(getActivity(), uid);
            requestManager.send(DataRequestType.DATA_REQUEST_TYPE_GET_FOLLOW_STATE, request, requestCallback);
        }

    }

    /**
     * Only dismissed while isVisible() holds. The reference is cleared so the next showAlertDialog starts
     * fresh.
     */
    final void dismissAlertDialog(){
        if (alertDialog!=null && alertDialog.isVisible()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void requestRedirect(String url){
        if(requestManager==null)
            requestManager = new RequestManager(getActivity());
        HttpRequest request = VideoRequestFactory.buildRedirectRequest(url);
        requestManager.sendRedirect(DataRequestType.DATA_REQUEST_TYPE_VIDEO_REDIRECTION, request, requestCallback);
    }

    // ===================== Video Controller Actions
    public void pausePlayer() {
        // Returns without a player or when it is already paused, so the repeated calls from
        // onPause, pause and resetPlayer pause only once.
        if(videoPlayer==null||videoPlayer.isPaused()){
            return;
        }
        videoPlayer.setPausingLoop(true);
        videoPlayer.pause();
    }

    public void markPausedByUser(){
        pausedByUser = true;
    }

    /**
     * Skipped when the player is missing, playing or stopped. Otherwise ResumePlayRunnable is
     * posted 100 ms later on a Handler bound to the calling thread's looper, so this must be
     * called on a looper thread such as the main thread.
     */
    public void resumePlayerDelayed() {
        if(videoPlayer==null || videoPlayer.isPlaying() || videoPlayer.isStopped()){
            return;
        }
        new Handler().postDelayed(new ResumePlayRunnable(this), 100);
    }

    @Override
    public void onCancel() {
    }

    /**
     * Marks the player active the same way onVideoPrepared does.
     */
    public void onPlayRequested() {
        if(videoPlayer!=null){
            videoPlayer.setActive(true);
        }
    }

    @Override
    public void onVideoPrepared() {
        if(videoPlayer!=null){
            videoPlayer.setActive(true);
        }
    }

    /**
     * Forwarded to the host, which shows the same play confirmation that checkNetworkAndPlay asks
     * for on mobile data.
     */
    @Override
    public void showWifiAlert() {
        if(hostListener!=null){
            hostListener.showPlayConfirm();
        }
    }

    /**
     * With two or more related videos, for example a list of 3, the end view is bound and shown;
     * currentVideo must then be set because its liked flag is read. With a null list, an empty
     * list or a single video, the video restarts from 0 unless the player is stopped.
     */
    @Override
    public void onVideoComplete() {
        if(videoPlayer!=null){
            if(videoPlayer.isActive()){
                videoPlayer.setActive(false);
            }
        }
        if(relatedVideos!=null&&relatedVideos.size()>1){
            videoEndView.bind(currentVideo.isLiked(), relatedVideos);
            videoEndView.setVisibility(View.VISIBLE);
        }else{
            if(videoPlayer!=null && !videoPlayer.isStopped()){
                videoEndView.setVisibility(View.GONE);
                videoPlayer.seekTo(0);
                videoPlayer.start();
            }
        }
    }

    // ===================== Fragment Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_download_player,container,false);
        divider = rootView.findViewById(R.id.video_detail_divider);
        playerContainer = (LinearLayout) rootView.findViewById(R.id.detail_player_container);
        videoEndView = (VideoEndView) rootView.findViewById(R.id.video_end_fragment);
        videoPlayer = (QYVideoPlayer) rootView.findViewById(R.id.video_detail_player);
        // The player and end view are found first, because initPlayerListeners and findViews use
        // them.
        initPlayerListeners();
        findViews(rootView);
        // initPlayer runs only when the intent's data has a user, since playVideo reads its uid.
        // Otherwise playback waits for bindData.
        if(recommendData != null && recommendData.getUser() != null){
            initPlayer();
        }
        return rootView;
    }

    /**
     * Hides the follow row when the logged-in user is the uploader and shows it otherwise,
     * including when there is no login user or uid. It then draws the button from the uploader's
     * stored relation. The uploader must be non-null, because its uid and relation are read.
     */
    public void refreshFollowState(){
        if(recommendData != null){
            uploaderInfo = recommendData.getUser();
            UserInfo user = LoginChecker.getInstance(getActivity()).getUser();
            if(user != null && user.getUid() != null && user.getUid().equals(uploaderInfo.getUid())){
                followLayout.setVisibility(View.GONE);
            }else {
                followLayout.setVisibility(View.VISIBLE);
            }
            TimeFormatter.updateFollowButton(hostActivity, followButton, uploaderInfo.getRelation());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Registers with the login, relation and video event centers. onDestroy() unregisters from the same
     * three.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginStateManager.getInstance().register(this);
        RelationEventCenter.getInstance().register(this);
        VideoEventCenter.getInstance().register(this);
        // hostActivity must be a BaseActivity that implements FullScreenCallback, or these casts
        // throw ClassCastException.
        hostActivity = (BaseActivity) getActivity();
        hostListener = (FullScreenCallback) hostActivity;
    }

    @Override
    public void onVideoChanged(MbdVideo video) {
        // Updates are matched by tv id. A null or empty id never matches.
        if(currentVideo!=null && video!= null &&!TextUtils.isEmpty(video.getTvId()) && video.getTvId().equals(currentVideo.getTvId())){
            currentVideo = video;
            // Pushes the updated liked flag to the end view.
            videoEndView.setIsUp(currentVideo.isLiked());
        }
    }

    /**
     * Ignored without getActivity(), data, or a video. The uploader's gender must be a decimal integer
     * string, or parseInt throws NumberFormatException.
     */
    public void setRecommendData(RecommendData data,int position) {
        if(getActivity()== null||data==null||data.getVideo()==null){
            return;
        }
        this.recommendData = data;
        // The uploader must be non-null here, because its gender, icon and nick are read right
        // after.
        uploaderInfo = recommendData.getUser();
        avatarView.setDefaultImageResId(R.drawable.user_portrait_sm);
        avatarView.setSex(Integer.parseInt(uploaderInfo.getGender()));
        avatarView.setErrorImageResId(uploaderInfo.isMale()
                ? R.drawable.user_portrait_male
                : R.drawable.user_portrait_fem);
        avatarView.setImageUrl(uploaderInfo.getIcon());
        avatarView.setTag(uploaderInfo);
        titleView.setText(uploaderInfo.getNick());
        titleView.setTag(uploaderInfo);

        divider.setOnClickListener(new UploaderClickListener(this));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(15f);
        currentVideo = recommendData.getVideo();
        long createTime = currentVideo.getCreateTime();
        durationView.setText(TimeFormatter.formatTime(getActivity(), createTime));
        // Only the first data after creation or resetPlayer sizes the player and starts playback.
        // Later calls rebind only the header and the player data, so a video started by initPlayer
        // is not started a second time.
        if(!prepared){
            videoPlayer.setVideoSize(currentVideo.getImageWidth(),currentVideo.getImageHeight());
            videoHeight = videoPlayer.getVideoHeight();
            checkNetworkAndPlay();
            prepared = true;
        }
        refreshFollowState();
        videoPlayer.setVideoData(recommendData, position);
        if (videoEndView != null && currentVideo != null) {
            videoEndView.setCoverUrl(ImageUrlBuilder.build(currentVideo.getImageWidth(),
                    currentVideo.getImageHeight(), currentVideo.getImageUrl()));
        }
    }
    @Override
    public void onUserInfoReceived(UserInfo userInfo) {
        onLoginStateChanged(userInfo);
    }

    /**
     * Any login change, logout included, requests the follow state of this video's uploader,
     * whatever user arrives; the answer returns through requestCallback.
     */
    @Override
    public void onLoginStateChanged(UserInfo userInfo) {
        if(recommendData != null && recommendData.getUser() != null){
            if(requestManager==null){
                requestManager = new RequestManager(getActivity());
            }
            HttpRequest request = RequestFactory.buildFollowStateRequest(getActivity(),recommendData.getUser().getUid());
            requestManager.send(DataRequestType.DATA_REQUEST_TYPE_GET_FOLLOW_STATE, request, requestCallback);
        }
    }

    @Override
    public void onRelationChanged(String uid, String nickname) {
        // The incoming value is stored as the uploader's relation and redraws the follow button,
        // but only while logged in and only for this video's uploader.
        if (uploaderInfo != null && uid != null && uid.equals(uploaderInfo.getUid())
                && LoginChecker.getInstance(hostActivity).isLoggedIn()) {
            uploaderInfo.setRelation(nickname);
            TimeFormatter.updateFollowButton(hostActivity, this.followButton, nickname);
        }
    }

    /**
     * Read by onVideoComplete, so set this before the video ends if the end view should appear.
     */
    public void setRelatedVideos(List relatedVideos) {
        this.relatedVideos = relatedVideos;
    }

    @Override
    public void onVideoError() {

    }

    /**
     * currentVideo must already be set, by setRecommendData or initPlayer, or this throws
     * NullPointerException.
     */
    public void setLiked(boolean isLiked){
        currentVideo.setLiked(isLiked);
    }

    /**
     * Forwards the change to the host, then hides the divider, which carries the uploader click
     * listener, while playing and shows it otherwise.
     */
    @Override
    public void onFullScreenChanged(boolean playing,int bufferPercent) {
        if(hostListener!=null){
            hostListener.onFullScreenChanged(playing,bufferPercent);
        }
        if(playing){
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the intent's data again, replacing what findViews stored, and sizes the player from
     * the video's image size before the network check. prepared is then set, so a later
     * setRecommendData does not start playback a second time.
     */
    public void initPlayer() {
        Intent intent = getActivity().getIntent();
        videoController = new FollowManager(getActivity());
        recommendData = (RecommendData) intent.getParcelableExtra("single_video_detail");

        if(recommendData != null && recommendData.getVideo() != null){
            currentVideo = recommendData.getVideo();
            videoPlayer.setVideoSize(currentVideo.getImageWidth(),currentVideo.getImageHeight());
            videoHeight = videoPlayer.getVideoHeight();
            checkNetworkAndPlay();
            prepared = true;
            videoPlayer.setVideoTitle(currentVideo.getDescription());
        }
    }

    @Override
    public void onOrientationRequested(int event) {
        if(hostListener!=null){
            hostListener.requestOrientation(event);
        }
    }

    public void setPrepared(boolean isPrepared){
        prepared = isPrepared;
    }

    /**
     * Plays at once when the mobile prompt is off or the network is not MOBILE; only mobile with
     * the prompt on asks the host to confirm, and nothing plays until the host acts. For example,
     * prompt on with Wi-Fi plays, and prompt on with MOBILE shows the confirmation.
     */
    public void checkNetworkAndPlay() {
        boolean wifiPrompt = NetworkUtils.isMobilePromptEnabled(getActivity());
        NetStatues networkType = NetworkMonitor.getNetworkType();

        if (!wifiPrompt || networkType != NetStatues.MOBILE) {
        playVideo(recommendData);
            return;
        }

        if (hostListener != null) {
            hostListener.showPlayConfirm();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause() clears pausedByUser, so start() here runs only if markPausedByUser() was called
        // after the last onPause(), and only once prepared.
        if (pausedByUser) {
            if (prepared) {
                pausedByUser = false;
                videoPlayer.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausedByUser = false;
        if (videoPlayer != null) {
            // Pausing comes before reading the position, so the recorded position is where
            // playback stopped.
            pausePlayer();
            playbackPosition = videoPlayer.getCurrentPos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in step with onCreate(), then releases the player.
        LoginStateManager.getInstance().unregister(this);
        RelationEventCenter.getInstance().unregister(this);
        VideoEventCenter.getInstance().unregister(this);
        if(videoPlayer!=null){
            videoPlayer.release();
        }
    }

    /**
     * Shows data (the detail was loaded); type is the screen the detail was opened from.
     */
    public void bindData(RecommendData data, int type) {
        setRecommendData(data, type);
    }

    /**
     * Leaves full screen, if the player is in it.
     */
    public void exitFullScreen() {
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.toggleFullScreen(-1);
        }
    }

    /**
     * Same as pausePlayer.
     */
    public void pause() {
        pausePlayer();
    }

    /**
     * Plays the current video again from a fresh address (e.g. after logging in).
     */
    public void reload() {
        // Needs a user because playVideo reads its uid.
        if (recommendData != null && recommendData.getUser() != null) {
            playVideo(recommendData);
        }
    }

    /**
     * Gets the player ready for another video: playback stops and the next bindData sizes the
     * player and starts it again; release also ends the current player for good.
     */
    public void resetPlayer(boolean release) {
        if (videoPlayer != null) {
            pausePlayer();
            if (release) {
                videoPlayer.release();
            }
        }
        if (videoEndView != null) {
            videoEndView.setVisibility(View.GONE);
        }
        prepared = false;
    }

    /**
     * The follow button: follows the uploader, or, when already following, asks to unfollow.
     */
    final void onFollowButtonClicked(Button button) {
        // Nothing is sent until an uploader is known.
        if (uploaderInfo == null) {
            return;
        }
        // When not logged in, the host is asked to log in and the button stays clickable.
        if (!LoginChecker.getInstance(getActivity()).isLoggedIn()) {
            hostActivity.requestLogin(1014);
            return;
        }
        // Stays disabled until showAlertDialog or onRelationReceived makes it clickable again.
        button.setClickable(false);
        // If already followed, the request goes through the confirmation dialog; otherwise the
        // follow request, tagged DATA_REQUEST_TYPE_INSERT_MY_FOLLOW_LIST_ITEM, is sent at once.
        if (uploaderInfo.isFollowed()) {
            showAlertDialog(button);
        } else {
            if (requestManager == null) {
                requestManager = new RequestManager(getActivity());
            }
            requestManager.send(DataRequestType.DATA_REQUEST_TYPE_INSERT_MY_FOLLOW_LIST_ITEM,
                    RequestFactory.followRequest(getActivity(), uploaderInfo.getUid()), requestCallback);
        }
    }

    /**
     * The answer about the uploader: the new relation is kept, shown and told to the other screens.
     */
    final void onRelationReceived(String relation) {
        // With no uploader or no relation, nothing changes, including the button's clickable
        // state.
        if (uploaderInfo == null || relation == null) {
            return;
        }
        uploaderInfo.setRelation(relation);
        TimeFormatter.updateFollowButton(hostActivity, followButton, relation);
        followButton.setClickable(true);
    }

    /**
     * The play address of the current video arrived.
     */
    final void onPlayUrlReceived(String url) {
        // A null or empty url is ignored. Otherwise the player takes it as its source and the host
        // receives it with false.
        if (videoPlayer != null && !TextUtils.isEmpty(url)) {
            videoPlayer.setDataSource(url);
            if (hostListener != null) {
                hostListener.onDownloadUrl(url, false);
            }
        }
    }
}
