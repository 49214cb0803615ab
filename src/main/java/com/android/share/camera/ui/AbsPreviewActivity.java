/*
 * Abstract video preview screen whose subclasses supply the video path, the next and edit intents,
 * and the pause, exit and cleanup hooks. onCreate inflates the layout, reads the draft, tag and
 * local-source extras, and wires the click listeners. initPlayer uses the views found there, so it
 * must run after onCreate; it sizes the PlayerGLView and its container from the screen width.
 * onClick toggles playback, exits, moves on, or opens the editor with request code 1, and
 * onActivityResult hands the edited path to the subclass and finishes. The flags playing,
 * isPrepared, released, exiting and resumingFromEdit decide what onPause, onResume, onDestroy and
 * exitPreview do.
 */
package com.android.share.camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.android.share.camera.util.CameraUtils;
import com.android.share.camera.util.TimerPrefs;
import com.iqiyi.video.camcorder.IGLSurfaceCreatedListener;
import com.iqiyi.video.camcorder.IVideoProgressListener;
import com.iqiyi.video.camcorder.PlayerGLView;

public abstract class AbsPreviewActivity extends Activity implements
        View.OnClickListener, IGLSurfaceCreatedListener,
        IVideoProgressListener {
    public static final String TAG = AbsPreviewActivity.class.getSimpleName();

    protected TextView nextView, backView;

    protected ImageView playView;

    protected PlayerGLView playerView;

    protected RelativeLayout playLayout;

    private RelativeLayout editLayout;

    private ImageView nextButton;

    protected ProgressBar videoProgress;

    protected ProgressBar combineProgress;

    /**
     * A back click sets this to true, and onPause then resets the stored record state instead of
     * saving the paused recording.
     */
    protected boolean exiting = false;

    /**
     * Together with playing, this decides whether onDestroy and exitPreview stop and release the
     * player.
     */
    protected boolean isPrepared = false;

    protected boolean playing = false;

    protected boolean fromLocal = false;

    protected boolean createFromDraft = false;

    protected String videoTagName;

    protected int sourceCount;

    /** 预览画面高度. */
    protected int videoHeight;

    /** 预览画面宽度. */
    protected int videoWidth;

    /** 源视频宽度(像素), as read from the file. */
    protected int widthPx;

    /** 源视频高度(像素). */
    protected int heightPx;

    /** 视频旋转角度, the fourth value of the video parameters. */
    protected int rotation;

    /** 预览时间. */
    protected int durationMs;

    protected double maxDurationSec;

    /** 输出视频的最终宽. */
    protected int outputWidth;

    /** 输出视频的最终高. */
    protected int outputHeight;

    /**
     * This is set whenever the player is released, and onResume then calls playerView.onResume and
     * hides the play icon.
     */
    protected boolean released = false;
    
    /**
     * This is set when the editor opens, so the following onPause takes the reset branch; onResume
     * clears it again.
     */
    protected boolean resumingFromEdit = false;

    RelativeLayout playerContainer;

    /**
     * 获取视频路径.
     * 
     * @return String
     */
    protected abstract String getVideoPath();

    /**
     * 创建下个页面的Intent.
     * 
     * @return Intent
     */
    public abstract Intent createNextIntent();

    /**
     * 创建编辑页面的Intent.
     * 
     * @param videoPath 视频路径
     * @return Intent
     */
    protected abstract Intent createEditIntent(String videoPath);

    /**
     * 创建草稿编辑页面的Intent.
     * 
     * @return Intent
     */
    protected abstract Intent createDraftEditIntent();

    /**
     * 设置最终视频路径.
     * 
     * @param videoPath 最终视频路径
     */
    protected abstract void onFinalPathReady(String videoPath);

    /**
     * 界面暂停时调用.
     */
    protected abstract void onRecordPaused();
    
    /**
     * 界面退出要进行的操作 .
     */
    protected abstract void onPreviewDestroyed();

    /**
     * 预览中断时需要清理缓存.
     */
    protected abstract void cleanupTemp();

    /**
     * 点击下一步.
     */
    protected abstract void onNextClicked();

    /**
     * 更新播放界面大小.
     * 
     * @param params RelativeLayout.LayoutParams
     */
    private void updateLayoutSize(LayoutParams params) {
        // The target width is the screen width minus 10dp. Local videos keep their aspect ratio
        // within that width: with a 1080px screen and dipToPx giving 30, a 1920x1080 video gets
        // 1050 by (int)(1050*1080/1920) = 590. Portrait local videos get height 1050 with a
        // proportionally narrower width, and recorded videos are shown as a 1050 by 1050 square.
        int margin = 10;
        int width = DisplayUtil.getScreenWidth(this)
                - DisplayUtil.dipToPx(this, margin);
        int height = 0;

        if (fromLocal) {
            if (videoWidth >= videoHeight) {
                params.width = width;
                height = (int) (width * (videoHeight * 1.0f / videoWidth));
                params.height = height;
            } else {
                params.height = width;
                int paramsWidth = (int) (width * (videoWidth * 1.0f / videoHeight));
                params.width = paramsWidth;
            }
        } else {
            params.width = width;
            params.height = width;
        }
        playerView.setLayoutParams(params);
    }

    /**
     * 初始化播放器.
     */
    protected void initPlayer() {
        // The player is initialised with the app's private files directory path.
        playerView.init(getApplicationContext().getFilesDir()
                .getAbsolutePath());
        if (fromLocal) {
            playerView.setProfileSize(videoWidth, videoHeight);
        } else {
            // Recorded video uses a fixed 480x480 profile, which matches the square layout that
            // updateLayoutSize gives non-local video.
            playerView.setProfileSize(480, 480);
        }
        playView.setOnClickListener(this);
        playerView.setOnClickListener(this);
        // The player can only be sized after its first layout pass; this listener applies
        // updateLayoutSize once and then unregisters itself.
        playerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        LayoutParams layoutParams = (LayoutParams) playerView
                                .getLayoutParams();
                        updateLayoutSize(layoutParams);
                        playerContainer.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });

        // The container gets the same screen-width-minus-10dp width as the player, once, on its
        // first layout.
        playerContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        LayoutParams layoutParams = (LayoutParams) playerContainer
                                .getLayoutParams();
                        layoutParams.width = DisplayUtil
                                .getScreenWidth(AbsPreviewActivity.this)
                                - DisplayUtil.dipToPx(
                                        AbsPreviewActivity.this, 10);
                        playerContainer.setLayoutParams(layoutParams);
                        playerContainer.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                    }
                });
        playerView.setOnVideoProgressListener(this);
        playerView.setOnGLSurfaceCreatedListener(this);
        // Playback loops, so the preview restarts at the end without any user action.
        playerView.setLoopMode(true);
    }

    /**
     * 计算输出尺寸与时长，需要调整时返回true.
     */
    protected boolean computeOutputSize() {
        // durationMs is converted to seconds, and CameraUtils.computeDuration gives the best
        // duration. That value stays in maxDurationSec unless a tier below caps it.
        double duration = durationMs * 1.0 / 1000;// 转成秒
        double bestDuration = CameraUtils.computeDuration(
                getVideoPath(), duration);

        maxDurationSec = bestDuration;
        // There are three tiers by longest side: under 640 the size is kept and the cap is 2.5s;
        // 640 to 1280 the longest side scales to 640 with a 2.5s cap; above 1280 it scales to 1280
        // with a 4.5s cap. For example, 1920x1080 at 6s gives 1280x(int)(1280/1.777…)=720,
        // maxDurationSec 4.5, and a return of true. When the duration is within its cap,
        // outputWidth and outputHeight are left untouched.
        int maxWH = videoWidth > videoHeight ? videoWidth : videoHeight;
        double ratioWH = videoWidth * 1.0 / videoHeight;
        boolean hasSpeedUp = false;

        // 计算视频最大时长与最大宽高
        if (maxWH < 640) {// 最长边小于640,最长2.5s
            if (bestDuration > 2.5) {
                outputWidth = videoWidth;
                outputHeight = videoHeight;
                maxDurationSec = 2.5;
                hasSpeedUp = true;
            }
        } else if (maxWH >= 640 && maxWH <= 1280) {// 最长边在640到1280之间,最长2.5s
            if (bestDuration > 2.5) {
                // Square videos fall to the else branch, where both sides become the tier size
                // because ratioWH is 1.
                if (videoWidth > videoHeight) {
                    outputWidth = 640;
                    outputHeight = (int) (outputWidth * 1.0 / ratioWH);
                } else {
                    outputHeight = 640;
                    outputWidth = (int) (outputHeight * ratioWH);
                }
                maxDurationSec = 2.5;
                hasSpeedUp = true;
            }
        } else {// 最长边大于1280,最长4.5s
            if (bestDuration > 4.5) {
                if (videoWidth > videoHeight) {
                    outputWidth = 1280;
                    outputHeight = (int) (outputWidth * 1.0 / ratioWH);
                } else {
                    outputHeight = 1280;
                    outputWidth = (int) (outputHeight * ratioWH);
                }

                maxDurationSec = 4.5;
                hasSpeedUp = true;
            }
        }
        return hasSpeedUp;
    }

    /**
     * 创建界面.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_preview_normal);
        // The draft and tag extras are read before any view lookups; fromLocal is read last, so
        // initPlayer must be called after onCreate to see it.
        createFromDraft = getIntent().getBooleanExtra("create_from_draft",
                false);
        videoTagName = getIntent().getStringExtra("video_tag_name");

        nextView = (TextView) findViewById(IdRes.tv_next);
        // The text label stays hidden, and the iv_next image handles the next-step click.
        nextView.setVisibility(View.INVISIBLE);

        nextButton = (ImageView) findViewById(IdRes.iv_next);
        nextButton.setOnClickListener(this);

        backView = (TextView) findViewById(IdRes.tv_back);
        backView.setOnClickListener(this);

        playView = (ImageView) findViewById(IdRes.iv_video_play);
        playView.setOnClickListener(this);

        playerView = (PlayerGLView) findViewById(IdRes.palyer_glview);
        playLayout = (RelativeLayout) findViewById(IdRes.rl_play);

        playView = (ImageView) findViewById(IdRes.iv_video_play);
        playLayout = (RelativeLayout) findViewById(IdRes.rl_play);
        // This keeps the play icon square at one fifth of the play layout's width, so a
        // 1000px-wide layout gives a 200x200 icon. It runs only when the layout's size actually
        // changes.
        playLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right,
                    int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                if (right - left != oldRight - oldLeft
                        || bottom - top != oldBottom - oldTop) {
                    LayoutParams params = (LayoutParams) playView
                            .getLayoutParams();
                    int paramsHeight = (int) ((right - left) * 1.0f / 5.0f);
                    params.height = paramsHeight;
                    int paramsWidth = (int) (params.height * 1.0f);
                    params.width = paramsWidth;
                    playView.setLayoutParams(params);
                }
            }
        });
        playerContainer = (RelativeLayout) findViewById(IdRes.rl_player);
        videoProgress = (ProgressBar) findViewById(IdRes.progress_video);
        combineProgress = (ProgressBar) findViewById(IdRes.progress_combine);
        editLayout = (RelativeLayout) findViewById(IdRes.rl_video_edit);
        editLayout.setOnClickListener(this);

        fromLocal = getIntent().getBooleanExtra("from_local", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released only if it was prepared or started.
        if (isPrepared || playing) {
            playerView.stopPlay();
            released = true;
            playerView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An interruption that is not caused by the editor or by exiting passes the video path to
        // showToast, calls the subclass pause hook, and stores whether the source was local. A
        // normal exit passes null and resets the record state to -1 and the flag to false.
        if (!resumingFromEdit && !exiting) {
            showToast(getVideoPath());
            onRecordPaused();
            // 是否本地上传,默认为拍摄
            TimerPrefs.setFromLocal(this, fromLocal);
        } else {
            // 正常退出时清空缓存
            showToast(null);
            TimerPrefs.setRecordState(this, -1);
            TimerPrefs.setFlag(this, false);
        }
        // If the video was playing it is paused, the play icon is shown again, and playLayout is
        // asked to lay out again.
        if (playing) {
            playerView.pausePlay();
            playing = false;
            playView.setVisibility(View.VISIBLE);
            playLayout.requestLayout();
        }
    }

    protected void showToast(String msg) {
        TimerPrefs.showToast(this, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // exiting is cleared here, so a later pause counts as an interruption unless back is
        // pressed again.
        setExiting(false);
        if (released) {
            playerView.onResume();
            playView.setVisibility(View.INVISIBLE);
        }
        resumingFromEdit = false;
    }

    /**
     * 这次界面消失的原因是界面正常退出.
     */
    protected void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    /**
     * 退出预览业务.
     */
    protected void exitPreview() {
        if (isPrepared || playing) {
            playerView.stopPlay();
            released = true;
            playerView.release();
        }
        // Temporary files are cleaned only for recorded video, not for local sources.
        if (!fromLocal) {
            cleanupTemp();
        }
        // finish runs before the subclass exit hook.
        finish();
        onPreviewDestroyed();
    }

    /**
     * 点击处理.
     */
    public void onClick(View v) {
        // Tapping the video pauses it, and tapping the play icon resumes it; each action is done
        // only from the opposite state.
        if (v.getId() == IdRes.palyer_glview) {
            if (playing) {
                playerView.pausePlay();
                playing = false;
                playView.setVisibility(View.VISIBLE);
                playLayout.requestLayout();
            }
        } else if (v.getId() == IdRes.iv_video_play) {
            if (!playing) {
                playing = true;
                playerView.resumePlay();
                playView.setVisibility(View.INVISIBLE);
            }
        } else if (v.getId() == IdRes.tv_back) {
            setExiting(true);
            exitPreview();
        } else if (v.getId() == IdRes.iv_next) {
            onNextClicked();
        } else if (v.getId() == IdRes.rl_video_edit) {
            // The player is released before the editor opens, and resumingFromEdit routes the
            // coming onPause to the reset branch. If the editor returns without RESULT_OK,
            // onResume sees released and calls playerView.onResume.
            playerView.stopPlay();
            playerView.release();
            released = true;
            resumingFromEdit = true;
            if (createFromDraft) {
                Intent intent = createDraftEditIntent();
                intent.putExtra("new_preview", false);
                intent.putExtra("create_from_draft", true);
                // Request code 1 is the only code that onActivityResult acts on.
                startActivityForResult(intent, 1);
            } else {
                Intent intent = createEditIntent(getVideoPath());
                intent.putExtra("new_preview", false);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 返回处理.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the editor ends the preview; any other result leaves it
        // open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            playerView.stopPlay();
            playerView.release();
            // createFromDraft and fromLocal are copied from the result before onFinalPathReady, so
            // the subclass sees the edited values, and the activity then finishes.
            createFromDraft = data.getBooleanExtra("create_from_draft", false);
            fromLocal = data.getBooleanExtra("from_local", false);
            onFinalPathReady(data.getStringExtra("key_final_path"));
            finish();
        }
    }
}
