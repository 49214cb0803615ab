/*
 * Names each colour resource of the app's R for the video-edit code; every constant holds the
 * resource id, not the colour value, so callers still resolve it through a Context or Resources.
 */
package com.iqiyi.share.sdk.videoedit;

import com.iqiyi.share.R;

/**
 * 视频编辑 SDK 用到的颜色资源，取自应用合并后的 R（R.color），供 SDK 代码按名字引用。
 * 常量都是编译期常量，可以用在 switch 的 case 中。
 */
public final class ColorRes {

    public static final int c_9b9b9b = R.color.c_9b9b9b;
    public static final int capture_progress_bg = R.color.capture_progress_bg;
    public static final int capture_progress_blink = R.color.capture_progress_blink;
    public static final int capture_progress_break = R.color.capture_progress_break;
    public static final int capture_progress_df = R.color.capture_progress_df;
    public static final int red = R.color.red;
    public static final int text_gray = R.color.text_gray;
    public static final int white = R.color.white;

    private ColorRes() {
    }
}
