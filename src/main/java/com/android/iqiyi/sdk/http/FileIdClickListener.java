package com.android.iqiyi.sdk.http;

import android.view.View;

/**
 * The example's button: asks for a verification code.
 */
class FileIdClickListener implements View.OnClickListener {

	private final Example activity;

	FileIdClickListener(Example activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestVerifyCode();
	}
}
