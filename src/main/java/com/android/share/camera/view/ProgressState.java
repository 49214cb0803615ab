package com.android.share.camera.view;

/**
 * State of the recording bar: recording a segment or paused between segments.
 */
public enum ProgressState {
    START,
    PAUSE
}
