/*
 * A singleton Observable that keeps the last object passed to setData by reference. Each call
 * notifies every observer, even when the value is unchanged or null.
 */
package com.iqiyi.share.sdk.videoedit.core.state;

import java.util.Observable;

/**
 * 导入转码的共享结果（转码后的素材），改变时通知观察者。
 */
public class TranscodeObservable extends Observable {

    private static TranscodeObservable instance;

    private Object data;

    private TranscodeObservable() {
    }

    public static synchronized TranscodeObservable getInstance() {
        if (instance == null) {
            instance = new TranscodeObservable();
        }
        return instance;
    }

    public synchronized void setData(Object data) {
        this.data = data;
        setChanged();
        notifyObservers(data);
    }

    public synchronized Object getData() {
        return data;
    }
}
