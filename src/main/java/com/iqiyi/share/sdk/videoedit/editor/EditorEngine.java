/*
 * Wraps a Context, reduced at construction to its application context so the engine holds no
 * Activity.
 */
package com.iqiyi.share.sdk.videoedit.editor;

import android.content.Context;

/**
 * 一个 GPUSurfaceView 的编辑引擎句柄，持有应用的 Context。
 */
public class EditorEngine {

    private final Context context;

    public EditorEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
