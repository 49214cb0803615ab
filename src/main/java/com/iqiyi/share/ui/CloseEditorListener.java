/*
 * Delegates to closeEditor rather than finish, leaving the shutdown of the editor to the activity.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * ImageEditorActivity 的提示对话框的按钮：关闭编辑界面。
 */
class CloseEditorListener implements View.OnClickListener {

	private final ImageEditorActivity activity;

	CloseEditorListener(ImageEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeEditor();
	}
}
