/*
 * Supplies a wheel's entries by index. Province and City items give their names, other items give
 * toString, and null elements give an empty string.
 */
package com.iqiyi.share.ui.adapter.wheel;

import android.content.Context;

import com.iqiyi.share.model.City;
import com.iqiyi.share.model.Province;

import java.util.ArrayList;

/**
 * WheelView 的各项：省（Province）、城市（City）显示它们的名字，其他对象显示 toString()。
 */
public class WheelAdapter {

	private final Context context;
	private final ArrayList items;

	public WheelAdapter(Context context, ArrayList items) {
		this.context = context;
		// A null list becomes an empty one, so the count is 0 and every lookup returns null.
		this.items = items != null ? items : new ArrayList();
	}

	public int getItemsCount() {
		return items.size();
	}

	/**
	 * 第 index 项的文字，超出范围时为 null
	 */
	public String getItemText(int index) {
		// For example, with three items, index 3 or -1 gives null instead of an exception.
		if (index < 0 || index >= items.size()) {
			return null;
		}
		Object item = items.get(index);
		if (item instanceof Province) {
			return ((Province) item).getName();
		}
		if (item instanceof City) {
			return ((City) item).getName();
		}
		return item == null ? "" : item.toString();
	}

	public Object getItem(int index) {
		return index < 0 || index >= items.size() ? null : items.get(index);
	}
}
