package com.android.share.camera;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * Prepares an opened camera for recording square 480x480 clips: picks the preview size and the
 * focus mode, and tells which frame size to record at.
 */
public class CameraWrapper {

    /** Shorter side the preview and recorded frames need for a 480x480 crop. */
    private static final int MIN_SHORT_SIDE = 480;

    private static CameraWrapper instance;

    private CameraWrapper() {
    }

    public static synchronized CameraWrapper getInstance() {
        if (instance == null) {
            instance = new CameraWrapper();
        }
        return instance;
    }

    /**
     * Applies the preview size and continuous video focus (where offered) to camera and returns it.
     * A null camera is returned as it is. Parameters the camera refuses are left at its defaults.
     */
    public Camera wrapCamera(Context context, Camera camera, int cameraId) {
        if (camera == null) {
            return null;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            Camera.Size previewSize = pickSize(params.getSupportedPreviewSizes());
            if (previewSize != null) {
                params.setPreviewSize(previewSize.width, previewSize.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(params);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * The frame size to record at: one of the camera's video sizes (its preview sizes when it
     * lists no separate video sizes), the smallest whose shorter side is at least 480, else the
     * largest. Falls back to the current preview size.
     */
    public Camera.Size getVideoSize(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedVideoSizes();
        if (sizes == null || sizes.isEmpty()) {
            sizes = params.getSupportedPreviewSizes();
        }
        Camera.Size size = pickSize(sizes);
        return size != null ? size : params.getPreviewSize();
    }

    private static Camera.Size pickSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            int area = size.width * size.height;
            if (largest == null || area > largest.width * largest.height) {
                largest = size;
            }
            if (Math.min(size.width, size.height) >= MIN_SHORT_SIDE
                    && (best == null || area < best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }
}
