/*
 * Narrows VideoProgressListener to two callbacks: preview progress from onProgress goes to
 * onPlayProgress, and progress from onImportProgress goes to onExportProgress.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 特效预览界面用的进度回调：预览播放进度与导出进度。
 */
public interface ProgressListener extends VideoProgressListener {
    void onPlayProgress(double progress);

    void onExportProgress(double progress);

    @Override
    default void onProgress(double progress) {
        onPlayProgress(progress);
    }

    @Override
    default void onImportProgress(double progress) {
        onExportProgress(progress);
    }
}
