/*
 * Owns the one scanner camera of the process. init creates the singleton, and openCamera opens the
 * back camera and starts its preview on a Surface. requestPreviewFrame delivers single frames to a
 * Handler, and closeCamera releases the camera. Every instance method locks the instance, so
 * camera, preview and flash state change together. getFramingRect gives the square viewfinder in
 * screen pixels.
 */
package com.iqiyi.share.controller.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机（进程内一个）：打开后在给定的 Surface 上预览，按要求取一帧预览画面交给 Handler，并管理
 * 闪光灯。取景框（getFramingRect）是屏幕中间的正方形，边长为屏幕短边的 5/8。
 */
public final class CameraManager {

	/**
	 * Null until init runs, and get returns it as is, so callers before init get null.
	 */
	private static CameraManager instance;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private boolean previewing;
	private boolean flashOn;

	private CameraManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 在使用 get 之前调用一次
	 */
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new CameraManager(context);
		}
	}

	public static synchronized CameraManager get() {
		return instance;
	}

	/**
	 * 打开后置相机，在 holder 上开始预览（已打开时只换预览的 Surface）
	 */
	public synchronized void openCamera(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open opens the first back-facing camera and returns null when there is none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous picture focus is set only when supported; otherwise the camera keeps its
			// default focus mode.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			flashOn = false;
		}
		// Runs on every call, so a second call only moves the preview to the new holder.
		camera.setPreviewDisplay(holder);
		if (!previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void closeCamera() {
		if (camera != null) {
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}
		// Releasing the camera turns the torch off, so the flag is reset here too.
		flashOn = false;
	}

	public synchronized boolean isFlashOn() {
		return flashOn;
	}

	/**
	 * 打开或关掉闪光灯（常亮）；相机没有打开时不做什么
	 */
	public synchronized void toggleFlash() {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		// The flag flips only when the device lists the wanted mode, so without torch support it
		// stays false.
		String mode = flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
			flashOn = !flashOn;
		}
	}

	/**
	 * 下一帧预览画面（YUV 数据）交给 handler：消息 what 为 message，obj 为数据，arg1、arg2 为宽高。相机
	 * 没有在预览时不做什么
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int message) {
		if (camera == null || !previewing) {
			return;
		}
		// A one-shot callback gives one frame per request; CaptureHandler asks again for each next
		// frame.
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera cam) {
				Camera.Size size = cam.getParameters().getPreviewSize();
				if (handler != null && data != null && size != null) {
					handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
				}
			}
		});
	}

	/**
	 * 屏幕上的取景框
	 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
			// Computed once and cached. For example, a 1080 x 1920 screen gives side 675, left 202
			// and top 622, so the rect is (202, 622, 877, 1297).
			int side = Math.min(screen.x, screen.y) * 5 / 8;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
