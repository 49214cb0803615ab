/*
 * Binds TvDevice rows to the platform's single-choice row layout and shows each device's name, or
 * its id when the name is null. A check mark appears only in push mode and follows each device's
 * selected flag.
 */
package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.iqiyi.share.model.TvDevice;

import java.util.ArrayList;

/**
 * 电视列表（MyTVActivity）的行：电视的名字；推送模式下带选中标记，标出要推送到的电视。
 */
public class TvDeviceAdapter extends ItemListAdapter<TvDevice> {

	private final Context context;
	private boolean pushMode;

	public TvDeviceAdapter(Context context) {
		super(TvDevice.class);
		this.context = context;
	}

	/**
	 * The parameter shadows the inherited items field: this.items is emptied, and then the new
	 * list goes to the superclass's addData.
	 */
	public void setItems(ArrayList items) {
		this.items.clear();
		addData(items, false);
	}

	public void setPushMode(boolean pushMode) {
		this.pushMode = pushMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		TvDevice device = items.get(position);
		text.setText(device.getName() != null ? device.getName() : device.getId());
		if (pushMode) {
			text.setCheckMarkDrawable(device.isSelected() ? android.R.drawable.checkbox_on_background
					: android.R.drawable.checkbox_off_background);
		} else {
			text.setCheckMarkDrawable(null);
		}
		// This is also false outside push mode, so a recycled row never keeps an old check.
		text.setChecked(pushMode && device.isSelected());
		return convertView;
	}
}
