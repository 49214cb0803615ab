/*
 * Shows a modal busy indicator with an optional message. The dialog is made non-cancelable, and
 * the back key is handled in onKey instead: while keyBackDismissed is true, back runs
 * dismissCallback and closes the dialog. The message and flag are saved in onSaveInstanceState and
 * restored in onCreateView.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.R;

/**
 * Dialog: progress panel </br>
 *
 */
public class ProcessingDialogFragment extends BaseDialogFragment implements
		DialogInterface.OnKeyListener {

	private TextView messageView;

	private String message;

	/** 后退键是否可以关闭Dialog */
	private boolean keyBackDismissed;

	private DismissCallback dismissCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Restores the values written in onSaveInstanceState(Bundle). The key strings must match exactly, including
		// the "_mKeyBackDimissed" spelling.
		if (savedInstanceState != null) {// 还原 Dialog
			message = savedInstanceState.getString("_mMessage");

			keyBackDismissed = savedInstanceState
					.getBoolean("_mKeyBackDimissed");
		}

		View rootView = inflater.inflate(R.layout.layout_progress_dialog,
				container, false);

		messageView = (TextView) rootView.findViewById(R.id.message);

		if (StringUtils.isNotBlank(message)) {
			messageView.setText(message);
		}

		// Back presses reach onKey(...) through this listener even though the dialog is
		// non-cancelable.
		getDialog().setOnKeyListener(this);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate. Being non-cancelable means back and outside taps don't cancel
		// the dialog, which leaves back handling to onKey. keyBackDismissed starts true, and a
		// saved value overrides it in onCreateView.
		setCancelable(false);
		setKeyBackDismissed(true);
		super.onCreate(savedInstanceState);
	}

	public void setMessage(String message) {
		this.message = message;
		// Before the view exists, only the field is set; onCreateView shows it if it is not blank.
		if (messageView != null) {
			messageView.setText(this.message);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("_mMessage", message);
		outState.putBoolean("_mKeyBackDimissed", keyBackDismissed);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 对话框正显示在界面上
	 */
	public boolean isShowing() {
		return getDialog() != null && getDialog().isShowing();
	}

	/**
	 * 关闭对话框（界面已保存状态时也关闭）；没有显示时不做什么
	 */
	public void dismissDialog() {
		// When not added there is nothing to dismiss, so the call is skipped.
		if (isAdded()) {
			dismissAllowingStateLoss();
		}
	}

	/**
	 * 用户用后退键关闭或取消对话框时的回调
	 */
	public void setDismissCallback(DismissCallback dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	/**
	 * 设置点击后退键是否可以关闭Dialog
	 *
	 * @param keyBackDismissed
	 */
	public void setKeyBackDismissed(boolean keyBackDismissed) {
		this.keyBackDismissed = keyBackDismissed;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The callback runs before the default cancel handling.
		if (dismissCallback != null) {
			dismissCallback.onDismiss();
		}
		super.onCancel(dialog);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the back key with keyBackDismissed true is consumed, firing the callback and then
		// dismissing. Other keys return false and get normal handling.
		boolean hasConsumed = false;
		// 如果点击了返回键，则关闭Dialog
		if (keyCode == KeyEvent.KEYCODE_BACK && keyBackDismissed) {
			if (dismissCallback != null) {
				dismissCallback.onDismiss();
			}
			this.dismiss();
			hasConsumed = true;
		}
		return hasConsumed;
	}

}
