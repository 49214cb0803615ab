/*
 * Reacts to the preview surface's lifecycle. On creation it starts the worker thread and the
 * engine if they are not yet set up, then queues playback. On destruction it sends message 513 to
 * the fragment's own handler.
 */
package com.iqiyi.share.ui.fragment;

import android.os.HandlerThread;

import com.iqiyi.share.sdk.videoedit.listener.SurfaceCreatedListener;
import com.iqiyi.share.system.ImageStorage;

/**
 * 预览表面就绪：第一次时开工作线程、初始化引擎，然后播放当前选的 MV（或滤镜）；表面销毁时停止播放。
 */
class SurfaceListener implements SurfaceCreatedListener {

	private final EffectPlayerFragment fragment;

	SurfaceListener(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSurfaceCreated() {
		if (fragment.activity == null) {
			return;
		}
		// A null workHandler marks the first creation. A recreated surface reuses the thread and
		// the engine that were set up once.
		if (fragment.workHandler == null) {
			fragment.workThread = new HandlerThread("effect_player");
			fragment.workThread.start();
			fragment.workHandler = new WorkHandler(fragment, fragment.workThread.getLooper());
			fragment.surfaceView.initFactory(fragment.activity.getAssets(), ImageStorage.MV_DIR,
					fragment.activity.getApplicationInfo().nativeLibraryDir);
		}
		// 257 plays the selected MV when one is chosen (index 0 or more); otherwise 259 plays the
		// effect. Both are handled in WorkHandler.
		fragment.workHandler.sendEmptyMessage(fragment.selectedMvIndex >= 0 ? 257 : 259);
	}

	@Override
	public void onSurfaceDestroyed() {
		fragment.handler.sendEmptyMessage(513);
	}
}
