/*
 * Sets the given location text on the activity's locationText when run, skipping the update while
 * that view is null.
 */
package com.iqiyi.share.ui;

/**
 * 在主线程显示所在地（PersonalInfoActivity）。
 */
class ProvinceTextRunnable implements Runnable {

	private final PersonalInfoActivity activity;
	private final String text;

	ProvinceTextRunnable(PersonalInfoActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		if (activity.locationText != null) {
			activity.locationText.setText(text);
		}
	}
}
