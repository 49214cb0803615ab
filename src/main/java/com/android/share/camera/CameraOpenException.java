package com.android.share.camera;

/**
 * Thrown by {@link CameraInfoProvider#openCamera(int)} when the camera cannot be opened, for
 * example because another application holds it or the id does not exist.
 */
public class CameraOpenException extends Exception {

    private static final long serialVersionUID = 1L;

    public CameraOpenException(String message, Throwable cause) {
        super(message, cause);
    }
}
