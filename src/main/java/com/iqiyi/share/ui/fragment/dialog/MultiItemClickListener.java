package com.iqiyi.share.ui.fragment.dialog;

import android.view.View;

/**
 * MultiItemSelectDialogFragment 的点击回调。
 */
public interface MultiItemClickListener {
	/**
	 * @param id 所点的项的 id（addItem 时给出）；取消按钮为 -1，确定按钮为 -2
	 */
	void onItemClick(View view, int id);
}
