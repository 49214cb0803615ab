/*
 * Shows one video's detail page: a player fragment, a comment list whose header carries the play
 * head view, and a comment input fragment, all fed from one RecommendData. The data comes from the
 * launching intent and may later be replaced by the init request in loadDetail or the play-info
 * request in loadPlayInfo. Each new copy is pushed to the fragments by bindDetailToViews.
 * Full-screen switches move playHeadView between the list header and the root container and change
 * window flags. Touch, key and layout callbacks track the soft keyboard so the comment input can
 * be hidden or reset. The confirmation dialogs share the fragment tag "alert_dialog", so showing
 * one removes any other under that tag.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.request.like.LikeRequestFactory;
import com.iqiyi.share.controller.net.api.FollowListController;
import com.iqiyi.share.controller.interceptor.BackInterceptor;
import com.iqiyi.share.controller.login.LoginStateListener;
import com.iqiyi.share.controller.login.state.LoginStateManager;
import com.iqiyi.share.controller.upload.VideoDeleteListener;
import com.iqiyi.share.controller.upload.VideoDeleteTask;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.model.Comment;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.NetworkMonitor;
import com.iqiyi.share.system.NetStatuesReceiver.NetStatues;
import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.ui.fragment.DetailCommentEditFragment;
import com.iqiyi.share.ui.fragment.DetailCommentListFragment;
import com.iqiyi.share.ui.fragment.DetailPageCallback;
import com.iqiyi.share.ui.fragment.DetailPlayerFragment;
import com.iqiyi.share.ui.fragment.FullScreenCallback;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.fragment.dialog.SecondShareDialog;
import com.iqiyi.share.ui.fragment.dialog.ShareFinishListener;
import com.iqiyi.share.ui.view.CustomActionView;

/**
 * 视频详情页
 */
public class DetailActivity extends BaseActivity implements View.OnLayoutChangeListener,LoginStateListener,DetailPageCallback,FullScreenCallback {

    /**
     * Header view inflated from detail_play_head. In normal mode it sits in the comment list; in
     * full screen it is moved into container, and its height switches between WRAP_CONTENT and
     * MATCH_PARENT.
     */
    private View playHeadView;
    /**
     * Set by switchFullscreen; onKeyDown reads it so that Back leaves full screen instead of
     * closing the page.
     */
    private boolean fullscreen = false;
    /**
     * Becomes true in onSaveInstanceState.
     */
    private boolean stateSaved;
    /**
     * Read from the key_sub_type extra, 0 when absent, and passed to the player fragment with each
     * bindData.
     */
    private int subType;
    /**
     * Root detail_container layout: it holds playHeadView in full screen, takes focus in
     * resetCommentFocus and hosts both keyboard listeners.
     */
    RelativeLayout container;
    /**
     * When non-null and active, it takes Back ahead of every other case in onKeyDown.
     */
    BackInterceptor backInterceptor;
    WindowManager windowManager;
    Display display;
    /**
     * Filled by initScreenMetrics and subtracted in ListenerHandler, so the status bar is not
     * counted as keyboard height.
     */
    int statusBarHeight;
    /**
     * Last keyboard height estimate from ListenerHandler. It starts at 0, so a first layout that
     * also estimates 0 triggers no call.
     */
    int lastState;
    int layoutHeight;
    /**
     * Kept so that initScreenMetrics can remove the old listener before adding a new one, leaving
     * at most one attached.
     */
    private ListenerHandler layoutListener;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    int screenWidth = displayMetrics.widthPixels;
    int screenHeight = displayMetrics.heightPixels;
    boolean layoutReady = true;
    private boolean flagL = false;
    private boolean flagM = false;
    /**
     * The video, its owner and related data shown by the page. It is replaced on create, on a new
     * intent and by results of the init and play-info requests.
     */
    RecommendData recommendData;

    /**
     * Comment input fragment. Transactions show or hide it for full screen and for the tvId
     * "w400200w", and keyboard and Back handling consult it.
     */
    private DetailCommentEditFragment commentEditFragment;

    /**
     * 删除评论弹框管理
     */
    private AlertDialogFragment commentDeleteDialog;
    /**
     * 删除视频弹框管理
     */
    private AlertDialogFragment videoDeleteDialog;
    /**
     * 底部View
     */
    private View commentEntryView;

