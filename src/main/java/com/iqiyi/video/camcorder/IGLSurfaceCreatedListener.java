/*
 * Callback that is handed the SurfaceTexture once a GL surface exists.
 */
package com.iqiyi.video.camcorder;

import android.graphics.SurfaceTexture;

public abstract interface IGLSurfaceCreatedListener
{
  public abstract void onGLSurfaceCreatedListener(SurfaceTexture surfaceTexture);
}
