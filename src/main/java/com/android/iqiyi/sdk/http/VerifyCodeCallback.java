/*
 * Shows the outcome of the example's verification code request as a short toast: the width and
 * height when a Bitmap came, the result's text for any other result, or the status and message of
 * a failure.
 */
package com.android.iqiyi.sdk.http;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.iqiyi.sdk.http.core.response.ResponseListener;

/**
 * The example's verification code request: tells the size of the picture that came, or why none
 * came.
 */
class VerifyCodeCallback implements ResponseListener {

	private final Example activity;

	VerifyCodeCallback(Example activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		// Once the activity is finishing, no toast is shown on it.
		if (activity.isFinishing()) {
			return;
		}
		String text = result instanceof Bitmap
				? "verify code " + ((Bitmap) result).getWidth() + "x" + ((Bitmap) result).getHeight()
				: "verify code: " + result;
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(int statusCode, String message) {
		if (!activity.isFinishing()) {
			Toast.makeText(activity, "verify code failed: " + statusCode + " " + message, Toast.LENGTH_SHORT).show();
		}
	}
}
