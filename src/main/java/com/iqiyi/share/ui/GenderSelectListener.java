/*
 * Closes the gender dialog, then for either gender id stores the choice in the activity, the
 * profile and the label, and submits it.
 */
package com.iqiyi.share.ui;

import android.view.View;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.fragment.dialog.MultiItemClickListener;

/**
 * 选了性别（PersonalInfoActivity 的对话框）：显示并提交（"1" 男、"0" 女）。
 */
class GenderSelectListener implements MultiItemClickListener {

	private final PersonalInfoActivity activity;

	GenderSelectListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int id) {
		activity.dismissSelectDialog();
		// Any other id, or no loaded profile, only closes the dialog.
		if (activity.myInfo == null || (id != activity.GENDER_MALE && id != activity.GENDER_FEMALE)) {
			return;
		}
		boolean male = id == activity.GENDER_MALE;
		// Male gives 1 and "1", female gives 0 and "0".
		activity.gender = male ? 1 : 0;
		activity.myInfo.setGender(male ? "1" : "0");
		activity.genderText.setText(male ? R.string.personal_info_fragment_gender_male
				: R.string.personal_info_fragment_gender_female);
		UserInfoUpdateCallback.submit(activity, UserInfoField.gender);
	}
}
