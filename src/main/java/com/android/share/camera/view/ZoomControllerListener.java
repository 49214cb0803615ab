package com.android.share.camera.view;

/**
 * Told the zoom step chosen on a {@link ZoomControl}.
 */
public interface ZoomControllerListener {

    /**
     * @param zoomIndex step from 0 to the control's maximum
     * @param smooth    whether the camera should move to it smoothly
     */
    void onZoomChanged(int zoomIndex, boolean smooth);
}
