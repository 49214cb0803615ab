package com.android.share.camera;

import android.hardware.Camera;

/**
 * Knows the device's cameras and holds the one camera this process has open. Only one camera is
 * open at a time: opening another releases the previous one first.
 */
public class CameraInfoProvider {

    private static CameraInfoProvider instance;

    private final Camera.CameraInfo[] cameraInfos;

    private Camera openedCamera;

    private CameraInfoProvider() {
        int count = Camera.getNumberOfCameras();
        cameraInfos = new Camera.CameraInfo[count];
        for (int i = 0; i < count; i++) {
            cameraInfos[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfos[i]);
        }
    }

    public static synchronized CameraInfoProvider getInstance() {
        if (instance == null) {
            instance = new CameraInfoProvider();
        }
        return instance;
    }

    public int getCameraCount() {
        return cameraInfos.length;
    }

    /**
     * One entry per camera id; facing and sensor orientation as the system reports them.
     */
    public Camera.CameraInfo[] getCameraInfos() {
        return cameraInfos;
    }

    /**
     * Opens the camera with the given id, releasing a camera opened earlier.
     */
    public synchronized Camera openCamera(int cameraId) throws CameraOpenException {
        releaseCamera();
        try {
            openedCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            openedCamera = null;
            throw new CameraOpenException("cannot open camera " + cameraId, e);
        }
        return openedCamera;
    }

    /**
     * Releases the open camera, if any.
     */
    public synchronized void releaseCamera() {
        if (openedCamera != null) {
            openedCamera.release();
            openedCamera = null;
        }
    }
}
