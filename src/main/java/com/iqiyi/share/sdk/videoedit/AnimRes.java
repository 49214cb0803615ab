/*
 * Names each animation resource of the app's R for the video-edit code, with one int constant per
 * resource holding the same id as the R field it copies.
 */
package com.iqiyi.share.sdk.videoedit;

import com.iqiyi.share.R;

/**
 * 视频编辑 SDK 用到的动画资源，取自应用合并后的 R（R.anim），供 SDK 代码按名字引用。
 * 常量都是编译期常量，可以用在 switch 的 case 中。
 */
public final class AnimRes {

    public static final int alpha_in = R.anim.alpha_in;
    public static final int alpha_out = R.anim.alpha_out;
    public static final int filter_index_out = R.anim.filter_index_out;
    public static final int from_left_in = R.anim.from_left_in;
    public static final int left_in = R.anim.left_in;
    public static final int right_in = R.anim.right_in;
    public static final int scale_out = R.anim.scale_out;
    public static final int time_notice_anim = R.anim.time_notice_anim;
    public static final int up_in = R.anim.up_in;
    public static final int up_out = R.anim.up_out;

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private AnimRes() {
    }
}
