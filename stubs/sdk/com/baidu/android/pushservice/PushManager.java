// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice), which no package registry serves.
// Only the members this app calls. There is no push service to bind to here: see startWork.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the push work of the app. Binding needs the push service and its server, which cannot be
 * reached from a stand-in, so the bind is answered as failed: the app's receiver gets the
 * ACTION_RECEIVE "method_bind" broadcast with a nonzero error code and no channel.
 */
public class PushManager {

	/** Error code of a bind that could not reach the push service (network error). */
	static final int ERROR_SERVICE_UNREACHABLE = 10001;

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent answer = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		answer.setPackage(context.getPackageName());
		answer.putExtra("method", PushMessageReceiver.METHOD_BIND);
		answer.putExtra("error_msg", ERROR_SERVICE_UNREACHABLE);
		context.sendBroadcast(answer);
	}
}
