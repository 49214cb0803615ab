/*
 * Base activity for recording square camera video: it opens the camera through CameraInfoProvider
 * and CameraWrapper, shows the preview through a CameraGLView, and turns clicks on the record,
 * finish, switch, flash, timer, delete and local-video buttons into abstract recording hooks that
 * subclasses implement. A subclass must call initViews after this class's onCreate and before
 * onResume, since initViews uses the touch handler and extras set in onCreate, and onResume and
 * onPause use the views it finds. On resume, startPreview2 opens the camera, and the GL surface
 * callback is posted through EventHandler to setPreviewTexture, which starts the preview. The
 * first preview frame then enables the controls. Recording state lives in shared boolean flags
 * (readyToRecord, recording, hasRecorded, restoreNeeded) that this class and its subclasses both
 * read and write.
 */
package com.android.share.camera.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.sdk.videoedit.AnimRes;
import com.android.share.camera.CameraInfoFactory;
import com.android.share.camera.CameraInfoProvider;
import com.android.share.camera.CameraOpenException;
import com.android.share.camera.CameraWrapper;
import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.android.share.camera.touch.CameraEventListener;
import com.android.share.camera.touch.CameraTouchHandler;
import com.android.share.camera.profile.CameraProfile;
import com.android.share.camera.util.CameraStateListener;
import com.android.share.camera.util.CameraUtils;
import com.android.share.camera.util.FilterList;
import com.android.share.camera.util.TimerPrefs;
import com.android.share.camera.util.VideoFileUtils;
import com.android.share.camera.util.VideoPicker;
import com.android.share.camera.view.ProgressCallBack;
import com.android.share.camera.view.ProgressState;
import com.android.share.camera.view.ProgressView;
import com.iqiyi.video.camcorder.CameraFilter;
import com.iqiyi.video.camcorder.CameraGLView;
import com.iqiyi.video.camcorder.IEncoderResultsListener;
import com.iqiyi.video.camcorder.IGLSurfaceCreatedListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsSnsCameraActivity extends FragmentActivity implements
        Camera.PreviewCallback, View.OnClickListener, CameraStateListener,
        ProgressCallBack, IEncoderResultsListener,
        IGLSurfaceCreatedListener {

    static final String TAG = AbsSnsCameraActivity.class.getSimpleName();

    private View headerView;
    private RelativeLayout cameraLayout;
    protected ImageView recordButton;
    private ImageView switchView;
    private ImageView flashView;
    private ImageView localView;
    private ImageView deleteView;
    private ImageView focusView;
    private TextView closeView;
    private ImageView timerView;
    protected ProgressView progressView;
    View captureNotice;
    LinearLayout filterIndexLayout;
    private Animation filterIndexOutAnim;

    /* UI Stuff */
    protected ImageView finishView;

    protected TextView countdownText;

    protected CameraGLView glView;
    /**
     * Created with the activity and handed to the CameraTouchHandler in onCreate, so taps reach
     * focusAt and swipes change the filter.
     */
    private final CameraEventListener cameraCallback = new CameraCallback(this);
    /**
     * Built once by createDialog in initViews; every back press during a recording shows this same
     * instance.
     */
    private DialogFragment dialogFragment;

    /**
     * The leave dialog while it is shown; the dialog's buttons dismiss it and set this back to
     * null.
     */
    protected DialogFragment dialog;

    /** Set once the minimum length is recorded, together with the active finish button. */
    protected boolean stopRequested = false;

    /**
     * True while no recording has begun. A record click then starts a recording or a countdown,
     * and back closes the screen; when false, a record click toggles pause and resume, and back
     * opens the leave dialog. resetUi sets it back to true.
     */
    protected boolean readyToRecord = true;

    /**
     * Set when a record click with the timer on starts the countdown instead of recording.
     */
    protected boolean countdownStarted = false;

    protected boolean countingDown = false;

    /**
     * True while frames are being captured. A record click flips it around pauseRecord2 and
     * resumeRecord2, and back or a finish click clears it before pausing or cancelling.
     */
    protected boolean recording = false;

    /**
     * When set, the next onResume runs resetUi before reopening the camera, returning the screen
     * to its unrecorded state.
     */
    protected boolean restoreNeeded = false;

    /**
     * Starts at construction time, so a click within 800 ms of the activity being created is also
     * ignored.
     */
    private long lastClickTime = System.currentTimeMillis();

    protected boolean timerRunning = false;

    /**
     * Allows only one focus request at a time. It is cleared by the auto-focus callback, by the 4
     * s timeout in MainHandler, or by resetFlags.
     */
    boolean focusing = false;

    boolean previewReady = false;

    /**
     * Makes resetFlags run only on the first successful open for this activity instance.
     */
    private boolean cameraOpened = false;

    protected ArrayList filterList = new ArrayList();
    protected CameraProfile cameraProfile;
    protected Camera camera;
    protected Camera.Parameters cameraParams;
    /**
     * Starts at 1. initViews changes it to 0 when exactly one camera exists, and switchCamera
     * cycles it modulo cameraCount (with two cameras: 1, 0, 1, ...).
     */
    protected int cameraId = 1;
    private int cameraCount;
    /**
     * Set in startPreview2 once a camera is open and cleared in releaseCamera; focusAt does
     * nothing while it is false.
     */
    protected boolean previewing = false;
    /**
     * Index of the current filter in FilterList. CameraCallback keeps it within 0..count-1, and
     * onResume reselects its dot.
     */
    protected int filterIndex;

    private EventHandler eventHandler;
    /**
     * Read from the launching intent's "video_tag_name" extra and passed on with a picked video to
     * the edit screen.
     */
    protected String videoTagName;

    /**
     * Adds the minimum-length notice above the progress bar, hidden, and moves it so its left edge
     * sits 60 dp (half of 120 dp) before the bar's minimum-time mark. For example, with a 1080 px
     * screen, timeMax 15 and timeMin 3, the mark is at 1080/15*3 = 216 px; at density 3, 60 dp is
     * 180 px, giving a left margin of 36 px. The mark is computed in float and truncated to int
     * before the subtraction.
     */
    private void setupCaptureNotice() {
        captureNotice = LayoutInflater.from(this).inflate(
                LayoutRes.vw_capture_notice, null);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The notice sits directly above the progress view.
        layoutParams.addRule(RelativeLayout.ABOVE, IdRes.progress_view);
        cameraLayout.addView(captureNotice, layoutParams);
        captureNotice.setVisibility(View.INVISIBLE);
        // The margins are applied after addView, to the params the view now holds.
        layoutParams = (android.widget.RelativeLayout.LayoutParams) captureNotice
                .getLayoutParams();
        int marginLeft = (int) ((float) DisplayUtil.getScreenWidth(this)
                * 1.0f / progressView.getTimeMax() * progressView.getTimeMin())
                - DisplayUtil.dipToPx(this, 120F) / 2;
        layoutParams.setMargins(marginLeft, 0, 0, 0);
        captureNotice.setLayoutParams(layoutParams);

    }

    /**
     * The running check covers only the animator path. On the two listed models a view animation
     * is used instead, with TimeNoticeAnimationListener hiding the notice at its end; that
     * animation never sets animatorSet, so it can be restarted on each click.
     */
    private void showCaptureNotice() {
        captureNotice.setVisibility(View.VISIBLE);
        captureNotice.invalidate();
        captureNotice.requestLayout();
        if (animatorSet == null || !animatorSet.isRunning()) {
            QLog.d(TAG, "model = " + Build.MODEL);
            if (Build.MODEL.equals("MX5") || Build.MODEL.equals("Coolpad 9150")) {
                Animation translateAnim = AnimationUtils.loadAnimation(this,
                        AnimRes.time_notice_anim);
                TimeNoticeAnimationListener listener = new TimeNoticeAnimationListener(
                        this);
                translateAnim.setAnimationListener(listener);
                captureNotice.startAnimation(translateAnim);
            } else {
                animatorSet = createNoticeAnimator();
                animatorSet.start();
            }
        }
    }

    /**
     * Builds four 500 ms translationY steps played one after another: up 30 px, down, up, down.
     * That makes two bounces over 2 s, and NoticeAnimatorListener hides the notice when the set
     * ends.
     */
    private AnimatorSet createNoticeAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        List animations = new ArrayList();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(captureNotice,
                "translationY", new float[]{0.0F, -30F});
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(captureNotice,
                "translationY", new float[]{-30F, 0.0F});
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(captureNotice,
                "translationY", new float[]{0.0F, -30F});
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(captureNotice,
                "translationY", new float[]{-30F, 0.0F});
        anim1.setDuration(500L);
        anim2.setDuration(500L);
        anim3.setDuration(500L);
        anim4.setDuration(500L);
        animations.add(anim1);
        animations.add(anim2);
        animations.add(anim3);
        animations.add(anim4);
        animatorSet.addListener(new NoticeAnimatorListener(this));
        animatorSet.playSequentially(animations);
        return animatorSet;
    }

    private AnimatorSet animatorSet;

    /**
     * Has no effect with a single camera. Otherwise it detaches the preview callback, lets the
     * subclass stop the preview, releases the camera, and reopens it under the next id.
     * startPreview2 then registers the callback again, so the first frame from the new camera
     * re-enables the controls.
     */
    private void switchCamera() {
        if (cameraCount > 1) {
            cameraId = (cameraId + 1) % cameraCount;
            switchView.setSelected(false);
            camera.setPreviewCallback(null);
            stopPreview();
            releaseCamera();
            startPreview2();
        }
    }

    /**
     * Flips between off and torch: "off" becomes torch, and any other reported mode becomes off. A
     * camera that reports no flash mode, or a target mode the camera does not list, leaves
     * everything unchanged. If setParameters throws, the error is logged and the icon keeps its
     * old state.
     */
    private void toggleFlash() {
        if (cameraParams.getFlashMode() != null) {
            boolean preOff = cameraParams.getFlashMode().equals(
                    Camera.Parameters.FLASH_MODE_OFF);
            String newFlash = preOff ? Camera.Parameters.FLASH_MODE_TORCH
                    : Camera.Parameters.FLASH_MODE_OFF;
            if (isSupported(newFlash, cameraParams.getSupportedFlashModes())) {
                try {
                    cameraParams.setFlashMode(newFlash);
                    camera.setParameters(cameraParams);
                    if (preOff) {
                        flashView.setSelected(true);
                    } else {
                        flashView.setSelected(false);
                    }
                } catch (RuntimeException e) {
                    QLog.e(TAG, "设置相机闪光灯参数失败！", e);
                }
            }
        }
    }

    private boolean timerEnabled;
    private boolean pickingVideo;
    private VideoPicker videoPicker;

    /**
     * Opens cameraId and prepares it, but frames only start once setPreviewTexture has a GL
     * surface. On failure a toast is shown, except during the resume right after a video was
     * picked, when pickingVideo is still set.
     */
    private void startPreview2() {
        QLog.d(TAG, "startPreview()");
        camera = openCamera(cameraId);
        if (camera == null) {// 相机打开失败！
            if (!pickingVideo) {
                ToastUtil.ToastShort(this,
                        StringRes.start_recording_fail);
            }
            return;
        } else {
            try {
                camera.setPreviewCallback(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Controls stay disabled until onPreviewFrame sees the first frame.
            enableControls(false);
            onCameraReady(camera);
            // The parameters are read again after onCameraReady, so later flash and focus calls
            // see whatever the subclass set.
            cameraParams = camera.getParameters();
            previewing = true;
            updateFlashVisibility();
        }
    }

    /**
     * Returns to the unrecorded state: it clears hasRecorded, the progress bar and the subclass's
     * recordings, shows the finish button invisible and with its disabled image, restores the
     * countdown to "3", and reattaches the touch handler. glView.onResume pairs with the
     * glView.onPause in onPause.
     */
    private void resetUi() {
        hasRecorded = false;
        timerView.setVisibility(View.VISIBLE);
        glView.setOnTouchListener(touchFocusListener);
        glView.onResume();
        restoreNeeded = false;
        countingDown = false;
        countdownText.setText("3");
        recordButton.setSelected(false);
        recordButton.setEnabled(true);
        recording = false;
        readyToRecord = true;
        finishView.setVisibility(View.INVISIBLE);
        progressView.resetProgress();
        finishView.setSelected(false);
        finishView.setImageResource(DrawableRes.iv_finish_not_enable_selector);
        timerRunning = false;
        clearRecordings();
        localView.setVisibility(View.VISIBLE);
    }

    private void adjustBrightness() {
        Window window = getWindow();
        // A missing brightness-mode setting is read as manual, so the window brightness is then
        // left unchanged.
        int mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Only with automatic brightness is this window pinned to 0.7 on the 0..1 scale; manual
        // brightness is left alone.
        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.screenBrightness = 0.7F;
            window.setAttributes(attrs);
        }
    }

    /**
     * cameraParams is read before the null check on camera, so it must already be set. When auto
     * focus is not listed, no request is made, and focusing stays true until the 4 s timeout in
     * MainHandler clears it.
     */
    private void autoFocus() {
        if (isSupported(Camera.Parameters.FOCUS_MODE_AUTO, cameraParams.getSupportedFocusModes()) && camera != null) {
            camera.autoFocus(new AutoFocusCallback(this));
        }
    }

    /**
     * Reached from openCamera before startPreview2 has set previewing, so the focusAt call does
     * nothing on that path; its effect there is only to clear previewReady and focusing.
     */
    private void resetFlags() {
        previewReady = false;
        focusing = false;
        focusAt(-1, -1);
    }

    /**
     * Once recording has begun, back pauses any running capture and shows the leave dialog,
     * keeping it in dialog. Before that, the activity finishes after 300 ms, unless it is already
     * finishing.
     */
    private void handleBack() {
        if (!readyToRecord) {
            if (recording) {
                recording = false;
                pauseRecord2();
            }

            dialog = dialogFragment;
            dialogFragment.show(getSupportFragmentManager(), "dialog");
        } else {
            mainHandler.postDelayed(new DelayedStartTask(this), 300);
        }
    }

    /**
     * Request code 1 is the one onActivityResult checks for.
     */
    private void pickVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }

    /**
     * Starts a focus only when the preview runs, no focus is pending and the profile supports
     * focus. Positive coordinates move the indicator 50 dp up and left of the tap and restart its
     * animation; for example, a tap at (500, 800) at density 3 puts it at (350, 650). Zero or
     * negative coordinates focus without showing it. focusView's parent must use AbsoluteLayout
     * params.
     */
    private void focusAt(int x, int y) {
        if (previewing && !focusing && cameraProfile.isFocusSupported()) {
            focusing = true;
            if (x > 0 && y > 0) {
                AnimationDrawable drawable = (AnimationDrawable) focusView
                        .getDrawable();
                if (drawable != null) {
                    drawable.stop();
                }

                android.widget.AbsoluteLayout.LayoutParams layoutParams = (android.widget.AbsoluteLayout.LayoutParams) focusView
                        .getLayoutParams();
                layoutParams.x = x
                        - DisplayUtil.dipToPx(this, 50.0F);
                layoutParams.y = y
                        - DisplayUtil.dipToPx(this, 50.0F);
                focusView.setLayoutParams(layoutParams);
                focusView
                        .setImageResource(DrawableRes.take_focus_start_anim);
                ((AnimationDrawable) focusView.getDrawable()).start();
            }

            autoFocus();
            // Any earlier timeout is dropped, so the indicator stays up for 4 s counted from the
            // latest request.
            mainHandler.removeMessages(1);
            mainHandler.sendMessageDelayed(
                    Message.obtain(mainHandler, 1), 4000L);
        }
    }

    /**
     * Runs on the main thread through EventHandler message 0. Each new camera frame is passed on
     * to glView so it can draw it. If no camera is open, a toast is shown and the controls stay
     * off.
     */
    private void setPreviewTexture(SurfaceTexture surfaceTexture) {
        QLog.d(TAG, (new StringBuilder())
                .append("handleSetSurfaceTexture() st=")
                .append(surfaceTexture).toString());
        surfaceTexture.setOnFrameAvailableListener(glView);
        try {
            if (camera == null) {
                ToastUtil.ToastShort(this,
                        StringRes.start_recording_fail);
                enableControls(false);
                return;
            }
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            ToastUtil.ToastShort(this, "");
        }
        QLog.d(TAG, "startPreview start");
        camera.startPreview();
        QLog.d(TAG, "startPreview finish");
    }

    /**
     * A null list, meaning the camera does not report that parameter, counts as unsupported;
     * matching uses equals through indexOf.
     */
    private boolean isSupported(String s, List list) {
        return list != null && list.indexOf(s) >= 0;
    }

    /**
     * Shows the filter dots with only dot i selected, then starts the fade-out whose listener
     * hides the layout. i must be less than the number of dots, which equals
     * FilterList.getFilterCount().
     */
    private void selectFilterIndex(int i) {
        filterIndexLayout.setVisibility(View.VISIBLE);
        for (int j = 0; j < filterIndexLayout.getChildCount(); j++)
            filterIndexLayout.getChildAt(j).setSelected(false);
        filterIndexLayout.getChildAt(i).setSelected(true);
        filterIndexLayout.startAnimation(filterIndexOutAnim);
    }

    /**
     * Flash visibility always follows the camera profile, whatever the flag; with no profile, the
     * flash button is hidden. Disabling also removes the touch handler, so taps and swipes on the
     * preview do nothing.
     */
    private void enableControls(boolean flag) {
        if (cameraProfile == null) {
            flashView.setVisibility(View.GONE);
        } else {
            flashView.setVisibility(cameraProfile.isFlashSupported() ? View.VISIBLE
                    : View.GONE);
        }
        recordButton.setEnabled(flag);
        timerView.setEnabled(flag);
        switchView.setEnabled(flag);
        flashView.setEnabled(flag);
        finishView.setEnabled(flag);
        glView.setOnTouchListener(flag ? touchFocusListener : null);
    }

    /**
     * Runs on the main thread through EventHandler message 1. On failure it cancels the recording
     * and disables the controls, and it clears previewEnabled, so later preview frames (for
     * example after a resume) no longer turn the controls back on.
     */
    final void handleEncoderResults(int result) {
        QLog.d(TAG, "handleEncoderResults()");
        // Any result other than 1000 is treated as an encoder failure.
        if (result != 1000) {
            ToastUtil.ToastShort(this, getString(StringRes.audio_fail));
            recording = false;
            cancelRecord();
            showStoppedState();
            enableControls(false);
            previewEnabled = false;
        }
    }

    /**
     * Called from startPreview2 after the preview callback is set and the controls are disabled,
     * before parameters are reread and previewing is set.
     */
    abstract void onCameraReady(Camera camera);

    /**
     * This class always passes the same filter twice with p = 1.0.
     */
    protected void setFilters(CameraFilter filter1, CameraFilter filter2, float p) {
        glView.setCameraFilter(filter1, filter2, p);
    }

    /**
     * Called by switchCamera before the camera is released.
     */
    abstract void stopPreview();

    /**
     * onClick calls it while recording is still true and clears the flag afterwards; handleBack
     * clears the flag first.
     */
    abstract void pauseRecord2();

    /**
     * Called from a record click with recording already set to true.
     */
    abstract void startRecord();

    abstract void resumeRecord2();

    abstract void finishRecord();

    /**
     * Called on a finish click during capture, and on an encoder failure.
     */
    abstract void cancelRecord();

    protected abstract void clearRecordings();

    /**
     * Used for a video picked from storage; the caller adds the "video_tag_name" extra to the
     * returned intent.
     */
    public abstract Intent buildEditIntent(String videoPath);

    /**
     * Called once, from initViews.
     */
    protected abstract DialogFragment createDialog();

    public abstract Intent buildResultIntent();

    /**
     * The order matters: eventHandler exists before glView registers this activity for callbacks
     * that post to it; cameraLayout and progressView are found before setupCaptureNotice uses
     * them; and touchFocusListener and fromGuide, both set in onCreate, are read here.
     */
    protected void initViews() {
        dialogFragment = createDialog();
        eventHandler = new EventHandler(this);
        recordButton = (ImageView) findViewById(IdRes.circle_inner);
        cameraLayout = (RelativeLayout) findViewById(IdRes.camera_layout);
        timerView = (ImageView) findViewById(IdRes.iv_camera_timer);
        timerEnabled = TimerPrefs.isTimerEnabled(this);
        timerView.setSelected(timerEnabled);
        timerView.setOnClickListener(this);
        glView = (CameraGLView) findViewById(IdRes.camera_glview);
        glView.registerEncoderResultsListener(this);
        progressView = (ProgressView) findViewById(IdRes.progress_view);
        initGlView();
        finishView = (ImageView) findViewById(IdRes.iv_finish);
        switchView = (ImageView) findViewById(IdRes.iv_camera_switch);
        headerView = findViewById(IdRes.header);
        flashView = (ImageView) findViewById(IdRes.iv_camera_flash);
        flashView.setOnClickListener(this);
        focusView = (ImageView) findViewById(IdRes.iv_capture_focus);
        countdownText = (TextView) findViewById(IdRes.tv_timer);
        closeView = (TextView) findViewById(IdRes.btn_close);
        closeView.setOnClickListener(this);
        filterIndexLayout = (LinearLayout) findViewById(IdRes.filter_index);
        initFilterIndex();
        filterIndexOutAnim = AnimationUtils.loadAnimation(this, AnimRes.filter_index_out);
        filterIndexOutAnim.setAnimationListener(new FilterAnimationListener(this));
        progressView.setProgressCallBack(this);
        recordButton.setOnClickListener(this);
        finishView.setOnClickListener(this);
        switchView.setOnClickListener(this);
        // With one camera, id 0 is used; with none, cameraId keeps its default of 1.
        cameraCount = CameraInfoProvider.getInstance().getCameraCount();
        if (cameraCount == 1) {
            cameraId = 0;
        }
        CameraUtils.init(this);
        setFilters(CameraFilter.FILTER_PORTRAIT_WHITEN, CameraFilter.FILTER_PORTRAIT_WHITEN, 1.0F);

        setupCaptureNotice();
        videoPicker = new VideoPicker(this);

        // When opened from the guide, the switch button is hidden and the timer takes its place at
        // the right edge.
        if (fromGuide) {
            switchView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timerView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            timerView.setLayoutParams(params);
        }

        deleteView = (ImageView) findViewById(IdRes.iv_delete);
        deleteView.setOnClickListener(this);
        localView = (ImageView) findViewById(IdRes.iv_local);
        localView.setOnClickListener(this);
    }

    /**
     * Adds one 10 dp dot with 9 dp margins on every side for each filter, then selects the first.
     * This requires FilterList to have at least one filter.
     */
    protected void initFilterIndex() {
        int height = DisplayUtil.dipToPx(this, 10.0F);
        int width = DisplayUtil.dipToPx(this, 10.0F);
        int margin = DisplayUtil.dipToPx(this, 9.0F);
        for (int index = FilterList.getFilterCount() - 1; index >= 0; index--) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(DrawableRes.filter_index_selector);
            filterIndexLayout.addView(textView);
            android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) textView
                    .getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
            textView.setLayoutParams(layoutParams);
        }
        filterIndexLayout.getChildAt(0).setSelected(true);
    }

    /**
     * Runs after each successful camera open, because each camera has its own profile. With one
     * camera or none, the switch button is hidden.
     */
    protected void updateFlashVisibility() {
        if (cameraCount <= 1) {
            switchView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flashView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if (!cameraProfile.isFlashSupported()) {
            flashView.setVisibility(View.GONE);
        } else {
            flashView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles only request 1 with RESULT_OK. A path that cannot be resolved or is not a video
     * shows a toast. pickingVideo suppresses the open-failure toast in the onResume that follows
     * this callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String videoPath = CameraUtils.getPathFromUri(this, data.getData());
            if (videoPath != null && VideoFileUtils.isVideoFile(videoPath)) {
                pickingVideo = true;
                QLog.d(TAG, (new StringBuilder())
                        .append("select video path is ").append(videoPath)
                        .toString());
                Intent intent = buildEditIntent(videoPath);
                intent.putExtra("video_tag_name", videoTagName);
                startActivity(intent);
            } else {
                ToastUtil.ToastShort(this, StringRes.please_select_video);
            }
        }
    }

    /**
     * The 800 ms check compares each click with the previous click, even an ignored one, so fast
     * repeated taps keep being ignored.
     */
    @Override
    public void onClick(View view) {
        long currentclickTime = System.currentTimeMillis();
        // Clicks within 800 ms of the previous one are ignored.
        if (currentclickTime - lastClickTime < 800L) {
            lastClickTime = currentclickTime;
        } else {
            lastClickTime = currentclickTime;
            if (view.getId() == IdRes.btn_close) {
                handleBack();
            } else if (view.getId() == IdRes.circle_inner) {
                // With the timer on, videoPicker runs the countdown on countdownText and the
                // record button stays disabled; with it off, recording starts at once.
                if (readyToRecord) {
                    timerView.setVisibility(View.GONE);
                    headerView.setVisibility(View.INVISIBLE);
                    if (timerEnabled) {
                        countdownText.setVisibility(View.VISIBLE);
                        countdownText.setText("3");
                        videoPicker.start(2, countdownText);
                        localView.setVisibility(View.INVISIBLE);
                        countdownStarted = true;
                        recordButton.setEnabled(false);
                    } else {
                        recording = true;
                        startRecord();
                        finishView.setVisibility(View.VISIBLE);
                        localView.setVisibility(View.INVISIBLE);
                    }
                } else if (recording) {
                    pauseRecord2();
                    recording = false;
                    QLog.d(TAG, "pauseRecord");
                } else {
                    resumeRecord2();
                    recording = true;
                }
            } else if (view.getId() == IdRes.iv_finish) {
                // Until something has been recorded, a finish click only bounces the
                // minimum-length notice. Otherwise any running capture is cancelled before
                // finishRecord.
                if (!hasRecorded) {
                    showCaptureNotice();
                } else {
                    if (recording) {
                        recording = false;
                        cancelRecord();
                    }
                    finishRecord();
                }
            } else if (view.getId() == IdRes.iv_camera_switch) {
                switchCamera();
            } else if (view.getId() == IdRes.iv_camera_flash) {
                toggleFlash();
            } else if (view.getId() == IdRes.iv_camera_timer) {
                // The preference, the icon and the field are each flipped from the same old value.
                TimerPrefs.setTimerEnabled(this, !timerEnabled);
                timerView.setSelected(!timerEnabled);
                timerEnabled = !timerEnabled;
            } else if (view.getId() == IdRes.iv_delete) {
                onDeleteClick();
            } else if (view.getId() == IdRes.iv_local && videoPicker.isIdle()) {
                pickVideo();
            }
        }
    }

    protected abstract void onDeleteClick();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Besides pausing music and adjusting brightness, this creates the touch handler that
        // initViews and enableControls attach, and reads the two launch extras.
        super.onCreate(savedInstanceState);
        pauseMusicPlayback();
        adjustBrightness();
        touchFocusListener = new CameraTouchHandler(this, cameraCallback);

        QLog.d(TAG, "onCreate complete: " + this);

        fromGuide = getIntent().getBooleanExtra("from_guide", false);
        videoTagName = getIntent().getStringExtra("video_tag_name");
    }

    protected boolean fromGuide = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing eventHandler drops pending GL and encoder messages, and ignores any that
        // arrive later.
        eventHandler.release();
    }

    @Override
    public void onEncoderResults(int result) {
        QLog.d(TAG, (new StringBuilder()).append("onEncoderResults() result=").append(result).toString());
        // Posts the result to eventHandler, which then hands it to handleEncoderResults.
        eventHandler.sendMessage(eventHandler.obtainMessage(1, Integer.valueOf(result)));
    }


    @Override
    public void onGLSurfaceCreatedListener(SurfaceTexture surfaceTexture) {
        // Posts the new surface to eventHandler, which then hands it to setPreviewTexture to start
        // the preview.
        eventHandler
                .sendMessage(eventHandler.obtainMessage(0, surfaceTexture));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; handleBack decides between the leave dialog and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any running countdown and re-enables the record button it disabled, so a later
        // resume does not leave recording locked.
        videoPicker.cancel();
        countdownText.setVisibility(View.INVISIBLE);
        recordButton.setEnabled(true);
        glView.onPause();
    }

    /**
     * The first non-null frame enables the controls (unless an encoder failure cleared
     * previewEnabled) and then removes the callback, so this runs once per startPreview2. It uses
     * the field camera, not the argument.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null) {
            if (previewEnabled) {
                enableControls(true);
            }
            try {
                this.camera.setPreviewCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private boolean previewEnabled = true;

    @Override
    protected void onResume() {
        QLog.d(TAG, (new StringBuilder()).append("onResume -- acquiring camera").toString());
        super.onResume();
        // When restoreNeeded is set, the screen is reset before the camera is reopened; the timer
        // button is shown only if no recording has begun.
        if (restoreNeeded) {
            resetUi();
        }
        startPreview2();
        selectFilterIndex(filterIndex);
        QLog.d(TAG, (new StringBuilder()).append("onResume complete: ").append(this).toString());
        flashView.setSelected(false);
        headerView.setVisibility(View.VISIBLE);
        if (readyToRecord) {
            timerView.setVisibility(View.VISIBLE);
        }
        pickingVideo = false;
    }

    /**
     * Helpers for subclasses. The stopped state looks the same as the paused state.
     */
    protected void showRecordingState() {
        recordButton.setSelected(true);
        headerView.setVisibility(View.INVISIBLE);
        progressView.setCurrentState(ProgressState.START);
    }

    protected void showPausedState() {
        recordButton.setSelected(false);
        headerView.setVisibility(View.VISIBLE);
        progressView.setCurrentState(ProgressState.PAUSE);
    }

    protected void showStoppedState() {
        recordButton.setSelected(false);
        headerView.setVisibility(View.VISIBLE);
        progressView.setCurrentState(ProgressState.PAUSE);
    }

    /**
     * The GL view gets the app's files directory path, reports surface creation to this activity,
     * becomes square after its first layout, and takes the touch handler created in onCreate.
     */
    private void initGlView() {
        glView.init(getApplicationContext().getFilesDir().getAbsolutePath());
        glView.setOnGLSurfaceCreatedListener(this);
        glView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        glView.setOnTouchListener(touchFocusListener);
    }

    /**
     * Created when the activity is constructed; it only handles the focus timeout (what 1).
     */
    Handler mainHandler = new MainHandler(this);

    /**
     * Opens the camera and builds its profile from the parameters. A null camera or an exception
     * disables the controls. The wrapper's result is returned in every case, and startPreview2
     * treats a null result as a failed open.
     */
    protected Camera openCamera(int cameraId) {
        QLog.i(TAG, "openCamera");
        Camera cam = null;
        CameraWrapper cameraWrapper = CameraWrapper.getInstance();
        try {
            cam = CameraInfoProvider.getInstance().openCamera(cameraId);
            if (cam != null) {
                if (!cameraOpened) {
                    cameraOpened = true;
                    resetFlags();
                }
                cameraParams = cam.getParameters();
                cameraProfile = CameraInfoFactory.getInstance().createProfile(this, cam.getParameters(), cameraId);
            } else {
                enableControls(false);
            }
        } catch (CameraOpenException e) {
            e.printStackTrace();
            QLog.e(TAG, "获取相机失败.");
            enableControls(false);
        } catch (Exception e) {
            enableControls(false);
        }
        return cameraWrapper.wrapCamera(this, cam, cameraId);
    }

    /**
     * Gates the finish click: until it is set, finish only shows the notice. resetUi clears it.
     */
    protected boolean hasRecorded = false;

    protected void pauseMusicPlayback() {
        QLog.d(TAG, "pauseAudioPlayback()");
        // Asks the music service to pause with the "command" extra set to "pause".
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        sendBroadcast(intent);
    }

    /**
     * Does nothing when no camera is held. Otherwise it locks the camera, releases it through the
     * provider and clears previewing, so focusAt stops issuing requests.
     */
    protected void releaseCamera() {
        QLog.i(TAG, "releaseCamera");
        if (camera != null) {
            camera.lock();
            CameraInfoProvider.getInstance().releaseCamera();
            camera = null;
            previewing = false;
            QLog.d(TAG, "releaseCamera -- done");
        }
    }

    protected CameraTouchHandler touchFocusListener;

    /**
     * Camera gestures: a tap focuses there, a swipe left or right moves to the next or previous
     * filter (wrapping around) and shows its dot.
     */
    private static class CameraCallback implements CameraEventListener {
        private final WeakReference<AbsSnsCameraActivity> ref;

        CameraCallback(AbsSnsCameraActivity activity) {
            ref = new WeakReference<AbsSnsCameraActivity>(activity);
        }

        @Override
        public void onSingleTap(int x, int y) {
            AbsSnsCameraActivity activity = ref.get();
            if (activity != null) {
                activity.focusAt(x, y);
            }
        }

        @Override
        public void onSwipeLeft() {
            switchFilter(1);
        }

        @Override
        public void onSwipeRight() {
            switchFilter(-1);
        }

        private void switchFilter(int step) {
            AbsSnsCameraActivity activity = ref.get();
            if (activity == null || activity.glView == null) {
                return;
            }
            int count = FilterList.getFilterCount();
            int from = activity.filterIndex;
            // Adding count before the second modulo keeps the index non-negative. With five
            // filters, stepping -1 from 0 gives ((-1 % 5) + 5) % 5 = 4, and stepping +1 from 4
            // gives 0.
            int to = ((from + step) % count + count) % count;
            activity.filterIndex = to;
            activity.setFilters(FilterList.getFilter(to), FilterList.getFilter(to), 1.0F);
            activity.selectFilterIndex(to);
        }
    }

    /** Hides a view of the screen (viewOf) when its view animation ends. */
    private abstract static class HideOnAnimationEnd implements Animation.AnimationListener {
        private final WeakReference<AbsSnsCameraActivity> ref;

        HideOnAnimationEnd(AbsSnsCameraActivity activity) {
            ref = new WeakReference<AbsSnsCameraActivity>(activity);
        }

        abstract View viewOf(AbsSnsCameraActivity activity);

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            AbsSnsCameraActivity activity = ref.get();
            // viewOf is read twice, and the view is hidden only if the activity and the view both
            // still exist.
            if (activity != null && viewOf(activity) != null) {
                viewOf(activity).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Hides the minimum-length notice when its bounce (view animation) ends. */
    private static class TimeNoticeAnimationListener extends HideOnAnimationEnd {
        TimeNoticeAnimationListener(AbsSnsCameraActivity activity) {
            super(activity);
        }

        @Override
        View viewOf(AbsSnsCameraActivity activity) {
            return activity.captureNotice;
        }
    }

    /** Hides the minimum-length notice when its bounce (animator) ends. */
    private static class NoticeAnimatorListener extends AnimatorListenerAdapter {
        private final WeakReference<AbsSnsCameraActivity> ref;

        NoticeAnimatorListener(AbsSnsCameraActivity activity) {
            ref = new WeakReference<AbsSnsCameraActivity>(activity);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            AbsSnsCameraActivity activity = ref.get();
            if (activity != null && activity.captureNotice != null) {
                activity.captureNotice.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Hides the filter dots when their fade-out ends. */
    private static class FilterAnimationListener extends HideOnAnimationEnd {
        FilterAnimationListener(AbsSnsCameraActivity activity) {
            super(activity);
        }

        @Override
        View viewOf(AbsSnsCameraActivity activity) {
            return activity.filterIndexLayout;
        }
    }

    /** Ends a focus request: the camera reported its auto focus result. */
    private static class AutoFocusCallback implements Camera.AutoFocusCallback {
        private final WeakReference<AbsSnsCameraActivity> ref;

        AutoFocusCallback(AbsSnsCameraActivity activity) {
            ref = new WeakReference<AbsSnsCameraActivity>(activity);
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            AbsSnsCameraActivity activity = ref.get();
            if (activity != null) {
                // The result is ignored; only the pending-request flag is cleared, so another tap
                // can focus.
                activity.focusing = false;
            }
        }
    }

    /** Leaves the camera screen (back pressed before anything was recorded). */
    private static class DelayedStartTask implements Runnable {
        private final WeakReference<AbsSnsCameraActivity> ref;

        DelayedStartTask(AbsSnsCameraActivity activity) {
            ref = new WeakReference<AbsSnsCameraActivity>(activity);
        }

        @Override
        public void run() {
            AbsSnsCameraActivity activity = ref.get();
            // Skips the finish when the activity is already finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Once the GL view is laid out, makes it square (as wide as it is laid out), matching the
     * square recording.
     */
    private static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final WeakReference<AbsSnsCameraActivity> ref;

        GlobalLayoutListener(AbsSnsCameraActivity activity) {
            ref = new WeakReference<AbsSnsCameraActivity>(activity);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            AbsSnsCameraActivity activity = ref.get();
            if (activity == null || activity.glView == null) {
                return;
            }
            CameraGLView view = activity.glView;
            // The listener removes itself on its first call, so it runs once. If the width is
            // still 0 at that point, the height is never changed.
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            int width = view.getWidth();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (width > 0 && params != null && params.height != width) {
                params.height = width;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Main-thread messages: what 1 (4 s after a focus request) ends the focus request and hides
     * the focus indicator.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<AbsSnsCameraActivity> ref;

        MainHandler(AbsSnsCameraActivity activity) {
            ref = new WeakReference<AbsSnsCameraActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AbsSnsCameraActivity activity = ref.get();
            // Messages other than what 1 are ignored.
            if (activity == null || msg.what != 1) {
                return;
            }
            activity.focusing = false;
            if (activity.focusView != null) {
                if (activity.focusView.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) activity.focusView.getDrawable()).stop();
                }
                // Clearing the drawable hides the indicator until the next tap sets the animation
                // again.
                activity.focusView.setImageDrawable(null);
            }
        }
    }

    /**
     * Brings GL and encoder events to the main thread: what 0 carries the new SurfaceTexture to
     * start the preview on, what 1 the encoder result.
     */
    private static class EventHandler extends Handler {
        private WeakReference<AbsSnsCameraActivity> ref;

        EventHandler(AbsSnsCameraActivity activity) {
            ref = new WeakReference<AbsSnsCameraActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // After release, ref is null, so any late message is dropped here.
            AbsSnsCameraActivity activity = ref == null ? null : ref.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 0) {
                activity.setPreviewTexture((SurfaceTexture) msg.obj);
            } else if (msg.what == 1) {
                activity.handleEncoderResults(((Integer) msg.obj).intValue());
            }
        }

        /** Drops pending messages and the activity; later messages are ignored. */
        void release() {
            removeCallbacksAndMessages(null);
            ref = null;
        }
    }
}
