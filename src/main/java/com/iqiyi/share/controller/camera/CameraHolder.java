package com.iqiyi.share.controller.camera;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import com.iqiyi.share.utils.QLog;

/**
 * Keeps the one android.hardware.Camera the capture screens use, so every screen opens and
 * releases it in one place and a camera is never opened twice.
 */
public class CameraHolder {
    private static final String TAG = "CameraHolder";
    private static CameraHolder sHolder;

    private Camera mCameraDevice;
    private int mCameraId = -1;

    private CameraHolder() {
    }

    public static synchronized CameraHolder instance() {
        if (sHolder == null) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    /**
     * Asked from the system on each call, so it is 0 on a device without camera.
     */
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * One entry per camera id, indexed by id: facing and sensor orientation.
     */
    public CameraInfo[] getCameraInfo() {
        int count = Camera.getNumberOfCameras();
        CameraInfo[] infos = new CameraInfo[count];
        for (int i = 0; i < count; i++) {
            infos[i] = new CameraInfo();
            Camera.getCameraInfo(i, infos[i]);
        }
        return infos;
    }

    /**
     * Opens camera cameraId. A camera still open with another id is released first; the one
     * already open with this id is returned as it is.
     *
     * @throws CameraHardwareException when the camera cannot be connected (in use elsewhere,
     *             disabled, no such id)
     */
    public synchronized Camera open(int cameraId) throws CameraHardwareException {
        if (mCameraDevice != null && mCameraId != cameraId) {
            release();
        }
        if (mCameraDevice == null) {
            QLog.d(TAG, "open camera " + cameraId);
            Camera camera;
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                QLog.e("fail to connect Camera " + cameraId, e);
                throw new CameraHardwareException(e);
            }
            if (camera == null) {
                throw new CameraHardwareException("no camera " + cameraId);
            }
            mCameraDevice = camera;
            mCameraId = cameraId;
        }
        return mCameraDevice;
    }

    /**
     * Releases the open camera, if any, so other screens and apps can open it.
     */
    public synchronized void release() {
        if (mCameraDevice == null) {
            return;
        }
        QLog.d(TAG, "release camera " + mCameraId);
        mCameraDevice.release();
        mCameraDevice = null;
        mCameraId = -1;
    }
}
