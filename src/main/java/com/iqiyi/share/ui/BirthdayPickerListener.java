/*
 * Turns the chosen day into seconds, shows it as yyyy.MM.dd and submits the birthday field through
 * UserInfoUpdateCallback.
 */
package com.iqiyi.share.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选好了生日（PersonalInfoActivity）：显示并提交（生日存为秒数）。
 */
class BirthdayPickerListener implements DatePickerDialog.OnDateSetListener {

	private final PersonalInfoActivity activity;

	BirthdayPickerListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// If the user info is not loaded, the choice is dropped.
		if (activity.myInfo == null) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time fields, so the value is local midnight of the chosen day; month
		// is zero-based, as DatePicker passes it.
		calendar.clear();
		calendar.set(year, month, day);
		// For example, 1990-01-01 at local midnight in UTC+8 gives 631123200.
		activity.birthday = calendar.getTimeInMillis() / 1000L;
		activity.myInfo.setRegisterTime(activity.birthday);
		activity.birthdayText.setText(new SimpleDateFormat("yyyy.MM.dd").format(calendar.getTime()));
		UserInfoUpdateCallback.submit(activity, UserInfoField.birthday);
	}
}
