/*
 * Runs a guided camera calibration screen: the user rotates the live preview, then rotates a short
 * recorded clip, and both corrections are stored per camera facing through SPGlobalSettingUtil.
 * showRegulateStep drives five steps: an intro, preview rotation with the left and right buttons,
 * an explanation dialog, a recording that stops itself after three seconds of unpaused time, and a
 * thumbnail of that clip to rotate before saving. The camera is opened and configured in
 * startPreview, and recording goes either through MediaRecorder or through the native GLES2JNILib
 * encoder, depending on the hardwareSupportType reported by MediaAdapter. Recording state lives in
 * the shared status field under mRecorodLock, and MainHandler brings timer ticks, storage checks
 * and the end of native encoding back onto the main thread. onCreate and onResume open the camera,
 * and onPause must stop recording before it closes it.
 */
package com.iqiyi.share.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.OnZoomChangeListener;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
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
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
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
import com.iqiyi.share.controller.camera.OnScreenHint;
import com.iqiyi.share.controller.camera.Util;
import com.iqiyi.video.camcorder.AudioRecorder;
import com.iqiyi.share.controller.opengles.GLES2JNILib;
import com.iqiyi.share.controller.opengles.GLES2JNIView;
import com.iqiyi.share.controller.upgrade.UpgradeController;
import com.iqiyi.share.model.CameraParams;
import com.iqiyi.share.model.ColorEffectItem;
import com.iqiyi.share.model.VideoSize;
import com.iqiyi.share.system.ActivitiesInfo;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.ExternalStorageReceiver;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.RotateScaleImageView;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.userinterface.OnActionTouchListener;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.sharedpref.SPClientStatistics;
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
 * Implements the surface, preview-frame, click and MediaRecorder info and error callbacks itself,
 * so the camera, the surface holder and the recorder all report back to this one object.
 */
