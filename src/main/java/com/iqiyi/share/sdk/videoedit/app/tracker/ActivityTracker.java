package com.iqiyi.share.sdk.videoedit.app.tracker;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the record, preview and publish screens from piling up: the flow keeps one tracked screen
 * at a time, so tracking a screen closes the screens tracked before it that are still open.
 * Screens are held weakly.
 */
public class ActivityTracker {

    private static ActivityTracker instance;

    private final List<WeakReference<Activity>> tracked = new ArrayList<WeakReference<Activity>>();

    private ActivityTracker() {
    }

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Finishes the screens tracked earlier (other than activity) and tracks activity.
     */
    public synchronized void track(Activity activity) {
        boolean known = false;
        for (Iterator<WeakReference<Activity>> it = tracked.iterator(); it.hasNext();) {
            Activity old = it.next().get();
            if (old == activity) {
                known = true;
                continue;
            }
            if (old != null && !old.isFinishing()) {
                old.finish();
            }
            it.remove();
        }
        if (!known) {
            tracked.add(new WeakReference<Activity>(activity));
        }
    }
}
