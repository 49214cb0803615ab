package com.android.share.camera.profile;

/**
 * What one opened camera can do, as {@link com.android.share.camera.CameraInfoFactory} found it.
 */
public class CameraProfile {

    private final boolean focusSupported;
    private final boolean flashSupported;

    public CameraProfile(boolean focusSupported, boolean flashSupported) {
        this.focusSupported = focusSupported;
        this.flashSupported = flashSupported;
    }

    public boolean isFocusSupported() {
        return focusSupported;
    }

    public boolean isFlashSupported() {
        return flashSupported;
    }
}
