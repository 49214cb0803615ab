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
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Restores the values written in e(Bundle). The key strings must match exactly, including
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

		c().setOnKeyListener(this);

		return rootView;
	}

	@Override
	public void a(Bundle savedInstanceState) {
		// Back-key dismissal is switched on for every new instance. setKeyBackDismissed(false)
		// after creation turns it off.
		b(false);
		setKeyBackDismissed(true);
		super.a(savedInstanceState);
	}

	public void setMessage(String message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(this.message);
		}
	}

	@Override
	public void e(Bundle outState) {
		outState.putString("_mMessage", message);
		outState.putBoolean("_mKeyBackDimissed", keyBackDismissed);
		super.e(outState);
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
		// The callback runs before the superclass cancel handling.
		if (dismissCallback != null) {
			dismissCallback.onDismiss();
		}
		super.onCancel(dialog);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean hasConsumed = false;
		// 如果点击了返回键，则关闭Dialog
		if (keyCode == KeyEvent.KEYCODE_BACK && keyBackDismissed) {
			if (dismissCallback != null) {
				dismissCallback.onDismiss();
			}
			this.a();
			hasConsumed = true;
		}
		return hasConsumed;
	}

}
