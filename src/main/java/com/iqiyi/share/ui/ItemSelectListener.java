/*
 * Options dialog handler for MyTVActivity: closes the dialog, then opens either the rename input
 * prefilled with the current name or the delete confirmation.
 */
package com.iqiyi.share.ui;

import android.view.View;

import com.iqiyi.share.ui.fragment.dialog.MultiItemClickListener;

/**
 * 电视的选项（MyTVActivity.showItemSelectDialog）：769 改名，770 删除（先确认），取消（-1）只关掉选项。
 */
class ItemSelectListener implements MultiItemClickListener {

	static final int ITEM_RENAME = 769;
	static final int ITEM_DELETE = 770;

	private final MyTVActivity activity;

	ItemSelectListener(MyTVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int id) {
		activity.dismissItemSelectDialog();
		if (id == ITEM_RENAME) {
			// With no selected device, the input opens with a null name.
			activity.showInputDialog(activity.selectedItem == null ? null : activity.selectedItem.getName());
		} else if (id == ITEM_DELETE) {
			activity.showAlertDialog();
		}
	}
}
