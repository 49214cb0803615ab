package com.iqiyi.share.sdk.videoedit.view;

/**
 * GPUSurfaceView 的进度回调，进度均为 0 到 100。预览播放报告 onProgress；输出文件（导入转码、导出）
 * 报告 onTranscodeProgress 和 onImportProgress，到 100 时报告 onProgressFinished 和
 * onTranscodeFinished。不关心的回调不必实现。
 */
public interface VideoProgressListener {
    default void onProgress(double progress) {
    }

    default void onProgressFinished(double progress) {
    }

    default void onTranscodeProgress(double progress) {
    }

    default void onImportProgress(double progress) {
    }

    default void onTranscodeFinished() {
    }
}
