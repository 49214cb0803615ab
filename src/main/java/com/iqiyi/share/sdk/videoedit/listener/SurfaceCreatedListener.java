/*
 * Neither method receives the surface or its size, so an implementer must get those elsewhere.
 */
package com.iqiyi.share.sdk.videoedit.listener;

/**
 * GPUSurfaceView 的绘制表面创建、销毁的回调。
 */
public interface SurfaceCreatedListener {
    void onSurfaceCreated();

    void onSurfaceDestroyed();
}
