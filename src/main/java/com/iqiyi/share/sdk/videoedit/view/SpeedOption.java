/*
 * One speed step of the speed bar, held as plain fields; the constructor sets none of them.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 变速条上的一个档位：触摸范围 [left, right]、倍速、文字和文字的偏移。
 */
class SpeedOption {

    float left;
    float right;
    float speed;
    String label;
    int offset;

    SpeedOption(VideoChangeSpeedView view) {
    }
}
