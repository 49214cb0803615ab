/*
 * Second step of phone registration or password reset: shows the number passed in the intent,
 * blocks a new code request during a countdown, and sends the typed code for checking. onCreate
 * reads the register flag, which picks both the action bar title and which check request is built
 * on submit. It then starts a 60-second countdown that keeps the resend link unclickable.
 * Submitting cancels the countdown and shows a processing dialog that onResume dismisses. Both
 * buttons route through onClick and share one RequestManager and one DataRequestCallback, which
 * initRequests creates lazily.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.system.DialogHelper;
import com.iqiyi.share.system.ShareExtraKeys;
import com.iqiyi.share.ui.fragment.dialog.ProcessingDialogFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneVerifyCodeRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = SplashActivity.class.getSimpleName();

	private RequestManager requestManager;
	private DataRequestCallback requestCallback;
	private ProcessingDialogFragment processingDialog;
	private Button submitButton;
	private TextView phoneNumberView;
	TextView sendCodeView;
	private EditText codeInput;
	/**
	 * Records whether the code field held text at the last check, so the submit background is
	 * swapped only when the field turns empty or non-empty.
	 */
	private boolean hasInput = false;
	String phoneNumber;
	String verifyCode;

	private Uri smsUri = Uri.parse("content://sms/");

	CountDownTimer countDownTimer;
	long remainingMillis;
	boolean isRegister = false;
	public Handler handler = new VerifyCodeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_verify_code);
		initViews();
		bindListeners();

		isRegister = getIntent().getBooleanExtra(
				ShareExtraKeys.EXTRA_IS_REGISTER, false);
		if (isRegister) {
			initActionBar(null, getString(R.string.actionbar_title_phone_reg));
		} else {
			initActionBar(null, getString(R.string.actionbar_title_phone_reset));
		}

		// startCountdown only builds the timer; starting it here keeps the resend link locked for
		// a minute after the screen opens.
		startCountdown(60 * 1000, 1000);
		if (countDownTimer != null) {
			countDownTimer.start();
		}
	}

	/**
	 * Replaces any existing timer with a new one that runs millisInFuture ms and ticks every count
	 * ms, and locks the resend link until it finishes; the caller must call start() itself.
	 */
	private void startCountdown(int millisInFuture, int count) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		sendCodeView.setClickable(false);
		countDownTimer = new CountDownTimer(millisInFuture, count) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 500 ms before dividing rounds to the nearest second: 59,600 ms left gives
				// 60,100 / 1000 = 60, not 59.
				sendCodeView
						.setText(String
								.format(getString(R.string.send_outmessage_reget_info),
										(millisUntilFinished + 500) / 1000));
			}

			@Override
			public void onFinish() {
				// When the countdown ends, the label turns into the resend text and the link
				// becomes clickable again.
				sendCodeView.setText(null);
				sendCodeView.setText(R.string.send_outmessage_reget);
				sendCodeView.setClickable(true);
			}

		};
	}

	private void initViews() {
		submitButton = (Button) findViewById(R.id.send_code_submit);
		phoneNumberView = (TextView) findViewById(R.id.registered_number);
		sendCodeView = (TextView) findViewById(R.id.send_outmessage);
		codeInput = (EditText) findViewById(R.id.input_code);
		// The number comes from the phone_number extra; it is shown here and sent with every
		// request.
		phoneNumber = getIntent().getStringExtra("phone_number");
		phoneNumberView.setText(phoneNumber);
	}

	private void bindListeners() {
		sendCodeView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateSubmitButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				// do nothing
			}
		});
	}

	private void initRequests() {
		if (requestManager == null) {
			requestManager = new RequestManager(this);
		}
		if (requestCallback == null) {
			requestCallback = new DataRequestCallback(this);
		}
	}

	/**
	 * Called on every text change; submit stays enabled only while the field holds text.
	 */
	final void updateSubmitButton() {
		String s = codeInput.getText().toString();
		if (hasInput) {
			if (TextUtils.isEmpty(s)) {
				hasInput = false;
				submitButton.setBackground(getResources().getDrawable(
						R.drawable.button_submit));
			}
		} else {
			if (!TextUtils.isEmpty(s)) {
				hasInput = true;
				submitButton.setBackground(getResources().getDrawable(
						R.drawable.button_submit_ok));
			}
		}
		submitButton.setEnabled(hasInput);
	}

	/**
	 * The field is cleared after dismissing, so later calls do nothing until a new dialog is
	 * shown.
	 */
	final void dismissProcessingDialog() {
		if (null != processingDialog && processingDialog.isShowing()) {
			processingDialog.dismissDialog();
			processingDialog = null;
		}
	}

	@Override
	protected ComponentName getActivityComponent() {
		return getComponentName();
	}

	/**
	 * Looks only at the newest SMS from the last ten minutes (date after now minus 600,000 ms,
	 * newest first). If its sender equals the fixed address and its body contains six digits in a
	 * row, the first such run fills the code field. A null cursor fills nothing.
	 */
	public void autoFillVerifyCode() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body", "address", "person" };
		String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
		Cursor cur = cr.query(smsUri, projection, where, null, "date desc");
		if (null == cur) {
			return;
		}
		if (cur.moveToNext()) {
			String number = cur.getString(cur.getColumnIndex("address"));// 手机号
			String body = cur.getString(cur.getColumnIndex("body"));

			Pattern pattern = Pattern.compile("\\d{6}");
			Matcher matcher = pattern.matcher(body);
			if (matcher.find() && number != null
					&& number.equals("106900000000000")) {
				String code = matcher.group().substring(0, 6);
				if (codeInput != null) {
					codeInput.setText(code);
				}
			}
		}
		cur.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For request code 202, the launched screen's result is passed back unchanged and this
		// screen closes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 202:
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			}
		}
	}

	@Override
	public void onClick(View item) {
		int id = item.getId();

		Log.d(TAG, "click id is " + id);

		switch (id) {
		case R.id.send_code_submit:
			verifyCode = codeInput.getText().toString();
			processingDialog = DialogHelper.showProcessingDialog(this,
					(R.string.processing_dialog_hint_info));

			// No null check is needed here: onCreate creates the timer, and only onDestroy clears
			// it.
			countDownTimer.cancel();
			initRequests();

			// Both branches send the same request type to the same callback; only the way the
			// check request is built depends on isRegister.
			if (isRegister) {
				HttpRequest request = RequestFactory.buildRegisterCheckCodeRequest(this
						.getApplicationContext(), verifyCode, phoneNumber);
				requestManager.sendRequest(
						DataRequestType.DATA_REQUEST_TYPE_SEND_CHECK_CODE,
						request, requestCallback);
			} else {
				HttpRequest request = RequestFactory.buildCheckCodeRequest(verifyCode,
						phoneNumber, isRegister);
				requestManager.sendRequest(
						DataRequestType.DATA_REQUEST_TYPE_SEND_CHECK_CODE,
						request, requestCallback);
			}
			break;
		// Resend asks the server to check the number again, passing the register flag, under the
		// check-phone request type.
		case R.id.send_outmessage:
			initRequests();
			HttpRequest request = RequestFactory.buildCheckPhoneRequest(this,
					phoneNumber, isRegister);
			requestManager.sendRequest(
					DataRequestType.DATA_REQUEST_TYPE_CHECK_PHONE_NUM, request,
					requestCallback);
			break;
		}
	}

	@Override
	protected void onResume() {
		// A processing dialog still showing when the screen comes back is closed first.
		dismissProcessingDialog();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching views after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}
}
