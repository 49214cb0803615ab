package com.iqiyi.share.sdk.videoedit.view;

/**
 * 首次使用提示（FirstNoticeView）关闭时的回调。
 */
public interface OrientationListener {
    /**
     * @param noticeType 关闭的提示种类
     */
    void onFinish(FullScreenDelegate noticeType);
}
