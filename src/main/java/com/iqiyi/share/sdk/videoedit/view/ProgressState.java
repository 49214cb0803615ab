/*
 * Five stages the import progress screen can show, from importing through transcoding finished.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 导入进度界面的阶段：导入中、保存中、已保存、转码中、转码完成。
 */
public enum ProgressState {
    PROGRESS_STATE_IMPOERT,
    PROGRESS_STATE_SAVE,
    PROGRESS_STATE_FINISH,
    PROGRESS_STATE_TRANSCODE,
    PROGRESS_STATE_TRANSCODE_FINISH
}
