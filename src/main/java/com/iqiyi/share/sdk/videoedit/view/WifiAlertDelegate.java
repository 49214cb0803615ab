package com.iqiyi.share.sdk.videoedit.view;

/**
 * 特效面板切换标签的回调。
 */
public interface WifiAlertDelegate {
    /** 是否允许现在切换标签 */
    boolean isTabChangeAllowed();

    /** 按下的屏幕坐标 */
    void onTouchDown(int rawX, int rawY);

    /**
     * 标签已切换：1 音乐，2 滤镜，3 转场，4 字体
     */
    void onTabChanged(int tab);
}
