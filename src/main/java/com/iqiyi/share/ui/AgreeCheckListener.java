/*
 * Keeps the submit button disabled while the agreement box is unchecked; checking it leaves the
 * decision to the activity's check of the inputs.
 */
package com.iqiyi.share.ui;

import android.widget.CompoundButton;

import com.iqiyi.share.R;

/**
 * CompleteInfoActivity 的“同意用户协议”：不同意时不能提交，同意时按输入决定。
 */
class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final CompleteInfoActivity activity;

	AgreeCheckListener(CompleteInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.updateSubmitState();
		} else {
			activity.findViewById(R.id.submit_button).setEnabled(false);
		}
	}
}
