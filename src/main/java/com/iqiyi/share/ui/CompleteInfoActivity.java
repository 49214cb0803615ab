/*
 * Completes a phone registration: the phone number and auth code come in as intent extras, and the
 * user enters a nickname and a password. Submitting sends a POST_USER_REGISTER request through
 * RequestManager, with this activity as the callback. The submit button stays disabled until both
 * fields are non-blank. On success the login is saved under the phone number and the three
 * returned tokens go back in a RESULT_OK intent; on failure the error message is handed to a task
 * that runs half a second later.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.LoginHelper;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.model.LoginResult;
import com.iqiyi.share.ui.fragment.dialog.ProcessingDialog;
import com.iqiyi.share.ui.view.CustomActionView;

public class CompleteInfoActivity extends BaseActivity implements
		View.OnClickListener, DecodeListener {

	private String phoneNumber;
	private String authCode;
	private EditText firstInput;
	EditText secondInput;
	private CheckBox agreeCheck;
	private Button submitButton;
	private RequestManager requester;
	private ProcessingDialog progressDialog;
	
	/**
	 * Removes any earlier dialog with the same tag, then shows one that cannot be cancelled, so
	 * the user cannot dismiss it while the request is pending.
	 */
	private void showProgressDialog(int msgID) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(
				"processing_dialog");
		if (dialogFragment != null) {
			transaction.remove(dialogFragment);
		}
		transaction.addToBackStack(null);

		progressDialog = new ProcessingDialog();
		progressDialog.setMessage(getString(msgID));
		// Create and show the dialog.
		progressDialog.setAllowCancel(false);
		progressDialog.show(transaction, "processing_dialog");
	}
	
	private void finishWithTokens(String papaqi, String qichuan, String passport) {
		Intent data = new Intent();
		// These three keys are the ones EntryActivity.onActivityResult requires before it accepts
		// a login result.
		data.putExtra("papaqi_access_token", papaqi);
		data.putExtra("qichuan_op_token", qichuan);
		data.putExtra("passport_auth_token", passport);
		
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	final void updateSubmitState() {
		String uid = firstInput.getText().toString();
		String pwd = secondInput.getText().toString();
		
		// Reads the untrimmed text: a field of only spaces counts as blank and keeps the button
		// disabled, while "a " enables it and is later trimmed to "a" in onClick.
		if (!StringUtils.isNotBlank(uid) || !StringUtils.isNotBlank(pwd)) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}
	
	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isVisible()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected ActionBar setupActionBar(String title) {
		ActionBar actionBar = super
				.buildActionBar(getString(R.string.btn_back), title);
		CustomActionView customView = (CustomActionView) actionBar
				.getCustomView();
		customView.getLeftView().setOnClickListener(
				new BackButtonListener(
						this));

		return actionBar;
	}

	@Override
	protected ComponentName getComponent() {
		return getComponentName();
	}

	@Override
	public void onRequestFailed(RequestType requestType, int code, String message) {
		switch (requestType) {
			case POST_USER_REGISTER:
				// The progress dialog is not dismissed here; the message is passed to
				// ShowRegisterErrorTask, which runs on the main thread after 500 ms.
				new Handler().postDelayed(new ShowRegisterErrorTask(this, message), 500);
				break;
		}
	}

	@Override
	public void onRequestSuccess(RequestType requestType, Object result) {
		switch (requestType) {
			case POST_USER_REGISTER:
				dismissProgressDialog();
				ToastUtil.ToastShort(getApplicationContext(), R.string.register_success);
				LoginResult loginResult = (LoginResult)result;
				// The phone number is stored with the login, unlike the SNS login in
				// EntryActivity, which passes null.
				LoginHelper.saveLogin(getApplicationContext(), loginResult, phoneNumber);
				
				String papaqiToken = loginResult.getPapaqiAccessToken();
				String qichuanToken = loginResult.getQichuanOpToken();
				String passportToken = loginResult.getPassportAuthToken();
				finishWithTokens(papaqiToken, qichuanToken, passportToken);
				break;
		}
	}

	@Override
	protected void onNavigateBack() {
		super.onNavigateBack();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			showProgressDialog(R.string.registering);
			// The first input is sent as the nickname and the second as the password, both
			// trimmed.
			String userNick = firstInput.getText().toString().trim();
			String password = secondInput.getText().toString().trim();
			ApiRequest request = RequestBuilder.buildRegisterRequest(this, phoneNumber, 
					authCode, password, userNick);
			requester.sendRequest(RequestType.POST_USER_REGISTER, request, this);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_complete_info);

		setupActionBar(getString(R.string.complete_label));

		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phone_number");
		authCode = intent.getStringExtra("auth_code");

		firstInput = (EditText) findViewById(R.id.first_input);
		secondInput = (EditText) findViewById(R.id.second_input);
		
		firstInput.addTextChangedListener(new InputWatcher(this));
		secondInput.addTextChangedListener(new InputWatcher(this));
		// Combining the text class with the password variation makes the second field mask its
		// characters.
		secondInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);

		agreeCheck = (CheckBox) findViewById(R.id.agree_dragon);
		agreeCheck.setOnCheckedChangeListener(new AgreeCheckListener(this));

		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		
		// Called once here so the button starts disabled for empty fields; later edits go through
		// the InputWatcher on each input.
		updateSubmitState();
		requester = new RequestManager(this);
	}
}
