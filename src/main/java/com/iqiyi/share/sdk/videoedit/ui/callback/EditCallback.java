package com.iqiyi.share.sdk.videoedit.ui.callback;

/**
 * 剪辑界面（EditFragment）对宿主的回调。
 */
public interface EditCallback {
    /** 剪辑完成，退出 */
    void onEditFinished();

    /**
     * 剪辑好了，进入下一步编辑
     *
     * @param videoRatio 画面宽高比
     */
    void onProgressChanged(float videoRatio);
}
