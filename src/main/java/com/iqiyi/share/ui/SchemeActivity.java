/*
 * Entry point for launches that carry the iqiyi_launch_key and papaq_return_key extras. When both
 * are non-blank, launch key 100 or 101 (case-insensitive) picks a handler and any other value is
 * logged. When either is blank, FullCoverActivity opens and this activity finishes. A RESULT_OK
 * for request code 200 is passed back with the stored return key added.
 */
package com.iqiyi.share.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.common.toolbox.StringUtils;

public class SchemeActivity extends BaseActivity {
	private static final String TAG = SchemeActivity.class.getSimpleName();

	private String launchKey;
	private String returnKey;

	private void parseIntent() {
		Intent destItent = getIntent();
		if (destItent != null) {
			if (destItent.hasExtra("iqiyi_launch_key")) {
				launchKey = destItent
						.getStringExtra("iqiyi_launch_key");
			}
			if (destItent.hasExtra("papaq_return_key")) {
				returnKey = destItent
						.getStringExtra("papaq_return_key");
			}

			// A key read earlier stays set even if the other is missing, but both must be
			// non-blank to reach the launch-key branch.
			if (StringUtils.isNotBlank(launchKey)
					&& StringUtils.isNotBlank(returnKey)) {
				if (launchKey.equalsIgnoreCase("101")) {
					handleLaunchKey101();
				} else if (launchKey.equalsIgnoreCase("100")) {
					handleLaunchKey100();
				} else {
					QLog.e(TAG, "页面跳转参数解析不正确");
				}
			} else {
				openFullCover();
				finish();
			}

		}

	}

	private void handleLaunchKey100() {}

	private void handleLaunchKey101() {}

	private void openFullCover() {
		Intent i = new Intent(this, FullCoverActivity.class);
		startActivity(i);
	}

	@Override
	protected ComponentName getPageComponentName() {
		return getComponentName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent destItent) {
		super.onActivityResult(requestCode, resultCode, destItent);
		switch (requestCode) {
		case 200:
			if (resultCode == RESULT_OK) {
				QLog.p(TAG + "收到返回数据");
				// Adds the return key read in parseIntent to the result intent before passing it
				// on.
				destItent.putExtra("papaq_return_key", returnKey);
				setResult(RESULT_OK, destItent);

			}
			// Request 200 finishes this activity whatever the result code.
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		QLog.getTraceInfo();

		super.onCreate(savedInstanceState);
		parseIntent();

	}

	@Override
	protected void onDestroy() {
		QLog.getTraceInfo();

		super.onDestroy();
	}

}
