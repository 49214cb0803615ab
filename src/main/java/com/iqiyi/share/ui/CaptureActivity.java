/*
 * Runs the video capture screen. It opens the camera, sizes and starts the preview, and records
 * through one of two paths chosen by hardwareSupportType and captureModel: the platform
 * MediaRecorder, or real-time encoding through GLES2JNILib fed by preview frames. The `status`
 * field moves between init, recording, pause and continue states; mRecorodLock serializes start,
 * pause, continue and stop. MainHandler runs the delayed and cross-thread work on the main thread:
 * timer ticks, storage checks, toolbar setup after each preview start, and the end of real-time
 * encoding. A finished file is registered in MediaStore, then the next screen opens.
 */
package com.iqiyi.share.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.VideoColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.camera.CameraHardwareException;
import com.iqiyi.share.controller.camera.CameraHolder;
import com.iqiyi.share.controller.camera.CameraParamsAdapter;
import com.iqiyi.share.controller.camera.CameraSettings;
import com.iqiyi.share.controller.camera.ComboPreferences;
import com.iqiyi.share.controller.camera.MediaAdapter;
import com.iqiyi.share.controller.camera.MediaAdapter.DeviceSupportInfo;
import com.iqiyi.share.controller.camera.MediaAdapter.SupportType;
import com.iqiyi.share.controller.camera.OnScreenHint;
import com.iqiyi.share.controller.camera.Util;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.UnReadMessageCountObserver;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.UnReadMessageCountObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.video.camcorder.AudioRecorder;
import com.iqiyi.share.controller.opengles.GLES2JNILib;
import com.iqiyi.share.controller.opengles.GLES2JNIView;
import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.share.controller.sns.SnsController;
import com.iqiyi.share.controller.upgrade.UpgradeController;
import com.iqiyi.share.model.CameraParams;
import com.iqiyi.share.model.ColorEffectItem;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.InitModel;
import com.iqiyi.share.model.LoginUserSetting;
import com.iqiyi.share.model.UnReadMessageCount;
import com.iqiyi.share.model.UpgradeStatus;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.model.VideoProperty;
import com.iqiyi.share.model.VideoSize;
import com.iqiyi.share.system.ActivitiesInfo;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.ExternalStorageReceiver;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.FocusSwitcher;
import com.iqiyi.share.ui.view.IQIYITimer;
import com.iqiyi.share.ui.view.RotateFilterLayout;
import com.iqiyi.share.ui.view.RotateFocusSwitcher;
import com.android.share.camera.view.RotateImageView;
import com.iqiyi.share.ui.view.RotateTextPause;
import com.iqiyi.share.ui.view.RotateVideoLayout;
import com.iqiyi.share.ui.view.TimerView;
import com.iqiyi.share.userinterface.OnActionTouchListener;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.LoginUserSettingUtil;
import com.iqiyi.share.utils.PhoneBindUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ServiceUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.sharedpref.SPClientStatistics;
import com.iqiyi.share.utils.sharedpref.SPDisPlayUtil;
import com.iqiyi.share.utils.sharedpref.SPGlobalSettingUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One object fills several callback roles. The preview surface and raw preview frames arrive
 * through SurfaceHolder.Callback and Camera.PreviewCallback. HttpDataDelegate receives the result
 * of the init request sent from onCreate, and UnReadMessageCountObserver receives badge counts.
 * MediaRecorder error and info events also come here.
 */
