/*
 * A singleton Observable that holds the list of items being edited. setData stores a copy of the
 * given list and notifies every registered observer with that copy. setEditItems is a second entry
 * to the same path. The callback field is a plain holder.
 */
package com.iqiyi.share.sdk.videoedit.core.state;

import com.iqiyi.share.sdk.videoedit.ui.callback.EditCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 正在编辑的素材列表（EditItemModel），选素材、剪辑界面共用。列表改变时通知观察者。
 */
public class EditStateManager extends Observable {

    private static EditStateManager instance;

    private List data;
    private EditCallback callback;

    private EditStateManager() {
    }

    public static synchronized EditStateManager getInstance() {
        if (instance == null) {
            instance = new EditStateManager();
        }
        return instance;
    }

    /**
     * 替换素材列表（null 表示清空）并通知观察者
     */
    public synchronized void setData(List items) {
        // Because of the copy, later changes to the caller's list reach neither this holder nor
        // the observers. getData returns the stored copy itself.
        data = items == null ? null : new ArrayList(items);
        // Observable skips notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers(data);
    }

    public synchronized List getData() {
        return data;
    }

    public void setEditItems(List items) {
        setData(items);
    }

    public EditCallback getCallback() {
        return callback;
    }

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }
}
