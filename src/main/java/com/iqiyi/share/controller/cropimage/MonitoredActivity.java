/*
 * Lets other objects follow this activity's create, start, stop and destroy steps. Listeners live
 * in one list changed by addListener and removeListener. Each of the four lifecycle overrides
 * first runs the framework's own handling, then calls the matching method on every registered
 * listener in the order they were added.
 */
package com.iqiyi.share.controller.cropimage;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public class MonitoredActivity extends Activity {

    private final ArrayList listeners = new ArrayList();

    public MonitoredActivity() {
    }

    /**
     * Duplicates are found with equals, so a listener added twice is still called only once per
     * event.
     */
    public void addListener(ActivityLifecycleListener activitylifecyclelistener) {
        if (!listeners.contains(activitylifecyclelistener)) {
            listeners.add(activitylifecyclelistener);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityLifecycleListener activitylifecyclelistener;
        // The loop body fetches the next listener and the update clause notifies it, so each
        // listener gets one call after super.onCreate. Adding or removing a listener from inside a
        // callback changes the list mid-iteration, and the iterator then throws
        // ConcurrentModificationException.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); 
                activitylifecyclelistener.onActivityCreated(this)) {
            activitylifecyclelistener = (ActivityLifecycleListener) iterator.next();
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        ActivityLifecycleListener activitylifecyclelistener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); 
                activitylifecyclelistener.onActivityDestroyed(this)) {
            activitylifecyclelistener = (ActivityLifecycleListener) iterator.next();
        }

    }

    protected void onStart() {
        super.onStart();
        ActivityLifecycleListener activitylifecyclelistener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); 
                activitylifecyclelistener.onActivityStarted(this)) {
            activitylifecyclelistener = (ActivityLifecycleListener) iterator.next();
        }

    }

    protected void onStop() {
        super.onStop();
        ActivityLifecycleListener activitylifecyclelistener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); 
                activitylifecyclelistener.onActivityStopped(this)) {
            activitylifecyclelistener = (ActivityLifecycleListener) iterator.next();
        }

    }

    public void removeListener(ActivityLifecycleListener activitylifecyclelistener) {
        listeners.remove(activitylifecyclelistener);
    }

}
