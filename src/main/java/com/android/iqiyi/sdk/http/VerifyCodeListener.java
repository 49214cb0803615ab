/*
 * Writes each answer or failure to the HTTP SDK log under the activity's class name, so nothing
 * shows while HttpLog is disabled.
 */
package com.android.iqiyi.sdk.http;

import com.android.iqiyi.sdk.http.core.HttpLog;
import com.android.iqiyi.sdk.http.core.response.ResponseListener;

/**
 * The example's own listener of answers: logs them.
 */
class VerifyCodeListener implements ResponseListener {

	private final Example activity;

	VerifyCodeListener(Example activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		HttpLog.d(activity.getClass().getSimpleName() + " got " + result);
	}

	@Override
	public void onFailure(int statusCode, String message) {
		// statusCode is -1 when no answer came or parsing failed.
		HttpLog.d(activity.getClass().getSimpleName() + " failed " + statusCode + " " + message);
	}
}
