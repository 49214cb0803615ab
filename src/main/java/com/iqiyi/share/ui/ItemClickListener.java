/*
 * Tap handler for MyTVActivity's device list: stores the tapped device as selectedItem, then
 * either marks it as the push target and redraws, or opens its options.
 */
package com.iqiyi.share.ui;

import android.view.View;
import android.widget.AdapterView;

import com.iqiyi.share.model.TvDevice;
import com.iqiyi.share.system.AppPreferences;

/**
 * 点了电视列表中的一台：推送模式下选它作推送的目标（记下来，下次还选它）；否则弹出它的选项（改名、
 * 删除）。
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	private final MyTVActivity activity;

	ItemClickListener(MyTVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps with no list, or outside the list's range, are ignored.
		if (activity.items == null || position < 0 || position >= activity.items.size()) {
			return;
		}
		TvDevice device = (TvDevice) activity.items.get(position);
		activity.selectedItem = device;
		if (activity.isPushMode) {
			// Afterwards exactly one device is selected, compared by reference.
			for (Object item : activity.items) {
				((TvDevice) item).setSelected(item == device);
			}
			AppPreferences.setPushUserId(activity.getApplicationContext(), device.getId());
			activity.itemAdapter.notifyDataSetChanged();
		} else {
			activity.showItemSelectDialog();
		}
	}
}
