package com.android.share.camera.listener;

/**
 * Told when a finger goes down on, and lifts from, a control such as the zoom bar.
 */
public interface ActionDownListener {

    void onActionDown();

    void onActionUp();
}
