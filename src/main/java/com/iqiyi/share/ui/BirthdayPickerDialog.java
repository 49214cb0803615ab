/*
 * Caps the date picker at the moment the dialog is built, so days after today cannot be chosen.
 */
package com.iqiyi.share.ui;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 选生日（PersonalInfoActivity）：最晚为今天。
 */
class BirthdayPickerDialog extends DatePickerDialog {

	BirthdayPickerDialog(Context context, PersonalInfoActivity activity, OnDateSetListener listener, int year,
			int month, int day) {
		super(context, listener, year, month, day);
		getDatePicker().setMaxDate(System.currentTimeMillis());
	}
}
