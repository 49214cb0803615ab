/*
 * Scans a TV's QR code with the camera, decodes one from a picked gallery picture, or accepts a
 * typed ID, and turns the result into a saved DeviceInfo entry. On the camera path, CameraManager
 * opens the camera and a CaptureHandler is created, and handleDecodeResult takes each decoded
 * Result. On the gallery path, the picked Uri is posted to a handler on a background
 * HandlerThread, and decodeBitmapFromUri sends luminance bytes to resultHandler. A typed ID goes
 * through requestTvInfo and comes back in onRequestSuccess or onRequestFailed. An accepted device
 * is inserted at the front of HistoryManager's list and the activity finishes with RESULT_OK.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.VideoUtil;
import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.history.HistoryManager;
import com.iqiyi.share.controller.qrcode.CameraManager;
import com.iqiyi.share.controller.qrcode.CancelListener;
import com.iqiyi.share.controller.qrcode.CaptureHandler;
import com.iqiyi.share.controller.qrcode.InactivityTimer;
import com.iqiyi.share.controller.qrcode.ViewfinderView;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.model.DeviceInfo;
import com.iqiyi.share.ui.fragment.dialog.InputDialogFragment;
import com.iqiyi.share.ui.fragment.dialog.InputType;
import com.iqiyi.share.ui.view.AlbumRightView;
import com.iqiyi.share.ui.view.CustomActionView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class QRCodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, DecodeListener {

	/**
	 * onActivityResult decodes a picture only when the result carries this code and RESULT_OK.
	 */
	private static final int PIC_request_CODE = 0x0201; // resultActivity请求码,返回给HOME时的码

	private static final Set<ResultMetadataType> SUPPORTED_FORMATS = new HashSet<ResultMetadataType>(5);
	static {
		SUPPORTED_FORMATS.add(ResultMetadataType.ISSUE_NUMBER);
		SUPPORTED_FORMATS.add(ResultMetadataType.SUGGESTED_PRICE);
		SUPPORTED_FORMATS.add(ResultMetadataType.ERROR_CORRECTION_LEVEL);
		SUPPORTED_FORMATS.add(ResultMetadataType.POSSIBLE_COUNTRY);
	}

	private InactivityTimer inactivityTimer; // 闲置时计时
	CaptureHandler captureHandler;
	private boolean hasSurface; // 是否已经初始化摄像头

	/**
	 * Set by the first decode result so later results are ignored while one is handled; only the
	 * duplicate-device branch clears it again, which lets scanning resume.
	 */
	private volatile boolean handlingResult = false;

	/** 声音播放器 */
	private MediaPlayer beepPlayer;
	/**
	 * initBeep clears this when the ringer mode is not normal, and beepPlayer is created only
	 * while it is true.
	 */
	private boolean playBeep = true;
	private boolean vibrate = true; // 是否有震动

	private ScanSource sourceType; // 识别源
	private Result lastResult; // 识别到的结果
	private ViewfinderView viewfinderView; // 识别动画
	private ImageView flashToggle; // 闪光灯切换
	private View albumButton;
	private View manualInputButton;

	@SuppressWarnings("rawtypes")
	Vector decodeFormats; // 识别模式
	String characterSet; // 设置二维码内容的编码

	/**
	 * Created by requestTvInfo on first use and reused for later requests.
	 */
	private RequestManager tvInfoRequest;

	/** 返回键监听 */
	private class BackClickListener2 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finishWithCancel();
		}
	};

	/** 相册键监听 */
	private class AlbumClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			pickImageFromGallery();
		}
	}

	@Override
	protected ActionBar createActionBar(String title) {
		ActionBar ab = super.createActionBar(title);
		CustomActionView view = (CustomActionView) ab.getCustomView();
		AlbumRightView albumRightView = new AlbumRightView(this);
		albumRightView.getButton().setText(R.string.select_from_album);
		albumRightView.getButton().setOnClickListener(new AlbumClickListener());
		view.setRightView(albumRightView);
		view.getLeftView().setOnClickListener(new BackClickListener2());
		return ab;
	}

	/**
	 * Receives MSG_PICTURE_PIXELS messages from decodeBitmapFromUri, carrying the luminance bytes
	 * and the picture size.
	 */
	private Handler resultHandler = new DecodeResultHandler(this);

	/**
	 * Loads the picked image file, converts it to one luminance byte per pixel, and posts the
	 * bytes to resultHandler under the keys data, width and height. A null uri, a failed decode or
	 * an OutOfMemoryError leaves b null, so nothing is posted for that pick. The method is
	 * synchronized, so overlapping calls decode one picture at a time.
	 */
	synchronized void decodeBitmapFromUri(Uri uri) {
		if (uri != null) {
			String path = VideoUtil.getPath(getApplicationContext(), getContentResolver(), uri);
			File file = new File(path);
			if (file.exists()) {
				path = file.getAbsolutePath();
			}
			Bitmap b = null;
			byte[] pixels = null;
			try {
				b = BitmapFactory.decodeFile(path);
			} catch (OutOfMemoryError outOfMemoryError) {
				outOfMemoryError.printStackTrace();
			}

			if (b != null) {
				int picWidth = b.getWidth();
				int picHeight = b.getHeight();
				pixels = getLuminanceBytes(picWidth, picHeight, b);

				// getLuminanceBytes has already recycled b, so the isRecycled check skips a second
				// recycle here.
				if (b != null && !b.isRecycled()) {
					b.recycle();
					b = null;
				}

				if (resultHandler != null) {
					Message data = new Message();
					data.what = DecodeResultHandler.MSG_PICTURE_PIXELS;
					Bundle bundle = new Bundle();
					bundle.putByteArray("data", pixels);
					bundle.putInt("width", picWidth);
					bundle.putInt("height", picHeight);
					data.setData(bundle);
					resultHandler.sendMessage(data);
				}
			}
		}
	}

	private InputDialogFragment inputDialog;

	/**
	 * Opens the camera on the preview surface; on IOException or RuntimeException it shows the
	 * error dialog and returns before any CaptureHandler is made. The handler is created only when
	 * null, and onPause clears it, so each resume gets a fresh one.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openCamera(surfaceHolder);
		} catch (IOException ioe) {
			QLog.e("QRCodeCaptureActivity", "exception", ioe);
			showErrorDialog();
			return;
		} catch (RuntimeException e) {
			QLog.d("QRCodeCaptureActivity", "Unexpected error initializating camera", e);
			showErrorDialog();
			return;
		}

		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	private void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(R.string.voip_camera_open_failed);
		builder.setPositiveButton("OK", new CancelListener(this));
		builder.setOnCancelListener(new CancelListener(this));
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Uri is handed to decodeHandler, whose looper belongs to decodeThread, so the file
		// decode runs off the UI thread.
		if (requestCode == PIC_request_CODE && resultCode == RESULT_OK) {
			// 获取图片的Uri返回值
			Uri uri = data.getData();
			Message message = new Message();
			message.what = DecodeThreadHandler.MSG_DECODE_URI;
			message.obj = uri;
			decodeHandler.sendMessage(message);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private HandlerThread decodeThread;
	private DecodeThreadHandler decodeHandler;

	/** 将ARGB像素转换为亮度数据，只写入Y分量 */
	private void convertPixelsToYuv(byte[] yuv, int[] rgba, int width, int height) {
		final int lumaSize = width * height;
		final int chromaSize = width * height / 4;

		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int alpha = (rgba[index] & 0xff000000) >> 24;
				int red = (rgba[index] & 0xff0000) >> 16;
				int green = (rgba[index] & 0xff00) >> 8;
				int blue = (rgba[index] & 0xff) >> 0;
				// Integer luma: white (R=G=B=255) gives (56100+128)>>8 = 219, plus 16 = 235; black
				// gives 128>>8 = 0, plus 16 = 16.
				int lumalValue = ((red * 66 + 129 * green + 25 * blue + 128) >> 8) + 16;
				int uValue = ((-38 * red - 74 * green + blue * 112 + 128) >> 8) + 128;
				int vValue = ((112 * red - 94 * green - 18 * blue + 128) >> 8) + 128;

				// The clamp keeps the byte in 0..255; yuv is indexed exactly like rgba, so both
				// need width*height entries in row-major order.
				yuv[index] = (byte) (lumalValue < 0 ? 0 : (lumalValue > 255 ? 255 : lumalValue));
				index++;
			}
		}
	}

	/**
	 * Reads every pixel with a stride equal to width, so row y starts at y*width, then converts
	 * them; the bitmap is recycled here and the caller must not draw from it afterwards. A
	 * 1000x800 picture needs an 800000-int array (about 3.2 MB) plus 800000 output bytes.
	 */
	private byte[] getLuminanceBytes(int width, int height, Bitmap bitmap) {
		int[] rgbValues = new int[width * height];
		bitmap.getPixels(rgbValues, 0, width, 0, 0, width, height);

		byte[] yuvBytes = new byte[width * height];

		convertPixelsToYuv(yuvBytes, rgbValues, width, height);
		bitmap.recycle();
		return yuvBytes;
	}

	/**
	 * Builds a GET_TV_INFO request from the typed ID and runs it with this activity as listener,
	 * so the outcome arrives in onRequestSuccess or onRequestFailed.
	 */
	private void requestTvInfo(String url) {
		ApiRequest request = RequestFactory.buildTvInfoRequest(url);
		if (tvInfoRequest == null) {
			tvInfoRequest = new RequestManager(this);
		}
		tvInfoRequest.execute(RequestType.GET_TV_INFO, request, this);
	}

	/**
	 * 初始化声音文件
	 */
	private void initBeep() {
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer modes turn the beep off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}

		// 如果能够播放并且目前为null，就设置这一个
		if (playBeep && beepPlayer == null) {
			// 本身为MEDIA类型 用 apps' media controls
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				// The asset descriptor is closed once the player has its data source, and the beep
				// is played at 0.1 volume on both channels.
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(0.1f, 0.1f);
				beepPlayer.prepare();
			} catch (IOException e) {
				// On failure the player is released and nulled, so the next initBeep call tries
				// again.
				beepPlayer.release();
				beepPlayer = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The icon is chosen from the state before toggling, so it shows the state after
		// toggleFlash: flash on before the click means the off icon.
		if (id == R.id.flash_toggle_surface) {
			boolean on = CameraManager.get().isFlashOn();
			if (on) {
				flashToggle.setImageResource(R.drawable.flash_toggle_off);
			} else {
				flashToggle.setImageResource(R.drawable.flash_toggle_on);
			}
			CameraManager.get().toggleFlash();
		} else if (id == R.id.pick_from_gallery) {
			pickImageFromGallery();
		} else if (id == R.id.input_device_id_via_keyboard) {
			showInputDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);

		initActionBar(getString(R.string.device_info_manage), getString(R.string.scan_tv));

		// CameraManager must be initialised before the CameraManager.get() calls in initCamera,
		// onPause and onResume.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		flashToggle = (ImageView) findViewById(R.id.flash_toggle_surface);

		if (!hasFlash()) { // 判断是否具有闪光灯
			flashToggle.setVisibility(View.GONE);
		}

		albumButton = findViewById(R.id.pick_from_gallery);
		albumButton.setOnClickListener(this);

		manualInputButton = findViewById(R.id.input_device_id_via_keyboard);
		manualInputButton.setOnClickListener(this);

		flashToggle.setOnClickListener(this);

		// Start with no handler, no result and no surface until surfaceCreated or onResume sets
		// them up.
		captureHandler = null;
		lastResult = null;
		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);
		// The decode thread and its handler are made once here; pickImageFromGallery recreates
		// them if they are null.
		if (decodeThread == null) {
			decodeThread = new HandlerThread(DECODE_THREAD_NAME);
			decodeThread.start();
		}
		if (decodeHandler == null) {
			decodeHandler = new DecodeThreadHandler(this, decodeThread.getLooper());
		}
	}

	private static final String DECODE_THREAD_NAME = "pic_decode";

	/**
	 * Releases the timer, the beep player and HistoryManager, closes the input dialog, and quits
	 * the decode thread's looper. decodeHandler is nulled so a later pick builds a new one instead
	 * of posting to a stopped looper.
	 */
	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		HistoryManager.getInstance(getApplicationContext()).release();
		super.onDestroy();

		dismissInputDialog();

		if (decodeHandler != null) {
			decodeHandler = null;
		}
		if (decodeThread != null) {
			decodeThread.quit();
		}
	}

	/**
	 * When the scan came from another app's intent, back cancels and finishes. For NONE or
	 * ZXING_LINK with a result on screen, back instead clears the result and restarts scanning.
	 * Focus and camera keys are consumed so they go no further.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sourceType == ScanSource.NATIVE_APP_INTENT) {
				setResult(RESULT_CANCELED);
				finish();
				return true;
			} else if ((sourceType == ScanSource.NONE || sourceType == ScanSource.ZXING_LINK) && lastResult != null) {
				resetResult();
				if (captureHandler != null) {
					captureHandler.sendEmptyMessage(CaptureHandler.MSG_RESTART);
				}
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops and drops the capture handler, turns the flash off if it was on, and closes the
	 * camera, so the camera is released whenever the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			captureHandler.stop();
			captureHandler = null;
		}

		if (CameraManager.get().isFlashOn()) {
			CameraManager.get().toggleFlash();
		}

		CameraManager.get().closeCamera();
		onPagePaused(0);
	}

	/**
	 * If the surface still exists, the camera opens at once; otherwise the activity registers as
	 * surface callback and surfaceCreated opens it.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		resetResult();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push-buffer surfaces are what camera preview needs on older Android versions; newer
			// ones set the type themselves.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		initBeep();
		onPageResumed(0);

		// Syncs the flash icon with the camera's actual state after resuming.
		boolean on = CameraManager.get().isFlashOn();
		if (on) {
			flashToggle.setImageResource(R.drawable.flash_toggle_on);
		} else {
			flashToggle.setImageResource(R.drawable.flash_toggle_off);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	/**
	 * hasSurface lets onResume open the camera directly next time; surfaceDestroyed clears it, so
	 * a later resume waits for this callback again.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void showBitmap(Bitmap bitmap) {
		((ImageView) findViewById(R.id.preview_view_pic)).setImageBitmap(bitmap);
	}

	public void handleDecodeResult(Result result, Bitmap barcode) {
		if (!handlingResult) {
			handlingResult = true;
			inactivityTimer.onActivity();

			lastResult = result;
			String recode = lastResult.getText();

			Uri uri = Uri.parse(recode);
			String devID = null;
			String mac = null;
			if (uri != null) {
				try {
					// getQueryParameter throws UnsupportedOperationException for opaque URIs such
					// as mailto:x, which is treated as an invalid code.
					devID = uri.getQueryParameter("devID");
					mac = uri.getQueryParameter("mac");
				} catch (UnsupportedOperationException e) {
					Toast.makeText(getApplicationContext(), R.string.voip_invalid_tv_qrcode, Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED);
					finish();
					return;
				}
			} else {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}

			if (!TextUtils.isEmpty(devID) && !TextUtils.isEmpty(mac)) {
				DeviceInfo tmp = new DeviceInfo();
				tmp.setDevId(devID);
				tmp.setMac(mac);
				// The device ID doubles as the display name.
				tmp.setName(devID);
				tmp.setQrContent(recode);
				tmp.setSelected(true);

				List<DeviceInfo> deviceInfoList = HistoryManager.getInstance(getApplicationContext()).getDeviceInfoList();
				if (deviceInfoList == null) {
					deviceInfoList = new ArrayList<DeviceInfo>();
				}

				boolean dup = false;
				for (DeviceInfo e : deviceInfoList) {
					// Duplicates are judged by DeviceInfo.equals.
					if (tmp.equals(e)) {
						dup = true;
						break;
					}
				}

				if (dup) {
					Toast.makeText(getApplicationContext(), R.string.voip_manage_device_info_exists, Toast.LENGTH_SHORT)
							.show();
					// Clearing the flag and sending MSG_RESTART lets the user scan another code.
					handlingResult = false;
					if (captureHandler != null) {
						captureHandler.sendEmptyMessage(CaptureHandler.MSG_RESTART);
					}
				} else {
					deviceInfoList.add(0, tmp);
					// The cast needs HistoryManager's list to be an ArrayList, which the empty
					// fallback above also is.
					HistoryManager.getInstance(getApplicationContext()).saveDeviceInfoList((ArrayList<DeviceInfo>) deviceInfoList);
					setResult(RESULT_OK);
					finish();
				}

			} else {

				Toast.makeText(getApplicationContext(), R.string.voip_invalid_tv_qrcode, Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
			}

		}
	}

	@Override
	protected ComponentName getActivityComponent() {
		return getComponentName();
	}

	@Override
	public void onRequestFailed(RequestType type, int errorCode, String message) {
		if (type == RequestType.GET_TV_INFO) {
			Toast.makeText(getApplicationContext(), R.string.voip_get_tv_info_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the typed-ID lookup. A null or non-DeviceInfo response counts as failure. A device
	 * equal to one in the history only shows a toast, and the activity stays open. A new device is
	 * marked selected, saved at the front of the list, and the activity finishes OK.
	 */
	@Override
	public void onRequestSuccess(RequestType type, Object response) {
		if (type == RequestType.GET_TV_INFO) {
			if (response != null) {
				if (response instanceof DeviceInfo == false) {
					Toast.makeText(getApplicationContext(), R.string.voip_get_tv_info_failed, Toast.LENGTH_SHORT).show();
					return;
				}

				// 将新的设备添加到HistoryManager
				List<DeviceInfo> deviceInfoList = HistoryManager.getInstance(getApplicationContext()).getDeviceInfoList();
				if (deviceInfoList == null) {
					deviceInfoList = new ArrayList<DeviceInfo>();
				}

				boolean dup = false;
				for (DeviceInfo e : deviceInfoList) {
					if (response.equals(e)) {
						dup = true;
						break;
					}
				}

				if (dup) {
					Toast.makeText(getApplicationContext(), R.string.voip_manage_device_info_exists, Toast.LENGTH_SHORT)
							.show();
				} else {
					DeviceInfo deviceInfo = (DeviceInfo) response;
					deviceInfo.setSelected(true);
					deviceInfoList.add(0, deviceInfo);
					HistoryManager.getInstance(getApplicationContext()).saveDeviceInfoList((ArrayList<DeviceInfo>) deviceInfoList);
					setResult(RESULT_OK);
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.voip_get_tv_info_failed, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Returns null while paused or when the camera failed to open, since captureHandler exists
	 * only from initCamera until onPause.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	/** 显示图片无法识别 */
	public void showScanFailed() {
		Toast.makeText(getApplicationContext(), R.string.voip_invalid_tv_qrcode, Toast.LENGTH_SHORT).show();
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public void drawViewfinder() {
		viewfinderView.refresh();
	}

	final void finishWithCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	final void onDecodeIdle() {
	}

	private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener();

	/**
	 * Rewinds the beep when it finishes, so the same prepared player can play it again from the
	 * start.
	 */
	private class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	}

	/**
	 * Looks for FEATURE_CAMERA_FLASH among the system's available features, calling
	 * getSystemAvailableFeatures and reading each FeatureInfo name through reflection. Any of the
	 * caught exceptions is printed and the result stays false, which hides the flash toggle.
	 */
	private boolean hasFlash() {
		boolean flashFeature = false;
		try {
			Method method = getPackageManager().getClass().getMethod("getSystemAvailableFeatures");
			FeatureInfo[] fs = (FeatureInfo[]) method.invoke(getPackageManager());
			for (FeatureInfo f : fs) {
				String name = (String) f.getClass().getField("name").get(f);
				if (PackageManager.FEATURE_CAMERA_FLASH.equals(name)) {
					flashFeature = true;
					break;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return flashFeature;
	}

	/**
	 * Clearing lastResult makes onKeyDown treat back as leaving rather than restarting the scan.
	 */
	private void resetResult() {
		viewfinderView.setVisibility(View.VISIBLE);
		lastResult = null;
	}

	/**
	 * Makes sure the decode thread and handler exist, because onActivityResult posts the picked
	 * Uri to decodeHandler. It then asks any app that returns image content.
	 */
	private void pickImageFromGallery() {
		if (decodeThread == null) {
			decodeThread = new HandlerThread(DECODE_THREAD_NAME);
			decodeThread.start();
		}
		if (decodeHandler == null) {
			decodeHandler = new DecodeThreadHandler(this, decodeThread.getLooper());
		}

		Intent innerIntent = new Intent();
		innerIntent.setType("image/*");
		innerIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(innerIntent, PIC_request_CODE);
	}

	/**
	 * Replaces any earlier dialog with the same tag and adds the transaction to the back stack, so
	 * back closes the dialog first; the dialog takes numeric input only.
	 */
	private void showInputDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("input_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		inputDialog = new InputDialogFragment();
		inputDialog.setInputType(InputType.TYPE_NUMBER);
		inputDialog.setHint(getResources().getString(R.string.voip_input_tv_sn_hint));
		inputDialog.setPositiveButton(getString(R.string.ok), new InputOkListener());
		inputDialog.setNegativeButton(getString(R.string.cancel), new InputCancelListener());
		inputDialog.show(ft, "input_dialog");
	}

	/**
	 * Dismissing before super saves state keeps the dialog's fragment transaction from being
	 * committed after the state is saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		dismissInputDialog();
		super.onSaveInstanceState(outState);
	}

	/**
	 * Acts only on a visible dialog and clears the reference afterwards, so repeated calls do
	 * nothing.
	 */
	final void dismissInputDialog() {
		if (inputDialog != null && inputDialog.isVisible()) {
			inputDialog.dismiss();
			inputDialog = null;
		}
	}

	private class InputOkListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The text is read before dismissInputDialog, because that call nulls inputDialog.
			String devID = inputDialog.getInputText();
			requestTvInfo(devID);
			dismissInputDialog();
		}
	}

	private class InputCancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismissInputDialog();
		}
	}
}
