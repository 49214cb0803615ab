/*
 * Turns the bottom list dialog's two-argument item callback into one that takes only the id.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.view.View;

/**
 * 从底部弹出的选项列表（MultiItemSelectDialogFragment），点一项时回调它的 id；取消按钮不回调。
 */
public class ItemSelectDialog extends MultiItemSelectDialogFragment {

	/**
	 * 选项的点击回调
	 */
	public interface ItemSelectDialogListener {
		void onItemClick(int id);
	}

	public void setListener(final ItemSelectDialogListener listener) {
		// A null listener clears the parent's listener rather than being wrapped.
		setListener(listener == null ? null : new MultiItemClickListener() {
			@Override
			public void onItemClick(View view, int id) {
				// -1 is the cancel button, so it closes the dialog. The confirm id -2 and every
				// item id go to the listener.
				if (id == -1) {
					dismissAllowingStateLoss();
				} else {
					listener.onItemClick(id);
				}
			}
		});
	}
}
