package com.android.share.camera.view;

/**
 * Stage shown by {@link VideoImportView}.
 */
public enum ProgressState2 {
    PROGRESS_STATE_IMPOERT,
    PROGRESS_STATE_SAVE,
    PROGRESS_STATE_FINISH,
    PROGRESS_STATE_TRANSCODE,
    PROGRESS_STATE_TRANSCODE_FINISH
}
