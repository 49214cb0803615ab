/*
 * Shows a dialog with a title, a message, an input box and zero, one or two buttons, set up by the
 * caller before it is shown. onCreateView applies the stored texts, the hint and a numeric input
 * type, and restores the title, message, button texts and input text from saved state.
 * getInputText returns the trimmed text from the input box, or the initial text before the view
 * exists. onDestroy hides the soft keyboard before the base teardown.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.R;

/**
 * 带输入框对话框
 * 
 */
public class InputDialogFragment extends BaseDialogFragment {

	private String title, message, negativeText, positiveText, inputText, hint;
	/**
	 * Only TYPE_NUMBER changes the input box, which then gets a number keyboard; any other value
	 * leaves the layout's input type.
	 */
	private InputType inputType = InputType.TYPE_NOTMAL;
	/**
	 * Stored with the texts and handed to the click-listener objects built in onCreateView.
	 */
	DialogInterface.OnClickListener negativeListener, positiveListener;
	EditText inputView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hint and the input type are not saved, so after recreation they come only from the
		// setters.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("_mTitle");
			message = savedInstanceState.getString("_mMessage");
			inputText = savedInstanceState.getString("_mInputText");
			negativeText = savedInstanceState.getString("_mNegativeButtonText");
			positiveText = savedInstanceState.getString("_mPositiveButtonText");
		}
		View v = inflater.inflate(R.layout.fragment_input_dialog, container,
				false);
		TextView titleView = (TextView) v.findViewById(R.id.dialog_title);
		TextView messageView = (TextView) v.findViewById(R.id.dialog_message);
		inputView = (EditText) v.findViewById(R.id.input_view);
		if (inputType == InputType.TYPE_NUMBER) {
			inputView.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		}
		if (StringUtils.isNotBlank(title)) {
			titleView.setText(title);
		} else {
			// Unlike the alert dialog, a blank title or message hides its view here.
			titleView.setVisibility(View.GONE);
		}

		if (StringUtils.isNotBlank(message)) {
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}

		if (StringUtils.isNotBlank(inputText)) {
			inputView.setText(inputText);
			// Puts the cursor at the end; for "abc" the selection index is 3.
			inputView.setSelection(inputText.length());
		}
		if (!TextUtils.isEmpty(hint)) {
			inputView.setHint(hint);
		} else {
			// An empty or null hint clears any hint from the layout.
			inputView.setHint(null);
		}

		LinearLayout buttonsLayout = (LinearLayout) v
				.findViewById(R.id.buttons_layout);
		TextView negativeButton = (TextView) v
				.findViewById(R.id.negative_button);
		TextView positiveButton = (TextView) v
				.findViewById(R.id.positive_button);

		// A button is shown only when its text is not blank; with both texts blank, the whole
		// button row is hidden.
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

		negativeButton.setOnClickListener(new InputNegativeClickListener(this));
		positiveButton.setOnClickListener(new InputPositiveClickListener(this));
		return v;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNegativeButton(String negativeText, DialogInterface.OnClickListener l) {
		this.negativeText = negativeText;
		this.negativeListener = l;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPositiveButton(String positiveText, DialogInterface.OnClickListener l) {
		this.positiveText = positiveText;
		this.positiveListener = l;
	}

	public void setInputType(InputType inputType) {
		this.inputType = inputType;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * 输入框开始时的文字
	 */
	public void setInitialText(String text) {
		this.inputText = text;
	}

	/**
	 * 同 setInitialText
	 */
	public void setText(String text) {
		setInitialText(text);
	}

	/**
	 * 输入框中的文字（去掉首尾空白）；视图还没建立时为开始时的文字
	 */
	public String getInputText() {
		if (inputView == null) {
			return inputText;
		}
		// Example: " 12 " typed in the box returns "12"; before the view exists, the stored
		// initial text is returned untrimmed.
		return inputView.getText().toString().trim();
	}

	public boolean isShowing() {
		// Returns false before the dialog is created.
		return getDialog() != null && getDialog().isShowing();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("_mTitle", title);
		outState.putString("_mMessage", message);
		outState.putString("_mNegativeButtonText", negativeText);
		outState.putString("_mPositiveButtonText", positiveText);
		// The trimmed current text also replaces inputText, so it is both saved and shown again in
		// the next view.
		inputText = inputView.getText().toString().trim();
		outState.putString("_mInputText", inputText);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Does nothing when getActivity() returns null. HIDE_NOT_ALWAYS leaves a keyboard that was shown with
	 * SHOW_FORCED open.
	 */
	private void hideKeyboard() {
		Activity parent = getActivity();
		if (parent != null) {
			IBinder token = inputView.getWindowToken();

			InputMethodManager inputMgr = (InputMethodManager) parent
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onDestroy() {
		// The keyboard is hidden before super.onDestroy() is called.
		hideKeyboard();
		super.onDestroy();
	}
}
