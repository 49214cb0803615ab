package com.iqiyi.share.sdk.videoedit.ui.callback;

/**
 * 编辑界面（EditFragment2）对宿主的回调。
 */
public interface EditResultCallback {
    /** 输出文件的路径，为 null 时由编辑界面自己决定 */
    String getSourcePath();

    void onCancel();

    /**
     * 导出完成
     *
     * @param videoSettings {宽, 高, 时长（毫秒）}
     */
    void onVideoSelected(String path, int[] videoSettings);
}
