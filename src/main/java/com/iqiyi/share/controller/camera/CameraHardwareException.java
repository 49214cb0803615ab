/*
 * Checked exception for camera hardware failures, built from a message, a cause, both or neither,
 * which callers must declare or catch.
 */
package com.iqiyi.share.controller.camera;

/**
 * Checked exception for camera hardware errors.
 */
public class CameraHardwareException extends Exception{

    public CameraHardwareException(Throwable throwable) {
        super(throwable);
    }

    public CameraHardwareException() {
        super();
    }

    public CameraHardwareException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public CameraHardwareException(String message) {
        super(message);
    }

    // serialVersionID
    private static final long serialVersionUID = 2044288422460619547L;

}
