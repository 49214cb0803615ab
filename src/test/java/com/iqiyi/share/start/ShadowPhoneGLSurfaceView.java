package com.iqiyi.share.start;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * The phone's GL views. Robolectric's GLSurfaceView has no working GL thread, so its renderer is
 * never called; here the phone calls it as that thread would, on the main looper: set up when
 * the view's surface is made, told the surface's size, and asked to draw after each
 * requestRender. GL itself draws nothing here, so a renderer's native side (e.g. the realtime
 * encoder's stand-in) gets the frames and the screen stays black.
 */
@Implements(GLSurfaceView.class)
public class ShadowPhoneGLSurfaceView extends ShadowGLSurfaceView {

	private final Handler main = new Handler(Looper.getMainLooper());
	private GLSurfaceView.Renderer renderer;
	private boolean hasSurface;
	private boolean drawPending;

	private final Runnable draw = new Runnable() {
		@Override
		public void run() {
			drawPending = false;
			if (hasSurface) {
				renderer.onDrawFrame(null);
			}
		}
	};

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
		// every frame is drawn on request
	}

	@Implementation
	protected void requestRender() {
		if (renderer != null && !drawPending) {
			drawPending = true;
			main.post(draw);
		}
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		main.post(r);
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
		if (renderer != null) {
			hasSurface = true;
			renderer.onSurfaceCreated(null, null);
		}
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (hasSurface) {
			renderer.onSurfaceChanged(null, width, height);
			requestRender();
		}
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
