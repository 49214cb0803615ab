/*
 * Saves the introduction only when the activity's isValid flag is set and the trimmed text
 * measures no more than MAX_LENGTH; a longer text gets a toast and the screen stays open,
 * otherwise RESULT_OK is set and the activity finishes.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.R;
import com.iqiyi.share.system.ShareExtraKeys;

/**
 * 保存个人介绍（PersonalInfoEditIntroductionActivity）：不空、不超过 30 个字（ASCII 算半个）时，把新
 * 介绍（ShareExtraKeys.EXTRA_NEW_INTRODUCTION）返回给调用者。
 */
class SaveIntroductionClickListener implements View.OnClickListener {

	/**
	 * A float because the measured length can be fractional: under the counting rule in the class
	 * comment, 60 ASCII letters count as 30 and pass, while 61 count as 30.5 and are rejected.
	 */
	private static final float MAX_LENGTH = 30f;

	private final PersonalInfoEditIntroductionActivity activity;

	SaveIntroductionClickListener(PersonalInfoEditIntroductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isValid) {
			return;
		}
		// Trimmed before measuring, so spaces at either end neither count nor get saved.
		String introduction = activity.introductionEdit.getText().toString().trim();
		if (StringUtils.getExactTextLength(introduction) > MAX_LENGTH) {
			Toast.makeText(activity, R.string.error_signature_len, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra(ShareExtraKeys.EXTRA_NEW_INTRODUCTION, introduction);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
