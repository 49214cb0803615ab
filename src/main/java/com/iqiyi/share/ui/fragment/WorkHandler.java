/*
 * Runs EffectPlayerFragment's playMv, export and playEffect on the looper it is given, chosen by
 * message code. With the worker looper from SurfaceListener, this work stays off the UI thread.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 特效预览的工作线程：257 播放 MV，258 导出，259 播放滤镜。
 */
class WorkHandler extends Handler {

	private final EffectPlayerFragment fragment;

	WorkHandler(EffectPlayerFragment fragment, Looper looper) {
		super(looper);
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the fragment has lost its activity are dropped.
		if (fragment.activity == null) {
			return;
		}
		switch (msg.what) {
			case 257:
				fragment.playMv();
				break;
			case 258:
				fragment.export();
				break;
			case 259:
				fragment.playEffect();
				break;
			default:
				break;
		}
	}
}
