/*
 * Callbacks of the speed slider. The default methods map onDragStart, onSpeedChanged, onCancel and
 * onConfirm onto the four abstract methods, so an implementer writes only those four.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 变速滑块的回调。
 */
public interface SpeedChangeListener {
    void onChangeSpeedStart();

    void onChangeSpeed(float speed);

    void onChangeSpeedCancel();

    void onChangeSpeedFinish(float speed);

    /** 开始拖动滑块 */
    default void onDragStart() {
        onChangeSpeedStart();
    }

    default void onSpeedChanged(float speed) {
        onChangeSpeed(speed);
    }

    default void onCancel() {
        onChangeSpeedCancel();
    }

    default void onConfirm(float speed) {
        onChangeSpeedFinish(speed);
    }
}
