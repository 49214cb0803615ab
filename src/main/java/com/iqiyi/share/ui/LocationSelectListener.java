/*
 * Location dialog handler for PersonalInfoActivity: closes the dialog, then stores the province
 * and city ids in the activity and the profile, shows both names and submits the location field.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.model.City;
import com.iqiyi.share.model.Province;

/**
 * 选好了所在地（PersonalInfoActivity 的对话框）：显示并提交（省、市的 id 存在用户资料的 age、score 中，
 * 见 PersonalInfoActivity.refreshLocationText）。
 */
class LocationSelectListener implements com.iqiyi.share.ui.fragment.dialog.LocationSelectListener {

	private final PersonalInfoActivity activity;

	LocationSelectListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationSelected(Province province, City city) {
		activity.dismissLocationDialog();
		// Without a loaded profile nothing is stored or submitted.
		if (activity.myInfo == null) {
			return;
		}
		activity.provinceId = province.getId();
		activity.cityId = city.getId();
		activity.myInfo.setAge(activity.provinceId);
		activity.myInfo.setScore(activity.cityId);
		// The label is the province name, one space, then the city name.
		activity.locationText.setText(province.getName() + " " + city.getName());
		UserInfoUpdateCallback.submit(activity, UserInfoField.location);
	}
}
