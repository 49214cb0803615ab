package com.android.share.camera.util;

import android.content.Intent;

/**
 * What a camera screen answers to the camera module: the countdown and length events, and the
 * screens that follow a recording.
 */
public interface CameraStateListener {

    /** The record countdown ({@link VideoPicker}) ran out: recording starts now. */
    void onTimerStop2();

    /** Same event as {@link #onTimerStop2()}, under the name the segment recorder uses. */
    void showRecordControls();

    /** The maximum length is reached: recording stops and the preview opens. */
    void onMaxDuration();

    /** The minimum length is reached: the finish button becomes active. */
    void showFinishIcon();

    /** The screen that previews a finished recording. */
    Intent getPreviewIntent();

    /** The screen that takes a video picked from the device, at url. */
    Intent getResultIntent(String url);
}
