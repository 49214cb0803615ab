/*
 * One cell of the subtitle thumbnail strip, held as plain fields; ThumbLoadCallback fills them in
 * once the pixels arrive.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.graphics.Rect;

/**
 * 字幕缩略图条中的一格：来源文件、是否视频（isClip）、是否竖拍、时间（微秒）、位置和像素。
 */
class ThumbItem {

    String path;
    boolean isClip;
    boolean portrait;
    long timeMs;
    Rect rect;
    int width;
    int height;
    int offset;
    int[] pixels;

    ThumbItem(SubtitleCutView view) {
    }
}
