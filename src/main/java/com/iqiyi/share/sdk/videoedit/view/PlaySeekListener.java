package com.iqiyi.share.sdk.videoedit.view;

/**
 * 竖版裁剪界面的播放定位回调。
 */
public interface PlaySeekListener {
    /**
     * @param progress 在修剪范围内的位置，0 到 1
     */
    void onPlaySeek(float progress);

    /**
     * @param seeking 为 true 时在片刻后切换播放/暂停
     */
    void onSeekFinished(boolean seeking);

    /** 拖动指示线 */
    default void onSeek(float progress) {
        onPlaySeek(progress);
    }

    /** 点了预览框 */
    default void onPreviewClick(boolean clicked) {
        onSeekFinished(clicked);
    }
}