public class CameraRegulateActivity extends BaseActivity implements
		SurfaceHolder.Callback, PreviewCallback, OnClickListener,
		OnErrorListener, OnInfoListener {

	private static final String TAG = "MainActivity";

	/**
	 * Message codes for mHandler. MainHandler switches on msg.what, so each code must stay
	 * distinct from the other message constants in this class, such as CHANGE_EFFECT_EX,
	 * CAPTURE_VERTICAL_FINISH and CHECK_AVAILABLE_SPACE.
	 */
	private static final int CLEAR_SCREEN_DELAY = 4;

	private static final int UPDATE_RECORD_TIME = 5;

	private static final int ENABLE_SHUTTER_BUTTON = 6;

	private static final int INIT_TOOLBAR_ZOOM = 7;

	/**
	 * Results of getStorageStatus; showStorageHint shows a hint for every value except
	 * STORAGE_STATUS_OK.
	 */
	private static final int STORAGE_STATUS_OK = 0;
	private static final int STORAGE_STATUS_LOW = 1;
	private static final int STORAGE_STATUS_NONE = 2;
	private static final int STORAGE_STATUS_FAIL = 3;
	/**
	 * Returned by getAvailableStorage when the stat throws. It is kept apart from NO_STORAGE_ERROR
	 * (-1) so getStorageStatus can tell a failed read from a missing card.
	 */
	private static final long CANNOT_STAT_ERROR = -2L;

	/**
	 * Set true in onPause and false in onResume; switchCameraId, surfaceChanged and
	 * handleRecordVideo skip their work while it is true.
	 */
	boolean mPausing = false;

	/**
	 * Two minutes: the delay keepScreenOnAwhile waits before the CLEAR_SCREEN_DELAY message drops
	 * the keep-screen-on flag.
	 */
	private static final int SCREEN_DELAY = 2 * 60 * 1000;

	/**
	 * Upper limit in bits per second for mProfile.videoBitRate; readVideoPreferences cuts any
	 * profile above 1048576 down to it.
	 */
	private static final int DEFAULT_MAX_VIDEO_BIT_RATE = 1024 * 1024;

	private final static int CHANGE_EFFECT_EX = 15;

	private static final int CREATE_DIALOG_DELETE = 156;
	private static final int CREATE_DIALOG_UNSUPPORT = 157;
	private static final int CREATE_DIALOG_SPLICE_PROGRESS = 158;

	/**
	 * Last device orientation, rounded to 0, 90, 180 or 270 by roundOrientation. It stays
	 * ORIENTATION_UNKNOWN until the listener first reports, and in that case initMediaRecorder
	 * uses an orientation hint of 0.
	 */
	private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	/**
	 * Sum of mOrientation and the display rotation, modulo 360. setGLESRotation,
	 * isDeviceLandScapeMode and the touch animations all switch on it.
	 */
	private int mOrientationCompensation = 0;

	private ContentResolver mContentResolver;

	private SurfaceHolder mSurfaceHolder = null;

	private BroadcastReceiver mReceiver = null;

	private ComboPreferences mPreferences;

	private OnScreenHint mStorageHint;

	// UI data.
	private MediaAdapter mMediaAdapter;

	private CameraParamsAdapter mCameraParamsAdapter;

	/**
	 * Which recording pipeline the device uses. It is set once in onCreate and read by the
	 * preview, recording and stopping branches.
	 */
	private MediaAdapter.SupportType hardwareSupportType = null;

	// ////////////////////////////////////////////////////
	// Code for orientation and parameters.
	// ////////////////////////////////////////////////////

	private Camera.Parameters mParameters;
	/**
	 * Device-specific settings from CameraParamsAdapter, rebuilt each time setCameraParameters
	 * runs. They supply the preview and output offset angles and flags such as whether buffered
	 * preview callbacks are used.
	 */
	private CameraParams cameraParams;
	boolean mPreviewing = false;
	/**
	 * Written by the preview thread in onCreate and read after the join. onResume skips
	 * restartPreview while it is true.
	 */
	private boolean mStartPreviewFail = false;
	private Camera mCameraDevice;
	private boolean mMediaRecorderRecording = false;

	private int mCameraId;
	private int mNumberOfCameras;
	/**
	 * Filled by readVideoPreferences. Its frame size is what getCurrentPreviewSize returns, so it
	 * must be set before any size lookup.
	 */
	private CamcorderProfile mProfile;

	// Set when space is available.
	private int mStorageStatus = STORAGE_STATUS_OK;

	/**
	 * Created while the activity object is constructed on the main thread, so its messages are
	 * handled on the main thread.
	 */
	private final Handler mHandler = new MainHandler();

	// ////////////////////////////////////////////////////
	// Code for handling OpenGLES and MediaRecorder.
	// ////////////////////////////////////////////////////
	private LinearLayout mLLglesview = null;
	/**
	 * Created only for the two GL support types and null otherwise; code that uses it first checks
	 * the support type.
	 */
	private GLES2JNIView mglview = null;
	private MediaRecorder mMediaRecorder;
	/**
	 * Absolute path of the clip being recorded. createVideoPath sets it, and it is cleared once
	 * the file is deleted.
	 */
	private String mVideoFilename;
	private ContentValues mCurrentVideoValues;

	private SoundPool mSoundPlayer;
	private int mSoundIndex;
	private FrameLayout wholeView;
	private RotateScaleImageView outputView;
	private LinearLayout llButton, llStart, llProgress;
	private RelativeLayout rlOutput;
	private View mask;
	private TitleBar titleBar;
	private ImageView btBa, turnLeft, turnRight;
	private TextView guide, start;
	private ProgressBar timeProgress;

	// ///////////////////////////////////////////////////
	// Code for Settings
	// ///////////////////////////////////////////////////
	private boolean isExit;
	/**
	 * Uptime recorded by startTimeing; it is the base for all the duration arithmetic below.
	 */
	private long mRecordingStartTime;

	/**
	 * Uptime at which the current pause began, or 0 when not paused.
	 */
	private long mRecordingPauseTime;

	/**
	 * Total paused time. caculateActualDuration adds to it and subtracts it from the elapsed time
	 * to get mRecordingDuration.
	 */
	private long mRecordingPauseDuration;

	private long mRecordingDuration;

	/**
	 * While this is 0, updateRecordingTime never enters its countdown branch.
	 */
	private int mMaxVideoDurationInMs;

	/**
	 * Passed to GLES2JNILib.setCaptureMode, and to the effect screen as the shoot mode.
	 */
	private int captureModel = 1;
	private final int DEFINE_FOCUS_RESET = 259;
	private final static int HIDE_TURN_TIPS_DELAY = 1500;
	private final static int DEFINE_MSG_EXIT = 12;
	private final int DEFINE_FOCUS_RESET_INTERVAL = 2000;

	private boolean isShowReleaseTips = false;
	private boolean isFromThird = false;
	private boolean flick = true;
	private boolean isCanStopLandRecording = true;
	private GestureDetector mGesture = null;
	private boolean isCanAotuFocus = true;
	private boolean isFocusing = false;
	private UpgradeController mUpgradeController = new UpgradeController();
	private boolean isFromWx = false;

	/**
	 * Used by shouldLimitPreviewFrame: the time of the first throttled frame, and the index of the
	 * last time slot that let a frame through.
	 */
	private long mFirstFpsTimeRecord = 0;
	private int mPreviewRecordIndex = 0;
	/**
	 * When set, createVideoPath writes to this path instead of the camera directory.
	 */
	private String video_output_path_from_other_app;
	/**
	 * Working rotations chosen in this session, each kept in 0..270 in steps of 90. They start at
	 * 0 and are compared with the saved values only when the user finishes.
	 */
	private int regulatePreviewDegree = 0, regulateOutPutDegree = 0;
	/**
	 * Saved values loaded at the end of onCreate. checkIsChangeDegree uses them to decide whether
	 * anything needs writing.
	 */
	private int frontPreviewRegulateDegree = 0,frontOoutputRegulateDegree=0,backPreviewRegulateDegree=0,backOoutputRegulateDegree=0;
	/**
	 * Current step from showRegulateStep. The left and right buttons act only in STEP_1 (preview)
	 * and STEP_4 (output).
	 */
	private int step;
	private final static int STEP_0 = 0 ;
	private final static int STEP_1 = 1 ;
	private final static int STEP_2 = 2 ;
	private final static int STEP_3 = 3 ;
	private final static int STEP_4 = 4 ;

	private final static int SHOW_DIALOG_CAPTURE = 201;

	private final static float DEFAULT_CAMERA_BRIGHTNESS = 0.7f;

	private final static int CAPTURE_VERTICAL_FINISH = 11;

	/**
	 * MIN_V_RECORDING_TIME is both the progress bar's full scale and the point at which
	 * updateRecordingTime stops the calibration clip.
	 */
	private final static int MAX_V_RECORDING_TIME = 7 * 1000;
	private final static int MIN_V_RECORDING_TIME = 3 * 1000;

	private final static int UPDATE_SPLICE_PROGRESS = 16;

	private final static int FINISHED_VERTICAL_SPLICE = 17;

	private final static int CHECK_AVAILABLE_SPACE = 14;

	private final static int CHECK_AVAILABLE_SPACE_DELAY = 60 * 1000;

	/**
	 * Frame rate handed to realtimeInit by the system and pure-software paths.
	 */
	private final static int DEFAULT_LIMITED_FPS_RATE = 20;
	
	/**
	 * Tick lengths for updateRecordingTime; startTimeing switches to the 100 ms step.
	 */
	private final static int UPDATE_TIME_STEP_HORIZONTAL = 500;
	private final static int UPDATE_TIME_STEP_VERTICAL = 100;

	private int updateTimeStep = UPDATE_TIME_STEP_HORIZONTAL;
	
	private long last_fps_record_time = 0;
	private int record_frames = 0;

	/**
	 * Set when MediaRecorder.stop throws. handleRecordVideo then deletes the clip instead of
	 * showing it, and clears the flag.
	 */
	private boolean isDeleteVideo = false;

	/**
	 * Started in onResume, and stopped before MediaRecorder is prepared or in onPause.
	 */
	private AudioRecorder mAudioRecorder = AudioRecorder.getInstance();

	private int global_activity_from = ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL;

	private Bundle weixinBundle;
	
	/**
	 * Return code of the native realtime calls that means failure.
	 */
	private int JNI_ENCODE_ERROR = -1;
	
	/**
	 * Guards status and the start, pause, continue and stop transitions. It is reentrant, which
	 * matters because stopVideoRecording can be reached from updateRecordingTime while
	 * startVideoRecording or continueVideoRecording still holds the lock on the same thread.
	 */
	private ReentrantLock mRecorodLock = new ReentrantLock();

	/**
	 * Request code for follow-on screens; onActivityResult passes their OK result back to this
	 * screen's caller.
	 */
	private final int REQUEST_CODE_MUST_RETURN = 1000;

    /**
     * States of a smooth zoom, as tracked by ZoomListener.
     */
    private final static int ZOOM_STOPPED = 0;
    private final static int ZOOM_START = 1;
    private final static int ZOOM_STOPPING = 2;
    private final static int MSG_HIDE_FOCUSZOOM = 18;
    private final static int MSG_HIDE_FOCUSZOOM_DELAY = 3000;
    private final static int DEFAULT_EFFECT = 0;


    /**
     * Chooses the output path and media values for the next clip. A path supplied by another app
     * wins: its extension decides the MIME type, and its parent directory is created. Otherwise
     * the title comes from the date-format resource, with an extension from mProfile.fileFormat,
     * under the camera directory constant from Tools. For example, an MPEG_4 profile gives title
     * plus ".mp4" and "video/mp4".
     */
    private void createVideoPath() {
		long dateTaken = System.currentTimeMillis();
		String filename = null;
		String mime_type = null;
		String title = null;
		String datapath = null;
		if (video_output_path_from_other_app != null) {
			filename = FileUtil.getFileName(video_output_path_from_other_app);
			mime_type = getMimeTypeWithFileName(filename);
			title = FileUtil.getFileNameWithoutEXT(filename);
			datapath = video_output_path_from_other_app;

			File f = new File(FileUtil
					.getFileDir(video_output_path_from_other_app));
			f.mkdirs();
		} else {
			title = createName(dateTaken);
			filename = title + convertOutputFormatToFileExt(mProfile.fileFormat);
			mime_type = convertOutputFormatToMimeType(mProfile.fileFormat);
			String cameraDirPath = Tools.QIYI_CAMERA_DIRECTORY;
			// The directory string is joined to the file name with no separator added, so it has
			// to end with one.
			datapath = cameraDirPath + filename;
			File f = new File(cameraDirPath);
			f.mkdirs();
		}
		// The values are only kept in mCurrentVideoValues; this method does not insert them
		// anywhere.
		ContentValues values = new ContentValues(7);
		values.put(Video.Media.TITLE, title);
		values.put(Video.Media.DISPLAY_NAME, filename);
		values.put(Video.Media.DATE_TAKEN, dateTaken);
		values.put(MediaColumns.MIME_TYPE, mime_type);
		values.put(Video.Media.DATA, datapath);
		mVideoFilename = datapath;
		QLog.d(TAG, "Current camera video filename: " + mVideoFilename);
		mCurrentVideoValues = values;
	}

	/**
	 * Any format other than MPEG_4 is treated as 3GP.
	 */
	private String convertOutputFormatToFileExt(int outputFileFormat) {
		String type = null;
		if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
			type = ".mp4";
		} else {
			type = ".3gp";
		}
		return type;
	}

	/**
	 * Must agree with convertOutputFormatToFileExt, so that the extension and the MIME type
	 * describe the same container.
	 */
	private String convertOutputFormatToMimeType(int outputFileFormat) {
		String type = null;
		if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
			type = "video/mp4";
		} else {
			type = "video/3gpp";
		}
		return type;
	}

	/**
	 * The comparison ignores case, so "MP4" also maps to video/mp4; every other extension gives
	 * video/3gpp.
	 */
	private String getMimeTypeWithFileName(String fileName) {
		String type = null;
		String ext = FileUtil.getExternalFileName(fileName);
		if (ext.equalsIgnoreCase("mp4")) {
			type = "video/mp4";
		} else {
			type = "video/3gpp";
		}
		return type;
	}

	/**
	 * Formats the capture time with the pattern stored in a string resource, so the pattern is not
	 * fixed in code.
	 */
	private String createName(long dateTaken) {
		Date date = new Date(dateTaken);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				getString(R.string.video_file_name_format));
		return dateFormat.format(date);
	}

	/**
	 * Hands the camera error title and message to Util.showFatalErrorAndFinish.
	 */
	private void showCameraErrorAndFinish() {
		Resources ress = getResources();
		Util.showFatalErrorAndFinish(CameraRegulateActivity.this,
				ress.getString(R.string.camera_error_title),
				ress.getString(R.string.cannot_connect_camera));
	}

	/**
	 * Wraps startPreview for callers on the main thread: a CameraHardwareException becomes the
	 * fatal error dialog and a false return instead of propagating.
	 */
	private boolean restartPreview() {
		// Start the preview if it is not started.
		try {
			startPreview();
		} catch (CameraHardwareException e) {
			showCameraErrorAndFinish();
			return false;
		}
		return true;
	}

	/**
	 * Order matters here. The camera is opened and configured before any size lookup, because
	 * getCurrentPreviewSize reads mProfile, which startPreview fills. The preview starts on a
	 * background thread while the surface holder and orientation listener are set up, and onCreate
	 * then joins that thread before continuing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QLog.d(TAG, "-----onCreate()");

		setContentView(R.layout.activity_layout_regulate);

		if (DataRequest.checkNeedChangeAllHosts()) {
			ToastUtil.ToastLong("修改Hosts成功，进入测试环境");
		}

		mMediaAdapter = MediaAdapter.getInstance();
		hardwareSupportType = mMediaAdapter.getSupportType();

		QLog.d("TAG", hardwareSupportType.name());

		mCameraParamsAdapter = CameraParamsAdapter.getInstance();

		pauseAudioPlayback();

		Window win = getWindow();
		mVideoPreview = (SurfaceView) findViewById(R.id.camera_preview);
		// The window gets a fixed brightness of 0.7 only when the system uses automatic
		// brightness; a manual setting is left alone.
		if (Settings.System.getInt(getContentResolver(),
				"screen_brightness_mode", 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.screenBrightness = DEFAULT_CAMERA_BRIGHTNESS;
			win.setAttributes(winParams);
		}

		// The preferences are upgraded and the preferred camera id is read before the holder
		// callback is added, as the note below requires.
		mPreferences = new ComboPreferences(this);
		CameraSettings.upgradeGlobalPreferences(mPreferences.getGlobal());
		mCameraId = CameraSettings.readPreferredCameraId(mPreferences);
		mPreferences.setLocalId(this, mCameraId);
		CameraSettings.upgradeLocalPreferences(mPreferences.getLocal());
		mNumberOfCameras = CameraHolder.instance().getNumberOfCameras();

		// Make sure camera device is ready.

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
		// The thread writes mStartPreviewFail; the join below makes that write visible before it
		// is read.
		startPreviewThread.start();

		// Add the callback after readPreferredCameraId. The order is to avoid
		// the callback being triggered before the id is changed.
		SurfaceHolder holder = mVideoPreview.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder = holder;

		mContentResolver = getContentResolver();

		mOrientationListener = new MyOrientationEventListener(this);

		// If the join is interrupted, the failure flag is not checked and setup continues.
		try {
			startPreviewThread.join();
			if (mStartPreviewFail) {
				showCameraErrorAndFinish();
				return;
			}
		} catch (InterruptedException ex) {
		}

		// The GL paths draw the preview into a GLES2JNIView created with the preview and output
		// sizes passed height first; a 640x480 preview, for example, is passed as 480 then 640.
		if (isSupportHardwareOrSoftware()) {
			mLLglesview = (LinearLayout) findViewById(R.id.capture_glview);
			VideoSize previewSize = getCurrentPreviewSize();
			VideoSize outputSize = getCurrentOutputSize();
			if (mglview == null) {
				if (hardwareSupportType == MediaAdapter.SupportType.LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE) {
					// The high-speed render flag comes from the per-device table and is set only
					// for the hardware encoder type.
					GLES2JNILib.setHighSpeedRender(mMediaAdapter
							.getCurrentDeviceInfo().highSpeedRender);
				}
				mglview = new GLES2JNIView(this, 0, previewSize.height,
						previewSize.width, outputSize.height, outputSize.width);
				mLLglesview.addView(mglview);
			}
			if (isFrontCamera()) {
				mglview.setFrontCam(true);
			} else {
				mglview.setFrontCam(false);
			}
			mglview.setProjectionExceptionMode(cameraParams
					.isOpenglOrthoMError());
		}

		// Plays one stream at a time. The focus beep is loaded once here and released in
		// onDestroy.
		mSoundPlayer = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		mSoundIndex = mSoundPlayer.load(this, R.raw.focusbeep, 0);
		wholeView = (FrameLayout) findViewById(R.id.fl_whole_view);
		mask = findViewById(R.id.v_capture_mask);
		mask.setOnClickListener(this);

		// Must run after startPreview, because it reads the profile size.
		initLandScapToolbar(getCurrentPreviewSize());

		titleBar = (TitleBar) findViewById(R.id.tb_regulate_titlebar);
		btBa = (ImageView) findViewById(R.id.iv_regulate_ba);
		btBa.setOnClickListener(this);
		// The switch button appears only when there is a second camera to cycle to.
		if(mNumberOfCameras>1){
			btBa.setVisibility(View.VISIBLE);
		}else{
			btBa.setVisibility(View.GONE);
		}
		guide = (TextView) findViewById(R.id.tv_regulate_guide);
		start = (TextView) findViewById(R.id.tv_regulate_start);
		start.setOnClickListener(this);
		timeProgress = (ProgressBar) findViewById(R.id.pb_regulate_progress);
		turnLeft = (ImageView) findViewById(R.id.iv_regulate_left);
		turnLeft.setOnClickListener(this);
		turnRight = (ImageView) findViewById(R.id.iv_regulate_right);
		turnRight.setOnClickListener(this);
		llStart = (LinearLayout) findViewById(R.id.ll_regulate_start);
		llButton = (LinearLayout) findViewById(R.id.ll_regulate_button);
		llProgress = (LinearLayout) findViewById(R.id.ll_regulate_progress);
		rlOutput = (RelativeLayout) findViewById(R.id.rl_regulate_output);
		outputView = (RotateScaleImageView) findViewById(R.id.iv_regulate_output);

		// The saved per-facing degrees are loaded after the first step is shown; only
		// checkIsChangeDegree reads them.
		showRegulateStep(STEP_0);

		frontPreviewRegulateDegree = SPGlobalSettingUtil.getFrontPreviewRegulateDegree();
		frontOoutputRegulateDegree = SPGlobalSettingUtil.getFrontOutputRegulateDegree();
		backPreviewRegulateDegree = SPGlobalSettingUtil.getBackPreviewRegulateDegree();
		backOoutputRegulateDegree = SPGlobalSettingUtil.getBackOutputRegulateDegree();
	}

	/**
	 * Each direction button has one handler. In STEP_1 it rotates the preview, in STEP_4 it
	 * rotates the thumbnail and output, and in the other steps it does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_regulate_ba:
			// Cycles through the camera ids; with two cameras, id 1 becomes (1 + 1) % 2 = 0.
			switchCameraId((mCameraId + 1) % mNumberOfCameras);
			break;
		case R.id.iv_regulate_left:	
			if (step == STEP_1){
				regulatePreviewDegree(-90);
			}else if (step == STEP_4){
				regulateOutPutDegree(-90);
			}
			break;
		case R.id.iv_regulate_right:
			if (step == STEP_1){
				regulatePreviewDegree(90);
			}else if (step == STEP_4){
				regulateOutPutDegree(90);
			}
			break;
		case R.id.tv_regulate_start:
			showRegulateStep(STEP_1);
			break;
		default:
			break;
		}

	}

    /**
     * Keeps the degree in 0..270: from 0, a left turn gives (0 + 360 - 90) % 360 = 270. The GL
     * paths rotate the GLES view. The plain path reapplies the camera display orientation with the
     * device preview offset added, so the correction stacks on top of that offset.
     */
    private void regulatePreviewDegree(int i) {
		regulatePreviewDegree = (regulatePreviewDegree+360+i)%360;
		if (isSupportHardwareOrSoftware()) {
           	mglview.setDisplayRotation(regulatePreviewDegree);
        }else{
            Util.setCameraDisplayOrientation(this, mCameraId,mCameraDevice,cameraParams.getPreviewOffsetAngle()+regulatePreviewDegree);    
        }

	}

	/**
	 * Rotates the thumbnail by the output degree and resizes it to fit the screen width. At 90 or
	 * 270 the image lies sideways, so the view height becomes the screen width and the width
	 * follows the image aspect. A 640x480 drawable on a 1080-wide screen becomes 1080 high and
	 * 1080*640/480 = 1440 wide. The view gets the negative of the stored degree.
	 */
	private void regulateOutPutDegree(int i) {
		regulateOutPutDegree = (regulateOutPutDegree+360+i)%360;
		Drawable drawable = outputView.getDrawable();
		if (regulateOutPutDegree == 90 || regulateOutPutDegree == 270){
           	outputView.getLayoutParams().height = DisplayUtil.getScreenWidth();
           	outputView.getLayoutParams().width = (int)(DisplayUtil.getScreenWidth()
    				*  drawable.getIntrinsicWidth() * 1.0f/drawable.getIntrinsicHeight());
		}else{
	       	outputView.getLayoutParams().width = DisplayUtil.getScreenWidth();
	       	outputView.getLayoutParams().height = (int)(DisplayUtil.getScreenWidth()
					*  drawable.getIntrinsicHeight() * 1.0f/drawable.getIntrinsicWidth());
		}
		outputView.setTargetSize(outputView.getLayoutParams().width, outputView.getLayoutParams().height);
		outputView.setDegree(-this.regulateOutPutDegree);
	}

	/**
	 * Sets this.step first, because the click handlers read it, then switches the title bar,
	 * button rows, guide text and output view for the step. Each step that shows a right button
	 * installs that button's listener here, replacing the previous step's listener.
	 */
	private void showRegulateStep(int step) {
		this.step = step;
		if (step == STEP_0) {
			// The reset action is offered only if the current facing has a nonzero saved preview
			// or output degree.
			boolean isRegulated = false;
			if (isFrontCamera()) {
				isRegulated = SPGlobalSettingUtil.getFrontOutputRegulateDegree() != 0
						|| SPGlobalSettingUtil.getFrontPreviewRegulateDegree() != 0;
			} else {
				isRegulated = SPGlobalSettingUtil.getBackOutputRegulateDegree() != 0
						|| SPGlobalSettingUtil.getBackPreviewRegulateDegree() != 0;
			}

			if (isRegulated) {
				titleBar.setTitleView("校正摄像头",
						R.drawable.actionbar_cancel_bg, "还原");
				titleBar.getLeftButton().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
				titleBar.getRightButton().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Clears the saved degrees through SPGlobalSettingUtil, then shows
								// the title again with no right-button label.
								SPGlobalSettingUtil.setDefaultRegulateDegree();
								titleBar.setTitleView("校正摄像头",
										R.drawable.actionbar_cancel_bg,
										0);
								ToastUtil.ToastShort("还原成功");

							}
						});
			} else {
				titleBar.setTitleView("校正摄像头",
						R.drawable.actionbar_cancel_bg, 0);
				titleBar.getLeftButton().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
			}

			rlOutput.setVisibility(View.GONE);
			// Only the intro step shows the camera switch. Later steps hide it, so the facing
			// cannot change during calibration.
			if(mNumberOfCameras>1){
				btBa.setVisibility(View.VISIBLE);
			}
			guide.setVisibility(View.VISIBLE);
			guide.setText("当你发现图像方向不正确时，建议校正");
			llButton.setVisibility(View.GONE);
			llStart.setVisibility(View.VISIBLE);
			llProgress.setVisibility(View.GONE);
		} else if (step == STEP_1) {
			titleBar.setTitleView("取景方向校正", R.drawable.actionbar_cancel_bg,
					"下一步");
			titleBar.getRightButton().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showRegulateStep(STEP_2);
				}
			});

			rlOutput.setVisibility(View.GONE);
			btBa.setVisibility(View.GONE);
			guide.setVisibility(View.VISIBLE);
			guide.setText("请旋转来校正取景方向");
			llButton.setVisibility(View.VISIBLE);
			llStart.setVisibility(View.GONE);
			llProgress.setVisibility(View.GONE);
		} else if (step == STEP_2) {
			titleBar.setTitleView("视频方向校正", R.drawable.actionbar_cancel_bg, 0);

			rlOutput.setVisibility(View.GONE);
			guide.setVisibility(View.GONE);
			llButton.setVisibility(View.GONE);
			llStart.setVisibility(View.GONE);
			llProgress.setVisibility(View.GONE);

			// It is the dialog's button, not this method, that moves on to STEP_3 and starts
			// recording.
			showDialog(SHOW_DIALOG_CAPTURE);
		} else if (step == STEP_3) {
			titleBar.setTitleView("视频方向校正", R.drawable.actionbar_cancel_bg, 0);
			rlOutput.setVisibility(View.GONE);
			btBa.setVisibility(View.GONE);
			guide.setVisibility(View.VISIBLE);
			guide.setText("录制中，请保持手机竖直");
			llButton.setVisibility(View.GONE);
			llStart.setVisibility(View.GONE);
			llProgress.setVisibility(View.VISIBLE);
		} else if (step == STEP_4) {

				titleBar.setTitleView("视频方向校正", R.drawable.actionbar_cancel_bg,
						"完成");
				titleBar.getRightButton().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Writes only when something changed, and only for the facing in
								// use. In that case the temporary clip is deleted here; otherwise
								// onDestroy deletes it.
								if (checkIsChangeDegree()){
									if (isFrontCamera()) {
										SPGlobalSettingUtil
												.setFrontPreviewRegulateDegree(regulatePreviewDegree);
										SPGlobalSettingUtil
												.setFrontOutputRegulateDegree(regulateOutPutDegree);
									} else {
										SPGlobalSettingUtil
												.setBackPreviewRegulateDegree(regulatePreviewDegree);
										SPGlobalSettingUtil
												.setBackOutputRegulateDegree(regulateOutPutDegree);
									}
									deleteCurrentVideo();
									ToastUtil.ToastShort("校正成功");
								}
								CameraRegulateActivity.this.finish();	
							}
						});
			
			rlOutput.setVisibility(View.VISIBLE);
			btBa.setVisibility(View.GONE);
			guide.setVisibility(View.VISIBLE);
			guide.setText("查看视频封面，旋转来校正方向");
			llButton.setVisibility(View.VISIBLE);
			llStart.setVisibility(View.GONE);
			llProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares the session's degrees with the values loaded in onCreate for the current facing and
	 * returns true if either differs. Example: back camera saved 90/0 and session 0/0 gives true,
	 * so the finish button stores 0/0.
	 */
	private boolean checkIsChangeDegree() {
		if (isFrontCamera()){
			return regulatePreviewDegree != frontPreviewRegulateDegree
				|| regulateOutPutDegree != frontOoutputRegulateDegree;
		}
		else{
			return regulatePreviewDegree != backPreviewRegulateDegree
				|| regulateOutPutDegree != backOoutputRegulateDegree;
		}
	}

	/**
	 * Only SHOW_DIALOG_CAPTURE is built; any other id returns null. The dialog cannot be
	 * cancelled, so its button is the only way forward.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case SHOW_DIALOG_CAPTURE:
			dialog = new CustomDialog.Builder(this).setTitle("校正说明")
					.setMessage("请保持手机竖直，点击下一步将录制一段三秒的临时视频。")
					.setNegativeButton("下一步", new OnClickListener() {
						@Override
						public void onClick(View v) {
							showRegulateStep(STEP_3);
							startVideoRecording();
						}
					}).create();
			dialog.setCancelable(false);
			break;
		}

		return dialog;
	}

	/**
	 * Saves the caller marker, plus the extra bundle when it exists, for onRestoreInstanceState to
	 * read back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt("_activity_from", global_activity_from);
		
		if (weixinBundle != null) {
			outState.putBundle("_weixinBundle", weixinBundle);
		}
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A missing marker falls back to GLOBAL_VALUE_INT_FROM_NULL, and a missing bundle leaves
		// the field untouched.
		super.onRestoreInstanceState(savedInstanceState);
		
		global_activity_from = savedInstanceState.getInt("_activity_from", ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL);
		
		Bundle bd = savedInstanceState.getBundle("_weixinBundle");
		
		if (bd != null) {
			weixinBundle = bd;
		}
	}
	

	// For mediarecorder.
	public static int roundOrientation(int orientation) {
		// Rounds to the nearest multiple of 90, with ties going up: 314 gives 359 / 90 * 90 = 270,
		// and 315 gives 360 % 360 = 0.
		return ((orientation + 45) / 90 * 90) % 360;
	}

	/**
	 * The flag does not change the outcome; stopVideoRecording checks the status itself.
	 */
	private void onStopVideoRecording(boolean valid) {
		stopVideoRecording();
	}

	/**
	 * Recomputes the status and shows it in one step. Pass false when the card is known to be
	 * gone, so that no stat is attempted.
	 */
	private void updateAndShowStorageHint(boolean mayHaveSd) {
		mStorageStatus = getStorageStatus(mayHaveSd);
		showStorageHint();
	}

	/**
	 * Creates the hint lazily and then reuses it. An OK status cancels the hint and drops it, so a
	 * new one is made next time.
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
	 * Checks run in order: no card gives NONE, a failed stat gives FAIL, then DeviceUtil's
	 * low-space test gives LOW, and anything else is OK. The byte count is only compared with the
	 * two error codes; the low-space threshold lives in DeviceUtil.
	 */
	private int getStorageStatus(boolean mayHaveSd) {
		long remaining = mayHaveSd ? getAvailableStorage() : NO_STORAGE_ERROR;
		return remaining == NO_STORAGE_ERROR ? STORAGE_STATUS_NONE
				: remaining == CANNOT_STAT_ERROR ? STORAGE_STATUS_FAIL
						: DeviceUtil.isLowAvailableSpace() ? STORAGE_STATUS_LOW
								: STORAGE_STATUS_OK;
	}

	private int mZoomValue;

	private boolean mFlashValue = false;

	/**
	 * Applied to mParameters before setCameraParameters pushes them. Flash is turned off when the
	 * device reports flash support and lists FLASH_MODE_OFF, zoom is reset to 0 with mZoomListener
	 * attached, and continuous-video focus is set where supported.
	 */
	private void setDefaultParams() {

		if (cameraParams.isSupportFlashMode()) {
			mFlashValue = false;
			List<String> modes = mParameters.getSupportedFlashModes();
			if (isSupported(Parameters.FLASH_MODE_OFF, modes)) {
				mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			}
		}

		if (cameraParams.isSupportZoomRatios()) {
			mZoomValue = 0;
			mParameters.setZoom(mZoomValue);
			mCameraDevice.setZoomChangeListener(mZoomListener);
		}

		List<String> focusList = mParameters.getSupportedFocusModes();
		if(isSupported(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, focusList)){
			mParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
	}

	/**
	 * Maps true to FLASH_MODE_TORCH and false to FLASH_MODE_OFF. An unsupported mode is skipped,
	 * and setParameters failures are only logged.
	 */
	private void updateCameraParametersFlash(boolean isFlash) {
		String flashMode = isFlash ? Parameters.FLASH_MODE_TORCH : Parameters.FLASH_MODE_OFF;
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
	 * Triggers a single autofocus with no callback, and only when FOCUS_MODE_AUTO is listed.
	 */
	private void updateCameraParametersFocus() {
		List<String> supportedFocusList = mParameters.getSupportedFocusModes();
		if (isSupported(Parameters.FOCUS_MODE_AUTO, supportedFocusList)&& (mCameraDevice!=null)) {
			mCameraDevice.autoFocus(null);
		}
	}

	/**
	 * Builds mProfile. It asks for QUALITY_HIGH for the current camera and, if that lookup throws,
	 * for the other of ids 0 and 1. The bit rate is capped, and the frame size is replaced by the
	 * device's default preview size. If that default is 352 wide but 352 by its height is not
	 * among the supported preview sizes, 320x240 is used instead.
	 */
	private void readVideoPreferences() {
		try {
			mProfile = CamcorderProfile.get(mCameraId,
					CamcorderProfile.QUALITY_HIGH);
		} catch (Exception e) {
			mProfile = CamcorderProfile.get((mCameraId + 1) % 2,
					CamcorderProfile.QUALITY_HIGH);
		}

		if (mProfile.videoBitRate > DEFAULT_MAX_VIDEO_BIT_RATE) {
			mProfile.videoBitRate = DEFAULT_MAX_VIDEO_BIT_RATE;
		}

		VideoSize resolution = getDefaultPreviewSize();
		if (resolution.width == 352) {
			boolean find352_288 = false;
			List<Size> sizes = mParameters.getSupportedPreviewSizes();
			for (Size item : sizes) {
				if (item.width == resolution.width
						&& item.height == resolution.height) {
					find352_288 = true;
					break;
				}
			}
			if (!find352_288) {
				resolution.width = 320;
				resolution.height = 240;
			}
		}

		mProfile.videoFrameWidth = resolution.width;
		mProfile.videoFrameHeight = resolution.height;

	}

	/**
	 * Indexes CameraHolder's info array by mCameraId, so the id must be valid for that array.
	 */
	private boolean isFrontCamera() {
		// Reads the facing of the current camera id.
		return CameraHolder.instance().getCameraInfo()[mCameraId].facing == CameraInfo.CAMERA_FACING_FRONT;
	}

	/**
	 * A compensation of 0 or 180 counts as landscape, matching the cases that use the land frame
	 * rates and encode types.
	 */
	private boolean isDeviceLandScapeMode() {
		return mOrientationCompensation == 0 || mOrientationCompensation == 180;
	}

	/**
	 * Restarts the preview only if it is not already running and the first open did not fail. The
	 * media receiver needs the file data scheme, because those broadcasts carry file URIs. The
	 * storage status is computed here, but its hint is posted 200 ms later.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mPausing = false;

        mOrientationListener.enable();
        
		mVideoPreview.setVisibility(View.VISIBLE);

		if (!mPreviewing && !mStartPreviewFail) {
			restartPreview();
		}

		keepScreenOnAwhile();

		// install an intent filter to receive SD card related events.
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addDataScheme("file");
		mReceiver = new MyBroadcastReceiver();
		registerReceiver(mReceiver, intentFilter);

		mStorageStatus = getStorageStatus(true);

		mHandler.postDelayed(new Runnable() {
			public void run() {
				showStorageHint();
			}
		}, 200);

		if (mAudioRecorder == null) {
			mAudioRecorder = AudioRecorder.getInstance();
		}
		// Audio capture runs while the screen is visible, and is stopped again before
		// MediaRecorder is set up.
		mAudioRecorder.startRecord();

	}

	/**
	 * Any failure closes the camera before rethrowing as CameraHardwareException, so callers never
	 * keep a camera whose display could not be set.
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
	 * Opens the camera if needed and stops a running preview first. Parameters are applied after
	 * the display is attached, then the display orientation gets the device's preview offset. On
	 * older systems the camera is locked again, taking it back after initMediaRecorder unlocked it
	 * for MediaRecorder. A start failure closes the camera before rethrowing.
	 */
	private void startPreview() throws CameraHardwareException {
		QLog.d(TAG, "startPreview");

		if (mCameraDevice == null) {
			mCameraDevice = CameraHolder.instance().open(mCameraId);
		}

		if (mPreviewing) {
			mCameraDevice.setPreviewCallbackWithBuffer(null);
			mCameraDevice.stopPreview();
			mPreviewing = false;
		}

		setPreviewDisplay(mSurfaceHolder);
		setCameraParameters();

		// Apply the device-specific preview offset angle.
        Util.setCameraDisplayOrientation(this, mCameraId,mCameraDevice,cameraParams.getPreviewOffsetAngle());    
		
		try {
			if (DeviceUtil.isLowerSystemVersion()) {
				mCameraDevice.lock();
			}
		} catch (final RuntimeException e) {
			QLog.p("the camera camera cannot be re-locked . ");
		}

		try {
			mCameraDevice.startPreview();
			mPreviewing = true;
		} catch (Throwable ex) {
			closeCamera();
			throw new CameraHardwareException("startPreview failed", ex);
		}
		// MainHandler has no case for this code, so it reaches the default branch and is only
		// logged.
		mHandler.sendEmptyMessage(INIT_TOOLBAR_ZOOM);
	}

	/**
	 * Returns early when the camera is already closed, so repeated calls are harmless. Listeners
	 * and callbacks are removed and the camera is locked before CameraHolder releases it.
	 */
	private void closeCamera() {
		QLog.d(TAG, "closeCamera");
		if (mCameraDevice == null) {
			QLog.d(TAG, "already stopped.");
			return;
		}
		mCameraDevice.stopPreview();
		mCameraDevice.setZoomChangeListener(null);
		mCameraDevice.setPreviewCallbackWithBuffer(null);
		mCameraDevice.lock();
		CameraHolder.instance().release();
		mCameraDevice = null;
		mPreviewing = false;
	}

	/**
	 * Sends each stored record entry as a feedback task when the network is available; null
	 * entries are skipped.
	 */
	private void sendVideoFeedBack() {
		if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE)
			return;
		ArrayList<String> array = SPClientStatistics.getVideoRecordArray();
		for (int i = 0; i < array.size(); i++) {
			if (array.get(i) != null)
				TaskManager.startAppStatFeedback(array.get(i));
		}
	}

	// ////////////////////////////////////////////////////
	// Code parts for handling life cycle callbacks.
	// ////////////////////////////////////////////////////
	private MyOrientationEventListener mOrientationListener;

	/**
	 * Recording is stopped before the camera is closed, because MediaRecorder and the native
	 * encoder both depend on the open camera. The receiver is unregistered and nulled so onResume
	 * can register a fresh one.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		mPausing = true;
		mVideoPreview.setVisibility(View.INVISIBLE);

		stopVideoRecording();
		if (mAudioRecorder != null && mAudioRecorder.isRecording()) {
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

		mOrientationListener.disable();

		removeDialog(CREATE_DIALOG_DELETE);
	}

	/**
	 * Detaches the surface callback, removes the GL view, disables the orientation listener,
	 * releases the sounds and deletes any clip still on disk, so leaving before the final step
	 * leaves no file behind.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSurfaceHolder != null) {
			mSurfaceHolder.removeCallback(this);
			mSurfaceHolder = null;
		}

		if (isSupportHardwareOrSoftware()) {
			if (mglview != null && mLLglesview != null) {
				mLLglesview.removeView(mglview);
				mglview = null;
			}
		}

		mOrientationListener.disable();
		mOrientationListener = null;

		if (mSoundPlayer != null) {
			mSoundPlayer.release();
			mSoundPlayer = null;
		}
		deleteCurrentVideo();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();

		// Each touch extends the two-minute keep-screen-on window unless recording is in progress,
		// where keepScreenOn already holds the flag with no timeout.
		if (!isRecording()) {
			keepScreenOnAwhile();
		}
	}

	/**
	 * Stores the holder for later preview and recorder setup, and stops there while paused or
	 * without a camera. On a fresh surface only the display is attached. On a later change, any
	 * recording is stopped and the preview is restarted against the new surface.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Make sure we have a surface in the holder before proceeding.
		if (holder.getSurface() == null) {
			QLog.d(TAG, "holder.getSurface() == null");
			return;
		}

		// The mCameraDevice will be null if it is fail to connect to the
		// camera hardware. In this case we will show a dialog and then
		// finish the activity, so it's OK to ignore it.
		mSurfaceHolder = holder;

		if (mPausing || mCameraDevice == null) {
			return;
		}

		if (holder.isCreating()) {
			// Set preview display if the surface is being created.
			try {
				setPreviewDisplay(holder);
			} catch (CameraHardwareException e) {
				showCameraErrorAndFinish();
			}
		} else {
			stopVideoRecording();
			restartPreview();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {

	}

	/**
	 * Stops the preview and detaches the display before the surface goes away. Errors are only
	 * logged, since the surface is being torn down in any case.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Surface will be destroyed when we return, so stop the preview.
		if (mCameraDevice != null) {
			try {
				mCameraDevice.stopPreview();
				mCameraDevice.setPreviewDisplay(null);
			} catch (Exception e) {
				QLog.e(e);
			}

		}
	}

	// ////////////////////////////////////////////////////
	// Code parts for handling camera and MediaRecorder.
	// ////////////////////////////////////////////////////

	private final static long NO_STORAGE_ERROR = -1L;

	/**
	 * Returns the free bytes on external storage, NO_STORAGE_ERROR when no card is mounted, or
	 * CANNOT_STAT_ERROR if the stat throws. Both counts are cast to long before multiplying, so
	 * 1,000,000 blocks of 4096 bytes give 4,096,000,000 instead of overflowing int.
	 */
	private static long getAvailableStorage() {
		try {
			if (!ExternalStorageReceiver.isSdCardMounted()) {
				return NO_STORAGE_ERROR;
			}
			String storageDirectory = Environment.getExternalStorageDirectory()
					.toString();
			StatFs stat = new StatFs(storageDirectory);
			long availSize = (long) stat.getAvailableBlocks()
					* (long) stat.getBlockSize();
			return availSize;
		} catch (Exception e) {
			QLog.e(TAG, e);
		}
		return CANNOT_STAT_ERROR;
	}

	/**
	 * Deletes the clip only when it is zero bytes long, and forgets the name only if the delete
	 * worked, so deleteCurrentVideo does not try a file that is already gone.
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

	/**
	 * Creates the output path first, because both encoders write to mVideoFilename. Only the
	 * MediaRecorder types build a recorder here; the realtime types are set up later by
	 * setGLESRotation.
	 */
	private void initializeRecorder() {

		createVideoPath();

		pauseAudioPlayback();
		keepScreenOn();
		switch (hardwareSupportType) {
		case LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE:
			if (isStandardCaptureModel()) {
				mAudioRecorder.stopRecord();
				initMediaRecorder();
			}
			break;
		case LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT:
			mAudioRecorder.stopRecord();
			initMediaRecorder();
			break;
		}
	}

	/**
	 * Returns without building a recorder when there is no camera or no surface, leaving
	 * mMediaRecorder unset. The camera is unlocked before setCamera, and the audio and video
	 * sources are set before setProfile, as MediaRecorder requires.
	 */
	private void initMediaRecorder() {

		if (mCameraDevice == null) {
			return;
		}

		if (mSurfaceHolder == null) {
			QLog.d(TAG, "Surface holder is null. Wait for surface changed.");
			return;
		}

		mMediaRecorder = new MediaRecorder();

		try {
			mCameraDevice.unlock();
		} catch (final RuntimeException e) {
			QLog.p("the camera camera cannot be re-unlocked");
		}

		mMediaRecorder.setCamera(mCameraDevice);

		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setProfile(mProfile);

		mMediaRecorder.setOutputFile(mVideoFilename);

		mMediaRecorder
				.setPreviewDisplay(mSurfaceHolder.getSurface());
		// The size limit is the current free space from DeviceUtil. A device that rejects it
		// throws RuntimeException, which is ignored, so recording goes on without a limit.
		long maxFileSize = DeviceUtil.getAvailableSpace();
		try {
			mMediaRecorder.setMaxFileSize(maxFileSize);
		} catch (RuntimeException exception) {
			// ignore
		}
		int orientation = 0;
		int gapAngle = 0;

		gapAngle = cameraParams.getOutPutOffsetAngle();
		
		// The hint combines the sensor mounting angle, the device orientation and the device
		// output offset. Front cameras subtract the device orientation and back cameras add it. A
		// front sensor at 270 with the device at 90 and offset 0 gives (270 - 90 + 360) % 360 =
		// 180; a back sensor at 90 with the device at 90 also gives 180.
		if (mOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			CameraInfo info = CameraHolder.instance().getCameraInfo()[mCameraId];

			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				orientation = (info.orientation - mOrientation + 360 + gapAngle) % 360;
			} else {
				orientation = (info.orientation + mOrientation + gapAngle) % 360;
			}
		}

		mMediaRecorder.setOrientationHint(orientation);
		try {
			// prepare has to follow all the setters above. An IOException is rethrown unchecked,
			// so startVideoRecording's catch releases the recorder and relocks the camera.
			mMediaRecorder.prepare();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.setOnInfoListener(this);
	}

	/**
	 * Deletes an empty output file, then clears the listeners so no late callbacks arrive before
	 * reset and release. Does nothing when there is no recorder.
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
	 * Runs after either encoder finishes. After a failed stop it deletes the clip and clears the
	 * flag. Otherwise, if there is room and the screen is active, it moves to STEP_4 and shows a
	 * thumbnail of the clip at screen width; a 1280x720 frame on a 1080-wide screen shows at 1080
	 * x 607.
	 */
	private void handleRecordVideo() {

		if (isDeleteVideo) {
			deleteCurrentVideo();

			isDeleteVideo = false;

		} else {
			System.out.println("handleRecordVideo registerVideo");
            // Low space shows a toast and skips STEP_4; the file stays on disk until onDestroy
            // deletes it.
            boolean isLowSpace=DeviceUtil.isLowAvailableSpace();
            if(isLowSpace){
            	ToastUtil.ToastShort(this, R.string.spaceIsLow_when_recording);
            }

			if (!mPausing && !isLowSpace) {
  
				showRegulateStep(STEP_4);
				Bitmap bm = ImageUtil.getVideoThumbnailInOriginScaleSize(mVideoFilename);
				outputView.getLayoutParams().width = DisplayUtil.getScreenWidth();
				outputView.getLayoutParams().height = (int)(DisplayUtil.getScreenWidth()
						*  bm.getHeight() * 1.0f/bm.getWidth());
				outputView.setTargetSize(outputView.getLayoutParams().width, outputView.getLayoutParams().height);
				outputView.setImageBitmap(bm);	

	
			}
		}

	}

	/**
	 * Deletes and forgets the current clip. It is called when STEP_4 finishes with changes, and
	 * from onDestroy.
	 */
	private void deleteCurrentVideo() {
		if (mVideoFilename != null) {
			deleteVideoFile(mVideoFilename);
			mVideoFilename = null;
		}
	}

	/**
	 * Deletes the given file, then refreshes the storage status and hint.
	 */
	private void deleteVideoWithName(String videoName) {
		if (videoName != null) {
			deleteVideoFile(videoName);
		}
		updateAndShowStorageHint(true);
	}

	/**
	 * A failed delete is only logged.
	 */
	private void deleteVideoFile(String fileName) {
		QLog.d(TAG, "Deleting video " + fileName);
		File f = new File(fileName);
		if (!f.delete()) {
			QLog.d(TAG, "Could not delete " + fileName);
		}
	}

	/**
	 * Ignored while paused. The old preview size is kept so the GL view is rebuilt only when the
	 * new camera's profile size differs; otherwise the same view is reused and is only told which
	 * facing is active. The reopen goes through restartPreview, which recomputes mProfile for the
	 * new id.
	 */
	private void switchCameraId(int cameraId) {
		if (mPausing) {
			// Ignore if we are pausing.
			return;
		}
		VideoSize last = getCurrentPreviewSize();
		mCameraId = cameraId;
		closeCamera();
		restartPreview();

		if (isSupportHardwareOrSoftware()) {
			if (!last.equals(getCurrentPreviewSize())) {
				mLLglesview.removeAllViews();
				mglview.release();
				mglview = null;

				VideoSize previewSize = getCurrentPreviewSize();
				VideoSize outputSize = getCurrentOutputSize();
				if (mglview == null) {
					if (hardwareSupportType == MediaAdapter.SupportType.LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE) {
						GLES2JNILib.setHighSpeedRender(mMediaAdapter
								.getCurrentDeviceInfo().highSpeedRender);
					}
					mglview = new GLES2JNIView(this, 0, previewSize.height,
							previewSize.width, outputSize.height,
							outputSize.width);
					mLLglesview.addView(mglview);
				}
			}
			if (isFrontCamera()) {
				mglview.setFrontCam(true);
			} else {
				mglview.setFrontCam(false);
			}
			mglview.setProjectionExceptionMode(cameraParams
					.isOpenglOrthoMError());
		}

	}

	private void pauseAudioPlayback() {
		// Sends the music service command broadcast asking playback to pause, with no check that
		// any player received it.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		sendBroadcast(i);
	}

	/**
	 * Only the hardware encoder type uses the per-device sizes and frame intervals from
	 * MediaAdapter.
	 */
	private boolean isSupportHardwareMode() {
		return hardwareSupportType == MediaAdapter.SupportType.LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE;
	}

	/**
	 * True for both native GL types, which draw through GLES2JNIView; the two system types show
	 * the preview in the SurfaceView directly.
	 */
	private boolean isSupportHardwareOrSoftware() {
		return hardwareSupportType == MediaAdapter.SupportType.LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE
				|| hardwareSupportType == MediaAdapter.SupportType.LANDSCAPE_SOFTWARE_PORTRAIT_SOFTWARE;
	}

	/**
	 * The hardware type reads fixed per-device sizes; every other type lets DeviceUtil pick from
	 * the camera's supported preview sizes. It reads mCameraDevice, so the camera must be open.
	 */
	private VideoSize getDefaultPreviewSize() {

		VideoSize size;
		if (isSupportHardwareMode()) {
			if (isFrontCamera()) {
				size = mMediaAdapter.getCurrentDeviceInfo().cameraFrontPreviewSize;
			} else {
				size = mMediaAdapter.getCurrentDeviceInfo().cameraBackPreviewSize;
			}
		} else {
			if (isFrontCamera()) {
				size = DeviceUtil.getFrontCameraPreviewVideoSize(mCameraDevice
						.getParameters().getSupportedPreviewSizes(), this);
			} else {
				size = DeviceUtil.getBackCameraPreviewVideoSize(mCameraDevice
						.getParameters().getSupportedPreviewSizes(), this);
			}
		}
		return size;

	}

	/**
	 * Builds a new VideoSize from the profile on every call, so callers can compare or change it
	 * without touching mProfile.
	 */
	private VideoSize getCurrentPreviewSize() {
		return new VideoSize(mProfile.videoFrameWidth,
				mProfile.videoFrameHeight);
	}

	/**
	 * The hardware type takes a fixed land or portrait output size from the device table; every
	 * other type uses DeviceUtil's record size for the facing.
	 */
	private VideoSize getCurrentOutputSize() {
		VideoSize outputSize;
		if (isSupportHardwareMode()) {
			if (isStandardCaptureModel()) {
				outputSize = mMediaAdapter.getCurrentDeviceInfo().outputLandSize;
			} else {
				outputSize = mMediaAdapter.getCurrentDeviceInfo().outputPortSize;
			}
		} else {
			if (isFrontCamera()) {
				outputSize = DeviceUtil.getFrontCameraRecordVideoSize(this);
			} else {
				outputSize = DeviceUtil.getBackCameraRecordVideoSize(this);
			}
		}
		return outputSize;
	}

	/**
	 * Sets the capture mode, picks a GL rotation and an encoder rotation from
	 * mOrientationCompensation, and starts the native encoder on the output path. In every type,
	 * the user's output correction is added to the encoder rotation. Returns realtimeInit's
	 * result, where JNI_ENCODE_ERROR means failure. A compensation outside 0, 90, 180 and 270
	 * leaves both rotations at 0.
	 */
	private int setGLESRotation() {
		GLES2JNILib.setCaptureMode(captureModel);
		
		VideoSize outputSize = getCurrentOutputSize();
		int resultCode = 0;
		int gl_degree = 0;
		int encode_degree = 0;
		int encode_level = 0;
		int encode_type = 0;
		
		switch (hardwareSupportType) {
		// Passes the longer output side first, so a 480x640 output becomes 640 then 480. Front and
		// back cameras get opposite encoder rotations at 90 and 270.
		case LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE:
			encode_level = 0;
			int system_realtime_with = Math.max(outputSize.height,
					outputSize.width);
			int system_realtime_height = Math.min(outputSize.height,
					outputSize.width);
			switch (mOrientationCompensation) {
			case 0:
				gl_degree = 90;
				encode_degree = 0;
				break;
			case 90:
				gl_degree = 0;
				if (isFrontCamera()) {
					encode_degree = 270;
				} else {
					encode_degree = 90;
				}
				break;
			case 180:
				gl_degree = 270;
				encode_degree = 180;
				break;
			case 270:
				gl_degree = 180;
				if (isFrontCamera()) {
					encode_degree = 90;
				} else {
					encode_degree = 270;
				}
				break;
			}
			GLES2JNILib.setRotation(gl_degree);
			resultCode = GLES2JNILib.realtimeInit(DEFAULT_LIMITED_FPS_RATE,
					system_realtime_with, system_realtime_height, encode_type,
					0, DeviceUtil.getCpuCores(),
					DeviceUtil.getCpuFrequence(),
					DeviceUtil.getMemorySize(), encode_degree + regulateOutPutDegree,
					encode_level, mVideoFilename);
			break;
		// Uses the device table's frame limit and encoder type: land values at 0 and 180, portrait
		// values at 90 and 270. Height is passed before width.
		case LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE:
			MediaAdapter.DeviceSupportInfo info = mMediaAdapter
					.getCurrentDeviceInfo();
			encode_level = 1;
			double limited_fps = 0.0;
			int hardware_height = outputSize.height;
			int hardware_width = outputSize.width;
			switch (mOrientationCompensation) {
			case 0:
				gl_degree = 90;
				encode_degree = 270;
				limited_fps = info.limitedLandFps;
				encode_type = info.landEncodeType;
				break;
			case 90:
				gl_degree = 0;
				encode_degree = 0;
				limited_fps = info.limitedPortFps;
				encode_type = info.portEncodeType;
				break;
			case 180:
				gl_degree = 270;
				encode_degree = 90;
				limited_fps = info.limitedLandFps;
				encode_type = info.landEncodeType;
				break;
			case 270:
				gl_degree = 180;
				encode_degree = 180;
				limited_fps = info.limitedPortFps;
				encode_type = info.portEncodeType;
				break;
			}
			GLES2JNILib.setRotation(gl_degree);
			resultCode = GLES2JNILib.realtimeInit(limited_fps, hardware_height,
					hardware_width, encode_type, info.deviceType,
					DeviceUtil.getCpuCores(),
					DeviceUtil.getCpuFrequence(),
					DeviceUtil.getMemorySize(), encode_degree + regulateOutPutDegree,
					encode_level, mVideoFilename);

			break;
		// Unlike the system type, passes the shorter side first as the width, so a 640x480 output
		// becomes 480 then 640.
		case LANDSCAPE_SOFTWARE_PORTRAIT_SOFTWARE:
			encode_level = 1;
			int land_realtime_width = Math.min(outputSize.height,
					outputSize.width);
			int land_realtime_height = Math.max(outputSize.height,
					outputSize.width);
			switch (mOrientationCompensation) {
			case 0:
				gl_degree = 90;
				encode_degree = 270;
				break;
			case 90:
				gl_degree = 0;
				encode_degree = 0;
				break;
			case 180:
				gl_degree = 270;
				encode_degree = 90;
				break;
			case 270:
				gl_degree = 180;
				encode_degree = 180;
				break;
			}
			GLES2JNILib.setRotation(gl_degree);
			resultCode = GLES2JNILib.realtimeInit(DEFAULT_LIMITED_FPS_RATE,
					land_realtime_width, land_realtime_height, encode_type, 0,
					DeviceUtil.getCpuCores(),
					DeviceUtil.getCpuFrequence(),
					DeviceUtil.getMemorySize(), encode_degree + regulateOutPutDegree,
					encode_level, mVideoFilename);
			break;
		}

		return resultCode;
	}

	/**
	 * Holds mRecorodLock for the whole start. Nothing starts unless storage is OK and a camera is
	 * open. Status becomes CAPTURE_RECORDING before the encoder starts. Each encoder-start failure
	 * has already reset status, so the early returns skip the space check and the timer, and the
	 * finally block still unlocks. Any other exception resets status, releases the recorder and
	 * relocks the camera.
	 */
	private void startVideoRecording() {

		mRecorodLock.lock();
		try {
			// Refreshes mStorageStatus, which the check on the next line reads.
			updateAndShowStorageHint(true);

			if (mStorageStatus != STORAGE_STATUS_OK) {
				status = CAPTURE_INIT;

			} else if (mCameraDevice == null) {

				status = CAPTURE_INIT;

			} else {
	
				status = CAPTURE_RECORDING;

				keepScreenOn();

				initializeRecorder();

				switch (hardwareSupportType) {
				case LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE:
					if (isStandardCaptureModel()) {
						if (!startSystemEncodeModeRecording()) {
							return;
						}
					} else {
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

					if (!startRealtimeEncodeModeRecording()) {
						return;
					}
					break;
				case LANDSCAPE_SOFTWARE_PORTRAIT_SOFTWARE:
					if (!startRealtimeEncodeModeRecording()) {
						return;
					}
					break;
				}

				// Space is checked every minute, and the timer starts only after a successful
				// start.
				startCheckAvailableSpace();
				startTimeing();

			}

		} catch (Exception ex) {
			status = CAPTURE_INIT;
			ToastUtil.ToastShort(this,
					R.string.capture_video_record_start_error);
			releaseMediaRecorder();
			try {
				mCameraDevice.lock();
			} catch (final RuntimeException e) {
				QLog.p("the camera camera cannot be re-locked . ");
			}
		} finally {
			mRecorodLock.unlock();
		}
	}

	/**
	 * Times the native setup for the log. A JNI_ENCODE_ERROR result turns into a toast,
	 * CAPTURE_INIT and a false return.
	 */
	private boolean startRealtimeEncodeModeRecording() {

		long nBegin = System.currentTimeMillis();
		int realtimeReturnInt = setGLESRotation();
		long nEnd = System.currentTimeMillis();
		long interval = nEnd - nBegin;
		QLog.p("startVideoRecording time is: " + interval + " ms");

		if (realtimeReturnInt == JNI_ENCODE_ERROR) {
			status = CAPTURE_INIT;
			ToastUtil.ToastShort(this,
					R.string.capture_video_record_start_error);
			return false;
		}
		return true;
	}

	/**
	 * On a start failure the recorder is released and the camera relocked here, so the caller only
	 * has to return.
	 */
	private boolean startSystemEncodeModeRecording() {

		try {
			mMediaRecorder.start();
		} catch (Exception e) {
			status = CAPTURE_INIT;
			releaseMediaRecorder();
			ToastUtil.ToastShort(this,
					R.string.capture_video_record_start_error);
			try {
				mCameraDevice.lock();
			} catch (final RuntimeException ex) {
				QLog.p("the camera camera cannot be re-locked . ");
			}

			return false;
		}
		return true;
	}

	/**
	 * Pauses the native encoder and the timer under the lock. pauseTiming records when the pause
	 * began, so the gap can be excluded later.
	 */
	private void pauseVideoRecording() {
		mRecorodLock.lock();
		try {
			status = CAPTURE_PAUSE;
			long nBegin = System.currentTimeMillis();
			GLES2JNILib.realtimePause(true);
			long nEnd = System.currentTimeMillis();
			long interval = nEnd - nBegin;
			System.out.println("pauseVideoRecording time is: " + interval + " ms");

			pauseTiming();
		} finally {
			mRecorodLock.unlock();
		}
	}

	/**
	 * Resumes the native encoder. updateRecordingTime folds the pause gap into the duration and
	 * restarts the tick chain that pauseTiming removed.
	 */
	private void continueVideoRecording() {

		mRecorodLock.lock();
		try {
			status = CAPTURE_CONTINUE_RECORDING;
			long nBegin = System.currentTimeMillis();
			GLES2JNILib.realtimePause(false);
			long nEnd = System.currentTimeMillis();
			long interval = nEnd - nBegin;
			QLog.p("continueVideoRecording time is: " + interval + " ms");

			updateRecordingTime();
		} finally {
			mRecorodLock.unlock();
		}

	}

	/**
	 * Acts only from a recording, paused or resumed state, so repeat calls from the timer, storage
	 * check, media eject, surface change and onPause do nothing once recording has stopped. The
	 * space check is cancelled before the encoder stops.
	 */
	private void stopVideoRecording() {

		mRecorodLock.lock();

		try {
			if (status != CAPTURE_RECORDING && status != CAPTURE_PAUSE
					&& status != CAPTURE_CONTINUE_RECORDING) {

				return;
			}

			stopCheckAvailableSpace();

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
				stopRealtimeEncodeModeRecording();
				break;
			case LANDSCAPE_SOFTWARE_PORTRAIT_SOFTWARE:
				stopRealtimeEncodeModeRecording();
				break;
			}
		} finally {
			mRecorodLock.unlock();
		}
	}

	/**
	 * Shows the mask, stops the timer and runs realtimeExit on a worker thread, so the main thread
	 * is not held while the native encoder finishes. FINISHED_VERTICAL_SPLICE then brings
	 * handleRecordVideo and the reset to CAPTURE_INIT back to the main thread; until then status
	 * keeps its recording value.
	 */
	private void stopRealtimeEncodeModeRecording() {
		if (!isStandardCaptureModel()) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		mask.setVisibility(View.VISIBLE);

		stopTiming();

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				if (GLES2JNILib.realtimeExit() == JNI_ENCODE_ERROR) {
					QLog.e("视频停止拍摄realtimeExit错误");
				}
				mHandler.sendEmptyMessage(FINISHED_VERTICAL_SPLICE);
			}
		});

		t.start();

	}

	/**
	 * Runs only when a recorder exists. A failing stop marks the clip for deletion instead of
	 * aborting. Listeners are cleared, the recorder is released (which drops an empty file), and
	 * on older systems the camera is relocked. handleRecordVideo runs before status returns to
	 * CAPTURE_INIT.
	 */
	private void stopSystemEncodeModeRecording() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				QLog.e("MediaRecorder stop failed", e);
				isDeleteVideo = true;
			}

			mMediaRecorder.setOnErrorListener(null);
			mMediaRecorder.setOnInfoListener(null);

			releaseMediaRecorder();

			if (DeviceUtil.isLowerSystemVersion()) {
				try {
					mCameraDevice.lock();
				} catch (final RuntimeException e) {
					QLog.e("the camera camera cannot be re-locked . ", e);
				}
			}
			stopTiming();
			handleRecordVideo();

			status = CAPTURE_INIT;
		}
	}

	// ///////////////////////////////////////////////////////
	// Handle UI operations.
	// //////////////////////////////////////////////////////

	private void resetScreenOn() {
		// Cancels the pending timeout and clears the flag at once.
		mHandler.removeMessages(CLEAR_SCREEN_DELAY);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void keepScreenOnAwhile() {
		// Removing the pending message first leaves only one timeout queued, then the flag is
		// renewed for another two minutes.
		mHandler.removeMessages(CLEAR_SCREEN_DELAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mHandler.sendEmptyMessageDelayed(CLEAR_SCREEN_DELAY, SCREEN_DELAY);
	}

	private void keepScreenOn() {
		// Holds the flag with no timeout, for use during recording.
		mHandler.removeMessages(CLEAR_SCREEN_DELAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private static boolean isSupported(String value, List<String> supported) {
		// A null list, which the camera returns for unsupported features, counts as unsupported.
		return supported == null ? false : supported.indexOf(value) >= 0;
	}

	/**
	 * Reads the parameters, rebuilds mProfile and uses its size as the preview size, so the
	 * preview and recording sizes match. The recording hint is set only on newer systems, and the
	 * highest listed preview frame rate is chosen. Focus prefers continuous video, then infinity.
	 * After setDefaultParams the whole set is pushed in one call; a rejection is logged, and the
	 * parameters are read back so mParameters reflects what the driver kept.
	 */
	@SuppressLint("NewApi")
	private void setCameraParameters() {
		mParameters = mCameraDevice.getParameters();
		readVideoPreferences();
		VideoSize resolution = getCurrentPreviewSize();
		mParameters.setPreviewSize(resolution.width, resolution.height);
        if (!DeviceUtil.isLowerSystemVersion()) {
            mParameters.setRecordingHint(true);
        }
        
        List<Integer> fpsList = mParameters.getSupportedPreviewFrameRates();
        if(fpsList != null) {
        	Integer maxFps = Collections.max(fpsList);
        	mParameters.setPreviewFrameRate(maxFps);
        }

	
		List<String> focusList = mParameters.getSupportedFocusModes();
        if(isSupported(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, focusList)){
        	mParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }else if(isSupported(Parameters.FOCUS_MODE_INFINITY, focusList)){
        	mParameters.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
        }
        
        List<String> whitebalanceList = mParameters.getSupportedWhiteBalance();
        if(isSupported(Parameters.WHITE_BALANCE_AUTO, whitebalanceList)){
        	mParameters.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);
        }
		
        cameraParams = mCameraParamsAdapter.getCameraParams(mParameters,
				hardwareSupportType, mCameraId);

		setDefaultParams();

		try {
			mCameraDevice.setParameters(mParameters);
			
			// With buffered callbacks, a single buffer of width*height*3*2 bytes is queued;
			// 640x480 gives 1,843,200 bytes. onPreviewFrame hands it back after each frame.
			if(cameraParams.isPreviewCallbackWithBuffer()){
				mCameraDevice.setPreviewCallbackWithBuffer(this);
				int byte_num = resolution.width * resolution.height * 3; 
				byte[] callbackBuffer = new byte[byte_num<<1];
				mCameraDevice.addCallbackBuffer(callbackBuffer);
			}

		} catch (RuntimeException ex) {
			QLog.e("相机初始化状态设置失败！", ex);
		}

		// Update the parameters here because the parameters might have been
		// altered
		mParameters = mCameraDevice.getParameters();
	}

	/**
	 * Feeds throttled frames to the native encoder or to the GL view, depending on the type; the
	 * MediaRecorder types ignore them. The buffer is returned to the camera at the end, because
	 * with buffered callbacks no further frame arrives without a free buffer.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		if (data == null || camera == null) {
			return;
		}

		switch (hardwareSupportType) {
		case LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE:
			if (!isStandardCaptureModel()) {
				if (shouldLimitPreviewFrame()) {
					GLES2JNILib.setYUVFrame(data);
				}
			}
			break;
		case LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT:
			break;
		default:
			if (shouldLimitPreviewFrame()) {
				mglview.onPreviewCallback(data, mProfile.videoFrameWidth,
						mProfile.videoFrameHeight);
			}
			break;
		}

		mCameraDevice.addCallbackBuffer(data);

	}

	/**
	 * Lets one frame through per time slot of fps_time_gap ms, counted from the first frame. With
	 * the 50 ms gap of the non-hardware types, frames at 0, 30, 60 and 110 ms fall in slots 0, 0,
	 * 1 and 2. Only the frames at 60 and 110 pass, since slot 0 matches the starting index of 0.
	 */
	private boolean shouldLimitPreviewFrame() {
		long current = System.currentTimeMillis();
		if (mFirstFpsTimeRecord == 0) {
			mFirstFpsTimeRecord = current;
		}
		int fps_time_gap;
		if (isSupportHardwareMode()) {
			if (isDeviceLandScapeMode()) {
				fps_time_gap = mMediaAdapter.getLandTimeInterval();
			} else {
				fps_time_gap = mMediaAdapter.getPortTimeInterval();
			}
		} else {
			fps_time_gap = 50;
		}
		int nowIndex = (int) ((current - mFirstFpsTimeRecord) / fps_time_gap);
		if (mPreviewRecordIndex != nowIndex) {
			mPreviewRecordIndex = nowIndex;
			return true;
		}

		return false;
	}

	private boolean isStandardCaptureModel() {
		// Always true, so every branch that tests it takes the MediaRecorder path for the system
		// type, and the guarded mProgressBar calls are skipped.
		return true;
	}

	// ///////////////////////////////////////////////////////
	// Handle Time operations.
	// //////////////////////////////////////////////////////

    private void startTimeing() {
		// Switches to 100 ms ticks, resets all timing state and the bar, then calls
		// updateRecordingTime to start the tick chain.
		updateTimeStep = UPDATE_TIME_STEP_VERTICAL;

		mRecordingStartTime = SystemClock.uptimeMillis();
		mRecordingPauseTime = 0;
		mRecordingPauseDuration = 0;
		mRecordingDuration = 0;
		updateRecordingIndicator(0);
		isTimingStart = true;
		
		updateRecordingTime();
	}

	private void updateRecordingIndicator(long time) {
		// Maps elapsed ms to a percentage of MIN_V_RECORDING_TIME using integer division before
		// the float cast: 1500 ms gives 50 and 1499 gives 49. Values above the bar's max are
		// clamped.
		float dur = time * 100 / MIN_V_RECORDING_TIME;

		if (dur > timeProgress.getMax()) {
			dur = timeProgress.getMax();
		}
		timeProgress.setProgress((int)dur);
	}

	private boolean isTimingStart = false;

	/**
	 * One tick: it updates the durations, draws the bar, stops recording once 3000 ms of unpaused
	 * time have passed, and schedules the next tick aligned to the step; 250 ms elapsed with a 100
	 * ms step waits 50 ms. After a stop, isTimingStart is false, so that next tick returns at
	 * once.
	 */
	private void updateRecordingTime() {
		
		if (!isTimingStart){
			return;
		}

		long now = SystemClock.uptimeMillis();
		caculateActualDuration(now);

		long delta = now - mRecordingStartTime - mRecordingPauseDuration;

		boolean countdownRemainingTime = (mMaxVideoDurationInMs != 0 && delta >= mMaxVideoDurationInMs
				- 60000);


		long next_update_delay = updateTimeStep - (delta % updateTimeStep);
		long actualNextUpdateDelay = next_update_delay;

		long seconds;
		
		if (countdownRemainingTime) {
			delta = Math.max(0, mMaxVideoDurationInMs - delta) + 999;
		}
		seconds = delta;

		updateRecordingIndicator(seconds);
		
		if (mRecordingDuration >= MIN_V_RECORDING_TIME){
			stopVideoRecording();
		}

		mHandler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, actualNextUpdateDelay);
	}

	private void pauseTiming() {
		// Cancels the pending tick and records when the pause began; caculateActualDuration adds
		// the gap on resume or stop.
		mHandler.removeMessages(UPDATE_RECORD_TIME);
		mRecordingPauseTime = SystemClock.uptimeMillis();

	}

	private void stopTiming() {
		// Finalises mRecordingDuration, empties the bar and turns the ticks off.
		mHandler.removeMessages(UPDATE_RECORD_TIME);

		long now = SystemClock.uptimeMillis();
		caculateActualDuration(now);
		updateRecordingIndicator(0);
		isTimingStart = false;
	}

	/**
	 * Adds any open pause to the running total and closes it, then recomputes the unpaused time.
	 * Start at 1000, pause at 2000 and resume at 2500 gives 500 paused, so at 4000 the duration is
	 * 4000 - 1000 - 500 = 2500.
	 */
	private void caculateActualDuration(long now) {

		if (mRecordingPauseTime > 0) {
			mRecordingPauseDuration += (now - mRecordingPauseTime);
			mRecordingPauseTime = 0;
		}
		mRecordingDuration = now - mRecordingStartTime
				- mRecordingPauseDuration;
	}


	// ///////////////////////////////////////////////////////
	// Handle setting
	// //////////////////////////////////////////////////////

	private int getFilterIndex(ColorEffectItem item) {
		// A null item selects DEFAULT_EFFECT, index 0.
		return item == null ? DEFAULT_EFFECT : item.getIndex();
	}

	/**
	 * The GL types change the effect in the GL view by index. The plain path sets the camera color
	 * effect by name, and does nothing for a null item or when setting fails.
	 */
	private void setColorEffect(ColorEffectItem item) {
		if (isSupportHardwareOrSoftware()) {
			if (mglview != null) {
				mglview.changeEffectEx(getFilterIndex(item));
			}
		} else {
			if (item != null) {
				try {
					mParameters.setColorEffect(item.getName());
					mCameraDevice.setParameters(mParameters);
				} catch (Exception e) {

				}
			}
		}
	}

	// ///////////////////////////////////////////////////////
	// Handle UI
	// //////////////////////////////////////////////////////
	private final static int CAPTURE_INIT = 0;

	private final static int CAPTURE_RECORDING = 1;

	private final static int CAPTURE_PAUSE = 2;

	private final static int CAPTURE_CONTINUE_RECORDING = 3;

	/**
	 * Recording state read by the touch listener, the stop guard and isRecording. It is written
	 * under mRecorodLock in the start, pause, continue and stop paths, and also by the handler and
	 * the media receiver.
	 */
	private int status = CAPTURE_INIT;

	/**
	 * Without GL, the SurfaceView is sized to show the whole rotated preview, centred. A 640x480
	 * preview has aspect 480/640 = 0.75, wider than a 1080x1920 screen's 0.5625, so it becomes
	 * 1080 x 1440. With GL it shrinks to 1x1 and is pushed off the bottom-left corner, leaving a
	 * surface for setPreviewDisplay while the GL view shows the frames.
	 */
	private void initLandScapToolbar(VideoSize size) {
		if (!isSupportHardwareOrSoftware()) {
			int defWidth = size.height;
			int defHeight = size.width;
			float rate1 = (float) defWidth / (float) defHeight;
			float rate2 = (float) DisplayUtil.getScreenWidth()
					/ (float) DisplayUtil.getScreenHeight();
			int width, height;
			if (rate1 >= rate2) {
				width = DisplayUtil.getScreenWidth();
				height = (int) (width / rate1);
				int top = (DisplayUtil.getScreenHeight() - height) / 2;
				DisplayUtil.dipToPx(54);
			} else {
				height = DisplayUtil.getScreenHeight();
				width = (int) (height * rate1);
			}

			FrameLayout.LayoutParams preview = (FrameLayout.LayoutParams) mVideoPreview
					.getLayoutParams();
			preview.width = width;
			preview.height = height;
			preview.gravity = Gravity.CENTER;
			preview.leftMargin = 0;
		} else {
			FrameLayout.LayoutParams preview = (FrameLayout.LayoutParams) mVideoPreview
					.getLayoutParams();
			preview.width = 1;
			preview.height = 1;
			preview.gravity = Gravity.LEFT | Gravity.BOTTOM;
			preview.leftMargin = -1;
		}
	}

	// ////////////////////////////////////////////////////////
	// Handle UI events
	// //////////////////////////////////////////////////////

	private void invalidateWholeView() {
		// Forces a new layout pass and a redraw of the root frame.
		wholeView.requestLayout();
		wholeView.invalidate();
	}

	// ////////////////////////////////////////////////////////
	// Surface relative stuff
	// ///////////////////////////////////////////////////////
	private SurfaceView mVideoPreview;

	private StringBuilder suspendTime = null;

	/**
	 * Builds a comma-separated list of the durations at each resume; 1200 then 2500 gives
	 * "1200,2500". goToCaptureShareActivity sends the list and clears it.
	 */
	private void addSuspendTime(long record_duration) {
		if (suspendTime == null) {
			suspendTime = new StringBuilder();
			suspendTime.append(record_duration);
		} else {
			suspendTime.append(",").append(record_duration);
		}
	}
	
	private ProgressDialog mProgressDialog;
	private ProgressBar	mProgressBar;

	/**
	 * Sets the height to half the difference between screen height and width; a 1080x1920 screen
	 * gives (1920 - 1080) / 2 = 420.
	 */
	private ViewGroup.LayoutParams setCoverHeight(
			ViewGroup.LayoutParams layoutParams) {
		int width = DisplayUtil.getScreenWidth();
		int height = DisplayUtil.getScreenHeight();
		int coverHeight = (height - width) / 2;
		layoutParams.height = coverHeight;
		return layoutParams;
	}

	private void goToSettingActivity() {
		Intent intent = new Intent(this, GlobalSettingActivity.class);
		intent.putExtra("activity_from", global_activity_from);
		startActivity(intent);
	}

	private void goToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("activity_from", global_activity_from);
		startActivity(intent);
	}

	/**
	 * When opened from the launcher, the next screen is started plainly. Otherwise the extra
	 * bundle is forwarded and a result is requested, so onActivityResult can pass it back up.
	 */
	private void goToEffectActivity(Uri videoUri) {
		Intent intent = new Intent(this, EffectActivity.class);
		intent.putExtra("activity_from", global_activity_from);
		intent.putExtra("share_activity_from", ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_CAPTURE);
		int shootMode = captureModel;
		intent.putExtra("capture_shoot_mode", shootMode);
		intent.setData(videoUri);
		if (isActivityFromSystemLauncher()) {
			startActivity(intent);
		} else {
			if (weixinBundle != null) {
				intent.putExtras(weixinBundle);
			}
			startActivityForResult(intent, REQUEST_CODE_MUST_RETURN);
		}
	}

	private void goToCaptureShareActivity(Uri videoUri) {
		String sTime = null;
		if (suspendTime != null) {
			sTime = suspendTime.toString();
			suspendTime = null;
		}
		Intent intent = new Intent(this, CaptureShareActivity.class);
		intent.putExtra("activity_from", global_activity_from);
		intent.putExtra("share_activity_from", ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_CAPTURE);
		intent.putExtra("capture_suspendtime", sTime);
		intent.setData(videoUri);
		if (isActivityFromSystemLauncher()) {
			startActivity(intent);
		} else {
			if (weixinBundle != null) {
				intent.putExtras(weixinBundle);
			}
			startActivityForResult(intent, REQUEST_CODE_MUST_RETURN);
		}
	}

	private boolean isActivityFromSystemLauncher() {
		// GLOBAL_VALUE_INT_FROM_NULL marks that no calling app is recorded.
		return global_activity_from == ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL;
	}

	/**
	 * Relays an OK result from a follow-on screen to this screen's caller and finishes; any other
	 * result leaves this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_MUST_RETURN && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void startCheckAvailableSpace() {
		// Posts a single check; the handler posts it again each minute while space remains.
		mHandler.sendEmptyMessageDelayed(CHECK_AVAILABLE_SPACE,
				CHECK_AVAILABLE_SPACE_DELAY);
	}

	private void stopCheckAvailableSpace() {
		mHandler.removeMessages(CHECK_AVAILABLE_SPACE);
	}

	private boolean isRecording() {
		return status == CAPTURE_RECORDING || status == CAPTURE_CONTINUE_RECORDING;
	}

	/**
	 * Runs on the main thread and turns posted codes into UI and recording actions. Codes with no
	 * case, such as INIT_TOOLBAR_ZOOM and MSG_HIDE_FOCUSZOOM, are only logged.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case CLEAR_SCREEN_DELAY: {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				break;
			}

			case UPDATE_RECORD_TIME: {
				updateRecordingTime();
				break;
			}

			case ENABLE_SHUTTER_BUTTON: {
				break;
			}

			case DEFINE_MSG_EXIT: {

				isExit = false;

				break;
			}
			case CAPTURE_VERTICAL_FINISH:

				stopVideoRecording();
				break;

			case UPDATE_SPLICE_PROGRESS:

				if (mProgressDialog != null) {
					mProgressDialog.incrementProgressBy(1);
				}
				break;
			// Sent by the worker thread after realtimeExit; the result is shown and status reset
			// here, on the main thread.
			case FINISHED_VERTICAL_SPLICE:

				if(!isStandardCaptureModel()){
					mProgressBar.setVisibility(View.INVISIBLE);
				}
				mask.setVisibility(View.GONE);
				handleRecordVideo();
				status = CAPTURE_INIT;
				break;

			// Stops recording when space runs low; otherwise posts the check again for another
			// minute.
			case CHECK_AVAILABLE_SPACE:

				if (DeviceUtil.isLowAvailableSpace()) {
					stopVideoRecording();
				} else

				{
					mHandler.sendEmptyMessageDelayed(CHECK_AVAILABLE_SPACE,
							CHECK_AVAILABLE_SPACE_DELAY);
				}

				break;
			case CHANGE_EFFECT_EX:

				ColorEffectItem item = null;
				// msg.obj may be null, which setColorEffect treats as the default effect.
				if (msg.obj != null) {
					item = (ColorEffectItem) msg.obj;
				}
				setColorEffect(item);
				break;

			case DEFINE_FOCUS_RESET:
				isFocusing = false;
				break;
			default:
				QLog.d(TAG, "Unhandled message: " + msg.what);
				break;
			}
		}
	}

	// ////////////////////////////////////////////////
	// Handle broadcast receiver.
	// ////////////////////////////////////////////////

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Eject updates the hint without a stat, because the card is leaving, and stops
			// recording. Mount and scan completion recheck storage.
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
				updateAndShowStorageHint(false);
				stopVideoRecording();
				status = CAPTURE_INIT;
			} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				updateAndShowStorageHint(true);
			} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
				Toast.makeText(CameraRegulateActivity.this,
						getResources().getString(R.string.wait),
						Toast.LENGTH_LONG).show();
			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
				updateAndShowStorageHint(true);

			}
		}
	}

	/**
	 * Both branches of onActionDown cancel the pending hide message. onActionUp posts it again
	 * after three seconds, and only for the focus and zoom control.
	 */
	private class MyOnActionDownListener implements OnActionTouchListener {
		private boolean isForFocusZoom = false;

		public MyOnActionDownListener(boolean isForFocusZoom) {
			this.isForFocusZoom = isForFocusZoom;
		}

		@Override
		public void onActionDown() {
			if (isForFocusZoom) {
				mHandler.removeMessages(MSG_HIDE_FOCUSZOOM);
			} else {
				mHandler.removeMessages(MSG_HIDE_FOCUSZOOM);
			}
		}

		@Override
		public void onActionUp() {
			if (isForFocusZoom) {
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_FOCUSZOOM,
						MSG_HIDE_FOCUSZOOM_DELAY);
			}
		}
	}

	/**
	 * Nudges the touched view 3% along an axis chosen by the current rotation, and holds the
	 * offset until release. The rotation at touch-down is stored so the release animation returns
	 * along the same axis even if the device turns in between. Returns false, so the view's own
	 * handling still runs.
	 */
	public class MyFilterTouchListener implements OnTouchListener {
		private int startOrientationCompensation = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				TranslateAnimation enter_animation = null;
                startOrientationCompensation = mOrientationCompensation;
                switch (mOrientationCompensation) {
				case 0:
					enter_animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, -0.03f,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0);
					break;
				case 90:
					enter_animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0.03f);
					break;
				case 180:
					enter_animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0.03f,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0);
					break;
				case 270:
					enter_animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, -0.03f);
					break;
				}
				enter_animation.setDuration(100);
				enter_animation.setInterpolator(new DecelerateInterpolator());
				enter_animation.setFillAfter(true);
				v.startAnimation(enter_animation);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				TranslateAnimation exit_animation = null;
				switch (startOrientationCompensation) {
				case 0:
					exit_animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, -0.03f,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0);
					break;
				case 90:
					exit_animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0.03f,
							Animation.RELATIVE_TO_SELF, 0);
					break;
				case 180:
					exit_animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.03f,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0);
					break;
				case 270:
					exit_animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, -0.03f,
							Animation.RELATIVE_TO_SELF, 0);
					break;
				}
				exit_animation.setDuration(100);
				exit_animation.setInterpolator(new DecelerateInterpolator());
				v.startAnimation(exit_animation);
				break;
				default:
					break;
			}
			return false;
		}

	}

	/**
	 * Keeps the last known orientation by ignoring unknown readings and any reading while
	 * mMediaRecorderRecording is set. Compensation is the rounded orientation plus Util's display
	 * rotation, modulo 360 (270 + 90 gives 0), and isLandScapeMode follows it.
	 */
	private class MyOrientationEventListener extends OrientationEventListener {
		public MyOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// We keep the last known orientation. So if the user first orient
			// the camera then point the camera to floor or sky, we still have
			// the correct orientation.
			if (mMediaRecorderRecording || orientation == ORIENTATION_UNKNOWN) {
				return;
			}
			mOrientation = roundOrientation(orientation);
			// When the screen is unlocked, display rotation may change. Always
			// calculate the up-to-date orientationCompensation.
			int tempOrientationCompensation = (mOrientation + Util
					.getDisplayRotation(CameraRegulateActivity.this)) % 360;
			if (mOrientationCompensation != tempOrientationCompensation) {
				mOrientationCompensation = tempOrientationCompensation;
				if (isDeviceLandScapeMode()) {
					if (!isLandScapeMode) {
						isLandScapeMode = true;
					}
				} else {
					if (isLandScapeMode) {
						isLandScapeMode = false;
					}
				}
			}
		}
	}

	private boolean isLandScapeMode = false;

	/**
	 * Hold-to-record: touch-down starts from idle, or resumes from a pause after logging the
	 * duration reached so far; up or cancel pauses a running recording. Returns true so the rest
	 * of the gesture keeps arriving.
	 */
	private class MyOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (status == CAPTURE_INIT) {
					startVideoRecording();
				} else if (status == CAPTURE_PAUSE) {
					addSuspendTime(mRecordingDuration);
					continueVideoRecording();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(isRecording()){
				pauseVideoRecording();
				}
				break;
			}
			return true;
		}
	}

	/**
	 * Reaching the recorder's maximum duration, or the file-size limit taken from free space, ends
	 * the recording.
	 */
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
				|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			onStopVideoRecording(true);
		}
	}

	/**
	 * Codes 800 and 801 stop recording only while mMediaRecorderRecording is true; other codes are
	 * ignored.
	 */
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		if (what == 800) {
			if (mMediaRecorderRecording)
				onStopVideoRecording(true);
		} else if (what == 801) {
			if (mMediaRecorderRecording)
				onStopVideoRecording(true);
		}
	}

	private final ZoomListener mZoomListener = new ZoomListener();

	private int mZoomState = ZOOM_STOPPED;

	private int mTargetZoomValue;

	/**
	 * Copies each reported zoom step into mParameters. When a smooth zoom stops short of
	 * mTargetZoomValue while a zoom is in progress, it starts another smooth zoom toward the
	 * target; reaching the target sets ZOOM_STOPPED.
	 */
	private final class ZoomListener implements OnZoomChangeListener {
		@Override
		public void onZoomChange(int value, boolean stopped, Camera camera) {
			System.out.println("Zoom changed: value=" + value + ". stopped="
					+ stopped);
			mZoomValue = value;

			// Update the parameters here because if the parameters is greater
			// than
			// the maximum value, the UI will not contain the max/min value if
			// the original value is set.
			mParameters.setZoom(value);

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

}
