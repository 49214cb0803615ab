/*
 * Shows a "processing" dialog fragment over a FragmentActivity, tagged so that a newer one
 * replaces the last, and returns it so the caller can close it later.
 */
package com.iqiyi.share.system;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iqiyi.share.ui.fragment.dialog.ProcessingDialogFragment;

/**
 * 显示常用对话框。
 */
public class DialogHelper {

	private static final String TAG_PROCESSING = "processing_dialog";

	private DialogHelper() {
	}

	/**
	 * 在界面上显示一个处理中的对话框（换掉已显示的），消息为字符串资源 messageId；后退键可关闭。
	 * context 不是 FragmentActivity 时不显示，返回 null。
	 */
	public static ProcessingDialogFragment showProcessingDialog(Context context, int messageId) {
		if (!(context instanceof FragmentActivity)) {
			return null;
		}
		FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Only one dialog is tracked, under TAG_PROCESSING; an earlier one is removed in the same
		// transaction that adds the new one.
		Fragment prev = fm.findFragmentByTag(TAG_PROCESSING);
		if (prev != null) {
			ft.remove(prev);
		}
		// The transaction goes on the back stack, so pressing Back pops it and dismisses the
		// dialog; show(ft, tag) commits it.
		ft.addToBackStack(null);
		ProcessingDialogFragment dialog = new ProcessingDialogFragment();
		dialog.setMessage(context.getString(messageId));
		dialog.show(ft, TAG_PROCESSING);
		return dialog;
	}
}
