package com.android.share.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.android.share.camera.profile.CameraProfile;

import java.util.List;

/**
 * Builds the {@link CameraProfile} of an opened camera from its parameters.
 */
public class CameraInfoFactory {

    private static CameraInfoFactory instance;

    private CameraInfoFactory() {
    }

    public static synchronized CameraInfoFactory getInstance() {
        if (instance == null) {
            instance = new CameraInfoFactory();
        }
        return instance;
    }

    /**
     * Focus counts as supported when the camera offers auto focus. Flash counts as supported when
     * the device has a flash and the camera offers the torch mode, the only mode the screen turns
     * on.
     */
    public CameraProfile createProfile(Context context, Camera.Parameters parameters, int cameraId) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        boolean focus = focusModes != null
                && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        List<String> flashModes = parameters.getSupportedFlashModes();
        boolean flash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                && flashModes != null
                && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        return new CameraProfile(focus, flash);
    }
}
