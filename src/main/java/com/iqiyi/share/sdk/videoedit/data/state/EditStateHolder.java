/*
 * A singleton Observable that holds a float progress and an EditCallback. setProgress stores the
 * value and notifies observers on the caller's thread, passing it boxed as a Float. The callback
 * is only stored here.
 */
package com.iqiyi.share.sdk.videoedit.data.state;

import com.iqiyi.share.sdk.videoedit.ui.callback.EditCallback;

import java.util.Observable;

/**
 * 剪辑界面的进度状态（0 到 100），改变时通知观察者，剪辑结束时回调。
 */
public class EditStateHolder extends Observable {

    private static EditStateHolder instance;

    private EditCallback callback;
    private float progress;

    private EditStateHolder() {
    }

    public static synchronized EditStateHolder getInstance() {
        if (instance == null) {
            instance = new EditStateHolder();
        }
        return instance;
    }

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    public EditCallback getCallback() {
        return callback;
    }

    /**
     * No range check is made, so values outside 0 to 100 are stored and sent as given.
     */
    public synchronized void setProgress(float progress) {
        this.progress = progress;
        setChanged();
        notifyObservers(progress);
    }

    public synchronized float getProgress() {
        return progress;
    }
}
