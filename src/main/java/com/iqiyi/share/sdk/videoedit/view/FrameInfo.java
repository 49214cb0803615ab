/*
 * A timeline frame record. The constructor takes the cut view but stores nothing from it.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 时间轴上某一时刻对应的素材帧：文件、是否竖拍、在原文件中的时间（毫秒）、是否视频。
 */
class FrameInfo {

    String path;
    boolean portrait;
    long timeSec;
    boolean isClip;

    FrameInfo(SubtitleCutView view) {
    }
}
