/*
 * Shows a dialog with a title, a message, an optional check box and zero, one or two buttons.
 * Callers set texts and listeners before showing it; onCreateView reads them once, and a button is
 * shown only when its text is not blank. A click goes to that button's listener, or dismisses the
 * dialog when no listener is set. Only the four texts are written to saved state, so after
 * recreation the listeners are null and both buttons fall back to dismissing. onCreateDialog
 * applies the key listener and the outside-touch setting, and onDismiss reports to
 * dismissCallback.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.R;

/**
 * 可以0 1 2 个按钮的对话框
 * 
 */
public class AlertDialogFragment extends BaseDialogFragment {

	private String title, message, negativeText, positiveText;
	private boolean showCheckbox = false;
	View.OnClickListener negativeListener, positiveListener;
	DismissListener dialogListener;
	/**
	 * Defaults to true, so a tap outside the dialog cancels it unless
	 * setCanceledOnTouchOutside(false) is called before onCreateDialog.
	 */
	private boolean cancelOnTouchOutside = true;
	/**
	 * Mirrors the check box, written by AlertCheckListener on every change.
	 */
	boolean dismissed = false;
	private DialogInterface.OnKeyListener keyListener = null;
	private OnDismissCallback dismissCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		boolean hideTitle = false;
		if (args != null) {
			// The key_hide_title argument hides both the title and the line under it.
			hideTitle = args.getBoolean("key_hide_title", false);
		}
		// Saved values override whatever the setters stored, so a recreated dialog shows its
		// earlier texts.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("_mTitle");
			message = savedInstanceState.getString("_mMessage");
			negativeText = savedInstanceState.getString("_mNegativeButtonText");
			positiveText = savedInstanceState.getString("_mPositiveButtonText");
		}
		View v = inflater.inflate(R.layout.fragment_alert_dialog, container,
				false);
		TextView titleView = (TextView) v.findViewById(R.id.dialog_title);
		View lineView = v.findViewById(R.id.line_view);
		if (hideTitle) {
			titleView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}

		TextView messageView = (TextView) v.findViewById(R.id.dialog_message);
		// A blank title or message leaves the layout's own text in place rather than clearing it.
		if (StringUtils.isNotBlank(title)) {
			titleView.setText(title);
		}

		if (StringUtils.isNotBlank(message)) {
			messageView.setText(message);
		}

		LinearLayout buttonsLayout = (LinearLayout) v
				.findViewById(R.id.buttons_layout);
		TextView negativeButton = (TextView) v
				.findViewById(R.id.negative_button);
		TextView positiveButton = (TextView) v
				.findViewById(R.id.positive_button);

		// 显示复选框
		View dimissChildView = v.findViewById(R.id.dismiss_layout);
		// The check box row is visible only when showCheckbox is true; its listener is attached
		// either way.
		if (showCheckbox) {
			dimissChildView.setVisibility(View.VISIBLE);
		} else {
			dimissChildView.setVisibility(View.GONE);
		}
		CheckBox dismissCheckBox = (CheckBox) v
				.findViewById(R.id.dismiss_checkbox);
		dismissCheckBox
				.setOnCheckedChangeListener(new AlertCheckListener(this));
		// Example: a blank negativeText with a positiveText of "OK" takes the third branch,
		// showing only the positive button and the button row.
		if (StringUtils.isBlank(negativeText)
				&& StringUtils.isBlank(positiveText)) {
			// 没有按钮
			negativeButton.setVisibility(View.GONE);
			positiveButton.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.GONE);

		} else if (StringUtils.isNotBlank(negativeText)
				&& StringUtils.isBlank(positiveText)) {
			// 只有负面按钮
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(negativeText);
			positiveButton.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.VISIBLE);

		} else if (StringUtils.isBlank(negativeText)
				&& StringUtils.isNotBlank(positiveText)) {
			// 只有正面按钮
			negativeButton.setVisibility(View.GONE);
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(positiveText);
			buttonsLayout.setVisibility(View.VISIBLE);

		} else {
			// 两个都有文字
			negativeButton.setText(negativeText);
			positiveButton.setText(positiveText);
			negativeButton.setVisibility(View.VISIBLE);
			positiveButton.setVisibility(View.VISIBLE);
			buttonsLayout.setVisibility(View.VISIBLE);
		}

		// Listeners are attached even to hidden buttons; a hidden button cannot be clicked, so
		// this does no harm.
		negativeButton.setOnClickListener(new NegativeClickListener(this));
		positiveButton.setOnClickListener(new PositiveClickListener(this));
		return v;

	}

	/**
	 * The text setters only store values; they must run before onCreateView, which reads them
	 * once.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setNegativeButton(String negativeText,
			View.OnClickListener negativeListener) {
		this.negativeText = negativeText;
		this.negativeListener = negativeListener;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPositiveButton(String positiveText,
			View.OnClickListener positiveListener) {
		this.positiveText = positiveText;
		this.positiveListener = positiveListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (keyListener != null) {
			dialog.setOnKeyListener(keyListener);
		}
		// Applied here, so setCanceledOnTouchOutside has an effect only if it is called before the
		// dialog is created.
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		return dialog;
	}

	/**
	 * The texts are written before super.onSaveInstanceState(), under the same keys read back when the view is
	 * built.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("_mTitle", title);
		outState.putString("_mMessage", message);
		outState.putString("_mNegativeButtonText", negativeText);
		outState.putString("_mPositiveButtonText", positiveText);
		super.onSaveInstanceState(outState);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		cancelOnTouchOutside = cancel;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs after the base dismissal, for every dismissal path, including button clicks and
		// cancels.
		if (dismissCallback != null) {
			dismissCallback.onDismissed();
		}
	}

	/**
	 * The "don't show again" box: its state is kept in dismissed and passed to the dismiss
	 * listener, if one is set.
	 */
	private static class AlertCheckListener implements CompoundButton.OnCheckedChangeListener {
		private final AlertDialogFragment fragment;

		AlertCheckListener(AlertDialogFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			fragment.dismissed = isChecked;
			if (fragment.dialogListener != null) {
				fragment.dialogListener.onDismissChecked(isChecked);
			}
		}
	}

	/**
	 * The negative button: calls its listener, which then decides about the dialog; without a
	 * listener the button closes the dialog.
	 */
	private static class NegativeClickListener implements View.OnClickListener {
		private final AlertDialogFragment fragment;

		NegativeClickListener(AlertDialogFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			if (fragment.negativeListener != null) {
				fragment.negativeListener.onClick(v);
			} else {
				// dismissAllowingStateLoss does not throw if the click comes after the state has
				// been saved.
				fragment.dismissAllowingStateLoss();
			}
		}
	}

	/**
	 * The positive button: calls its listener, which then decides about the dialog; without a
	 * listener the button closes the dialog.
	 */
	private static class PositiveClickListener implements View.OnClickListener {
		private final AlertDialogFragment fragment;

		PositiveClickListener(AlertDialogFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			if (fragment.positiveListener != null) {
				fragment.positiveListener.onClick(v);
			} else {
				// dismissAllowingStateLoss does not throw if the click comes after the state has
				// been saved.
				fragment.dismissAllowingStateLoss();
			}
		}
	}
}
