/*
 * Names the styleable attribute arrays and indexes of the app's R for the video-edit code. Each
 * int[] is the attribute array passed to obtainStyledAttributes, and each int next to it is an
 * index into the TypedArray that call returns, so an array and its indexes are used together.
 */
package com.iqiyi.share.sdk.videoedit;

import com.iqiyi.share.R;

/**
 * 视频编辑 SDK 用到的自定义属性，取自应用合并后的 R（R.styleable），供 SDK 代码按名字引用。
 * 常量都是编译期常量，可以用在 switch 的 case 中。
 */
public final class StyleableRes {

    /**
     * This is the same array object as R.styleable.EditProgressView, not a copy, so writing into
     * it would change it for every user.
     */
    public static final int[] EditProgressView = R.styleable.EditProgressView;
    public static final int EditProgressView_c_circleColor = R.styleable.EditProgressView_c_circleColor;
    public static final int EditProgressView_c_circleFill = R.styleable.EditProgressView_c_circleFill;
    public static final int EditProgressView_c_circleWidth = R.styleable.EditProgressView_c_circleWidth;
    public static final int EditProgressView_c_progressColor = R.styleable.EditProgressView_c_progressColor;
    public static final int EditProgressView_c_progressLeftColor = R.styleable.EditProgressView_c_progressLeftColor;
    public static final int EditProgressView_c_progressWidth = R.styleable.EditProgressView_c_progressWidth;
    public static final int[] ProgressView = R.styleable.ProgressView;
    public static final int ProgressView_circleColor = R.styleable.ProgressView_circleColor;
    public static final int ProgressView_circleFill = R.styleable.ProgressView_circleFill;
    public static final int ProgressView_circleWidth = R.styleable.ProgressView_circleWidth;
    public static final int ProgressView_progressColor = R.styleable.ProgressView_progressColor;
    public static final int ProgressView_progressLeftColor = R.styleable.ProgressView_progressLeftColor;
    public static final int ProgressView_progressWidth = R.styleable.ProgressView_progressWidth;
    /**
     * verticaltextview has only its array named here, so this class offers no index for reading
     * its attributes.
     */
    public static final int[] verticaltextview = R.styleable.verticaltextview;

    private StyleableRes() {
    }
}
