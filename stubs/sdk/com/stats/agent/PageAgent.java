// Stand-in for the page-statistics SDK (com.stats.agent), which no package registry serves.
// Only the members this app calls; page visits are logged instead of reported.
package com.stats.agent;

import android.app.Fragment;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A page (here a Fragment) starts in its onResume and ends in its onPause; each visit is logged
 * with how long the page was shown.
 */
public class PageAgent {

    private static final String TAG = "PageAgent";
    private static final Map<String, Long> started = new HashMap<String, Long>();

    private PageAgent() {
    }

    public static synchronized void onResume(Fragment page) {
        started.put(page.getClass().getName(), System.currentTimeMillis());
    }

    public static synchronized void onPause(Fragment page) {
        String name = page.getClass().getName();
        Long start = started.remove(name);
        if (start != null) {
            Log.i(TAG, name + " shown for " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
