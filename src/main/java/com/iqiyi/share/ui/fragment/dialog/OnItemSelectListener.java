package com.iqiyi.share.ui.fragment.dialog;

import android.view.View;

/**
 * SingleItemSelectDialogFragment 的选择回调。
 */
public interface OnItemSelectListener {
	/**
	 * @param id 所选项的 id；取消按钮为 -1
	 */
	void onItemSelected(View view, int id);
}
