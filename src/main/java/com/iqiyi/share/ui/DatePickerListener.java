/*
 * Records the chosen day as local midnight in milliseconds, shows it with the activity's date
 * format and rechecks submit.
 */
package com.iqiyi.share.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选好了生日（AddMoreInfoGuideActivity）：记下并显示；不能晚于今天。
 */
class DatePickerListener implements DatePickerDialog.OnDateSetListener {

	private final AddMoreInfoGuideActivity activity;

	DatePickerListener(AddMoreInfoGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar selected = Calendar.getInstance();
		selected.clear();
		selected.set(year, month, day);
		// A later day is rejected with no message and the old choice is kept; today passes,
		// because its midnight is before the current time.
		if (selected.after(Calendar.getInstance())) {
			return;
		}
		activity.birthdayMills = selected.getTimeInMillis();
		activity.birthdayText.setText(activity.dateFormat.format(selected.getTime()));
		activity.updateSubmitEnabled();
	}
}
