/*
 * The direction a cut point moves during a long-press drag on the cut bar.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 剪辑条长按拖动时剪辑点移动的方向：无、向前、向后。
 */
public enum LongPressState {
    LONG_PRESS_STATE_NON,
    LONG_PRESS_STATE_FORWARD,
    LONG_PROGRESS_STATE_BACKWARD
}