    /**
     * Action bar share button, taken from the CustomActionView in setupActionBar and hidden for
     * the tvId "w400200w".
     */
    ImageView shareView;
    /**
     * Action bar right button, made visible in setupActionBar only when the signed-in user owns
     * the video.
     */
    ImageView rightImageView;

    /**
     * Set only by onDownloadUrl.
     */
    String downloadUrl;

    /**
     * 播放器
     */
    DetailPlayerFragment playerFragment;
    private SecondShareDialog shareDialog;
    /**
     * 播放确认弹框
     */
    private AlertDialogFragment playConfirmDialog;
    /**
     * Dismissed with the other dialogs on save and on destroy.
     */
    private AlertDialogFragment pendingDialog;
    /**
     * 评论列表
     * */
    DetailCommentListFragment commentListFragment;

    /**
     * From the is_add_comment extra. When false, onResume hides the keyboard 500 ms after each
     * resume.
     */
    private boolean isAddComment;

    /**
     * Signed-in user, read once in onCreate and compared with the video owner's uid by
     * isCurrentUserOwner.
     */
    private UserInfo userInfo;
    /**
     * Created in onCreate, and lazily in loadPlayInfo. Delete-comment and play-info requests both
     * report to requestCallback.
     */
    private RequestManager requestManager;
    /**
     * From the share_cache_url extra; passed to the share dialog as its title.
     */
    private String shareCacheUrl;

    /**评论删除及播放信息请求的回调*/
    private RecommendCallback requestCallback = new RecommendCallback(){
        @Override
        public void onRequestResult(Object... params) {
            // Results arrive as (DataRequestType, payload). Only a play-info result carrying
            // RecommendData replaces the data and rebinds, so delete-comment results change
            // nothing here.
            if (params != null && params.length >= 2) {
                DataRequestType type = (DataRequestType) params[0];
                if (DataRequestType.DATA_REQUEST_TYPE_GET_PLAY_INFO_RECOMMEND == type && params[1] instanceof RecommendData) {
                    recommendData = (RecommendData) params[1];
                    bindDetailToViews();
                }
            }
        }

        @Override
        public void onRequestFailed(Object... params) {
            // Failures of both request types are only logged, and the page keeps its current data.
            QLog.i("DetailActivity", "request failed");
        }
    };

    /**
     * Dismisses and clears only a visible dialog. A dialog that exists but is not visible keeps
     * its reference; the other dismiss methods follow the same rule.
     */
    private void dismissPendingDialog() {
        if (pendingDialog != null && pendingDialog.isVisible()) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
    }

