/*
 * Saves the nickname only when the activity's hasChanged flag is set and the trimmed text is not
 * empty; an all-digit name gets a toast and the screen stays open, otherwise RESULT_OK is set and
 * the activity finishes.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.iqiyi.share.R;
import com.iqiyi.share.system.ShareExtraKeys;

/**
 * 保存昵称（PersonalInfoEditNickActivity）：改过且不全是数字时，把新昵称
 * （ShareExtraKeys.EXTRA_NEW_NICKNAME）返回给调用者。
 */
class NickSaveClickListener implements View.OnClickListener {

	private final PersonalInfoEditNickActivity activity;

	NickSaveClickListener(PersonalInfoEditNickActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.hasChanged) {
			return;
		}
		// Trimmed first, so a name of only spaces counts as empty and is ignored without any
		// message.
		String nickname = activity.nicknameEdit.getText().toString().trim();
		if (nickname.length() == 0) {
			return;
		}
		if (activity.isAllDigits(nickname)) {
			Toast.makeText(activity, R.string.error_illegal_nickname, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra(ShareExtraKeys.EXTRA_NEW_NICKNAME, nickname);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
