package com.iqiyi.share.start;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's cameras: Robolectric's camera, which also keeps the cameras that are open, so that
 * the host can let them take pictures. While a camera previews, each picture goes to its preview
 * callback and to a recorder that records from it (ShadowPhoneMediaRecorder). The pictures are
 * NV21 frames of the preview size: a grey ramp that moves a little with every frame.
 *
 * Turning the preview leaves the sensor orientation of the camera info alone (Robolectric's
 * camera overwrites it). Besides Robolectric's defaults (preview sizes, frame rates), the back
 * camera has a torch, auto focus, zoom and colour effects; the front camera has a fixed focus and
 * colour effects.
 */
@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {

	private static final List<Camera> open = new CopyOnWriteArrayList<Camera>();

	@RealObject
	private Camera camera;
	private byte[] frame;
	private int frames;
	private long lastFrameAt;
	private int displayOrientation;

	@Implementation
	protected static Camera open(int cameraId) {
		Camera c = ShadowCamera.open(cameraId);
		describe(c, cameraId);
		open.add(c);
		return c;
	}

	@Implementation
	protected static Camera open() {
		Camera c = ShadowCamera.open();
		describe(c, 0);
		open.add(c);
		return c;
	}

	/** The features of the phone's cameras, by facing. */
	private static void describe(Camera c, int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		Camera.Parameters p = c.getParameters();
		if (p.get("effect-values") != null) {
			return;
		}
		p.set("effect-values", "none,mono,negative,sepia,posterize,aqua,solarize");
		p.set("effect", "none");
		p.set("whitebalance-values", "auto,incandescent,fluorescent,daylight,cloudy-daylight");
		p.set("whitebalance", "auto");
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			p.set("flash-mode-values", "off,on,auto,torch");
			p.set("flash-mode", "off");
			p.set("focus-mode-values", "auto,continuous-video,infinity,macro");
			p.set("focus-mode", "auto");
			p.set("zoom-supported", "true");
			p.set("smooth-zoom-supported", "false");
			p.set("max-zoom", "5");
			p.set("zoom-ratios", "100,150,200,250,300,400");
			p.set("zoom", "0");
		} else {
			p.set("focus-mode-values", "fixed");
			p.set("focus-mode", "fixed");
		}
		c.setParameters(p);
	}

	@Implementation
	@Override
	protected void release() {
		super.release();
		open.remove(camera);
	}

	/**
	 * Turns the preview only: unlike Robolectric's camera, the sensor's orientation in the
	 * camera info stays as it is, as on a phone.
	 */
	@Implementation
	@Override
	protected void setDisplayOrientation(int degrees) {
		displayOrientation = degrees;
	}

	@Override
	public int getDisplayOrientation() {
		return displayOrientation;
	}

	/** The camera opened last that is still open, or null. */
	public static Camera inUse() {
		return open.isEmpty() ? null : open.get(open.size() - 1);
	}

	/** Forgets the cameras of an earlier run. */
	static void forgetAll() {
		open.clear();
	}

	/** Each open, previewing camera takes a picture when its frame time has come. */
	static void takePictures() {
		for (Camera c : open) {
			ShadowPhoneCamera shadow = Shadow.extract(c);
			shadow.takePicture();
		}
	}

	private void takePicture() {
		if (!isPreviewing() || isReleased()) {
			return;
		}
		if (hasRequestedAutoFocus()) {
			// focused by the next picture
			invokeAutoFocusCallback(true, camera);
		}
		Camera.Parameters p = camera.getParameters();
		int fps = p.getPreviewFrameRate() > 0 ? p.getPreviewFrameRate() : 30;
		long now = System.currentTimeMillis();
		if (now - lastFrameAt < 1000 / fps) {
			return;
		}
		lastFrameAt = now;
		Camera.Size size = p.getPreviewSize();
		int bits = ImageFormat.getBitsPerPixel(p.getPreviewFormat());
		int length = size.width * size.height * (bits > 0 ? bits : 12) / 8;
		if (frame == null || frame.length != length) {
			frame = new byte[length];
		}
		int luma = size.width * size.height;
		for (int y = 0; y < size.height; y++) {
			int row = y * size.width;
			for (int x = 0; x < size.width; x++) {
				frame[row + x] = (byte) (x + y + frames * 4);
			}
		}
		for (int i = luma; i < length; i++) {
			frame[i] = (byte) 128;
		}
		frames++;
		invokePreviewCallback(frame);
		ShadowPhoneMediaRecorder.cameraPicture(camera, frame, size.width, size.height);
	}
}