    /**
     * 展示继续播放确认框
     */
    private void showPlayDialog(){
        // Removes any fragment under the shared tag first, so the new dialog replaces it rather
        // than stacking. The transaction joins the back stack so that Back pops it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("alert_dialog");
        if (prev != null)
            ft.remove(prev);
        ft.addToBackStack(null);
        playConfirmDialog = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_hide_title", true);
        playConfirmDialog.setArguments(args);
        playConfirmDialog.setMessage(getResources().getString(R.string.video_continue_play));
        playConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPlayDialog();
            }
        });
        playConfirmDialog.setPositiveButton("播放", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback resumes through the player's delayed resume, then the dialog closes.
                if (playerFragment != null)
                    playerFragment.resumePlayerDelayed();
                dismissPlayDialog();
            }
        });
        if (!playConfirmDialog.isAdded())
            playConfirmDialog.show(ft, "alert_dialog");
    }

    /**
     * 移除播放对话框
     */
    final void dismissPlayDialog() {
        if (playConfirmDialog != null && playConfirmDialog.isVisible()) {
            playConfirmDialog.dismiss();
            playConfirmDialog = null;
        }
    }

    /**
     * 展示删除视频对话框
     */
    final void showDeleteVideoDialog(){
        // Same replace-by-tag step as showPlayDialog, but this transaction is not added to the
        // back stack.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("alert_dialog");
        if (prev != null)
            ft.remove(prev);
        videoDeleteDialog = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_hide_title", true);
        videoDeleteDialog.setArguments(args);
        videoDeleteDialog.setMessage(getString(R.string.video_delete_message));
        videoDeleteDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteVideoDialog();
            }
        });
        videoDeleteDialog.setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts before the dialog closes; deleteVideo reports its outcome with
                // toasts.
                deleteVideo();
                dismissDeleteVideoDialog();
            }
        });
        if (!videoDeleteDialog.isAdded())
            videoDeleteDialog.show(ft, "alert_dialog");
    }

    /**
     * 移除删除视频提示页面
     */
    final void dismissDeleteVideoDialog(){
        if(videoDeleteDialog != null && videoDeleteDialog.isVisible()){
            videoDeleteDialog.dismiss();
            videoDeleteDialog = null;
        }
    }

    /**
     * 刚开始加载时
     */
    private void loadOnStart() {
        // The init request runs when TimeFormatter reports this component on top. Otherwise it
        // runs only if the intent carries key_push_from_background set to true; in every other
        // case only the intent data is shown.
        if (TimeFormatter.isAppOnTop(getApplicationContext(), getComponentName())) {
            loadDetail();
        } else {
            Intent intent = getIntent();
            if (intent == null)
                return;
            if (intent.getBooleanExtra("key_push_from_background", false)) {
                loadDetail();
            }
        }
    }

    private void loadDetail(){
        // Uses its own RequestManager rather than the field, and asks FollowListController for an
        // init request with argument 4. A RecommendData result replaces the data and is bound only
        // if it has a user.
        RequestManager requestManager = new RequestManager(this);
        HttpRequest request = FollowListController.createInitRequest(this, 4);
        requestManager.sendRequest(DataRequestType.DATA_REQUEST_TYPE_INIT,request,new RecommendCallback() {
            @Override
            public void onRequestResult(Object... params) {
                if (params != null && params.length >= 2 && params[1] instanceof RecommendData) {
                    recommendData = (RecommendData) params[1];
                    refreshIfHasDetail();
                }
            }

            @Override
            public void onRequestFailed(Object... params) {
                QLog.i("DetailActivity", "init request failed");
            }
        });
    }

    /**
     * 判断点击是否落在输入框的纵向范围之外
     *
     * @param view  view
     * @param event event
     * @return 是否在输入框外
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        // Only the touch's y is compared, so a touch beside the field but within its height counts
        // as inside. The bounds are exclusive, so y equal to top or bottom counts as outside. For
        // a field at top 800 with height 100, only 800 < y < 900 is inside. A null or non-EditText
        // view never counts as outside.
        if (view != null && (view instanceof EditText)) {//EditText instance
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();

            return !((event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    /**
     * 删除评论
     */
    private void deleteComment(Comment comment) {
        // The comment leaves the list at once, before and regardless of any server request.
        if (comment != null) {
            if (commentListFragment != null) {
                commentListFragment.removeComment(comment);
            }
            if (recommendData != null && recommendData.getVideo() != null) {
                String tvId = recommendData.getVideo().getTvId();
                if (TextUtils.isEmpty(tvId)) {
                    QLog.i("DetailActivity", "getVideoDetail tvId is null or ''");
                }else if ("w400200w".equals(tvId)) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.hide(commentEditFragment);
                    ft.commit();
                }else{
                    // The server response reaches requestCallback, whose result handler acts only
                    // on play-info results.
                    HttpRequest request = LikeRequestFactory.createDeleteCommentRequest(this,comment.getId());
                    if(request != null)
                        requestManager.sendRequest(DataRequestType.DATA_REQUEST_TYPE_DELETE_COMMENT,request,requestCallback);
                }
            }
        }
    }

    /**
     * 切换屏幕模式
     *
     * @param toNormal 是否切回普通模式
     */
    private void switchFullscreen(boolean toNormal, int orientation) {
        // fullscreen is always the inverse of toNormal.
        fullscreen = !toNormal;
        if (toNormal) {
            // Normal mode: the view is detached from container, its height goes back to
            // WRAP_CONTENT and it is returned to the comment list as its play head.
            container.removeView(playHeadView);
            ViewGroup.LayoutParams playHeadLP = playHeadView.getLayoutParams();
            playHeadLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playHeadLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            playHeadView.setLayoutParams(playHeadLP);
            commentListFragment.getCommentListView().setPlayHeadView(playHeadView);
        } else {
            // Full screen: the list is refreshed, then the play head view fills container.
            commentListFragment.refresh();
            ViewGroup.LayoutParams playHeadLP = playHeadView.getLayoutParams();
            playHeadLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playHeadLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playHeadView.setLayoutParams(playHeadLP);
            container.addView(playHeadView);
        }
        // The comment input is shown or hidden to match the mode. For the tvId "w400200w" it is
        // left untouched.
        if (recommendData == null || recommendData.getVideo() == null || !"w400200w".equals(recommendData.getVideo().getTvId())) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (toNormal)
                ft.show(commentEditFragment);
            else
                ft.hide(commentEditFragment);
            ft.commit();
        }
    }

    /**
     * 展示delete comment dialog
     *
     * @param comment 要删除的评论
     */
    private void showDeleteCommentDialog(final Comment comment) {
        // Same replace-by-tag and back-stack handling as showPlayDialog. The comment is captured
        // by the positive button, so deleteComment receives the one the user picked.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("alert_dialog");
        if (prev != null)
            ft.remove(prev);
        ft.addToBackStack(null);
        commentDeleteDialog = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_hide_title", true);
        commentDeleteDialog.setArguments(args);
        commentDeleteDialog.setMessage(getResources().getString(R.string.fragment_comment_delete_text));
        commentDeleteDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteCommentDialog();
            }
        });
        commentDeleteDialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(comment);
                dismissDeleteCommentDialog();
            }
        });
        if (!commentDeleteDialog.isAdded())
            commentDeleteDialog.show(ft, "alert_dialog");
    }

    /**
     * 关闭软键盘
     */
    private void hideKeyboard() {
        // Hides the soft keyboard for the window of whichever view currently has focus.
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 初始化度量值
     */
    private boolean initScreenMetrics() {
        // Each call replaces the global layout listener on the container, which tracks keyboard
        // visibility. It returns layoutReady, so it never blocks the caller's check.
        windowManager = getWindowManager();
        // The display height in pixels is measured here and fixed into the new ListenerHandler.
        display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // Must be set before the listener runs, because onGlobalLayout subtracts it.
        statusBarHeight = DisplayUtil.getStatusHeight(DetailActivity.this);
        if (layoutListener != null) {
            this.container.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        // The height is captured now, so after a rotation the listener keeps the height from the
        // latest call.
        layoutListener = new ListenerHandler(heightPixels);
        this.container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutReady;
    }

    /**
     * 是否是当前用户
     *
     * @return boolean
     */
    final boolean isCurrentUserOwner() {
        // True only when both users are known, the video owner has a uid and it equals the
        // signed-in uid. Any null along the way means not the owner.
        if (userInfo != null && recommendData != null && recommendData.getUser() != null && recommendData.getUser().getUid() != null
                && recommendData.getUser().getUid().equals(userInfo.getUid()))
            return true;
        return false;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Runs after onCreate has read recommendData and userInfo, which the owner check in
        // setupActionBar needs.
        container = (RelativeLayout) findViewById(R.id.detail_container);
        container.addOnLayoutChangeListener(this);
        setupActionBar("", getString(R.string.video_detail));
        commentEntryView = findViewById(R.id.fragment_comment_edit);
        commentEditFragment = ((DetailCommentEditFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_comment_edit));
        commentListFragment = (DetailCommentListFragment) getSupportFragmentManager().findFragmentById(R.id.detail_comment_fragment_id);
        // Inflated without a parent and handed to the comment list as its header; switchFullscreen
        // later moves it.
        playHeadView = View.inflate(this, R.layout.detail_play_head, null);
        playerFragment = (DetailPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.detail_player_fragment_id);
        commentListFragment.setHeadView(playHeadView);
    }

    /**
     * Binds only data that includes a user; data without one waits for a later result.
     */
    private void refreshIfHasDetail(){
        if (recommendData != null && recommendData.getUser() != null) {
            bindDetailToViews();
        }
    }

    /**
     * 绑定数据
     */
    final void bindDetailToViews() {
        // The player needs both a user and a non-empty tvId, and the comment list needs only the
        // tvId. The input fragment gets any data with a video. For the tvId "w400200w", the share,
        // right and comment-entry views are hidden.
        if (recommendData != null && recommendData.getVideo() != null) {
            if (playerFragment != null) {
                if (!(recommendData.getUser() == null) && !TextUtils.isEmpty(recommendData.getVideo().getTvId())) {
                    playerFragment.bindData(recommendData, subType);
                }
            }
            if (commentListFragment != null && !TextUtils.isEmpty(recommendData.getVideo().getTvId())) {
                commentListFragment.bindData(recommendData);
            }
            if (commentEditFragment != null) {
                commentEditFragment.bindData(recommendData);
            }
            if ("w400200w".equals(recommendData.getVideo().getTvId())) {
                rightImageView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
                commentEntryView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 删除视频
     */
    final void deleteVideo(){
        // With no network it only shows a toast. Otherwise VideoDeleteTask deletes the current
        // video: success shows a toast and finishes the page, failure only shows a toast. Without
        // video data nothing happens.
        if (NetworkMonitor.getNetworkType() == NetStatues.UNAVAILABLE) {
            ToastUtil.ToastShort(DetailActivity.this, "删除视频失败,网络连接不可用");
        }else{
            if(recommendData != null && recommendData.getVideo() != null){
                VideoDeleteTask deleteVideoRequest = new VideoDeleteTask(this,new VideoDeleteListener(){
                    @Override
                    public void onRequestResult(Object... results) {
                        ToastUtil.ToastShort(DetailActivity.this, "视频删除成功");
                        finish();
                    }

                    @Override
                    public void onRequestFailed(Object... results) {
                        ToastUtil.ToastShort(DetailActivity.this, "视频删除失败");
                    }
                });
                deleteVideoRequest.delete(recommendData.getVideo());
            }
        }
    }

    @Override
    protected ActionBar setupActionBar(String title, String subTitle) {
        // Expects the action bar's custom view to be a CustomActionView. Visibility of the right
        // button is decided once, from the data and user known at this point.
        ActionBar actionBar = super.setupActionBar(title, subTitle);
        CustomActionView actionView = (CustomActionView) actionBar.getCustomView();
        shareView = (ImageView) actionView.getShareView();
        rightImageView = (ImageView) actionView.getRightImageView();
        shareView.setVisibility(View.VISIBLE);
        if (isCurrentUserOwner()) {
            rightImageView.setVisibility(View.VISIBLE);
        } else {
            rightImageView.setVisibility(View.GONE);
        }
        // 延迟设置分享按钮的点击事件
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Until 500 ms have passed, this listener is not attached. Afterwards a tap opens
                // the share dialog without its bottom section, and only when data exists.
                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recommendData != null) {
                            showShareDialog(false);
                        }
                    }
                });
            }
        }, 500L);
        return actionBar;
    }

    @Override
    public void requestOrientation(int orientation) {
        // Lets fragments change the activity's requested orientation through the callback
        // interface.
        setRequestedOrientation(orientation);
    }

    @Override
    public void onUserInfoReceived(UserInfo userInfo) {
        // onLoginStateChanged has already reloaded the play info for this login.
    }

    @Override
    public void onLoginStateChanged(UserInfo userInfo) {
        // Acts only when logged in, reloading play info for the current tvId. Logged-out changes
        // and missing video data are only logged or ignored.
        if(LoginChecker.getInstance(this).isLoggedIn()) {
            if (recommendData != null && recommendData.getVideo() != null) {
                String tvId = recommendData.getVideo().getTvId();
                if (TextUtils.isEmpty(tvId)) {
                    QLog.i("DetailActivity", "getVideoDetail tvId is null or ''");
                } else {
                    loadPlayInfo(tvId);
                }
            } else {
                QLog.i("DetailActivity", "getVideoDetail params error");
            }
        }
    }

    @Override
    public void onDeleteComment(Comment comment) {
        // Playback pauses before the confirmation opens, and neither dialog button resumes it.
        pausePlayer();//暂停播放器
        showDeleteCommentDialog(comment);
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen, int orientation) {
        // Leaving full screen restores the layout first, then the window flags, the action bar and
        // the portrait lock. Entering full screen marks the keyboard hidden, hides the action bar,
        // moves the head view, applies the orientation the player asked for, then sets the
        // full-screen flags. In both cases the player then resumes after its delay.
        Window window = this.getWindow();
        if (!fullScreen)// 非全屏
        {
            switchFullscreen(true, orientation);
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getActionBar().show();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else// 全屏
        {
            if (commentEditFragment != null) {
                commentEditFragment.setKeyboardVisible(false);
            }
            //隐藏标题栏
            this.getActionBar().hide();
            switchFullscreen(false, orientation);
            setRequestedOrientation(orientation);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        if (playerFragment != null) {
            playerFragment.resumePlayerDelayed();
        }
    }

    public void loadPlayInfo(String tvId) {
        // The w400200w tvId sends no play-info request. It only hides the comment input when isAdded()
        // holds.
        if ("w400200w".equals(tvId)){
            if(commentEditFragment != null && commentEditFragment.isAdded()){
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.hide(commentEditFragment);
                ft.commit();
            }
        } else {
            // Created here if the field is still unset.
            if(requestManager == null){
                requestManager = new RequestManager(this);
            }
            // The result goes to requestCallback, which replaces recommendData and rebinds. A null
            // request sends nothing.
            HttpRequest request = FollowListController.createPlayInfoRequest(this,tvId);
            if(request != null)
                requestManager.sendRequest(DataRequestType.DATA_REQUEST_TYPE_GET_PLAY_INFO_RECOMMEND,request,requestCallback);
        }
    }

    /**
     * download的回调方法
     *
     * @param url url
     */
    @Override
    public void onDownloadUrl(String url, boolean canceled) {
        // An empty url is only logged, and the previous downloadUrl is kept.
        if (TextUtils.isEmpty(url)) {
            QLog.i("DetailActivity", "downloadUrl shouldn't be null");
        } else {
            downloadUrl = url;
        }
    }

    public void showShareDialog(boolean hasBottom) {

        // Replaces any dialog under the shared tag, without a back stack entry. The dialog gets
        // the current data and the share_cache_url extra as its title. When the share finishes,
        // finishUI closes this activity.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("alert_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        shareDialog = new SecondShareDialog();
        shareDialog.setShareFinishListener(new ShareFinishListener() {
            @Override
            public void finishUI() {
                finish();
            }
        });

        shareDialog.setRecommendData(recommendData);
        shareDialog.setShareTitle(shareCacheUrl);

        if (hasBottom) {
            shareDialog.setShowBottom(true);
        } else {
            shareDialog.setShowBottom(false);
        }
        if (!shareDialog.isAdded())
            shareDialog.show(ft, "alert_dialog");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, the input's active state is set from whether an EditText holds
        // focus. If input is active and the touch falls outside the field's vertical band, the
        // keyboard is hidden, focus moves to container and the event is consumed, so the tap never
        // reaches the views below. Each such tap also re-registers the keyboard listener through
        // initScreenMetrics.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                commentEditFragment.setInputActive(true);
            } else {
                commentEditFragment.setInputActive(false);
            }
            if (commentEditFragment != null && commentEditFragment.isInputActive() && isTouchOutside(v, ev) && initScreenMetrics()) {
                hideKeyboard();
                resetCommentFocus();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected ComponentName getActivityComponentName() {
        return getComponentName();
    }

    @Override
    public void showPlayConfirm() {
        showPlayDialog();//展示播放对话框
    }

    /**
     * Moves focus from the comment field to container and marks the input inactive, so the next
     * ACTION_DOWN will not hide the keyboard again.
     */
    public void resetCommentFocus() {
        commentEditFragment.clearInputFocus();
        container.requestFocus();
        container.setFocusableInTouchMode(true);
        container.setFocusable(true);
        commentEditFragment.setInputActive(false);
    }


    /**
     * Reports the is_add_comment launch flag.
     */
    public boolean isAddCommentFlag() {
        return isAddComment;
    }

    public Fragment getCommentListFragment() {
        return commentListFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 770 with RESULT_OK, the player is rebound with the current data, the
        // comment summary is refreshed and the player reloads. Every result, whatever its code, is
        // also forwarded to the comment input fragment.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 770) {
            if (resultCode == RESULT_OK) {
                if (playerFragment != null) {
                    playerFragment.bindData(recommendData, subType);
                }
                if (commentListFragment != null) {
                    commentListFragment.updateSummary();
                }
                if(playerFragment != null){
                    playerFragment.reload();
                }
            }
        }
        if (commentEditFragment != null) {
            commentEditFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locks portrait before inflating and registers for login changes, which onDestroy undoes.
        // It reads the launch extras, builds the views, binds any intent data that has a user,
        // then may start the init request.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.detail_activity);
        LoginStateManager.getInstance().register(this);
        Intent intent = getIntent();
        recommendData = intent.getParcelableExtra("single_video_detail");
        isAddComment = intent.getBooleanExtra("is_add_comment", false);
        shareCacheUrl = intent.getStringExtra("share_cache_url");
        subType = intent.getIntExtra("key_sub_type", 0);
        userInfo = LoginChecker.getInstance(this).getUserInfo();
        requestManager = new RequestManager(this);
        initViews();//初始化View
        refreshIfHasDetail();
        loadOnStart();
    }

    @Override
    protected void onDestroy() {
        // Closes every dialog the page may hold and unregisters the login listener added in
        // onCreate.
        super.onDestroy();
        dismissDeleteCommentDialog();
        dismissDeleteVideoDialog();
        dismissPlayDialog();
        dismissPendingDialog();
        dismissShareDialog();
        LoginStateManager.getInstance().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order: an active back interceptor, then leaving full screen,
        // then clearing a non-empty reply, then finishing the page. Any handled Back returns true,
        // and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && backInterceptor != null && backInterceptor.isActive()) {
            backInterceptor.handleBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && fullscreen && playerFragment != null) {
            playerFragment.exitFullScreen();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !commentEditFragment.isInputEmpty()) {
            commentEditFragment.resetReply();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // If the container bottom grows by more than 100 dp, the keyboard is taken as closed and
        // the send button is hidden; any shrink is only logged. For example, if 100 dp is 300 px,
        // a bottom moving from 1500 to 2000 hides the button but one moving from 1800 to 2000 does
        // not.
        final int limitHeight = DisplayUtil.dipToPx(this, 100f);
        if (bottom - oldBottom > limitHeight) {
            if (commentEditFragment != null) {
                commentEditFragment.showSendButton(false);
            }
        } else if (bottom < oldBottom) {
            Log.d("DetailActivity", "keyboard up");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one.
        setIntent(intent);
        recommendData = intent.getParcelableExtra("single_video_detail");
        QLog.i("tag", "onNewIntent");
        if (playerFragment != null) {
            playerFragment.resetPlayer(false);
        }
        bindDetailToViews();
        // Comments are reloaded only when the new video has a non-empty tvId.
        if (commentListFragment != null && recommendData != null && recommendData.getVideo() != null
                && !TextUtils.isEmpty(recommendData.getVideo().getTvId())) {
            commentListFragment.setRecommendData(recommendData);
            commentListFragment.reloadComments();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with resumePage(0) in onResume.
        pausePage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePage(0);
        // Unless the page was opened to add a comment, the input fragment is told the keyboard is
        // hidden 500 ms after each resume.
        if (!isAddComment) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (commentEditFragment != null) {
                        commentEditFragment.setKeyboardVisible(false);
                    }
                }
            }, 500L);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        QLog.i("tag", "onSaveInstanceState");
        // Dialogs are dismissed before super saves state, because a dismiss after that would
        // commit a fragment transaction once state is saved, which the fragment manager rejects.
        stateSaved = true;
        dismissDeleteCommentDialog();
        dismissDeleteVideoDialog();
        dismissPlayDialog();
        dismissPendingDialog();
        dismissShareDialog();
        super.onSaveInstanceState(outState);
    }

    /**
     * 去除shareDialog
     */
    public void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isVisible()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * 移除comment弹窗
     */
    public void dismissDeleteCommentDialog() {
        if (commentDeleteDialog != null && commentDeleteDialog.isVisible()) {
            commentDeleteDialog.dismiss();
            commentDeleteDialog = null;
        }
    }

    public void pausePlayer() {
        if (playerFragment != null) {
            playerFragment.pause();
        }
    }

    public int getSubType() {
        return subType;
    }

    /**
     * Estimates keyboard height as screen height minus visible frame height minus status bar, and
     * reports the keyboard as visible when the estimate exceeds 100 px. For example, height 1920,
     * visible 1000 and status bar 60 give 860, which counts as visible; visible 1860 gives 0,
     * which counts as hidden.
     */
    private class ListenerHandler implements ViewTreeObserver.OnGlobalLayoutListener {
        private int heightPixels;

        public ListenerHandler(int heightPixels) {
            this.heightPixels = heightPixels;
        }

        @Override
        public void onGlobalLayout() {
            // 通过可见区域的高度判断软键盘是否弹出
            Rect r = new Rect();
            DetailActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            layoutHeight = r.bottom - r.top;
            int state = heightPixels - layoutHeight - statusBarHeight;
            // An estimate equal to the last one is skipped, so the input fragment hears only about
            // changes.
            if (DetailActivity.this.lastState != state) {
                DetailActivity.this.lastState = state;
                if (commentEditFragment != null) {
                    commentEditFragment.setKeyboardVisible(state > 100);
                }
            }
        }
    }
}
