/*
 * Wraps the single-choice dialog so that callers add options with a selected flag and get back a
 * callback that takes only the id.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.view.View;

/**
 * 单选对话框（SingleItemSelectDialogFragment），点一项时回调它的 id；取消按钮关闭对话框，不回调。
 */
public class OptionDialog extends SingleItemSelectDialogFragment {

	/**
	 * The fragment tag is the simple class name, "OptionDialog".
	 */
	public static final String TAG = OptionDialog.class.getSimpleName();

	/**
	 * 选项的点击回调
	 */
	public interface IOptionDialogListener {
		void onItemClick(int id);
	}

	/**
	 * 加一个选项；selected 的选项显示为当前选中项
	 */
	public void addOption(String title, int id, boolean selected) {
		addItem(title, id, selected);
	}

	public void setListener(final IOptionDialogListener listener) {
		setListener(listener == null ? null : new OnItemSelectListener() {
			@Override
			public void onItemSelected(View view, int id) {
				// -1 is the cancel button and only closes the dialog. Every other id goes to the
				// listener, and the dialog is not closed here.
				if (id == -1) {
					dismissAllowingStateLoss();
				} else {
					listener.onItemClick(id);
				}
			}
		});
	}
}