public class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback, OnClickListener,
		HttpDataDelegate, OnErrorListener, OnInfoListener,UnReadMessageCountObserver {

	private static final String TAG = "MainActivity";

	/**
	 * When true, onCreate shows the debug TextView and checkShouldDebugFpsRate rewrites it about
	 * once a second with the measured preview frame rate.
	 */
	private boolean DEBUG_FPS = false;

	/**
	 * Smooth-zoom state: ZOOM_STOPPED means the camera is idle, ZOOM_START means a smooth zoom is
	 * running, and ZOOM_STOPPING means a new target arrived mid-zoom and ZoomListener must restart
	 * toward mTargetZoomValue once the camera reports it stopped.
	 */
	private int mZoomState = ZOOM_STOPPED;
	private static final int ZOOM_STOPPED = 0;
	private static final int ZOOM_START = 1;
	private static final int ZOOM_STOPPING = 2;

	private int mZoomValue; // The current zoom value.
	/**
	 * Zoom index a running smooth zoom should end at; it can differ from mZoomValue until
	 * ZoomListener sees the final value.
	 */
	private int mTargetZoomValue;
	/**
	 * Index used only by the plus/minus button zoom in zoomChange, kept between 0 and the last
	 * index of the camera's zoom ratio list.
	 */
	private int zoomIndex;

	/**
	 * Filled by readVideoPreferences; its videoFrameWidth and videoFrameHeight double as the
	 * preview size returned by getCurrentPreviewSize and as the MediaRecorder video size.
	 */
	private CamcorderProfile mProfile;
	/**
	 * Timer tick period in ms; switchUIWhenCaptureModelChange sets it to 500 for standard mode and
	 * 100 for vertical mode.
	 */
	private int updateTimeStep = 500;

	// The video duration limit. 0 means no limit.
	private int mMaxVideoDurationInMs;
	private ContentResolver mContentResolver;

	/**
	 * Registered on the camera in setCameraParameters only when the camera reports zoom ratios.
	 */
	private final ZoomListener mZoomListener = new ZoomListener();
	/**
	 * True while the torch is on. setCameraParameters resets it to false on each preview start
	 * when flash is supported, since the new camera starts with flash off.
	 */
	private boolean mFlashValue = false;
	/**
	 * Tracks whether mOrientationCompensation is 0 or 180; changes only on transitions, which
	 * trigger the flash button repositioning.
	 */
	private boolean isLandScapeMode = false;
	/**
	 * Camera id treated as the front camera by isFrontCamera; every camera-specific branch keys
	 * off this comparison.
	 */
	private static final int FRONT_CAMERA_ID = 1;
	/**
	 * 1 selects the standard (landscape toolbar) mode, any other value the vertical mode; reloaded
	 * from the global setting on every onResume.
	 */
	private int captureModel = 1;
	/**
	 * Window brightness applied in onCreate only when the system brightness mode is automatic.
	 */
	private static final float DEFAULT_CAMERA_BRIGHTNESS = 0.7f;
	/**
	 * Cap of 1,048,576 bits per second; readVideoPreferences lowers a higher profile bit rate to
	 * this value.
	 */
	private static final int DEFAULT_MAX_VIDEO_BIT_RATE = 1024 * 1024;
	private static final int DEFAULT_EFFECT = 0;

	/**
	 * Values of `status`. INIT becomes RECORDING on start; RECORDING or CONTINUE_RECORDING becomes
	 * PAUSE; PAUSE becomes CONTINUE_RECORDING; an active state returns to INIT once stopping
	 * finishes. CAPTURE_VERTICAL_FINISH below is a handler message id, not a status.
	 */
	private static final int CAPTURE_INIT = 0;
	private static final int CAPTURE_RECORDING = 1;
	private static final int CAPTURE_PAUSE = 2;
	private static final int CAPTURE_CONTINUE_RECORDING = 3;
	private static final int CAPTURE_VERTICAL_FINISH = 11;

	/**
	 * DEFINE_MSG_EXIT clears the double-back exit flag; DEFINE_MSG_APP_VERSION_UPGRADE shows the
	 * upgrade dialog.
	 */
	private static final int DEFINE_MSG_EXIT = 12;
	private static final int DEFINE_MSG_APP_VERSION_UPGRADE = 13;

	/**
	 * While recording, free space is rechecked every 60,000 ms; a low reading stops the recording,
	 * otherwise the check is rescheduled.
	 */
	private static final int CHECK_AVAILABLE_SPACE = 14;
	private static final int CHECK_AVAILABLE_SPACE_DELAY = 60000; // 60s

	// 实时录制默认帧率
	private static final int DEFAULT_LIMITED_FPS_RATE = 20;
	
	/**
	 * Button zoom messages: ONCLICK performs one step on release; ONTOUCH performs a step and
	 * reposts itself while the button is held.
	 */
	private static final int MSG_ZOOM_ONCLICK = 200;
	private static final int MSG_ZOOM_ONTOUCH = 201;
	/**
	 * Holding a zoom button waits 200 ms before the first repeated step, then steps every 200 ms.
	 */
	private static final int ZOOM_TOUCH_CLICK_START_DELAY = 200;
	private static final int ZOOM_TOUCH_CLICK_CYCLE = 200;

	// 录制时间,考虑到横屏时要更新计时器,所以调整下更新时间间隔
	private static final int UPDATE_TIME_STEP_HORIZONTAL = 500;
	private static final int UPDATE_TIME_STEP_VERTICAL = 100;
	/**
	 * Handler message ids for the recording timer tick and an unused shutter re-enable case.
	 */
	private static final int UPDATE_RECORD_TIME = 5;
	private static final int ENABLE_SHUTTER_BUTTON = 6;

	/**
	 * Posted at the end of each startPreview so initToolBar runs on the main thread with the
	 * freshly read cameraParams.
	 */
	private static final int INIT_TOOLBAR_ZOOM = 7;

	/**
	 * Negative sentinels returned by getAvailableStorage so they cannot be mistaken for a byte
	 * count.
	 */
	private static final long NO_STORAGE_ERROR = -1L;
	private static final long CANNOT_STAT_ERROR = -2L;

	/**
	 * Message id, not a duration; SCREEN_DELAY holds the actual timeout.
	 */
	private static final int CLEAR_SCREEN_DELAY = 4;

	/**
	 * Clears isFocusing 4,000 ms after each focus request, so a focus callback that never arrives
	 * does not keep doFocus blocked.
	 */
	private final int DEFINE_FOCUS_RESET = 259;
	private final int DEFINE_FOCUS_RESET_INTERVAL = 4000;

	/**
	 * Capability summary from CameraParamsAdapter, rebuilt in every setCameraParameters call; it
	 * stays null until the first preview start runs setCameraParameters, and most toolbar methods
	 * read it.
	 */
	private CameraParams cameraParams;
	/**
	 * Result of getStorageStatus; anything other than OK blocks startVideoRecording and shows an
	 * on-screen hint.
	 */
	private static final int STORAGE_STATUS_OK = 0;
	private static final int STORAGE_STATUS_LOW = 1;
	private static final int STORAGE_STATUS_NONE = 2;
	private static final int STORAGE_STATUS_FAIL = 3;

	/**
	 * Sent by the real-time stop thread once GLES2JNILib.realtimeExit returns, so saving and UI
	 * reset run on the main thread.
	 */
	private static final int FINISHED_VERTICAL_SPLICE = 17;

	private static final int UPDATE_SPLICE_PROGRESS = 16;

	/**
	 * Carries a ColorEffectItem (or null) in msg.obj; the handler applies it through
	 * setColorEffect.
	 */
	private static final int CHANGE_EFFECT_EX = 15;

	/**
	 * Hides the slider zoom control 3,000 ms after the last tap or slider touch.
	 */
	private static final int MSG_HIDE_FOCUSZOOM = 18;
	private static final int MSG_HIDE_FOCUSZOOM_DELAY = 3000;

	private static final int MSG_DO_FOCUS = 20;//自动对焦

	/**
	 * Idle screen-on timeout: 2 × 60 × 1000 = 120,000 ms.
	 */
	private static final int SCREEN_DELAY = 2 * 60 * 1000;

	/**
	 * Dialog ids passed to showDialog and handled in onCreateDialog.
	 */
	private static final int CREATE_DIALOG_DELETE = 156;
	private static final int CREATE_DIALOG_UNSUPPORT = 157;
	private static final int CREATE_DIALOG_SPLICE_PROGRESS = 158;

	/**
	 * Opened lazily by startPreview and set to null by closeCamera; null means no camera is held.
	 */
	private Camera mCameraDevice;
	private CameraParamsAdapter mCameraParamsAdapter;
	/**
	 * Created on first need by showStorageHint, then reused; cancelled and nulled when storage is
	 * OK again or in onPause.
	 */
	private OnScreenHint mStorageHint;
	/**
	 * Output path set by createVideoPath; nulled when cleanupEmptyFile removes a zero-length file
	 * or deleteCurrentVideo deletes it.
	 */
	private String mVideoFilename;

	/**
	 * Landscape toolbar buttons; several are moved, hidden or shown by the setXxxUI methods as
	 * status changes.
	 */
	private RotateImageView btFlash;
	private RotateImageView btBa;
	private RotateImageView btFilter;
	private RotateImageView btSetting;
	private RotateImageView btRecord;
	private RotateImageView btPause;
	private RotateVideoLayout btVideo;
	private RotateTextPause pauseText;
	private LinearLayout filterList;
	private HorizontalScrollView filterScrollView;
	/**
	 * Slider zoom control; focusZoom2 with zoomIncreases and zoomReduction is the button-based
	 * alternative used when isShowZoom2 is set.
	 */
	private RotateFocusSwitcher focusZoom;
	private View focusZoom2,zoomIncreases,zoomReduction;
	/**
	 * Focus indicator placed inside an AbsoluteLayout at the tap point by doFocus.
	 */
	private ImageView captureFocus;
	private IQIYITimer timer;
	/**
	 * Uptime timestamps in ms. A pause time of 0 means not paused, and pause duration accumulates
	 * each paused span (see caculateActualDuration).
	 */
	private long mRecordingStartTime;
	private long mRecordingPauseTime;
	private long mRecordingPauseDuration;
	/**
	 * Single-stream SoundPool holding the focus beep and record start sounds; released in
	 * onDestroy.
	 */
	private SoundPool mSoundPlayer;
	private int focusSoundIndex;
	private int recordSoundIndex;
	private ComboPreferences mPreferences;
	private static final String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";

	/**
	 * Exists only for the platform-encoded paths, from initMediaRecorder until
	 * releaseMediaRecorder.
	 */
	private MediaRecorder mMediaRecorder;
	
	/**
	 * MediaStore row values prepared by createVideoPath before recording and completed with size
	 * and duration by registerVideo.
	 */
	private ContentValues mCurrentVideoValues;
	/**
	 * Row inserted by registerVideo; null when insertion failed or after deleteCurrentVideo.
	 */
	private Uri mCurrentVideoUri;

	private int mCameraId;
	private int mNumberOfCameras;
	private SurfaceHolder mSurfaceHolder = null;
	private SurfaceView mVideoPreview;

	/**
	 * Cached camera parameters. setCameraParameters re-reads them at its end so later
	 * single-setting updates start from what the driver accepted.
	 */
	private Parameters mParameters;

	/**
	 * Container and GL view exist only for the real-time modes (isSupportHardwareOrSoftware); the
	 * GL view draws the visible preview there.
	 */
	private LinearLayout mLLglesview = null;
	private GLES2JNIView mglview = null;

	private FrameLayout wholeView;
	private RelativeLayout toolbar;
	private RelativeLayout vToolbar;

	/**
	 * Written by the startup thread in onCreate and read only after join(); also stops onResume
	 * from retrying a failed start.
	 */
	private boolean mStartPreviewFail = false;
	private int mStorageStatus = STORAGE_STATUS_OK;
	private RelativeLayout coverTop;
	private RelativeLayout coverBottom;
	private RelativeLayout vCoverTop;
	private RelativeLayout vCoverBottom;
	/**
	 * Recorded time excluding pauses, in ms; drives the 3 s and 7 s thresholds and the statistics
	 * record.
	 */
	private long mRecordingDuration;

	/**
	 * When true, orientation updates are ignored and MediaRecorder limit events stop recording.
	 */
	private boolean mMediaRecorderRecording = false;
	/**
	 * mPausing is true between onPause and onResume; mPreviewing mirrors whether the camera
	 * preview is running.
	 */
	boolean mPausing = false;
	boolean mPreviewing = false;

	/**
	 * Created on the main thread, so every message and Runnable posted here runs on the UI thread.
	 */
	private final Handler mHandler = new MainHandler();

	/**
	 * Press-and-hold area for vertical mode, handled by MyOnTouchListener.
	 */
	private RelativeLayout vTouch;
	private TimerView timerView;
	private RotateImageView vCancel;
	private ProgressBar mProgressBar;
	private RotateImageView vOk;
	private RotateVideoLayout vbtVideo;
	private RotateImageView vbtSetting;	
	private RotateImageView vbtBa;
	

	/**
	 * Last rounded device orientation in degrees, or ORIENTATION_UNKNOWN until the first reading;
	 * feeds the MediaRecorder orientation hint.
	 */
	private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	/**
	 * mOrientation plus display rotation, mod 360; one of 0, 90, 180 or 270. setGLESRotation and
	 * the filter press animation choose their cases from it.
	 */
	private int mOrientationCompensation = 0;

	private MyOrientationEventListener mOrientationListener;

	/**
	 * In standard real-time mode, encoding starts 300 ms after the start sound is played.
	 */
	private static final int MSG_REALTIME_RECORD_START = 19;
	private static final int MSG_REALTIME_RECORD_START_DELAY = 300;

	private MediaAdapter mMediaAdapter;

	/**
	 * Set by the first back press and cleared 2 s later; a second press while set finishes the
	 * activity.
	 */
	private boolean isExit;

	/**
	 * Overlay shown during camera switches and while real-time encoding finishes; while visible,
	 * camera-switch clicks are ignored. initToolBar or FINISHED_VERTICAL_SPLICE hides it.
	 */
	private View mask;

	/**
	 * Set by the delete dialog before stopping, so handleRecordVideo deletes the file instead of
	 * registering it, then clears the flag.
	 */
	private boolean isDeleteVideo = false;
	/**
	 * Launch extras, forwarded to the next screen when not started from the launcher; kept across
	 * recreation through the saved instance state.
	 */
	private Bundle weixinBundle;

	private boolean isTimingStart = false;
	// 从微信,手机系统录制入口 进入拍摄页面
	private boolean isFromThird = false;
	// 提示拍摄时长图标闪烁
	private boolean flick = true;

	// 本界面的四种状态(录制初始 录制中 暂停 继续录制)
	private int status;
	/**
	 * False from the start of standard recording until 3,000 ms have been recorded; the record
	 * button cannot stop earlier.
	 */
	private boolean isCanStopLandRecording = true;

	private ImageView tipsPress;
	private boolean isShowVerticalTips = true;

	/**
	 * Device capability chosen by MediaAdapter in onCreate. Every encode, stop, preview-frame and
	 * rotation branch switches on it.
	 */
	private SupportType hardwareSupportType = null;
	private ViewStub viewStub;
	private GestureDetector mGesture = null;
	/**
	 * Comma-separated recorded durations at which vertical recording was resumed, passed to the
	 * share screen and then cleared.
	 */
	private StringBuilder suspendTime = null;
	/**
	 * Selected filter; null counts as index 0 through getFilterIndex.
	 */
	private ColorEffectItem filter = null;
	/**
	 * isCanAotuFocus gates tap focus; isFocusing blocks overlapping requests; the two check flags
	 * make the first-frame focus check and its AUTO-mode retry happen once.
	 */
	private boolean isCanAotuFocus = true;
	private boolean isFocusing = false;
	private boolean isFirstCheckFocusMode = false;
	private boolean isCheckedFocusMode = false;
	
	private UpgradeController mUpgradeController = new UpgradeController();

	/**
	 * Set only from an ACTION_VIDEO_CAPTURE EXTRA_OUTPUT that lies under Tools.SDCARD_DIR; when
	 * set, createVideoPath writes there instead of the default directory.
	 */
	private String video_output_path_from_other_app;

	/**
	 * Frame count and window start used by checkShouldDebugFpsRate.
	 */
	private long last_fps_record_time = 0;
	private int record_frames = 0;

	/**
	 * Shared audio recorder, started in onResume and stopped before MediaRecorder setup and in
	 * onPause.
	 */
	private AudioRecorder mAudioRecorder = AudioRecorder.getInstance();
	private int global_activity_from = ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL;

	private boolean isFromWx = false;
	/**
	 * Return value of GLES2JNILib calls treated as failure.
	 */
	private int JNI_ENCODE_ERROR = -1;

	/**
	 * Per-camera correction angles loaded from settings in onResume. Preview values rotate the
	 * display; output values are added to the encoder or MediaRecorder rotation.
	 */
	private int frontPreviewRegulateDegree = 0;
	private int frontOutputRegulateDegree = 0;
	private int backPreviewRegulateDegree = 0;
	private int backOutputRegulateDegree = 0;
	/**
	 * Serializes start, pause, continue and stop. Reentrant, so a stop reached while the same
	 * thread holds the lock still proceeds.
	 */
	private ReentrantLock mRecorodLock = new ReentrantLock();

	/**
	 * Frame-limiting state for shouldLimitPreviewFrame: start of the first time slice and the
	 * index of the last slice that let a frame through.
	 */
	private long mFirstFpsTimeRecord = 0;
	private int mPreviewRecordIndex = 0;

	private BroadcastReceiver mReceiver = null;
	/**
	 * Request code for next screens that may return RESULT_OK, which onActivityResult passes back
	 * to this activity's caller.
	 */
	private final int REQUEST_CODE_MUST_RETURN = 1000;
	/**
	 * Set in onCreate for one device model; switches zoom from the slider to the plus/minus
	 * buttons.
	 */
	private boolean isShowZoom2=false;

	/**
	 * Resets only the landscape buttons to their idle look; status, timers and encoders are left
	 * to the caller.
	 */
	private void forceStop() {
		btRecord.setVisibility(View.VISIBLE);
		btPause.setVisibility(View.GONE);
		btPause.setImageResource(R.drawable.capture_pause);
		btVideo.setVisibility(View.VISIBLE);
		btSetting.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills mVideoFilename and mCurrentVideoValues. An external output path keeps the caller's
	 * file name, and the MIME type comes from its extension. Otherwise the title is the formatted
	 * date and the extension follows mProfile.fileFormat, for example a date title plus ".mp4" for
	 * MPEG_4. Parent directories are created in both cases.
	 */
	private void createVideoPath() {
		long dateTaken = System.currentTimeMillis();
		String filename;
		String mime_type;
		String title;
		String filepath;
		if(video_output_path_from_other_app != null){
			filename = FileUtil.getFileName(video_output_path_from_other_app);
			mime_type = getMimeTypeWithFileName(filename);
			title = FileUtil.getFileNameWithoutEXT(filename);
			filepath = video_output_path_from_other_app;
			File file = new File(FileUtil.getFileDir(video_output_path_from_other_app));
			file.mkdirs();
		}else{
			title = createName(dateTaken);
			filename = title + convertOutputFormatToFileExt(mProfile.fileFormat);
			mime_type = convertOutputFormatToMimeType(mProfile.fileFormat);
			String path = Tools.QIYI_CAMERA_DIRECTORY;
			filepath = path + filename;
			File file = new File(path);
			file.mkdirs();
		}
		
		// Capacity 7 matches the five values put here plus SIZE and DURATION added later by
		// registerVideo.
		ContentValues values = new ContentValues(7);
		values.put(Video.Media.TITLE, title);
		values.put(Video.Media.DISPLAY_NAME, filename);
		values.put(Video.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mime_type);
		values.put(Video.Media.DATA, filepath);
		mVideoFilename = filepath;
		QLog.d(TAG, "Current camera video filename: " + mVideoFilename);
		mCurrentVideoValues = values;
	}

	/**
	 * Only MPEG_4 maps to ".mp4"; every other output format is named ".3gp".
	 */
	private String convertOutputFormatToFileExt(int outputFileFormat) {
		String filextension;
		if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
			filextension = ".mp4";
		} else {
			filextension = ".3gp";
		}
		return filextension;
	}

	private String convertOutputFormatToMimeType(int outputFileFormat) {
		String mimeType;
		if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
			mimeType = "video/mp4";
		} else {
			mimeType = "video/3gpp";
		}
		return mimeType;
	}

	/**
	 * Case-insensitive on the extension: "clip.MP4" gives "video/mp4", and any other or missing
	 * extension gives "video/3gpp".
	 */
	private String getMimeTypeWithFileName(String name) {
		String mimeType;
		String filextension = FileUtil.getExternalFileName(name);
		if ("mp4".equalsIgnoreCase(filextension)) {
			mimeType = "video/mp4";
		} else {
			mimeType = "video/3gpp";
		}
		return mimeType;
	}

	/**
	 * The date pattern comes from a string resource.
	 */
	private String createName(long dateTaken) {
		Date date = new Date(dateTaken);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				getString(R.string.video_file_name_format));

		return dateFormat.format(date);
	}

	private void showCameraErrorAndFinish() {
		Resources ress = getResources();
		Util.showFatalErrorAndFinish(this,
				ress.getString(R.string.camera_error_title),
				ress.getString(R.string.cannot_connect_camera));
	}

	/**
	 * Returns false after starting the fatal error flow, so callers should stop their own work.
	 */
	private boolean restartPreview() {
		try {
			startPreview();
		} catch (CameraHardwareException e) {
			showCameraErrorAndFinish();
			return false;
		}
		return true;
	}

	/**
	 * Startup order matters: the camera preview starts on a worker thread and is joined before
	 * anything reads mProfile or cameraParams. The GL view is then sized from the chosen preview
	 * and output sizes, and the toolbar layout is inflated before the views are looked up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QLog.d(TAG, "-----onCreate()");
		String version = DeviceUtil.getVersionName();
		// 第一次安装,创建快捷方式
		if(SPGlobalSettingUtil.isFirstInstall()){
			// Runs before the version check, so the first-install shortcut is requested even when
			// the guide screen is about to open.
			add2HomeScreen();
		}
		// 版本不一致,或者第一次安装,加载欢迎页
		if (version!=null) {
			// Guide opens when the stored version differs, and the stored version is updated at
			// once; with a matching version it opens only on first install; a null version skips
			// both.
			String spVersion = SPGlobalSettingUtil.getSPVersion();
			if(!version.equals(spVersion)){
				go2Guide();
				SPGlobalSettingUtil.updateSPVersion(version);
			}else{
				if(SPGlobalSettingUtil.isFirstInstall()){
					go2Guide();
				}
			}
		}
		setContentView(R.layout.activity_layout_capture);
		if (DataRequest.checkNeedChangeAllHosts()) {
			ToastUtil.ToastLong("修改Hosts成功，进入测试环境");
		}
		mMediaAdapter = MediaAdapter.getInstance();
		// Exact model string match, ignoring case; enables button-based zoom for that device.
		if(mMediaAdapter.getDevice_model().equalsIgnoreCase("sm-c101")){
			isShowZoom2 = true;
		}
		// Must be set before startPreview runs, because setCameraParameters and
		// getDefaultPreviewSize branch on it.
		hardwareSupportType = mMediaAdapter.getSupportType();
		QLog.d("TAG", hardwareSupportType.name());
		
		mCameraParamsAdapter = CameraParamsAdapter.getInstance();

		pauseAudioPlayback();

		Window win = this.getWindow();
		mVideoPreview = (SurfaceView) findViewById(R.id.camera_preview);

		if (DEBUG_FPS) {
			View v = findViewById(R.id.tv_fps_debug);
			v.setVisibility(View.VISIBLE);
		}

		// 系统为自动亮度时,使用固定亮度
		int brightnessMode = Settings.System.getInt(getContentResolver(),
				SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		// Automatic brightness is replaced by a fixed window brightness only for this window; the
		// system setting is left unchanged.
		if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.screenBrightness = DEFAULT_CAMERA_BRIGHTNESS;
			win.setAttributes(winParams);
		}
		// Camera id comes from the preferences, and local preferences are keyed by that id before
		// they are upgraded.
		mPreferences = new ComboPreferences(this);
		CameraSettings.upgradeGlobalPreferences(mPreferences.getGlobal());
		mCameraId = CameraSettings.readPreferredCameraId(mPreferences);

		mPreferences.setLocalId(this, mCameraId);
		CameraSettings.upgradeLocalPreferences(mPreferences.getLocal());

		mNumberOfCameras = CameraHolder.instance().getNumberOfCameras();

		// The preview is started off the main thread while the surface callback and orientation
		// listener are set up; exceptions become mStartPreviewFail for the main thread to read
		// after join.
		Thread startPreviewThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mStartPreviewFail = false;
					startPreview();
				} catch (CameraHardwareException e) {
					mStartPreviewFail = true;
				}
			}
		});
		startPreviewThread.start();

		SurfaceHolder holder = mVideoPreview.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder = holder;

		mContentResolver = getContentResolver();
		mOrientationListener = new MyOrientationEventListener(
				CaptureActivity.this);

		// Make sure preview is started.
		try {
			// join() makes the worker's writes visible here. On failure the error dialog finishes
			// the activity and the rest of onCreate is skipped; an interrupt is ignored and setup
			// continues.
			startPreviewThread.join();
			if (mStartPreviewFail) {
				showCameraErrorAndFinish();
				return;
			}
		} catch (InterruptedException ex) {
		}
		if (isSupportHardwareOrSoftware()) {
			mLLglesview = (LinearLayout) this
					.findViewById(R.id.capture_glview);
			VideoSize previewSize = getCurrentPreviewSize();
			VideoSize outputSize = getCurrentOutputSize();
			if (mglview == null) {
				//横屏硬编单独处理高速细腻度
				if (hardwareSupportType == SupportType.LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE) {
					// Only the hardware-encoding type receives the per-device high-speed render
					// flag.
					GLES2JNILib.setHighSpeedRender(mMediaAdapter.getCurrentDeviceInfo().highSpeedRender);
				}
				
				// Sizes are passed height first, the opposite order to VideoSize fields;
				// switchCameraId builds its replacement view the same way.
				mglview = new GLES2JNIView(this, 0, previewSize.height,
						previewSize.width, outputSize.height,
						outputSize.width);
				mLLglesview.addView(mglview);
			}
			if (isFrontCamera()) {
				mglview.setFrontCam(true);
			} else {
				mglview.setFrontCam(false);
			}
			mglview.setProjectionExceptionMode(cameraParams.isOpenglOrthoMError());
		}

		mGesture = new GestureDetector(this, new GestureListener());

		// A single stream, so a new beep cuts off one still playing.
		mSoundPlayer = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		focusSoundIndex = mSoundPlayer.load(this, R.raw.focusbeep, 0);
		recordSoundIndex = mSoundPlayer.load(this, R.raw.recordstart, 0);
		wholeView = (FrameLayout) findViewById(R.id.fl_whole_view);
		mask = findViewById(R.id.v_capture_mask);
		mask.setOnClickListener(CaptureActivity.this);
		// Must run before onResume, which shows or hides `toolbar` in
		// switchUIWhenCaptureModelChange.
		initLandScapToolbar(this.getCurrentPreviewSize());
		// Touches on the toolbar area go to the gesture detector, giving tap-to-focus and showing
		// the zoom slider.
		this.findViewById(R.id.rl_toolbar_actual_parent).setOnTouchListener(
										new OnTouchListener() 
										{
											@Override
											public boolean onTouch(View v,MotionEvent event) 
											{
												return mGesture.onTouchEvent(event);
											}
										}
									);

		// Parsed before button lookup; dealActivityFromUIChange finds its views itself.
		dealActivityIntent(getIntent());
		
		btFlash = (RotateImageView) findViewById(R.id.iv_toolbar_flash);
		btFlash.setOnClickListener(CaptureActivity.this);
		btBa = (RotateImageView) findViewById(R.id.iv_toolbar_ba);
		btBa.setOnClickListener(CaptureActivity.this);
		btFilter = (RotateImageView) findViewById(R.id.iv_toolbar_filter);
		btFilter.setOnClickListener(CaptureActivity.this);
		btSetting = (RotateImageView) findViewById(R.id.iv_toolbar_setting);
		btSetting.setOnClickListener(CaptureActivity.this);
		btVideo = (RotateVideoLayout) findViewById(R.id.rvl_toolbar_video);
		btVideo.setOnClickListener(CaptureActivity.this);
		btRecord = (RotateImageView) findViewById(R.id.iv_toolbar_record);
		btRecord.setOnClickListener(CaptureActivity.this);

		btPause = (RotateImageView) findViewById(R.id.iv_toolbar_pause);
		btPause.setOnClickListener(CaptureActivity.this);
		timer = (IQIYITimer) findViewById(R.id.it_capture_time);
		focusZoom = (RotateFocusSwitcher) findViewById(R.id.fsv_toolbar_zoom);
		// true marks this listener as the zoom slider's own, so releasing the slider restarts the
		// hide timer.
		focusZoom.getFocusSwitcher().setActionDownListener(
				new MyOnActionDownListener(true));
		focusZoom2 = findViewById(R.id.ll_toolbar_zoom);
		zoomIncreases = findViewById(R.id.iv_zoom_increases);
		zoomReduction = findViewById(R.id.iv_zoom_reduction);
		// The button zoom replaces the slider for the flagged model.
		if(isShowZoom2){
			focusZoom2.setVisibility(View.VISIBLE);
			focusZoom.setVisibility(View.GONE);
		}
		captureFocus = (ImageView) findViewById(R.id.iv_capture_focus);

		pauseText = (RotateTextPause) findViewById(R.id.rtp_capture_pause);
		filterScrollView = (HorizontalScrollView) findViewById(R.id.sv_filter_list);
		filterList = (LinearLayout) findViewById(R.id.ll_filter_list);

		vToolbar = (RelativeLayout) findViewById(R.id.rl_toolbar_parent_vertical);
		vTouch = (RelativeLayout) findViewById(R.id.lay_toolbar_touch);
		vTouch.setOnTouchListener(new MyOnTouchListener());
		vCoverTop = (RelativeLayout) findViewById(R.id.lay_vshare_top);
		// Top and bottom covers each take half the difference between screen height and width (see
		// setCoverHeight).
		vCoverTop.setLayoutParams(setCoverHeight(vCoverTop.getLayoutParams()));
		vCoverBottom = (RelativeLayout) findViewById(R.id.lay_vshare_bottom);
		vCoverBottom.setLayoutParams(setCoverHeight(vCoverBottom.getLayoutParams()));

		timerView = (TimerView) findViewById(R.id.tv_toolbar_vtimer);
		vCancel = (RotateImageView) findViewById(R.id.iv_toolbar_vcancel);
		vCancel.setOnClickListener(CaptureActivity.this);
		vbtVideo = (RotateVideoLayout) findViewById(R.id.rvl_toolbar_vvideo);
		vbtVideo.setImageResId(R.drawable.capture_toolbar_vvideo);
		vbtVideo.setOnClickListener(CaptureActivity.this);
		vbtSetting = (RotateImageView) findViewById(R.id.iv_toolbar_vsetting);
		vbtSetting.setOnClickListener(CaptureActivity.this);
		vOk = (RotateImageView) findViewById(R.id.iv_toolbar_vok);
		vOk.setOnClickListener(CaptureActivity.this);
		vbtBa = (RotateImageView) findViewById(R.id.iv_toolbar_vba);
		vbtBa.setOnClickListener(CaptureActivity.this);
		
		mProgressBar = (ProgressBar) findViewById(R.id.pb_toolbar_progress);
		tipsPress = (ImageView) findViewById(R.id.iv_tips_press);
		//未读消息数量UI设置
		UnReadMessageCountObservable.getInstance().registerObserver(this);
		UnReadMessageCount count = UnReadMessageCountObservable.getInstance().getData();
		setUnReadMessage(count);
		// The response arrives in onHttpRecvOK or onHttpRecvError.
		HttpDataParam param = DataRequest.getInit();
		TaskManager.startDataRequest(param, this);
		// The record button stays disabled until the upgrade dialog's button, or the handler when
		// no dialog is shown, re-enables it.
		if (mUpgradeController.needToShowUpgradeDialog()) {
			btRecord.setEnabled(false);
			mHandler.sendMessage(Message.obtain(mHandler, DEFINE_MSG_APP_VERSION_UPGRADE));
		}
	}

	
	
	/**
	 * 处理从Launcher界面或外部应用跳转到录制界面的请求
	 * @param intent: 启动本界面的Intent
	 */
	private void dealActivityIntent(Intent intent){
		// For ACTION_VIDEO_CAPTURE the EXTRA_OUTPUT path is accepted only when it both starts with
		// Tools.SDCARD_DIR and resolves inside it canonically; other launches read "activity_from"
		// (default GLOBAL_VALUE_INT_FROM_NULL) and clear the external path.
		weixinBundle = intent.getExtras();
		String action = intent.getAction();
		if (MediaStore.ACTION_VIDEO_CAPTURE.equals(action)) {
			global_activity_from = ActivitiesInfo.GLOBAL_VALUE_INT_FROM_SYSTEM_CAPTURE_REQUEST;
			String str = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);
			if(str!= null && str.startsWith(Tools.SDCARD_DIR)
					&& isPathInsideDirectory(str, Tools.SDCARD_DIR)){
				video_output_path_from_other_app = str;
			}
		}else{
			global_activity_from = intent.getIntExtra("activity_from", ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL);
			video_output_path_from_other_app = null;
		}
		if (global_activity_from == ActivitiesInfo.GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST) {
			isFromWx = true;
		}
		QLog.p("activity_from = " + global_activity_from
				+ " , video_capture_output = " + video_output_path_from_other_app);
		dealActivityFromUIChange(global_activity_from);
	}
	
	/**
	 * Compares canonical forms, so ".." segments and symbolic links are resolved before the check.
	 * The separator is appended to the base so that "/sdcard2/a.mp4" is not taken as inside
	 * "/sdcard". Any IOException while resolving returns false.
	 */
	private static boolean isPathInsideDirectory(String path, String dir) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Only the system capture request and the GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST value mark the
	 * launch as third-party and hide the video list and settings buttons; other values leave the
	 * UI as is.
	 */
	private void dealActivityFromUIChange(int from){
		switch(from){
		case ActivitiesInfo.GLOBAL_VALUE_INT_FROM_SYSTEM_CAPTURE_REQUEST:
		case ActivitiesInfo.GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST:
			isFromThird = true;
			findViewById(R.id.rvl_toolbar_video).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_toolbar_setting).setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Stores the launch source and extras so a recreated activity keeps forwarding results and
	 * extras the same way.
	 */
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putInt("_activity_from", global_activity_from);
		if (weixinBundle != null) {
			state.putBundle("_weixinBundle", weixinBundle);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		global_activity_from = state.getInt("_activity_from", ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL);
		Bundle bd = state.getBundle("_weixinBundle");
		if (bd != null) {
			weixinBundle = bd;
		}
		dealActivityFromUIChange(global_activity_from);
	}

	/**
	 * Rounds to the nearest multiple of 90: 44 gives (89/90)*90 = 0, 45 gives 90, and 350 gives
	 * 360 % 360 = 0.
	 */
	public static int roundOrientation(int orientation) {
		return ((orientation + 45) / 90 * 90) % 360;
	}

	/**
	 * Rotates every filter item and toolbar button by the same degree. The listener passes
	 * compensation minus 90, so values run from -90 to 180.
	 */
	private void setOrientationIndicator(int degree) {
		for (int i = 0; i < filterList.getChildCount(); i++) {
			((RotateFilterLayout) filterList.getChildAt(i)).setDegree(degree);
		}
		focusZoom.setDegree(degree);
		btRecord.setDegree(degree);
		btPause.setDegree(degree);
		btVideo.setDegree(degree);
		btVideo.setDegree(degree);
		btFilter.setDegree(degree);
		btSetting.setDegree(degree);
		btBa.setDegree(degree);
		btFlash.setDegree(degree);
		vbtBa.setDegree(degree);
		vbtSetting.setDegree(degree);
		vbtVideo.setDegree(degree);
		vOk.setDegree(degree);
		vCancel.setDegree(degree);
		pauseText.setDegree(degree);
	}

	/**
	 * The flag is ignored; every caller stops the same way.
	 */
	private void onStopVideoRecording(boolean valid) {
		stopVideoRecording();
	}

	/**
	 * mayHaveSd false reports no storage without querying the file system.
	 */
	private void updateAndShowStorageHint(boolean mayHaveSd) {
		mStorageStatus = getStorageStatus(mayHaveSd);
		showStorageHint();
	}

	/**
	 * Any non-OK status shows or updates the hint; OK cancels and drops an existing hint.
	 */
	private void showStorageHint() {
		String errorMessage = null;
		switch (mStorageStatus) {
		case STORAGE_STATUS_LOW:
			errorMessage = getString(R.string.spaceIsLow_content);
			break;
		case STORAGE_STATUS_NONE:
			errorMessage = getString(R.string.no_storage);
			break;
		case STORAGE_STATUS_FAIL:
			errorMessage = getString(R.string.access_sd_fail);
			break;
		}
		if (errorMessage != null) {
			if (mStorageHint == null) {
				mStorageHint = OnScreenHint.makeText(this, errorMessage);
			} else {
				mStorageHint.setText(errorMessage);
			}
			mStorageHint.show();
		} else if (mStorageHint != null) {
			mStorageHint.cancel();
			mStorageHint = null;
		}
	}

	/**
	 * Checks run in order: no storage, stat failure, then DeviceUtil's low-space test, which
	 * ignores `remaining`. Anything else is OK.
	 */
	private int getStorageStatus(boolean mayHaveSd) {
		long remaining = mayHaveSd ? getAvailableStorage() : NO_STORAGE_ERROR;
		return remaining == NO_STORAGE_ERROR ? STORAGE_STATUS_NONE
				: remaining == CANNOT_STAT_ERROR ? STORAGE_STATUS_FAIL
						: DeviceUtil.isLowAvailableSpace() ? STORAGE_STATUS_LOW
								: STORAGE_STATUS_OK;
	}

	/**
	 * With smooth zoom: a new index while zooming becomes the target, and a running zoom is
	 * stopped so ZoomListener restarts toward it. An idle camera at a different value starts
	 * directly; for example, idle at 0 asked for 3 gives startSmoothZoom(3) and ZOOM_START.
	 * Without smooth zoom the value is set at once.
	 */
	private void onZoomValueChanged(int index) {
		if (cameraParams.isSupportSmoothZoom()) {
			if (mTargetZoomValue != index && mZoomState != ZOOM_STOPPED) {
				mTargetZoomValue = index;
				if (mZoomState == ZOOM_START) {
					mZoomState = ZOOM_STOPPING;
					try {
						mCameraDevice.stopSmoothZoom();
					} catch (RuntimeException ex) {
						QLog.e(ex);
					}
				}
			} else if (mZoomState == ZOOM_STOPPED && mZoomValue != index) {
				mTargetZoomValue = index;
				mCameraDevice.startSmoothZoom(index);
				mZoomState = ZOOM_START;
			}
		} else {
			mZoomValue = index;
			updateCameraParametersZoom();
		}
	}

	/**
	 * Skipped when the cached parameters report no zoom support; a driver rejection is logged and
	 * the value stays in mParameters.
	 */
	private void updateCameraParametersZoom() {
		if (mParameters.isZoomSupported()) {
			try {
				mParameters.setZoom(mZoomValue);
				mCameraDevice.setParameters(mParameters);
			} catch (RuntimeException ex) {
				QLog.e("设置曝光参数失败！", ex);
			}
		}
	}

	/**
	 * On means torch mode, not a flash for stills. The mode is applied only when the camera lists
	 * it, while onClick flips mFlashValue and the icon regardless.
	 */
	private void updateCameraParametersFlash(boolean value) {
		String flashMode = Parameters.FLASH_MODE_OFF;
		if (value) {
			flashMode = Parameters.FLASH_MODE_TORCH;
		}
		List<String> supportedFlash = mParameters.getSupportedFlashModes();
		if (isSupported(flashMode, supportedFlash)) {
			try {
				mParameters.setFlashMode(flashMode);
				mCameraDevice.setParameters(mParameters);
			} catch (RuntimeException ex) {
				QLog.e("设置相机闪光灯参数失败！", ex);
			}
		}
	}

	/**
	 * Starts one auto-focus pass. The first failure while in continuous-video mode switches to
	 * AUTO and retries once via MSG_DO_FOCUS; isCheckedFocusMode keeps this to one retry. A
	 * success in continuous-video mode calls cancelAutoFocus, which returns the camera to
	 * continuous focusing.
	 */
	private void updateCameraParametersFocus() {
		List<String> supportedFocus = mParameters.getSupportedFocusModes();
		if (isSupported(Camera.Parameters.FOCUS_MODE_AUTO, supportedFocus)) {
			if (mCameraDevice != null) {
				mCameraDevice.autoFocus(new AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						isFocusing = false;
						if (!success && !isCheckedFocusMode) {
							isCheckedFocusMode = true;
							if(camera.getParameters().getFocusMode().equals(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
								if(isSupported(Camera.Parameters.FOCUS_MODE_AUTO,camera.getParameters().getSupportedFocusModes())){
									mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
									mCameraDevice.setParameters(mParameters);
									mHandler.sendEmptyMessage(MSG_DO_FOCUS);
								}
							}
						}
						if (success && camera.getParameters().getFocusMode().equals(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
							camera.cancelAutoFocus();
						}
					}
				});
			}
		}
	}

	/**
	 * Needs mParameters already read, since it checks supported preview sizes. A profile lookup
	 * failure retries with the other camera id, (id + 1) % 2. The bit rate is capped, and the
	 * frame size is replaced by the default preview size. A 352-wide default that the camera
	 * doesn't list falls back to 320×240.
	 */
	private void readVideoPreferences() {
		try {
			mProfile = CamcorderProfile.get(mCameraId,
					CamcorderProfile.QUALITY_HIGH);
		} catch (Exception e) {
			mProfile = CamcorderProfile.get((mCameraId + 1) % 2,
					CamcorderProfile.QUALITY_HIGH);
		}
		if (mProfile.videoBitRate > DEFAULT_MAX_VIDEO_BIT_RATE) { // 码率上限1M
			mProfile.videoBitRate = DEFAULT_MAX_VIDEO_BIT_RATE;
		}
		VideoSize size = getDefaultPreviewSize();
		if (size.width == 352) {
			boolean found = false;
			List<Camera.Size> supported = mParameters
					.getSupportedPreviewSizes();
			for (Camera.Size s : supported) {
				if (s.width == size.width && s.height == size.height) {
					found = true;
					break;
				}
			}
			if (!found) {
				size.width = 320;
				size.height = 240;
			}
		}
		mProfile.videoFrameWidth = size.width;
		mProfile.videoFrameHeight = size.height;
	}

	private boolean isFrontCamera() {
		return mCameraId == FRONT_CAMERA_ID;
	}
	
	/**
	 * Compensation 0 or 180 counts as landscape for frame limiting and flash placement.
	 */
	private boolean isDeviceLandScapeMode(){
		return mOrientationCompensation == 0 || mOrientationCompensation == 180;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Broadcasts the launcher install-shortcut intent with "duplicate" false, pointing at this
	 * activity's component; skipped when DeviceUtil already finds a shortcut.
	 */
	private void add2HomeScreen(){
		if(!DeviceUtil.hasShortcut(getApplicationContext())){
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	        //快捷方式名称  
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));  
	        shortcut.putExtra("duplicate", false); //不允许重复创建  
	        Intent shortcutIntent = new  Intent(Intent.ACTION_MAIN);  
	        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
	        shortcutIntent.setComponent(new ComponentName(getPackageName(), getPackageName()+".ui.CaptureActivity"));  
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);  
	        //快捷方式的图标  
	        Parcelable icon = Intent.ShortcutIconResource.fromContext(this,R.drawable.ic_launcher);  
	        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);  
	        sendBroadcast(shortcut);  
		}
	}
	
	/**
	 * The guide opens on top; onCreate still finishes setting up this screen underneath.
	 */
	private void go2Guide(){
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
	}

	/**
	 * Reopens the camera unless it is already previewing or the first start failed, then
	 * re-registers the storage receiver. It also restarts the audio recorder, reloads the capture
	 * mode and rotation corrections, and applies the preview rotation to the GL view or to the
	 * camera display.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mPausing = false;
		mOrientationListener.enable();

		mVideoPreview.setVisibility(View.VISIBLE);
		if (!this.mPreviewing && !this.mStartPreviewFail) {
			restartPreview();
		}
		keepScreenOnAwhile();
		// The media intents carry file: data URIs, so the filter needs the "file" scheme to match
		// them.
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		iFilter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
		iFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
		iFilter.addDataScheme("file");
		mReceiver = new MyBroadcastReceiver();
		registerReceiver(mReceiver, iFilter);
		// The status is read now, but the hint is shown 200 ms later from the handler.
		mStorageStatus = getStorageStatus(true);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				showStorageHint();
			}
		}, 200);
		if (mAudioRecorder == null) {
			mAudioRecorder = AudioRecorder.getInstance();
		}
		mAudioRecorder.startRecord();
		// Reloaded each resume because the settings screen can change the capture mode.
		captureModel = GlobalSettingObservable.getInstance().getData().getMainRecordMode();
		switchUIWhenCaptureModelChange();
		frontPreviewRegulateDegree = SPGlobalSettingUtil.getFrontPreviewRegulateDegree();
		frontOutputRegulateDegree = SPGlobalSettingUtil.getFrontOutputRegulateDegree();
		backPreviewRegulateDegree = SPGlobalSettingUtil.getBackPreviewRegulateDegree();
		backOutputRegulateDegree = SPGlobalSettingUtil.getBackOutputRegulateDegree();
		int regulateAngle = isFrontCamera() ? frontPreviewRegulateDegree : backPreviewRegulateDegree; 
		// Real-time modes rotate the GL view only by the correction; the system path adds the
		// correction to the device preview offset.
		if (isSupportHardwareOrSoftware()) {
			if (mglview != null) {
				mglview.setDisplayRotation(regulateAngle);
			}
		}  else {
			Util.setCameraDisplayOrientation(this, mCameraId, mCameraDevice, cameraParams.getPreviewOffsetAngle() + regulateAngle);
		}
	}

	/**
	 * Any failure closes the camera before rethrowing, so callers that catch
	 * CameraHardwareException find mCameraDevice null.
	 */
	private void setPreviewDisplay(SurfaceHolder holder)
			throws CameraHardwareException {
		try {
			mCameraDevice.setPreviewDisplay(holder);
		} catch (Throwable ex) {
			closeCamera();
			throw new CameraHardwareException("setPreviewDisplay failed", ex);
		}
	}

	/**
	 * Safe to call with a preview already running, which is stopped and its buffer callback
	 * detached first. The display is attached and parameters set before startPreview;
	 * INIT_TOOLBAR_ZOOM is posted so the toolbar is rebuilt on the main thread even when this runs
	 * on the startup thread.
	 */
	private void startPreview() throws CameraHardwareException {
		QLog.d(TAG, "startPreview");
		if (mCameraDevice == null) {
			mCameraDevice = CameraHolder.instance().open(mCameraId);
		}

		if (mPreviewing == true) {
			mCameraDevice.setPreviewCallbackWithBuffer(null);
			mCameraDevice.stopPreview();
			mPreviewing = false;
		}
		setPreviewDisplay(mSurfaceHolder);
		setCameraParameters();
		
		Util.setCameraDisplayOrientation(this, mCameraId, mCameraDevice, cameraParams.getPreviewOffsetAngle());
		try {
			if(DeviceUtil.isLowerSystemVersion())
				mCameraDevice.lock(); // 锁住相机不允许他人使用,可能抛异常,要捕获
		} catch (RuntimeException e) {
			QLog.p("the camera camera cannot be re-locked . ");
		}
		try {
			mCameraDevice.startPreview();
			mPreviewing = true;
		} catch (Throwable ex) {
			closeCamera();
			throw new CameraHardwareException("startPreview failed", ex);
		}
		mHandler.sendEmptyMessage(INIT_TOOLBAR_ZOOM);
	}

	/**
	 * Does nothing when no camera is held. Otherwise it detaches the zoom listener and frame
	 * callback, relocks the camera before CameraHolder releases it, then clears the preview flag.
	 */
	private void closeCamera() {
		QLog.d(TAG, "closeCamera");
		if (mCameraDevice == null) {
			QLog.d(TAG, "already stopped.");
		} else {
			mCameraDevice.stopPreview();
			mCameraDevice.setZoomChangeListener(null);
			mCameraDevice.setPreviewCallbackWithBuffer(null);
			mCameraDevice.lock();

			CameraHolder.instance().release();

			mCameraDevice = null;
			mPreviewing = false;
		}
	}

	/**
	 * Builds one statistics record for the finished video; a filter index is stored only for
	 * standard mode with a selected filter, otherwise 0.
	 */
	private void saveVideoFeedback() {
		VideoProperty videoProperty = new VideoProperty();
		videoProperty.setVideoDuration(mRecordingDuration); 
		videoProperty.setbyWx(isFromWx);
		videoProperty.setCamera(!isFrontCamera());		
		videoProperty.setflashState(mFlashValue);		
		videoProperty.setOrintation(isStandardCaptureModel());		
		videoProperty.setVideoSource(true);
		if (this.isStandardCaptureModel() && filter!=null) {
			videoProperty.setfilterIndex(filter.getIndex()); 
		} else {
			videoProperty.setfilterIndex(0); 
		}
		String recordString = videoProperty.captureFeedBack();
		SPClientStatistics.updateVideoRecord(recordString);
		SPClientStatistics.updateCaptureVideoRecord(recordString);
	}
	
	/**
	 * Skipped when the network is unavailable; otherwise each stored non-null record is submitted.
	 */
	private void sendVideoFeedBack() {
		if (NetStatuesReceiver.getNetStatues() != NetStatuesReceiver.NetStatues.UNAVAILABLE) {
			ArrayList<String> recordList = SPClientStatistics.getVideoRecordArray();
			for (int i = 0; i < recordList.size(); i++) {
				if (recordList.get(i) != null)
					TaskManager.startAppStatFeedback(recordList.get(i));
			}
		}		
	}

	/**
	 * Order matters: recording is stopped before the camera is closed, the receiver is
	 * unregistered only if registered, and the delete dialog is removed so it cannot act on a
	 * video after the pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mPausing = true;
		mVideoPreview.setVisibility(View.INVISIBLE);
		forceStop();
		stopVideoRecording();
		if(mAudioRecorder!=null&&mAudioRecorder.isRecording()){
			mAudioRecorder.stopRecord();
		}
		closeCamera();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		resetScreenOn();
		if (mStorageHint != null) {
			mStorageHint.cancel();
			mStorageHint = null;
		}
		hideFilterView();
		mOrientationListener.disable();
		removeDialog(CREATE_DIALOG_DELETE);
	}

	/**
	 * The GL view is detached and dropped here; the camera itself was already closed in onPause.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSurfaceHolder != null) {
			mSurfaceHolder.removeCallback(this);
			mSurfaceHolder = null;
		}
		if (isSupportHardwareOrSoftware() && mglview != null) {
			if (mLLglesview != null) {
				mLLglesview.removeView(mglview);
				mglview = null;
			}
		}
		mOrientationListener.disable();
		mOrientationListener = null;
		UnReadMessageCountObservable.getInstance().removeObserver(this);
		if (mSoundPlayer != null) {
			mSoundPlayer.release();
		}
		
	}
	
	


	/**
	 * A reused activity re-parses its launch intent so the source and external output path follow
	 * the newest request.
	 */
	@Override
	 protected void onNewIntent(Intent intent) {
			 super.onNewIntent(intent); 
			 QLog.d(TAG, "-----onNewIntent()");
			 dealActivityIntent(intent);
	 }


	/**
	 * While actively recording, keepScreenOn holds the screen without a timeout, so interaction
	 * only renews the idle timeout when not recording.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		if (!isRecording())
			keepScreenOnAwhile();
	}

	/**
	 * A null surface is ignored. The holder is stored even while paused so the next startPreview
	 * uses it. A surface still being created only gets the display attached; a later change stops
	 * any recording and restarts the preview.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (holder.getSurface() == null) {
			QLog.d(TAG, "holder.getSurface() == null");
			return;
		}
		mSurfaceHolder = holder;
		if (mPausing || mCameraDevice == null)
			return;

		if (holder.isCreating()) {
			try {
				setPreviewDisplay(holder);
			} catch (CameraHardwareException ex) {
				showCameraErrorAndFinish();
			}
		} else {
			// Restart the preview.
			stopVideoRecording();
			if (!restartPreview())
				return;
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * Detaches the preview from the dying surface; a failure is logged and the camera is left as
	 * is.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCameraDevice != null) {
			try {
				mCameraDevice.stopPreview();
				mCameraDevice.setPreviewDisplay(null);
			} catch (Exception e) {
				QLog.e(e);
				return;
			}
		}
	}

	/**
	 * The block count is cast to long before multiplying, so 1,000,000 blocks × 4,096 bytes =
	 * 4,096,000,000 does not overflow int.
	 */
	private static long getAvailableStorage() {
		try {

			if (!ExternalStorageReceiver.isSdCardMounted()) {
				return NO_STORAGE_ERROR;
			}
			String storageDirectory = Environment
					.getExternalStorageDirectory().toString();
			StatFs stat = new StatFs(storageDirectory);
			return ((long) stat.getAvailableBlocks() * stat.getBlockSize());
		} catch (Exception e) {
			QLog.e(TAG, e);
			return CANNOT_STAT_ERROR;
		}
	}

	/**
	 * Removes only zero-length files and then nulls the name, so registerVideo later reports
	 * failure instead of registering nothing.
	 */
	private void cleanupEmptyFile() {
		if (mVideoFilename != null) {
			File f = new File(mVideoFilename);
			if (f.length() == 0 && f.delete()) {
				QLog.d(TAG, "Empty video file deleted: " + mVideoFilename);
				mVideoFilename = null;
			}
		}
	}

	// from MediaRecorder.OnErrorListener
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Both limit codes stop the recording only while mMediaRecorderRecording is set.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			if (mMediaRecorderRecording) {
				onStopVideoRecording(true);
			}
		} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			if (mMediaRecorderRecording) {
				onStopVideoRecording(true);
			}
		}
	}

	// from MediaRecorder.OnInfoListener
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Fires when the size limit set from free space in initMediaRecorder, or a duration limit,
		// is reached.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
				|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			onStopVideoRecording(true);
		}
	}

	/**
	 * Always creates the output path and keeps the screen on. A MediaRecorder is built only where
	 * the platform encodes: always for the not-supported type, and in standard mode for the
	 * system/software type. The shared AudioRecorder is stopped first in those cases.
	 */
	private void initializeRecorder() {
		createVideoPath();
		pauseAudioPlayback();
		keepScreenOn();
		switch(hardwareSupportType){
		case LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT:
			mAudioRecorder.stopRecord();
			initMediaRecorder();
			break;
		case LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE:
			if(isStandardCaptureModel()){
				mAudioRecorder.stopRecord();
				initMediaRecorder();
			}
			break;
		}
	}

	private void initMediaRecorder() {
		// Initialize media recorder
		if (mCameraDevice == null)
			return;
		// Without a surface no recorder is built and mMediaRecorder stays null.
		if (mSurfaceHolder == null) {
			QLog.d(TAG, "Surface holder is null. Wait for surface changed.");
			return;
		}

		mMediaRecorder = new MediaRecorder();

		// Unlock and set camera to MediaRecorder
		try{
			// The camera must be unlocked for MediaRecorder to use it; a failure is only logged.
			mCameraDevice.unlock(); // 解锁相机，允许MediaRecorder使用
		}catch(RuntimeException e){
			QLog.p("the camera camera cannot be re-unlocked");
		}
		// MediaRecorder requires this order: camera and sources, then output format, then size,
		// bit rate and encoders, then output file, preview and limits, then prepare.
		mMediaRecorder.setCamera(mCameraDevice);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setOutputFormat(mProfile.fileFormat);
		mMediaRecorder.setVideoSize(mProfile.videoFrameWidth,
				mProfile.videoFrameHeight);
		mMediaRecorder.setVideoEncodingBitRate(mProfile.videoBitRate);
		mMediaRecorder.setVideoEncoder(mProfile.videoCodec);
		// Audio settings are skipped when the profile quality lies in the time-lapse range read by
		// reflection, since time-lapse profiles record no audio.
		int QUALITY_TIME_LAPSE_QVGA = ServiceUtil.getReflectStaticInt(
				"android.media.CamcorderProfile",
				"QUALITY_TIME_LAPSE_QVGA", "int");
		int QUALITY_TIME_LAPSE_LOW = ServiceUtil.getReflectStaticInt(
				"android.media.CamcorderProfile", "QUALITY_TIME_LAPSE_LOW",
				"int");
		if (mProfile.quality < QUALITY_TIME_LAPSE_LOW
				|| mProfile.quality > QUALITY_TIME_LAPSE_QVGA) {
			mMediaRecorder.setAudioEncodingBitRate(mProfile.audioBitRate);
			mMediaRecorder.setAudioChannels(mProfile.audioChannels);
			mMediaRecorder.setAudioSamplingRate(mProfile.audioSampleRate);
			mMediaRecorder.setAudioEncoder(mProfile.audioCodec);
		}
		mMediaRecorder.setOutputFile(mVideoFilename);
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		// The size limit is the free space; a device that rejects the limit records without one.
		long maxFileSize = DeviceUtil.getAvailableSpace();
		try {
			mMediaRecorder.setMaxFileSize(maxFileSize);
		} catch (RuntimeException exception) {
		}
		// With a known orientation, back camera: (sensor + orientation + offset) % 360, e.g. (90 +
		// 270 + 0) % 360 = 0; front: (sensor − orientation + 360 + offset) % 360, e.g. (270 − 90 +
		// 360) % 360 = 180. Unknown orientation gives 0.
		int rotation = 0;
		int regulateAngle = isFrontCamera() ? frontOutputRegulateDegree : backOutputRegulateDegree; 
		int offset = cameraParams.getOutPutOffsetAngle() + regulateAngle;
		if (mOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			CameraInfo info = CameraHolder.instance().getCameraInfo()[mCameraId];
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				rotation = (info.orientation - mOrientation + 360 + offset) % 360;
			} else {
				rotation = (info.orientation + mOrientation + offset) % 360;
			}
		}
		mMediaRecorder.setOrientationHint(rotation);
		try {
			// A prepare failure becomes a RuntimeException, which startVideoRecording's catch
			// turns into a reset to CAPTURE_INIT.
			mMediaRecorder.prepare();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.setOnInfoListener(this);
	}

	/**
	 * Runs the empty-file cleanup before releasing, so a recording that wrote nothing leaves
	 * neither a file nor a name.
	 */
	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			cleanupEmptyFile();
			mMediaRecorder.setOnErrorListener(null);
			mMediaRecorder.setOnInfoListener(null);
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * A delete request removes the file and row. Otherwise the video is registered and a result
	 * toast is shown. The next screen opens only when registration succeeded, the activity is not
	 * pausing, and space is not low. Standard mode goes to the effect screen, vertical mode to the
	 * share screen.
	 */
	private void handleRecordVideo() {
		if (isDeleteVideo) {
			//删除这条视频
			deleteCurrentVideo();
			isDeleteVideo = false;
		} else {
			//保存视频流程
			System.out.println("handleRecordVideo registerVideo");
			boolean isSuccess = registerVideo();
			boolean isLack = DeviceUtil.isLowAvailableSpace();
			if (!isSuccess) {
				ToastUtil.ToastShort(this, R.string.capture_video_register_error);
			} else {
				if (isLack) {
					ToastUtil.ToastShort(this, R.string.spaceIsLow_when_recording);
				} else {
					ToastUtil.ToastShort(this, R.string.capture_video_register_success);
				}
				// 当前如果退出了就不用再进下一页了。
				if (!mPausing && isSuccess) {
					if (!isLack) {
						if (isStandardCaptureModel()) {//普通录制模式
							goToEffectActivity(mCurrentVideoUri);
						} else {//竖屏拼接模式
							goToCaptureShareActivity(mCurrentVideoUri);
						}
					}
				}
				// 保存视频录制打点数据
				saveVideoFeedback();
			}
		}
	}

	/**
	 * Fails without a file name, with an empty file, or without prepared values. Size and
	 * duration, a negative duration clamped to 0, are added before inserting into the external
	 * video table; an insert exception leaves mCurrentVideoUri null.
	 */
	private boolean registerVideo() {
		boolean isSuccess = false;
		Uri videoTable = Video.Media.EXTERNAL_CONTENT_URI;
		long videoSize = TextUtils.isEmpty(mVideoFilename) ? 0 : new File(mVideoFilename).length();
		if (TextUtils.isEmpty(mVideoFilename) || videoSize == 0
				|| mCurrentVideoValues == null) {
			return isSuccess;
		}
			mCurrentVideoValues.put(Video.Media.SIZE, videoSize);
			long duration = H264MediaRecoder.getDuration(mVideoFilename);
			if (duration < 0)
				duration = 0;
			mCurrentVideoValues.put(VideoColumns.DURATION, duration);
			try {
				mCurrentVideoUri = mContentResolver.insert(videoTable,
						mCurrentVideoValues);
				isSuccess = true;
			} catch (Exception e) {
				mCurrentVideoUri = null;
			} finally {
				QLog.d("Current video URI: " + mCurrentVideoUri);
			}

		return isSuccess;
	}

	/**
	 * Deletes the file and the MediaStore row, then refreshes the storage hint since space was
	 * freed.
	 */
	private void deleteCurrentVideo() {
		if (mVideoFilename != null) {
			deleteVideoFile(mVideoFilename);
			mVideoFilename = null;
		}
		if (mCurrentVideoUri != null) {
			mContentResolver.delete(mCurrentVideoUri, null, null);
			mCurrentVideoUri = null;
		}
		updateAndShowStorageHint(true);
	}

	/**
	 * 根据视频文件名删除文件
	 */
	private void deleteVideoWithName(String videoFileName) {
		// File-only variant; no MediaStore row is touched.
		if (videoFileName != null) {
			deleteVideoFile(videoFileName);
		}
		updateAndShowStorageHint(true);
	}

	private void deleteVideoFile(String fileName) {
		QLog.d(TAG, "Deleting video " + fileName);
		File f = new File(fileName);
		if (!f.delete()) {
			QLog.d(TAG, "Could not delete " + fileName);
		}
	}
	/**
	 * Ignored while paused. The preview size before and after the switch is compared; the GL view
	 * is built with fixed sizes, so a different size means rebuilding it. The filter is reapplied
	 * after the new view is attached, through post. The front-camera flag is updated in both
	 * cases.
	 */
	private void switchCameraId(int cameraId) {
		if (mPausing) {
			return;
		}
		VideoSize last = getCurrentPreviewSize();
		
		mCameraId = cameraId;
		closeCamera();
		restartPreview();
		if (isSupportHardwareOrSoftware()) {
			if(!last.equals(getCurrentPreviewSize())){
				mLLglesview.removeAllViews();
				mglview.release();
				mglview = null;
				VideoSize previewSize = getCurrentPreviewSize();
				VideoSize outputSize = getCurrentOutputSize();
				if (mglview == null) {
					//横屏硬编单独处理高速细腻度
					if (hardwareSupportType == SupportType.LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE) {
						GLES2JNILib.setHighSpeedRender(mMediaAdapter.getCurrentDeviceInfo().highSpeedRender);
					}
					
					mglview = new GLES2JNIView(this, 0, previewSize.height,
							previewSize.width, outputSize.height,
							outputSize.width);
					mLLglesview.addView(mglview);
				}
				mLLglesview.post(new Runnable() {
					@Override
					public void run() {
						setColorEffect(filter);
					}
				});
			}
			if (isFrontCamera()) {
				mglview.setFrontCam(true);
			} else {
				mglview.setFrontCam(false);
			}
			mglview.setProjectionExceptionMode(cameraParams.isOpenglOrthoMError());
		}
		
	}

	private void pauseAudioPlayback() {
		// 通知音乐播放器暂停播放
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		sendBroadcast(i);
	}

	/**
	 * True only for the hardware-encoding type, which takes sizes, fps and intervals from
	 * MediaAdapter's device table.
	 */
	private boolean isSupportHardwareMode() {
		return hardwareSupportType == SupportType.LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE;
	}
	
	/**
	 * True for both real-time types, where preview frames go to the GL view instead of a visible
	 * SurfaceView.
	 */
	private boolean isSupportHardwareOrSoftware(){
		return hardwareSupportType == SupportType.LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE || hardwareSupportType == SupportType.LANDSCAPE_SOFTWARE_PORTRAIT_SOFTWARE;
	}

	/**
	 * 根据硬编机型适配,确定最终Default尺寸大小
	 */
	private VideoSize getDefaultPreviewSize() {
		// The hardware type reads fixed sizes from the device table; other types let DeviceUtil
		// choose from the open camera's supported sizes, so the camera must be open.
		VideoSize defSize;
		if (isSupportHardwareMode()) {
			if (isFrontCamera()) {
				defSize = mMediaAdapter.getCurrentDeviceInfo().cameraFrontPreviewSize;
			} else {
				defSize = mMediaAdapter.getCurrentDeviceInfo().cameraBackPreviewSize;
			}
		} else {
			if (isFrontCamera()) {
				defSize = DeviceUtil.getFrontCameraPreviewVideoSize(
						mCameraDevice.getParameters().getSupportedPreviewSizes(), this);
			} else {	
				defSize = DeviceUtil.getBackCameraPreviewVideoSize(
						mCameraDevice.getParameters().getSupportedPreviewSizes(), this);
			}
		}
		return defSize;
	}
	
	/**
	 * Built from mProfile, so it reflects the last readVideoPreferences call.
	 */
	private VideoSize getCurrentPreviewSize(){
		return new VideoSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);
	}
	
	/**
	 * The hardware type picks landscape or portrait output from the device table by capture mode;
	 * other types use DeviceUtil's per-camera record size.
	 */
	private VideoSize getCurrentOutputSize(){
		VideoSize outputSize;
		if(isSupportHardwareMode()){
			if(isStandardCaptureModel()){
				outputSize = mMediaAdapter.getCurrentDeviceInfo().outputLandSize;
			}else{
				outputSize = mMediaAdapter.getCurrentDeviceInfo().outputPortSize;
			}
		}else{
			if (isFrontCamera()) {
				outputSize = DeviceUtil.getFrontCameraRecordVideoSize(this);
			} else {
				outputSize = DeviceUtil.getBackCameraRecordVideoSize(this);
			}
		}
		return outputSize;
	}

	/**
	 * 视频开始录制前,根据当前的录制模式,设置GLES的尺寸大小,旋转角度等
	 * @return 初始化结果码
	 */
	private int setGLESRotation(){
		// Sets the GL rotation and initializes the real-time encoder for the current orientation.
		// Hardware uses landscape fps and encode type at 0 and 180 and portrait ones at 90 and
		// 270. The system/software type uses a landscape frame (larger side as width). The
		// software type uses a portrait frame, squared in vertical mode. A type without a case
		// returns 0 without initializing.
		GLES2JNILib.setCaptureMode(captureModel);
		int encodeLevel = 0;
		double fps = 0.0;
		int encodeType = 0;
		int deviceType = 0;
		int glDegree = 0;
		int degree = 0;
		VideoSize outputSize = getCurrentOutputSize();
		int outWidth = 0;
		int outHeight = 0;
		int resultCode = 0;
		int outputRegulate = isFrontCamera() ? frontOutputRegulateDegree : backOutputRegulateDegree; 
		
		switch (hardwareSupportType) {
		case LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE:
			DeviceSupportInfo deviceInfo = mMediaAdapter.getCurrentDeviceInfo();
			encodeLevel = 1;
			switch (mOrientationCompensation) {
			case 0:
				fps = deviceInfo.limitedLandFps;
				encodeType = deviceInfo.landEncodeType;
				glDegree = 90;
				degree = 270;
				break;
			case 90:
				fps = deviceInfo.limitedPortFps;
				encodeType = deviceInfo.portEncodeType;
				glDegree = 0;
				degree = 0;
				break;
			case 180:
				fps = deviceInfo.limitedLandFps;
				encodeType = deviceInfo.landEncodeType;
				glDegree = 270;
				degree = 90;
				break;
			case 270:
				fps = deviceInfo.limitedPortFps;
				encodeType = deviceInfo.portEncodeType;
				glDegree = 180;
				degree = 180;
				break;
			}
			// Hardware passes height before width; each case adds the output correction to the
			// encoder rotation.
			GLES2JNILib.setRotation(glDegree);
			resultCode = GLES2JNILib.realtimeInit(fps, outputSize.height,
					outputSize.width, encodeType, deviceInfo.deviceType,
					DeviceUtil.getCpuCores(), DeviceUtil.getCpuFrequence(),
					DeviceUtil.getMemorySize(), degree + outputRegulate, encodeLevel,
					mVideoFilename);
			break;
		case LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE:
			fps = DEFAULT_LIMITED_FPS_RATE;
			switch (mOrientationCompensation) {
			case 0:
				glDegree = 90;
				degree = 0;
				break;
			case 90:
				glDegree = 0;
				// Front-camera frames arrive mirrored, so portrait angles are swapped: 270 instead
				// of 90 at compensation 90, and 90 instead of 270 at 270.
				if (isFrontCamera()) {
					degree = 270;
				} else {
					degree = 90;
				}
				break;
			case 180:
				glDegree = 270;
				degree = 180;
				break;
			case 270:
				glDegree = 180;
				if (isFrontCamera()) {
					degree = 90;
				} else {
					degree = 270;
				}
				break;
			}
			// Larger side as width: an output of 480×640 becomes 640 wide and 480 high.
			outWidth = Math.max(outputSize.height, outputSize.width);
			outHeight = Math.min(outputSize.height, outputSize.width);
			GLES2JNILib.setRotation(glDegree);
			resultCode = GLES2JNILib.realtimeInit(fps, outWidth, outHeight, encodeType,
					deviceType, DeviceUtil.getCpuCores(), DeviceUtil.getCpuFrequence(),
					DeviceUtil.getMemorySize(), degree + outputRegulate, encodeLevel,
					mVideoFilename);
			break;
		case LANDSCAPE_SOFTWARE_PORTRAIT_SOFTWARE:
			encodeLevel = 1;
			fps = DEFAULT_LIMITED_FPS_RATE;
			outWidth = Math.min(outputSize.height, outputSize.width);
			outHeight = Math.max(outputSize.height, outputSize.width);
			switch (mOrientationCompensation) {
			case 0:
				glDegree = 90;
				degree = 270;
				break;
			case 90:
				glDegree = 0;
				degree = 0;
				break;
			case 180:
				glDegree = 270;
				degree = 90;
				break;
			case 270:
				glDegree = 180;
				degree = 180;
				break;
			}
			// Vertical mode records a square: an output of 640×480 becomes 480×480.
			if(!isStandardCaptureModel()){
				outWidth = Math.min(outputSize.width, outputSize.height);
				outHeight = outWidth;
			}
			GLES2JNILib.setRotation(glDegree);
			resultCode = GLES2JNILib.realtimeInit(fps, outWidth, outHeight, encodeType,
					deviceType, DeviceUtil.getCpuCores(), DeviceUtil.getCpuFrequence(),
					DeviceUtil.getMemorySize(), degree + outputRegulate, encodeLevel, 
					mVideoFilename);
			break;
		}
		return resultCode;
	}

	/**
	 * Refuses to start, resetting to CAPTURE_INIT, when storage is not OK or no camera is open.
	 * status is set to RECORDING before the encoder starts, and each failure path resets it.
	 * Standard real-time mode returns right after scheduling its delayed start, so the space
	 * check, UI switch and timer then start from MSG_REALTIME_RECORD_START. Any exception releases
	 * the recorder and relocks the camera.
	 */
	private void startVideoRecording() 
	{
		mRecorodLock.lock();
		try 
		{
			updateAndShowStorageHint(true); 
			if (mStorageStatus != STORAGE_STATUS_OK || mCameraDevice == null) {
				status = CAPTURE_INIT;
				forceStop();
				return;
			}
			status = CAPTURE_RECORDING;
			keepScreenOn(); 

			initializeRecorder();

			switch (hardwareSupportType) {
				case LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE:
					if (isStandardCaptureModel()) {
						if(!startSystemEncodeModeRecording()){
							return;
						}
					} else{
						if (!startRealtimeEncodeModeRecording()) {
							return;
						}
					}
					break;
				case LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT:
						if (!startSystemEncodeModeRecording()) {
							return;
						}
						break;
				case LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE:
				case LANDSCAPE_SOFTWARE_PORTRAIT_SOFTWARE:
					if (isStandardCaptureModel()) {
						startRealTimeEncodeModeRecordingWithStartMusic();
						return;
					} else {
						if (!startRealtimeEncodeModeRecording()) {
							return;
						}
					}
					break;
			}
			
			startCheckAvailableSpace();
			switchUI();
			startTimeing();

		}catch(Exception e){
			status = CAPTURE_INIT;
			releaseMediaRecorder();
			try{
				mCameraDevice.lock(); 
			}catch(RuntimeException ex){
				QLog.p("the camera camera cannot be re-locked . ");
			}
		}finally{
			mRecorodLock.unlock();
		}
	}
	
	/**
	 * Plays the start sound first and starts encoding 300 ms later.
	 */
	private void startRealTimeEncodeModeRecordingWithStartMusic(){
		mSoundPlayer.play(recordSoundIndex, 0.5f, 0.5f, 0, 0, 1);
		mHandler.sendEmptyMessageDelayed(MSG_REALTIME_RECORD_START, MSG_REALTIME_RECORD_START_DELAY);
	}

	/* 实时编码模式录制直接返回状态码即可 */
	private boolean startRealtimeEncodeModeRecording() {
		boolean result = false;
		long nStart = System.currentTimeMillis();
		int retCode = setGLESRotation();
		long nEnd = System.currentTimeMillis();
		long nTimeVaule = nEnd - nStart;
		QLog.p("startVideoRecording time is: " + nTimeVaule + " ms");
		if (retCode == JNI_ENCODE_ERROR) {
			status = CAPTURE_INIT;
			forceStop();
			ToastUtil.ToastShort(this, R.string.capture_video_record_start_error);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * A start failure releases the recorder, restores the idle UI and relocks the camera so the
	 * preview keeps working.
	 */
	private boolean startSystemEncodeModeRecording() {
		boolean result = false;
		try {
			mMediaRecorder.start();
			result = true;
		} catch (Exception e) {
			status = CAPTURE_INIT;
			releaseMediaRecorder();
			forceStop();
			ToastUtil.ToastShort(this, R.string.capture_video_record_start_error);
			try{
				mCameraDevice.lock(); 
			}catch(RuntimeException ex){
				QLog.p("the camera camera cannot be re-locked . ");
			}
		}
		return result;
	}

	/**
	 * Pauses only the real-time encoder. The pause button is shown only in real-time modes
	 * (setShootingUI), and the timer stops while the pause time is noted.
	 */
	private void pauseVideoRecording() 
	{
		mRecorodLock.lock();
		try 
		{
			status = CAPTURE_PAUSE;
			long nStart = System.currentTimeMillis();
			GLES2JNILib.realtimePause(true);
			long nEnd = System.currentTimeMillis();
			long nTimeVaule = nEnd - nStart;
			System.out.println("pauseVideoRecording time is: " + nTimeVaule + " ms");
			switchUI();
			pauseTiming();
		} finally {
			mRecorodLock.unlock();
		}
	}

	/**
	 * Resuming the timer through updateRecordingTime folds the paused span into
	 * mRecordingPauseDuration before the next tick.
	 */
	private void continueVideoRecording()
	{
		mRecorodLock.lock();
		try 
		{
			status = CAPTURE_CONTINUE_RECORDING;
			long nStart = System.currentTimeMillis();
			GLES2JNILib.realtimePause(false);
			long nEnd = System.currentTimeMillis();
			long nTimeVaule = nEnd - nStart;
			QLog.p("continueVideoRecording time is: " + nTimeVaule + " ms");
			switchUI();
			updateRecordingTime();
		} finally {
			mRecorodLock.unlock();
		}
	}

	/**
	 * Does nothing unless a recording state is active. It cancels the periodic space check and any
	 * pending delayed real-time start, so neither fires after the stop, then stops whichever
	 * encoder the type and mode started.
	 */
	private void stopVideoRecording() 
	{
		mRecorodLock.lock();
		try 
		{
			if ( status==CAPTURE_RECORDING || status==CAPTURE_PAUSE ||status==CAPTURE_CONTINUE_RECORDING ) {

				stopCheckAvailableSpace();
				mHandler.removeMessages(MSG_REALTIME_RECORD_START);
				switch (hardwareSupportType) {
				case LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE:
					if (isStandardCaptureModel()) {
						stopSystemEncodeModeRecording();
					} else {
						stopRealtimeEncodeModeRecording();
					}
					break;
				case LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT:
					stopSystemEncodeModeRecording();
					break;
				case LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE:
				case LANDSCAPE_SOFTWARE_PORTRAIT_SOFTWARE:
					stopRealtimeEncodeModeRecording();
					break;
				}
			}
		} finally {
			mRecorodLock.unlock();
		}
	}


	/**
	 * 实时录制模式结束录制.
	 */
	private void stopRealtimeEncodeModeRecording() 
	{
		// realtimeExit runs on its own thread. Until it finishes, the mask blocks input and
		// vertical mode shows a progress bar; FINISHED_VERTICAL_SPLICE then saves the video and
		// resets the UI on the main thread.
		if (!this.isStandardCaptureModel()) {
			mProgressBar.setVisibility(View.VISIBLE);
			vOk.setVisibility(View.INVISIBLE);
		}
		mask.setVisibility(View.VISIBLE);
		stopTiming();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (GLES2JNILib.realtimeExit() == JNI_ENCODE_ERROR) {
					QLog.e("视频停止拍摄realtimeExit错误");
				}
				mSoundPlayer.play(recordSoundIndex, 0.5f, 0.5f, 0, 0, 1);
				mHandler.sendEmptyMessage(FINISHED_VERTICAL_SPLICE);
			}
		});
		thread.start();
	}

	/**
	 * 系统模式结束录制.
	 */
	private void stopSystemEncodeModeRecording() 
	{
		// A failed stop, e.g. right after starting, is only logged. The recorder is released first
		// so the file is closed and an empty file removed before handleRecordVideo checks it.
		// Older systems relock the camera.
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				QLog.e("MediaRecorder stop failed", e);
			}
			mMediaRecorder.setOnErrorListener(null);// 停止录制时解除监听
			mMediaRecorder.setOnInfoListener(null);
			releaseMediaRecorder();
			if(DeviceUtil.isLowerSystemVersion()){
				try {
					mCameraDevice.lock();
				} catch (RuntimeException e) {
					QLog.e("the camera camera cannot be re-locked . ", e);
				}
			}
			stopTiming();
			handleRecordVideo();
			status = CAPTURE_INIT;
			switchUI();
		}
	}
	

	/**
	 * Used in onPause: removes the pending timeout and lets the screen sleep immediately.
	 */
	private void resetScreenOn() {
		mHandler.removeMessages(CLEAR_SCREEN_DELAY);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Keeps the screen on for SCREEN_DELAY, restarting the timeout on each call.
	 */
	private void keepScreenOnAwhile() {
		mHandler.removeMessages(CLEAR_SCREEN_DELAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mHandler.sendEmptyMessageDelayed(CLEAR_SCREEN_DELAY, SCREEN_DELAY);
	}

	/**
	 * Keeps the screen on with no timeout; used while recording.
	 */
	private void keepScreenOn() {
		mHandler.removeMessages(CLEAR_SCREEN_DELAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * A null list, returned when the camera lacks the feature, counts as unsupported.
	 */
	private static boolean isSupported(String value, List<String> supported) {
		return supported == null ? false : supported.indexOf(value) >= 0;
	}

	@SuppressLint("NewApi")
	private void setCameraParameters() {
		// Reads defaults and the video profile, then sets preview size, recording hint on newer
		// systems, highest preview frame rate, continuous-video focus and auto white balance when
		// listed. Flash is forced off and zoom reset to 0 for the new cameraParams; the parameters
		// are applied and a frame buffer added.
		mParameters = mCameraDevice.getParameters();
		readVideoPreferences();
		VideoSize size = getCurrentPreviewSize();
		mParameters.setPreviewSize(size.width,size.height);
		if(!DeviceUtil.isLowerSystemVersion()){
			mParameters.setRecordingHint(true);
		}
		List<Integer> frameRates = mParameters.getSupportedPreviewFrameRates();
		if (frameRates != null) {
			Integer max = Collections.max(frameRates);
			mParameters.setPreviewFrameRate(max);
		}
		
		List<String> focusList = mParameters.getSupportedFocusModes();
		if (isSupported(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, focusList)) {
			mParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		List<String> whitebalanceList = mParameters.getSupportedWhiteBalance();
		if (isSupported(Parameters.WHITE_BALANCE_AUTO, whitebalanceList)) {
			mParameters.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);
		}
		
		cameraParams = mCameraParamsAdapter.getCameraParams(mParameters, hardwareSupportType, mCameraId);
		if (cameraParams.isSupportFlashMode()) {
			mFlashValue = false;
			List<String> supportedFlash = mParameters.getSupportedFlashModes();
			if (isSupported(Parameters.FLASH_MODE_OFF, supportedFlash)) {
				mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			}
		}
		if (cameraParams.isSupportZoomRatios()) {
			mZoomValue = 0;
			mParameters.setZoom(mZoomValue);
			mCameraDevice.setZoomChangeListener(mZoomListener);
		}
		try {
			mCameraDevice.setParameters(mParameters);
			if (cameraParams.isPreviewCallbackWithBuffer()) {
				mCameraDevice.setPreviewCallbackWithBuffer(this);
				// Operator precedence gives (width × height × 3) << 1, i.e. six bytes per pixel:
				// 640×480 gets a 1,843,200-byte buffer.
				mCameraDevice.addCallbackBuffer(new byte[size.width * size.height * 3 << 1]);
			}
		} catch (RuntimeException e) {
			QLog.e("相机初始化状态设置失败！", e);
		}
		// Re-read so the cache reflects what the driver accepted.
		mParameters = mCameraDevice.getParameters();
	}
	
	/**
	 * Clears both flags so the first focus may run, and the AUTO retry may happen once.
	 */
	private void firstCheckFocusMode(){
		isCheckedFocusMode = false;
		isFocusing = false;
		doFocus(-1, -1);
	}

	@Override
	public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
		// The first frame triggers the one-time focus mode check. Frames go nowhere for the
		// not-supported type, to the JNI encoder only in vertical mode for the system/software
		// type, and to the GL view otherwise, each after frame limiting.
		if (data == null||camera ==null)
			return;
		
		if (!isFirstCheckFocusMode) {
			isFirstCheckFocusMode = true;
			firstCheckFocusMode();
		}
		
		checkShouldDebugFpsRate(camera);

		switch (hardwareSupportType) {
		case LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT://系统录制,不处理预览数据
			break;
		case LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE://系统录制不处理,竖屏实时录制送YUV帧
			if(!isStandardCaptureModel()){
				if (shouldLimitPreviewFrame()) {
					GLES2JNILib.setYUVFrame(data);
				}
			}
			break;
		default:
			if (shouldLimitPreviewFrame()) {
				mglview.onPreviewCallback(data, mProfile.videoFrameWidth,
						mProfile.videoFrameHeight);
			}
			break;
		}
		// With a single callback buffer, returning it after every frame is what lets the next
		// frame arrive.
		mCameraDevice.addCallbackBuffer(data);
	}
	
	// 限帧:每个时间片只处理一帧
	private boolean shouldLimitPreviewFrame(){
		// Passes one frame per time slice. With a 50 ms slice (1000 / 20), frames at 0, 30, 60, 90
		// and 110 ms have indexes 0, 0, 1, 1 and 2, so only those at 60 and 110 ms pass, because
		// the index starts at 0.
		boolean shouldCallBack = false;
		long now = System.currentTimeMillis();
		// 初始化第一个时间片
		if (mFirstFpsTimeRecord == 0) {
			mFirstFpsTimeRecord = now;
		}
		int time_interval;//毫秒
		// The hardware type reads its slice length from MediaAdapter for the current orientation;
		// others use the default rate.
		if (isSupportHardwareMode()) {
			if (isDeviceLandScapeMode()) {
				time_interval = mMediaAdapter.getLandTimeInterval();
			} else {
				time_interval = mMediaAdapter.getPortTimeInterval();
			}
		}else{
			time_interval = 1000 / DEFAULT_LIMITED_FPS_RATE;
		}
		long differenceTime = now - mFirstFpsTimeRecord;
		// 进入新的时间片时才处理该帧
		int currentIndex = (int) (differenceTime / time_interval);
		if (mPreviewRecordIndex != currentIndex) {
			mPreviewRecordIndex = currentIndex;
			shouldCallBack = true;
		}
		return shouldCallBack;
	}

	/**
	 * Rate is frames × 1000 / elapsed ms, e.g. 30 frames in 1,000 ms shows 30.00.
	 */
	private void checkShouldDebugFpsRate(Camera camera) {
		if (DEBUG_FPS) {
			Camera.Parameters param = camera.getParameters();
			long current_time = System.currentTimeMillis();
			if (last_fps_record_time == 0) {
				last_fps_record_time = current_time;
			}
			record_frames++;
			long delta_time = current_time - last_fps_record_time;
			String szFPS;
			if (delta_time >= 1000) {
				last_fps_record_time = current_time;
				float rate = (float) (record_frames * 1000) / delta_time;
				TextView tv = (TextView) findViewById(R.id.tv_fps_debug);
				szFPS = String.format(
						"FPS : %.2f \nPF = %d\nModel=\"%s\"",
						rate, param.getPreviewFormat(),
						DeviceUtil.getDeviceModel());
				tv.setText(szFPS);
				record_frames = 0;
			}
		}
	}

	// 拍摄中闪光灯在一个位置，不拍摄时在另一个位置，让其他按钮齐整
	private void changeFlashButtonPosition() {
		// Applies only to real-time modes with flash and more than one camera. Idle sets the
		// margins directly for the current orientation. Pause and the recording states animate the
		// button by 48 dp, ending at the given dp margins.
		if (isSupportHardwareOrSoftware() && cameraParams.isSupportFlashMode()
				&& mNumberOfCameras > 1) {
			if (status == CAPTURE_INIT) {
				btFlash.clearAnimation();
				int endXValue = 53;
				int endYValue = 8;
				if (isLandScapeMode) {
					endXValue = 13;
					endYValue = 53;
				} else {
					endXValue = 53;
					endYValue = 8;
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btFlash.getLayoutParams();
				lp.rightMargin = DisplayUtil.dipToPx(endXValue);
				lp.topMargin = DisplayUtil.dipToPx(endYValue);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				btFlash.setLayoutParams(lp);
			} else if (status == CAPTURE_PAUSE) {
				if (isLandScapeMode) {
					startBtFlashTranslateAnimation(0, 48, 13, 61);
				} else {
					startBtFlashTranslateAnimation(-48, 0, 61, 13);
				}
			} else {
				if (isLandScapeMode) {
					startBtFlashTranslateAnimation(0, -48, 13, 13);
				} else {
					startBtFlashTranslateAnimation(48, 0, 13, 13);
				}

			}
		}
	}

	/**
	 * With one camera there is no switch button to line up with, so flash sits at fixed 13 dp
	 * margins.
	 */
	private void setBtFlashPositionWhenOnlyOneCamera() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btFlash.getLayoutParams();
		lp.topMargin = DisplayUtil.dipToPx(13);
		lp.rightMargin = DisplayUtil.dipToPx(13);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		btFlash.setLayoutParams(lp);
	}

	/**
	 * @param toXValue    位移X值
	 * @param toYValue	  位移Y值
	 * @param endXValue   结束位置X值
	 * @param endYValue   结束位置Y值
	 */
	private void startBtFlashTranslateAnimation(int toXValue, int toYValue,
			final int endXValue, final int endYValue) {
		// A view animation moves only the drawing. At its end the layout margins are changed and
		// the animation cleared, so the button stays put and its touch area follows.
		btFlash.clearAnimation();
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, DisplayUtil.dipToPx(toXValue),
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, DisplayUtil.dipToPx(toYValue));
		ta.setDuration(100);
		ta.setFillBefore(true);
		ta.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				btFlash.clearAnimation();
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btFlash.getLayoutParams();
				lp.topMargin = DisplayUtil.dipToPx(endYValue);
				lp.rightMargin = DisplayUtil.dipToPx(endXValue);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				btFlash.setLayoutParams(lp);
			}
		});
		btFlash.startAnimation(ta);
	}

	/**
	 * 当前状态为初始化或暂停,手机屏幕方向改变时调整按钮位置 
	 */
	private void switchUIWhenOrientationChange() {
		// Only idle or paused states move the flash button on an orientation change, under the
		// same feature conditions as changeFlashButtonPosition.
		if (status == CAPTURE_INIT || status == CAPTURE_PAUSE) {
			if (isSupportHardwareOrSoftware() && cameraParams.isSupportFlashMode() && mNumberOfCameras>1) {
				btFlash.clearAnimation();
				if (isLandScapeMode) {
					startBtFlashTranslateAnimation(48, 48, 13, 61);
				} else {
					startBtFlashTranslateAnimation(-48, -48, 61, 13);
				}
			}
		}
	}
	
	private void switchUIWhenCaptureModelChange(){
		// Skipped for the not-supported type, whose layout never changes. Standard mode shows the
		// landscape toolbar with a 500 ms tick and reapplies the chosen filter. Vertical mode uses
		// a 100 ms tick, turns off the torch through a simulated click, resets and disables zoom,
		// and applies the first filter.
		if (hardwareSupportType != SupportType.LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT) {
			if (isStandardCaptureModel()) {
				updateTimeStep = UPDATE_TIME_STEP_HORIZONTAL;
				toolbar.setVisibility(View.VISIBLE);
				vToolbar.setVisibility(View.GONE);
				if (cameraParams.isSupportFilter()){ 
					hideFilterView();
					// Posted instead of applied directly, so the effect is set after the current
					// lifecycle work.
					Message msg = mHandler.obtainMessage();
					msg.what = CHANGE_EFFECT_EX;
					msg.obj = filter;
					mHandler.sendMessage(msg);
				}
				if(isShowZoom2){
					focusZoom2.setEnabled(true);
				}else{
					focusZoom.setEnabled(true);
				}
			} else {
				updateTimeStep = UPDATE_TIME_STEP_VERTICAL;
				toolbar.setVisibility(View.GONE);
				vToolbar.setVisibility(View.VISIBLE);
				// 如果闪光灯是开启状态，则在竖屏录制时把它关闭掉
				if (cameraParams.isSupportFlashMode() && mFlashValue) {
					btFlash.performClick();
				}
				if (cameraParams.isSupportZoomRatios()) {
					if(isShowZoom2){
						focusZoom2.setEnabled(false);
					}else{
						focusZoom.getFocusSwitcher().reset();
						onZoomValueChanged(0);
						focusZoom.setEnabled(false);
					}
				}	
				if (cameraParams.isSupportFilter()) {
					hideFilterView();
					Message msg = mHandler.obtainMessage();
					msg.what = CHANGE_EFFECT_EX;
					if (cameraParams.isSupportFilter()) {
						// 竖屏录制使用第一个滤镜
						msg.obj = cameraParams.getFilterData().get(0);
					}
					mHandler.sendMessage(msg);
				}
			}
			invalidateWholeView();
		}
	}

	/**
	 * Dispatches on status and capture mode to the matching landscape or vertical UI; in
	 * system-encoded modes the side buttons are hidden except when idle.
	 */
	private void switchUI() {
		if (status == CAPTURE_INIT) {
			if (isStandardCaptureModel()) {
				setInitUI();
				if (!isSupportHardwareOrSoftware()) {
					setButtonsVisibility(View.VISIBLE);
				}
			} else {
				setVInitUi();
			}
		}else if (status == CAPTURE_RECORDING) {
			if (isStandardCaptureModel()) {
				setShootingUI();
				if (!isSupportHardwareOrSoftware()) {
					setButtonsVisibility(View.GONE);
				}
			} else {
				setVShootingUI();
			}
		}else if (status == CAPTURE_PAUSE) {
			if (isStandardCaptureModel()) {
				setPauseUI();
				if (!isSupportHardwareOrSoftware()) {
					setButtonsVisibility(View.GONE);
				}
			} else {
				setVPauseUI();
			}
		}else if (status == CAPTURE_CONTINUE_RECORDING) {
			if (isStandardCaptureModel()) {
				setContinueUI();
				if (!isSupportHardwareOrSoftware()) {
					setButtonsVisibility(View.GONE);
				}
			} else {
				setVContinueUI();
			}
		}
	}

	/**
	 * Any captureModel other than 1 means vertical mode.
	 */
	private boolean isStandardCaptureModel() {
		return captureModel == 1;
	}

	/**
	 * 录制初始UI
	 */
	private void setInitUI() {
		// Third-party launches keep the video list and settings buttons invisible; the camera
		// switch appears only with more than one camera.
		btPause.setVisibility(View.GONE);
		btVideo.setVisibility(isFromThird ? View.INVISIBLE : View.VISIBLE);
		btSetting.setVisibility(isFromThird ? View.INVISIBLE : View.VISIBLE);
		if(!isFromThird){
			btSetting.setVisibility(View.VISIBLE);
			btVideo.setVisibility(View.VISIBLE);
		}
		if (mNumberOfCameras > 1) {
			if (!btBa.isShown()) {
				btBa.setVisibility(View.VISIBLE);
			}
		} else {
			btBa.setVisibility(View.GONE);
		}
		pauseText.setVisibility(View.GONE);
		changeFlashButtonPosition();
		resetBtRecord();
	}

	/**
	 * 竖屏录制初始UI
	 */
	private void setVInitUi() {
		// Idle vertical toolbar: no timer, cancel or OK; video list and settings are shown.
		timerView.setVisibility(View.GONE);
		vCancel.setVisibility(View.GONE);
		vOk.setVisibility(View.GONE);
		vbtVideo.setVisibility(View.VISIBLE);
		vbtSetting.setVisibility(View.VISIBLE);
		showTips();
	}

	/**
	 * 录制状态UI
	 */
	private void setShootingUI() {
		// Pause appears only in real-time modes. Stopping is blocked until updateRecordingTime has
		// counted 3,000 ms.
		if (isSupportHardwareOrSoftware()) {
			btPause.setVisibility(View.VISIBLE);
		} else {
			btPause.setVisibility(View.GONE);
		}
		btVideo.setVisibility(View.GONE);
		btSetting.setVisibility(View.GONE);
		isCanStopLandRecording = false;
		if(!isFromThird){
			btSetting.setVisibility(View.GONE);
			btVideo.setVisibility(View.GONE);
		}
		btBa.setVisibility(View.GONE); 
		pauseText.setVisibility(View.GONE);
		changeFlashButtonPosition();
	}

	/**
	 * 竖屏录制状态UI
	 */
	private void setVShootingUI() { 
		// Cancel is shown during recording so the clip can be deleted through the dialog.
		if (!timerView.isShown()) {
			timerView.setVisibility(View.VISIBLE);
		}
		vCancel.setVisibility(View.VISIBLE);
		vbtBa.setVisibility(View.GONE); 
		vbtVideo.setVisibility(View.GONE);
		vbtSetting.setVisibility(View.GONE);
		showTips();
	}

	/**
	 * 录制暂停UI
	 */
	private void setPauseUI() {
		// Switching cameras is allowed again while paused when more than one camera exists.
		if (mNumberOfCameras > 1) {
			btBa.setVisibility(View.VISIBLE);
		} else {
			btBa.setVisibility(View.GONE);
		}
		pauseText.setVisibility(View.VISIBLE);
		changeFlashButtonPosition();
	}

	/**
	 * 竖屏暂停时UI
	 */
	private void setVPauseUI() {
		// While paused in vertical mode, cancel and (with two cameras) the camera switch are
		// available.
		vCancel.setVisibility(View.VISIBLE);
		vbtVideo.setVisibility(View.GONE);
		vbtSetting.setVisibility(View.GONE);
		if (mNumberOfCameras > 1) {
			vbtBa.setVisibility(View.VISIBLE);
		} else {
			vbtBa.setVisibility(View.GONE);
		}
		showTips();
	}

	/**
	 * 录制再次启动UI
	 */
	private void setContinueUI() {
		// Clears the timer's pause display set by pauseTiming.
		btBa.setVisibility(View.GONE);
		vbtBa.setVisibility(View.GONE);
		timer.setPause(false);
		pauseText.setVisibility(View.GONE);
		changeFlashButtonPosition();
	}

	/**
	 * 竖屏录制再次启动UI
	 */
	private void setVContinueUI() {
		if (!timerView.isShown()) {
			timerView.setVisibility(View.VISIBLE);
		}
		vbtBa.setVisibility(View.GONE);
		showTips();
	}
	
	
	/**
	 * Uses uptimeMillis, which wall-clock changes don't affect, and resets all pause bookkeeping
	 * before the first tick.
	 */
	private void startTimeing() {
		mRecordingStartTime = SystemClock.uptimeMillis();
		mRecordingPauseTime = 0L;
		mRecordingPauseDuration = 0L;
		mRecordingDuration = 0L;
		updateRecordingIndicator(0);
		timer.setVisibility(View.VISIBLE);
		isTimingStart = true;
		updateRecordingTime();
	}

	/**
	 * Standard mode only: each tick flips the record icon image and shows the elapsed seconds.
	 */
	private void updateRecordingIndicator(long seconds) {
		if(isStandardCaptureModel()){
			showBtRecordFlicker(!flick);				
			timer.setTime((int) seconds);
		}
	}

	/**
	 * 录像闪烁
	 */
	private void showBtRecordFlicker(boolean show) {
		// Remembers the shown state so the next tick shows the other image.
		if (show) {
			btRecord.setImageResource(R.drawable.capture_recording2);
		} else {
			btRecord.setImageResource(R.drawable.capture_record_normal);
		}
		flick = show;
	}

	/**
	 * 录像按钮还原
	 */
	private void resetBtRecord() {
		flick = false;
		btRecord.setImageResource(R.drawable.capture_record);
	}

	/**
	 * Each tick is scheduled to land on a step boundary: with a 500 ms step and 1,234 ms recorded,
	 * the next delay is 500 − 234 = 266. Near a nonzero limit (last 60 s) seconds count down,
	 * rounding up. Vertical mode shows OK from 3,000 ms and finishes by itself at 7,000 ms.
	 */
	private void updateRecordingTime() {
		long now;
		long next_update_delay;
		if (isTimingStart) {
			now = SystemClock.uptimeMillis();
			caculateActualDuration(now);
			long delta = now - mRecordingStartTime - mRecordingPauseDuration;
			boolean countdownRemainingTime = (mMaxVideoDurationInMs != 0 && delta >= mMaxVideoDurationInMs - 60000);
			next_update_delay = updateTimeStep - (delta % updateTimeStep);
			long seconds;
			if (countdownRemainingTime) {
				delta = Math.max(0, mMaxVideoDurationInMs - delta);
				seconds = (delta + 999) / 1000;
			} else {
				seconds = delta / 1000;
			}
			if(isStandardCaptureModel()){
				if (mRecordingDuration >= 3000) {
					isCanStopLandRecording = true;
				}
				updateRecordingIndicator(seconds);
			}else{
				timerView.setSeconds(mRecordingDuration);
				if(mRecordingDuration>=7000){
					vOk.performClick();
					return;
				}else if(mRecordingDuration>=3000){
					vOk.setVisibility(View.VISIBLE);
				}
			}
			mHandler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, next_update_delay);// 开启计时器
		}
	}

	/**
	 * Cancels the next tick and records when the pause began.
	 */
	private void pauseTiming() {
		mHandler.removeMessages(UPDATE_RECORD_TIME);
		mRecordingPauseTime = SystemClock.uptimeMillis();
		timer.setPause(true);
	}

	/**
	 * Folds any open pause into the total first, so mRecordingDuration is final for
	 * handleRecordVideo and the statistics.
	 */
	private void stopTiming() {
		mHandler.removeMessages(UPDATE_RECORD_TIME);
		long now = SystemClock.uptimeMillis();
		caculateActualDuration(now);
		updateRecordingIndicator(0);
		timer.setVisibility(View.GONE);
		timer.setPause(false);
		isTimingStart = false;
	}

	/**
	 * Example: start 10,000, paused at 15,000, resumed at 18,000 gives 3,000 ms paused; at 20,000
	 * the duration is 20,000 − 10,000 − 3,000 = 7,000.
	 */
	private void caculateActualDuration(long now) {
		if (mRecordingPauseTime > 0) {
			mRecordingPauseDuration += now - mRecordingPauseTime;
			mRecordingPauseTime = 0;
		}
		mRecordingDuration = now - mRecordingStartTime
				- mRecordingPauseDuration;
	}


	private void initFilterList() {
		// Rebuilt from cameraParams for the current camera. A child is marked selected when its
		// list position equals the current filter index, so positions are taken as filter indexes.
		// Without filter support the filter button is hidden.
		hideFilterView();
		filterList.removeAllViews();
		RotateFilterLayout view;
		if (cameraParams.isSupportFilter()) {
			List<ColorEffectItem> lst = cameraParams.getFilterData();
			for (int i = 0; i < lst.size(); i++) {
				final ColorEffectItem item = lst.get(i);
				view = new RotateFilterLayout(CaptureActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(lp);
				view.setTag(item);
				if (i == getFilterIndex(filter)) {
					view.setSelected(true);
				}
				view.setOnClickListener(new MyFilterClickListener());
				view.setOnTouchListener(new MyFilterTouchListener());
				view.setFilter(item);
				filterList.addView(view);
			}
		} else {
			btFilter.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Null maps to index 0.
	 */
	private int getFilterIndex(ColorEffectItem filter){
		return filter == null ? 0 : filter.getIndex();
	}
		

	/**
	 * The list and its button swap visibility: one is shown while the other is hidden.
	 */
	private void showFilterList(boolean show) {
		filterScrollView.setVisibility(show ? View.VISIBLE : View.GONE);
		btFilter.setVisibility(show ? View.GONE : View.VISIBLE);
		invalidateWholeView();
	}

	private void setColorEffect(ColorEffectItem item) {
		// Real-time modes pass the index to the GL view, null meaning 0. The system path sets the
		// camera's colour effect by name, ignores null, and swallows driver errors.
		if (isSupportHardwareOrSoftware()) {// 实时录制由GL视图处理滤镜
			if (mglview != null) {
				mglview.changeEffectEx(getFilterIndex(item));
			}
		} else {
			if (item == null) {
				return;
			}
			try {
				mParameters.setColorEffect(item.getName());
				mCameraDevice.setParameters(mParameters);
			} catch (Exception e) {
			}
		}
	}

	private void invalidateWholeView() {
		wholeView.requestLayout();
		wholeView.invalidate();
	}

	private void initToolBar() {
		// Runs after each preview start. It sets up the zoom UI for the current camera: slider
		// ratios or button handlers. It also rebuilds filters, sets the flash icon, and shows
		// camera-switch buttons only with more than one camera. Hiding the mask ends a camera
		// switch.
		if (!cameraParams.isSupportZoomRatios()) {
			if(isShowZoom2){
				focusZoom2.setVisibility(View.GONE);
			}else{
				focusZoom.setVisibility(View.GONE);
			}
		} else {
			if(isShowZoom2){
				focusZoom2.setVisibility(View.VISIBLE);
				ZoomOnTouchListener otl = new ZoomOnTouchListener();
				if(zoomIncreases!=null)
					zoomIncreases.setOnTouchListener(otl);
				if(zoomReduction!=null)
					zoomReduction.setOnTouchListener(otl);
			}else{
				FocusSwitcher focusSwitcher = focusZoom.getFocusSwitcher();
				focusSwitcher.reset();
				float[] lst = cameraParams.getZoomsRatios();
				focusSwitcher.setZooms(lst);
				focusSwitcher
						.setZoomControllerListener(new FocusSwitcher.ZoomControllerListener() {
							@Override
							public void onZoomChanged(int zoomIndex,
									float zoomValue, boolean stopped) {
								onZoomValueChanged(zoomIndex);
							}
						});
			}
		}
		// 滤镜按钮
		initFilterList();
		// 闪光灯
		if (cameraParams.isSupportFlashMode()) {
			if (mFlashValue) {
				btFlash.setImageResource(R.drawable.capture_toolbar_ban_flash);
			} else {
				btFlash.setImageResource(R.drawable.capture_toolbar_flash);
			}
			btFlash.setVisibility(View.VISIBLE);
		} else {
			btFlash.setVisibility(View.GONE);
		}
		// camera ba
		if (mNumberOfCameras > 1) {
			btBa.setVisibility(View.VISIBLE);
			vbtBa.setVisibility(View.VISIBLE);
		} else {
			btBa.setVisibility(View.GONE);
			vbtBa.setVisibility(View.GONE);
		}

		if (isFromThird) {
			btSetting.setVisibility(View.INVISIBLE);
			btVideo.setVisibility(View.INVISIBLE);
		}
		if(mask.isShown()){
			mask.setVisibility(View.GONE);
		}
		
		if(mNumberOfCameras<=1){
			setBtFlashPositionWhenOnlyOneCamera();
		}
	}

	private void doFocus(int x, int y) {
		// Ignored while a focus is running, when disabled, or without auto-focus support. Positive
		// coordinates come from a tap: the indicator is moved 50 dp up and left of the point and
		// animated. The beep is skipped in the RECORDING state. (-1, -1) focuses silently.
		if (isCanAotuFocus && !isFocusing && cameraParams.isSupportAutoFocus()) {
			isFocusing = true;
			if (x > 0 && y > 0) {
				AnimationDrawable ad = (AnimationDrawable) captureFocus
						.getDrawable();
				if (ad != null) {
					ad.stop();
				}
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) captureFocus.getLayoutParams();
				lp.x = x - DisplayUtil.dipToPx(50);
				lp.y = y - DisplayUtil.dipToPx(50);
				captureFocus.setLayoutParams(lp);
				// 录制中不播放对焦音
				if (status != CAPTURE_RECORDING) {
					mSoundPlayer.play(focusSoundIndex, 0.5f, 0.5f, 0, 0, 1);
				}
				captureFocus.setImageResource(R.drawable.take_focus_start_anim);
				AnimationDrawable an = (AnimationDrawable) captureFocus
						.getDrawable();
				an.start();
			}
			 updateCameraParametersFocus();
			mHandler.removeMessages(DEFINE_FOCUS_RESET);
			mHandler.sendMessageDelayed(
					Message.obtain(mHandler, DEFINE_FOCUS_RESET),
					DEFINE_FOCUS_RESET_INTERVAL);
		}
	}
	
	/**
	 * Appends durations with commas: 1,200 then 2,500 gives "1200,2500".
	 */
	private void addSuspendTime(long time){
		if (suspendTime == null) {
			suspendTime = new StringBuilder();
			suspendTime.append(time);
		}else{
			suspendTime.append(",").append(time);
		}
	}
	
	private void showTips(){
		// Picks the hint image by state, and for pause by whether 3,000 ms are recorded. In the
		// idle state it also rereads whether tips should keep showing.
		if (isShowVerticalTips) {
			tipsPress.setVisibility(View.VISIBLE);
			if (status == CAPTURE_INIT) {
				isShowVerticalTips = SPDisPlayUtil.isShowVerticalTips();
				tipsPress.setImageResource(R.drawable.capture_tips_1);
			}else if (status == CAPTURE_RECORDING || status == CAPTURE_CONTINUE_RECORDING) {
				tipsPress.setImageResource(R.drawable.capture_tips_2);
			}else{
				if (mRecordingDuration<3000) {
					tipsPress.setImageResource(R.drawable.capture_tips_3);
				}else{
					tipsPress.setImageResource(R.drawable.capture_tips_4);
				}
			}
		}else{
			tipsPress.setVisibility(View.GONE);
		}
	}
	
	private void hideFilterView(){
		// Also restores the plus/minus zoom buttons, which are hidden while the filter list is
		// open.
		if (filterScrollView!=null&&filterScrollView.isShown()) {
			showFilterList(false);
		}
		if(isShowZoom2)
			focusZoom2.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Any click closes the filter list first. Camera switching is ignored while the mask is
		// shown, and the mask stays until initToolBar hides it. The system-encoded standard path
		// rebuilds filters and forgets the selection, since the next camera may list different
		// effects.
		hideFilterView();
		switch (v.getId()) {
		case R.id.rl_toolbar_parent:
			if (filterScrollView.isShown()) {
				hideFilterView();
			}
			break;
		case R.id.iv_toolbar_ba:
		case R.id.iv_toolbar_vba:
			if (!mask.isShown()) {
				mask.setVisibility(View.VISIBLE);
				if (hardwareSupportType == SupportType.LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT 
						|| (hardwareSupportType == SupportType.LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE 
							&& this.isStandardCaptureModel())){
					initFilterList();
					filter = null;
				}
				switchCameraId((mCameraId + 1) % mNumberOfCameras);
			}
			break;
		case R.id.iv_toolbar_flash:
			mFlashValue = !mFlashValue;
			updateCameraParametersFlash(mFlashValue);
			if (mFlashValue) {
				btFlash.setImageResource(R.drawable.capture_toolbar_ban_flash);
			} else {
				btFlash.setImageResource(R.drawable.capture_toolbar_flash);
			}
			break;
		case R.id.iv_toolbar_setting:
		case R.id.iv_toolbar_vsetting:
			goToSettingActivity();
			break;
		case R.id.iv_toolbar_filter:
			if (focusZoom.isShown()) {
				focusZoom.setVisibility(View.GONE);
				mHandler.removeMessages(MSG_HIDE_FOCUSZOOM);
			}
			if (filterScrollView.isShown()) {
				hideFilterView();
			} else {
				if(isShowZoom2)
					focusZoom2.setVisibility(View.GONE);
				showFilterList(true);
			}
			break;
		case R.id.rvl_toolbar_video:
		case R.id.rvl_toolbar_vvideo:
			goToMainActivity();
			break;
		case R.id.iv_toolbar_record:
			// Idle starts recording; otherwise the press stops it, but only once
			// isCanStopLandRecording allows.
			if (status==CAPTURE_INIT) {// 开始录制
				startVideoRecording();
			} else {// 已经开始录制了
				if (isCanStopLandRecording) {
					stopVideoRecording();
				}
			}
			break;
		case R.id.iv_toolbar_pause:
			// Recording states pause; pause resumes; the icon swaps between pause and restart.
			if (status==CAPTURE_RECORDING || status==CAPTURE_CONTINUE_RECORDING) {// 录制中，暂停录制
				btPause.setImageResource(R.drawable.capture_restart);
				showBtRecordFlicker(false);
				pauseVideoRecording();
			} else if(status==CAPTURE_PAUSE){
				btPause.setImageResource(R.drawable.capture_pause);
				continueVideoRecording();//继续录制
			}
			break;
		case R.id.iv_toolbar_vok:
			// Posted rather than stopped inline, so updateRecordingTime's simulated click at 7 s
			// returns before stopping runs.
			mHandler.sendEmptyMessage(CAPTURE_VERTICAL_FINISH);
			break;
		case R.id.iv_toolbar_vcancel:
			showDialog(CREATE_DIALOG_DELETE);
			break;
		}
	}
	
	private ViewGroup.LayoutParams setCoverHeight(ViewGroup.LayoutParams lp){
		// Each cover takes half the height left over by a square of screen width: 1,280 high and
		// 720 wide gives (1,280 − 720) / 2 = 280.
		int screenWidth = DisplayUtil.getScreenWidth();
		int screenHeight = DisplayUtil.getScreenHeight();
		lp.height = (screenHeight - screenWidth) / 2;
		return lp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// Back closes an open filter list; otherwise it goes through the double-press exit in
		// `exit`.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (filterScrollView.isShown()) {
				hideFilterView();
				consumed = true;
			}else{
				exit(null);
				consumed = false;
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		
		return consumed;
	}

	private void goToSettingActivity() {
		Intent intent = new Intent(this, GlobalSettingActivity.class);
		intent.putExtra("activity_from", global_activity_from);
		this.startActivity(intent);
	}

	private void goToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("activity_from", global_activity_from);
		this.startActivity(intent);
	}

	/**
	 * Launcher starts open the effect screen plainly. Other sources forward their extras and wait
	 * for a result, so a RESULT_OK can be returned to the caller.
	 */
	private void goToEffectActivity(Uri uri) {
		Intent intent = new Intent(this, EffectActivity.class);
		intent.putExtra("activity_from", global_activity_from);
		intent.putExtra("share_activity_from", ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_CAPTURE);
		int captureModel = this.captureModel;
		intent.putExtra("capture_shoot_mode", captureModel);
		intent.setData(uri);
		if(isActivityFromSystemLauncher()){
			startActivity(intent);
		}else{
			if (weixinBundle != null) {
				intent.putExtras(weixinBundle);
			}
			startActivityForResult(intent, REQUEST_CODE_MUST_RETURN);
		}
	}
	
	private void goToCaptureShareActivity(Uri uri) {
		// Records another viewing for the vertical tips, then hands over and clears the resume
		// points.
		SPDisPlayUtil.updateShowVerticalTips();
		String sTime = null;
		if (suspendTime != null) {
			sTime = suspendTime.toString();
			suspendTime = null;
		}
		Intent intent = new Intent(this, CaptureShareActivity.class);
		intent.putExtra("activity_from", global_activity_from);
		intent.putExtra("share_activity_from", ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_CAPTURE);
		intent.putExtra("capture_suspendtime", sTime);
		intent.setData(uri);
		if(isActivityFromSystemLauncher()){
			startActivity(intent);
		}else{
			if (weixinBundle != null) {
				intent.putExtras(weixinBundle);
			}
			startActivityForResult(intent, REQUEST_CODE_MUST_RETURN);
		}
	}
	
	private boolean isActivityFromSystemLauncher(){
		return global_activity_from == ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the next screen is passed on to this activity's caller with the same
		// data, and this screen finishes.
		if (requestCode==REQUEST_CODE_MUST_RETURN) {
			if (resultCode==Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Confirming sets the delete flag before stopping, so the saving step deletes instead of
		// registering; the resume points are dropped too.
		case CREATE_DIALOG_DELETE:
			dialog = new CustomDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定删除吗？")
					.setPositiveButton("确定", new OnClickListener() {

						@Override
						public void onClick(View v) {
							isDeleteVideo = true;
							timerView.stopTiming();
							stopVideoRecording();
							suspendTime = null;
						}
					}).setNegativeButton("取消", null).create();
			break;
		// Not cancellable; its only button finishes the activity.
		case CREATE_DIALOG_UNSUPPORT:
			dialog = new CustomDialog.Builder(this)
					.setTitle("提示")
					.setMessage("暂不支持你的手机")
					.setPositiveButton("确定", new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					}).setCancelable(false).create();
			break;
		case CREATE_DIALOG_SPLICE_PROGRESS:
			// Kept in a field so UPDATE_SPLICE_PROGRESS can advance it one step per message up to
			// 100.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle("视频拼接中，请稍后");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMax(100);
			mProgressDialog.setCancelable(false);
			dialog = mProgressDialog;
			break;
		}
		return dialog;
	}
	
	private ProgressDialog mProgressDialog;
	

	private void exit(Intent data) {
		// First press shows a source-specific toast and arms the flag for 2,000 ms; a second press
		// inside that window sets RESULT_OK with data, or RESULT_CANCELED without, then finishes.
		if (!isExit) {
			isExit = true;
			switch (global_activity_from) {
			case ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL:
				ToastUtil.ToastShort(this, R.string.app_exit);
				break;
			case ActivitiesInfo.GLOBAL_VALUE_INT_FROM_SYSTEM_CAPTURE_REQUEST:
				ToastUtil.ToastShort(this, R.string.app_exit_capture);
				break;
			case ActivitiesInfo.GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST:
				ToastUtil.ToastShort(this, R.string.app_exit_weixin);
				break;
			}
			mHandler.sendEmptyMessageDelayed(DEFINE_MSG_EXIT, 2000);
		} else {
			if (data!=null) {
				setResult(Activity.RESULT_OK,data);
			}else{
				setResult(Activity.RESULT_CANCELED);
			}
			finish();
		}
	}

	private void startCheckAvailableSpace() {
		mHandler.sendEmptyMessageDelayed(CHECK_AVAILABLE_SPACE,
				CHECK_AVAILABLE_SPACE_DELAY);
	}

	private void stopCheckAvailableSpace() {
		mHandler.removeMessages(CHECK_AVAILABLE_SPACE);
	}

	/**
	 * PAUSE is not counted, so the upgrade dialog and screen timeout logic treat a paused
	 * recording as idle.
	 */
	private boolean isRecording() {
		return status == CAPTURE_RECORDING || status == CAPTURE_CONTINUE_RECORDING;
	}

	@Override
	public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
		// Updates the stored token when the server sends a non-empty one that differs, stores the
		// share URL, and arms the upgrade dialog unless recording. Login settings times arrive in
		// seconds and are multiplied by 1,000 for the log.
		InitModel initModel = (InitModel) result;
		if (initModel != null) {
			String authToken = initModel.getToken();
			GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
			String localToken = settings.getMainAuthToken();
			if (!TextUtils.isEmpty(authToken) && (TextUtils.isEmpty(localToken) || !localToken.equals(authToken))) {
				QLog.p("根据init接口返回结果更新token");
				GlobalSettingUtil.updateMainAuthToken(authToken);
			}
			UpgradeStatus us = initModel.getUpdateStatus();
			String wxUrl = initModel.getWxUrl();
			updateWxShareUrl(wxUrl);
			if (us != null && mUpgradeController.needUpgrade(us)) {
				mUpgradeController.reWriteCanBeUpgrade(us);
				if (!isRecording()) {
					btRecord.setEnabled(false);
					mHandler.sendMessage(Message.obtain(mHandler, DEFINE_MSG_APP_VERSION_UPGRADE));
				}
			}
			LoginUserSetting loginUserSetting = initModel.getLoginUserSetting();
			if (loginUserSetting != null) {
				LoginUserSettingUtil.updateMyCloudVideoVideoEnable(loginUserSetting.getFileMode(),
						loginUserSetting.getVerifyMode());
				long createTime = Long.parseLong(loginUserSetting.getCreateTime()) * 1000L;
				QLog.p("createTime=" + CodeUtil.converTimeToDate(createTime, "yyyy/MM/dd HH:mm:ss"));
				long updateTime = Long.parseLong(loginUserSetting.getUpdateTime()) * 1000L;
				QLog.p("updateTime=" + CodeUtil.converTimeToDate(updateTime, "yyyy/MM/dd HH:mm:ss"));
			}
		}
	}

	@Override
	public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String msg, Object extraInfo) {
		// An unregistered-user error while logged in clears the login state, web cookies and phone
		// binding.
		if (retCode.equals(ErrorCode.ERROR_NO_REGISTER)) {
			UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
			if (mUserLoginModel.isLogin()) {
				SnsController.updateLoginState(false, null);
				SnsController.clearWebCookie(this);
				PhoneBindUtil.updatePhoneProfile(false, null);
			}
		}
	}

	@Override
	public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
	}

	/**
	 * Stored only when non-empty and different from the saved value.
	 */
	public void updateWxShareUrl(String wxUrl) {
		String spWxUrl = SPGlobalSettingUtil.getWxShareUrl();
		if (!TextUtils.isEmpty(wxUrl) && !wxUrl.equals(spWxUrl)) {
			SPGlobalSettingUtil.updateWxShareUrl(wxUrl);
		}
	}

	private void initLandScapToolbar(VideoSize size) {
		// The system path sizes the SurfaceView to the preview's aspect. The preview is landscape,
		// so its sides are swapped: 640×480 gives 480 wide, 640 high, rate 0.75. On a 720×1280
		// screen (0.5625) it fills the width: 720×960, offset 160. An offset above 54 dp selects
		// the system toolbar layout, and the covers take 5 dp plus the offset.
		viewStub = (ViewStub) findViewById(R.id.vs_capture_toolbar);
		if (!isSupportHardwareOrSoftware()) {
			// 系统录制时按预览比例调整预览区域大小
			int width = size.height;
			int height = size.width;
			float surfaceRate = width * 1.0f / height;
			float deviceRate = DisplayUtil.getScreenWidth() * 1.0f / DisplayUtil.getScreenHeight();
			if (surfaceRate >= deviceRate) {
				width = DisplayUtil.getScreenWidth();
				height = (int) (width / surfaceRate);
				int offset = (DisplayUtil.getScreenHeight() - height) / 2;
				int captureImgWidth = DisplayUtil.dipToPx(54);
				if (offset > captureImgWidth) {
					viewStub.setLayoutResource(R.layout.layout_capture_toolbar_system);
					viewStub.inflate();
					toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar_parent_system);
				} else {
					viewStub.setLayoutResource(R.layout.layout_capture_toolbar);
					viewStub.inflate();
					toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar_parent);
				}
				coverTop = (RelativeLayout) findViewById(R.id.lay_cover_top);
				coverTop.setVisibility(View.VISIBLE);
				coverBottom = (RelativeLayout) findViewById(R.id.lay_cover_bottom);
				coverBottom.setVisibility(View.VISIBLE);
				toolbar.setVisibility(View.VISIBLE);
				if (coverTop != null) {
					RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) coverTop.getLayoutParams();
					topParams.height = DisplayUtil.dipToPx(5) + offset;
				}
				if (coverBottom != null) {
					RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) coverBottom.getLayoutParams();
					bottomParams.height = DisplayUtil.dipToPx(5) + offset;
				}
			} else {
				// A narrower preview fills the height and keeps its aspect: width is height ×
				// rate.
				height = DisplayUtil.getScreenHeight();
				width = (int) (height * surfaceRate);
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoPreview.getLayoutParams();
			params.width = width;
			params.height = height;
			params.gravity = Gravity.CENTER;
			params.leftMargin = 0;
		} else {
			// 实时录制由GL视图显示预览,SurfaceView缩到最小
			viewStub.setLayoutResource(R.layout.layout_capture_toolbar);
			viewStub.inflate();
			toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar_parent);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoPreview.getLayoutParams();
			params.width = 1;
			params.height = 1;
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
			params.leftMargin = -1;
		}
	}

	/**
	 * Null counts are ignored; both landscape and vertical video buttons show the badge.
	 */
	private void setUnReadMessage(UnReadMessageCount count) {
		if (count != null) {
			btVideo.setMessageNumber(count.getMessageCount());
			vbtVideo.setMessageNumber(count.getMessageCount());
		}
	}

	@Override
	public void updatedUnReadMessageCount(UnReadMessageCount count) {
		setUnReadMessage(count);
	}
	

	/**
	 * All delayed and cross-thread steps end up here on the main thread, so UI and camera calls
	 * from these cases need no extra locking.
	 */
	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISHED_VERTICAL_SPLICE:
				// End of real-time encoding: hides progress and mask, saves or deletes the video,
				// and returns to idle.
				if (!isStandardCaptureModel()) {
					mProgressBar.setVisibility(View.INVISIBLE);
					vOk.setVisibility(View.VISIBLE);
				}
				mask.setVisibility(View.GONE);
				handleRecordVideo();
				status = CAPTURE_INIT;
				switchUI();
				break;
			case UPDATE_RECORD_TIME:
				updateRecordingTime();
				break;
			case UPDATE_SPLICE_PROGRESS:
				if (mProgressDialog!=null) {
					mProgressDialog.incrementProgressBy(1);
				}
				break;
			case CLEAR_SCREEN_DELAY:
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				break;
			case ENABLE_SHUTTER_BUTTON:
				break;
			case DEFINE_MSG_APP_VERSION_UPGRADE:
				// The dialog is shown only when one exists and nothing is actively recording;
				// otherwise the record button is re-enabled at once.
				CustomDialog dialog = mUpgradeController.createUpgradeDialog(CaptureActivity.this, mUpgradeController.getStatus(),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								btRecord.setEnabled(true);
							}
						});
				if (dialog != null && status!=CAPTURE_RECORDING && status!=CAPTURE_CONTINUE_RECORDING) {
					dialog.show();
				} else {
					btRecord.setEnabled(true);
				}
				break;
			case INIT_TOOLBAR_ZOOM:
				initToolBar();
				break;
			case DEFINE_MSG_EXIT:
				isExit = false;
				break;
			// 检测可用空间,如果空间不足,则停止录制
			case CHECK_AVAILABLE_SPACE:
				// Repeats every 60 s while space is fine; low space stops the recording, which
				// also ends the loop.
				if (DeviceUtil.isLowAvailableSpace()) {
					stopVideoRecording();
				} else {
					mHandler.sendEmptyMessageDelayed(CHECK_AVAILABLE_SPACE, CHECK_AVAILABLE_SPACE_DELAY);
				}
				break;
			case CHANGE_EFFECT_EX:
				ColorEffectItem item = null;
				if (msg.obj != null) {
					item = (ColorEffectItem) msg.obj;
				}
				setColorEffect(item);
				break;
			case CAPTURE_VERTICAL_FINISH:
				stopVideoRecording();
				break;
			case MSG_HIDE_FOCUSZOOM:
				focusZoom.setVisibility(View.GONE);
				break;
			case MSG_REALTIME_RECORD_START:
				// Second half of the delayed standard real-time start; on encoder failure the UI
				// was already reset.
				if (startRealtimeEncodeModeRecording()) {
					startCheckAvailableSpace();
					switchUI();
					startTimeing();
				}
				break;
			case MSG_DO_FOCUS:
				doFocus(-1, -1);
				break;
			case MSG_ZOOM_ONCLICK:
				zoomChange((Boolean) msg.obj);
				break;
			case MSG_ZOOM_ONTOUCH:
				// Repeats every 200 ms while the button is held; ZoomOnTouchListener removes
				// pending repeats on release.
				boolean b = (Boolean)msg.obj;
				zoomChange(b);
				Message message = mHandler.obtainMessage();
				message.what = MSG_ZOOM_ONTOUCH;
				message.obj = b;
				mHandler.sendMessageDelayed(message, ZOOM_TOUCH_CLICK_CYCLE);
				break;
			case DEFINE_FOCUS_RESET:
				// Backstop that releases the focus gate when no callback cleared it.
				isFocusing = false;
				break;

			default:
				QLog.d(TAG, "Unhandled message: " + msg.what);
				break;
			}
		}
	}
	
	public class MyFilterClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Selecting the current filter does nothing. Otherwise the child whose index matches
			// the old filter is deselected, the tapped one is selected, and the effect is applied.
			ColorEffectItem item = (ColorEffectItem) v.getTag();
			int index = item.getIndex();
			if (filter == null || index != filter.getIndex()) {
				for (int i = 0; i < filterList.getChildCount(); i++) {
					ColorEffectItem temp = (ColorEffectItem) filterList.getChildAt(i).getTag();
					if (temp.getIndex() == getFilterIndex(filter)) {
						((RotateFilterLayout) filterList.getChildAt(i)).setSelected(false);
					}
				}
				((RotateFilterLayout) v).setSelected(true);
				filter = item;
				setColorEffect(item);
			}
		}
	}
	
	public class MyFilterTouchListener implements OnTouchListener {
		/**
		 * Orientation at press time, so the release animation reverses along the same axis even if
		 * the device turned meanwhile.
		 */
		private int startOrientationCompensation = 0;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Press nudges the item 3 % of its own size in the direction matching the orientation,
			// holding it there; release animates back. Returning false lets the click listener
			// still receive the tap.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startOrientationCompensation = mOrientationCompensation;
				TranslateAnimation pressAnimation = null;
				switch (mOrientationCompensation) {
				case 0:
					pressAnimation = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, -0.03F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
					break;
				case 180:
					pressAnimation = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.03F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
					break;
				case 90:
					pressAnimation = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.03F);
					break;
				case 270:
					pressAnimation = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, -0.03F);
					break;
				}
				pressAnimation.setDuration(100L);
				pressAnimation
						.setInterpolator(new DecelerateInterpolator());
				pressAnimation.setFillAfter(true);
				v.startAnimation(pressAnimation);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				TranslateAnimation releaseAnimation = null;
				switch (startOrientationCompensation) {
				case 0:
					releaseAnimation = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_SELF, -0.03F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
					break;
				case 180:
					releaseAnimation = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_SELF, 0.03F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
					break;
				case 90:
					releaseAnimation = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.03F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
					break;
				case 270:
					releaseAnimation = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
							TranslateAnimation.RELATIVE_TO_SELF, -0.03F,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
					break;
				}
				releaseAnimation.setDuration(100L);
				releaseAnimation
						.setInterpolator(new DecelerateInterpolator());
				v.startAnimation(releaseAnimation);
				break;
			}
			return false;
		}
	}
	
	/**
	 * Keeps the cached parameters in step with the camera's reported zoom. When a smooth zoom
	 * stops short of the target, it restarts toward the target; otherwise it returns to
	 * ZOOM_STOPPED.
	 */
	private final class ZoomListener implements
			android.hardware.Camera.OnZoomChangeListener {
		@Override
		public void onZoomChange(int value, boolean stopped,
				android.hardware.Camera camera) {
			System.out.println("Zoom changed: value=" + value + ". stopped="
					+ stopped);
			mZoomValue = value;
			mParameters.setZoom(mZoomValue);
			// 平滑缩放停止后,如果未到目标值则继续缩放
			if (stopped && mZoomState != ZOOM_STOPPED) {
				if (value != mTargetZoomValue) {
					mCameraDevice.startSmoothZoom(mTargetZoomValue);
					mZoomState = ZOOM_START;
				} else {
					mZoomState = ZOOM_STOPPED;
				}
			}
		}

	}
	
	private class MyOnTouchListener implements OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Hold to record in vertical mode: press starts from idle or resumes from pause,
			// noting the resume point; release or cancel pauses. Returning true keeps the
			// following move and up events coming.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isRecording()) {
					pauseVideoRecording();
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if (status==CAPTURE_INIT) {
					startVideoRecording();
				}else if (status==CAPTURE_PAUSE) {
					addSuspendTime(mRecordingDuration);
					continueVideoRecording();
				}
				break;
			}
			return true;
		}
		
	}
	
	
	private class GestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down is required for the detector to report the later single tap.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap first closes the filter list. Otherwise it shows the zoom slider for 3 s,
			// except during recording on older systems, and focuses at the tap point.
			if (filterScrollView.isShown()) {
				hideFilterView();
			} else {
				//如果支持zoom并且不使用按钮式缩放时
				if(!isShowZoom2&&cameraParams.isSupportZoomRatios()){
					if (DeviceUtil.isLowerSystemVersion()) {
						if (status == CAPTURE_RECORDING || status == CAPTURE_CONTINUE_RECORDING) {
							return true;
						}
					}
					focusZoom.setVisibility(View.VISIBLE);
					mHandler.removeMessages(MSG_HIDE_FOCUSZOOM);
					mHandler.sendEmptyMessageDelayed(MSG_HIDE_FOCUSZOOM, MSG_HIDE_FOCUSZOOM_DELAY);
				}
				doFocus((int) e.getX(), (int) e.getY());
			}
			return true;
		}
	}
	
	private class MyOnActionDownListener implements OnActionTouchListener {
		private boolean isForFocusZoom = false;

		public MyOnActionDownListener(boolean f) {
			isForFocusZoom = f;
		}

		@Override
		public void onActionDown() {
			// The slider's own listener only holds the hide timer while touched and restarts it on
			// release. The other form hides the slider at once.
			if (isForFocusZoom) {
				mHandler.removeMessages(MSG_HIDE_FOCUSZOOM);
			} else {
				mHandler.removeMessages(MSG_HIDE_FOCUSZOOM);
				focusZoom.setVisibility(View.GONE);
			}
			hideFilterView();
		}

		@Override
		public void onActionUp() {
			if (isForFocusZoom) {
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_FOCUSZOOM,MSG_HIDE_FOCUSZOOM_DELAY);
			}
		}
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Eject reports no storage without querying it, stops recording and resets to idle.
			// Mount and scanner-finished events refresh the hint. Scanner start shows a wait
			// toast; unmount is ignored.
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
				updateAndShowStorageHint(false);
				stopVideoRecording();
				status = CAPTURE_INIT;
				forceStop();
			} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				updateAndShowStorageHint(true);
			} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			} else if (action.equals("android.intent.action.MEDIA_SCANNER_STARTED")) {
				Toast.makeText(CaptureActivity.this, getResources().getString(R.string.wait), Toast.LENGTH_LONG).show();
			} else if (action.equals("android.intent.action.MEDIA_SCANNER_FINISHED")) {
				updateAndShowStorageHint(true);
			}
		}
	}
	
	class ZoomOnTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Message msg;
			// Press schedules repeated steps after 200 ms. Release cancels them and performs one
			// more step, so a quick tap zooms one step and a 700 ms hold takes 4 (at 200, 400 and
			// 600 ms, plus release).
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				msg = mHandler.obtainMessage();
				msg.what = MSG_ZOOM_ONTOUCH;
				if(v.getId()==R.id.iv_zoom_reduction){
					msg.obj = false;
					((ImageView)v).setImageResource(R.drawable.zoom_reduction_pressed);
				}else if(v.getId()==R.id.iv_zoom_increases){
					msg.obj = true;
					((ImageView)v).setImageResource(R.drawable.zoom_increases_pressed);
				}else{
					break;
				}
				mHandler.sendMessageDelayed(msg, ZOOM_TOUCH_CLICK_START_DELAY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mHandler.removeMessages(MSG_ZOOM_ONTOUCH);//松开时停止连续缩放
				msg = mHandler.obtainMessage();
				msg.what = MSG_ZOOM_ONCLICK;
				if(v.getId()==R.id.iv_zoom_reduction){
					msg.obj = false;
					((ImageView)v).setImageResource(R.drawable.zoom_reduction_normal);
				}else if(v.getId()==R.id.iv_zoom_increases){
					msg.obj = true;
					((ImageView)v).setImageResource(R.drawable.zoom_increases_normal);
				}else{
					break;
				}
				mHandler.sendMessage(msg);
				break;
			}
			return true;
		}
	}
	
	private void zoomChange(boolean b){
		// Moves one index within the zoom ratio list, stopping at both ends without wrapping.
		float[] lst = cameraParams.getZoomsRatios();
		if(b){
			if(zoomIndex<lst.length-1){
				onZoomValueChanged(++zoomIndex);
			}
		}else{
			if(zoomIndex>0){
				onZoomValueChanged(--zoomIndex);
			}
		}
	}
	
	private class MyOrientationEventListener extends OrientationEventListener {
		public MyOrientationEventListener(Context context) {
			super(context);
		}

		/**
		 * Unknown readings and active MediaRecorder recording keep the last orientation.
		 * Compensation adds the display rotation; the indicators and landscape flag update only
		 * when it actually changes, and the flash button moves only when landscape and portrait
		 * swap.
		 */
		@Override
		public void onOrientationChanged(int orientation) {
			// We keep the last known orientation. So if the user first orient
			// the camera then point the camera to floor or sky, we still have
			// the correct orientation.
			if (mMediaRecorderRecording || orientation == ORIENTATION_UNKNOWN)
				return;
			mOrientation = roundOrientation(orientation);
			// When the screen is unlocked, display rotation may change. Always
			// calculate the up-to-date orientationCompensation.
			int orientationCompensation = (mOrientation + Util
					.getDisplayRotation(CaptureActivity.this)) % 360;
			if (mOrientationCompensation != orientationCompensation) {
				mOrientationCompensation = orientationCompensation;
				setOrientationIndicator(mOrientationCompensation - 90);
				if(isDeviceLandScapeMode()){
					if(!isLandScapeMode){
						isLandScapeMode = true;
						switchUIWhenOrientationChange();
					}
				}else{
					if(isLandScapeMode){
						isLandScapeMode = false;
						switchUIWhenOrientationChange();
					}
				}
			}
		}
	}
	
	private void setButtonsVisibility(int visibility){
		// Only older systems hide filter and flash and turn off tap focus while recording; the
		// camera switch follows on every system when more than one camera exists.
		if (DeviceUtil.isLowerSystemVersion()) {
			if (cameraParams.isSupportFilter()) {
				btFilter.setVisibility(visibility);
			}
			if (cameraParams.isSupportFlashMode()) {
				btFlash.setVisibility(visibility);
			}
			if (cameraParams.isSupportAutoFocus()) {
				isCanAotuFocus = visibility == View.VISIBLE;
			}
		}
		if (mNumberOfCameras > 1) {
			btBa.setVisibility(visibility);
		}
	}
}
