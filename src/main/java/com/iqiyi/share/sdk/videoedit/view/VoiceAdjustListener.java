package com.iqiyi.share.sdk.videoedit.view;

/**
 * 音量面板的回调。
 */
public interface VoiceAdjustListener {
    /** 音量改变，0 到 100 */
    void onVoiceChanged(int volume);

    /** 面板关闭 */
    void onClose();
}
