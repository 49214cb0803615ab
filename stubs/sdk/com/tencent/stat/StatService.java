// Stand-in for the Tencent MTA statistics SDK (com.tencent.stat), which no package registry serves.
// Only the members this app calls; page visits are logged instead of reported.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A page (the Activity of the given context) starts with onResume and ends with onPause; each
 * visit is logged with how long the page was shown.
 */
public class StatService {

	private static final String TAG = "StatService";
	private static final Map<String, Long> started = new HashMap<String, Long>();

	private StatService() {
	}

	public static synchronized void onResume(Context context) {
		if (context != null) {
			started.put(context.getClass().getName(), System.currentTimeMillis());
		}
	}

	public static synchronized void onPause(Context context) {
		if (context == null) {
			return;
		}
		String name = context.getClass().getName();
		Long start = started.remove(name);
		if (start != null) {
			Log.i(TAG, name + " shown for " + (System.currentTimeMillis() - start) + " ms");
		}
	}
}
