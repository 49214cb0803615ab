/*
 * Keeps a weak link to the GPUSurfaceView last given to setActiveView. stop halts that view if it
 * is still reachable, and release drops the link and empties the two shared maps in
 * MediaCodecStorage.
 */
package com.iqiyi.share.sdk.videoedit.core.engine;

import android.content.Context;

import com.iqiyi.share.sdk.videoedit.view.GPUSurfaceView;
import com.iqiyi.video.mediaplayer.MediaCodecStorage;

import java.lang.ref.WeakReference;

/**
 * 记下最近一个建立了编辑引擎的 GPUSurfaceView，供编辑界面在离开时停止并释放引擎。
 */
public class EngineManager {

    private static EngineManager instance;

    /**
     * A weak link, so this singleton does not keep a destroyed view alive. It is null before the
     * first setActiveView and after release.
     */
    private WeakReference<GPUSurfaceView> activeView;

    private EngineManager() {
    }

    public static synchronized EngineManager getInstance(Context context) {
        if (instance == null) {
            instance = new EngineManager();
        }
        return instance;
    }

    public synchronized void setActiveView(GPUSurfaceView view) {
        activeView = new WeakReference<>(view);
    }

    /**
     * 停止正在播放或输出的引擎
     */
    public synchronized void stop() {
        // It is null when no view was set or the view has been collected; in both cases nothing
        // happens.
        GPUSurfaceView view = activeView == null ? null : activeView.get();
        if (view != null) {
            view.stop();
        }
    }

    /**
     * 不再引用该视图，并清空解码器共享的文件信息
     */
    public synchronized void release() {
        activeView = null;
        MediaCodecStorage.decoderInfo.clear();
        MediaCodecStorage.fileInfo.clear();
    }
}
