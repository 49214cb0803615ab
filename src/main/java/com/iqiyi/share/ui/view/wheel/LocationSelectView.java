/*
 * Pairs a province wheel with a wheel showing the cities of the selected province. A change of the
 * province wheel, by hand or from code, calls back onChanged, which gives the city wheel that
 * province's cities and moves it back to the first one. The getters turn the wheels' current
 * indices back into Province and City objects from the stored list, so the selection is read when
 * asked for and never cached.
 */
package com.iqiyi.share.ui.view.wheel;

import android.content.Context;
import android.widget.LinearLayout;

import com.iqiyi.share.model.City;
import com.iqiyi.share.model.Province;
import com.iqiyi.share.ui.adapter.wheel.WheelAdapter;

import java.util.ArrayList;

/**
 * 选择所在地的两个滚轮：省和它的城市。换省时城市回到第一个。
 */
public class LocationSelectView extends LinearLayout implements OnWheelChangedListener {

	private static final int VISIBLE_ITEMS = 5;

	private final WheelView provinceWheel;
	private final WheelView cityWheel;
	/**
	 * A raw list of Province that is never null, since setProvinces replaces null with an empty
	 * list.
	 */
	private ArrayList provinces = new ArrayList();

	public LocationSelectView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		provinceWheel = new WheelView(context);
		cityWheel = new WheelView(context);
		provinceWheel.setVisibleItems(VISIBLE_ITEMS);
		cityWheel.setVisibleItems(VISIBLE_ITEMS);
		addView(provinceWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(cityWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// Only the province wheel is listened to; the city is read from cityWheel when it is asked
		// for.
		provinceWheel.addChangedListener(this);
	}

	/**
	 * 可选的省（Province 的列表，null 为没有）
	 */
	public void setProvinces(ArrayList provinces) {
		this.provinces = provinces != null ? provinces : new ArrayList();
		provinceWheel.setViewAdapter(new WheelAdapter(getContext(), this.provinces));
		// setViewAdapter clamps the index without calling the listeners, so the city wheel is
		// refreshed here directly.
		showCities(getCurProvince());
	}

	/**
	 * 选中 id 为 provinceId 的省和 id 为 cityId 的城市；找不到时为第一个
	 */
	public void setSelectedLocation(int provinceId, int cityId) {
		int provinceIndex = 0;
		for (int i = 0; i < provinces.size(); i++) {
			if (((Province) provinces.get(i)).getId() == provinceId) {
				provinceIndex = i;
				break;
			}
		}
		provinceWheel.setCurrentItem(provinceIndex);
		Province province = getCurProvince();
		// setCurrentItem calls onChanged only when the index changes, so this call resets the
		// cities even when the same province stays selected; an unknown cityId leaves the first
		// city selected.
		showCities(province);
		if (province != null) {
			ArrayList cities = province.getCities();
			for (int i = 0; i < cities.size(); i++) {
				if (((City) cities.get(i)).getId() == cityId) {
					cityWheel.setCurrentItem(i);
					break;
				}
			}
		}
	}

	/**
	 * 选中的省，没有省时为 null
	 */
	public Province getCurProvince() {
		int index = provinceWheel.getCurrentItem();
		return index >= 0 && index < provinces.size() ? (Province) provinces.get(index) : null;
	}

	/**
	 * 选中的城市，没有时为 null
	 */
	public City getCurCity() {
		Province province = getCurProvince();
		if (province == null) {
			return null;
		}
		int index = cityWheel.getCurrentItem();
		ArrayList cities = province.getCities();
		return index >= 0 && index < cities.size() ? (City) cities.get(index) : null;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			showCities(getCurProvince());
		}
	}

	private void showCities(Province province) {
		cityWheel.setViewAdapter(new WheelAdapter(getContext(), province == null ? null : province.getCities()));
		// A new adapter alone keeps the old index whenever it fits, such as city 3 of the last
		// province, so the index is put back to 0 here.
		cityWheel.setCurrentItem(0);
	}
}
