/*
 * Collects a phone number for registration or, when EXTRA_IS_MODIFY is set, for changing the bound
 * number. A text watcher keeps Next enabled only while the trimmed input matches the mobile-number
 * pattern. Tapping Next shows a processing dialog and sends a check-phone request whose result
 * goes to CheckPhoneCallback. A later OK result for request code 201 finishes this screen,
 * returning either the number or the child's data. onResume closes any processing dialog still
 * open.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class PhoneNumVerifyRegisterActivity extends BaseActivity
        implements View.OnClickListener {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private LinearLayout phoneContainer;
    EditText phoneEdit;
    private Button nextButton;
    private TextView agreementText;
    /**
     * Remembers the last validity, so the button background is swapped only when the state
     * changes.
     */
    private boolean phoneValid = false;

    private CheckPhoneCallback checkPhoneCallback;
    private RequestManager httpRequester;

    /**
     * Trimmed input as of the last updateNextButton call. Next sends this value, and modify mode
     * returns it.
     */
    String phoneNumber;

    boolean isModifyMode = false;

    private ProcessingDialogFragment processingDialog;

    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        // Eleven digits in total: 13, 14, 17 or 18 followed by any digit, or 15 followed by any
        // digit except 4, then eight more digits. "13812345678" matches, while "15412345678" and
        // the ten-digit "1381234567" do not.
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(phone);

        return m.matches();
    }

    private void bindListeners() {
        agreementText.setOnClickListener(this);
        phoneContainer.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
    }

    private void bindViews() {
        nextButton = (Button) findViewById(R.id.btn_next);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        phoneContainer = (LinearLayout) findViewById(R.id.ll_phone_input);
        agreementText = (TextView) findViewById(R.id.txt_agreement);
    }

    final void updateNextButton() {
        phoneNumber = phoneEdit.getText().toString().trim();

        // Example: typing the eleventh valid digit flips phoneValid to true and swaps in the
        // enabled background. Deleting one digit flips it back.
        if (!phoneValid) {
            if (!TextUtils.isEmpty(phoneNumber) && isValidPhone(phoneNumber)) {
                phoneValid = true;
                nextButton.setBackground(getResources().getDrawable(R.drawable.bg_next_button_enable));
            }
        } else {
            if (TextUtils.isEmpty(phoneNumber) || !isValidPhone(phoneNumber)) {
                phoneValid = false;
                nextButton.setBackground(getResources().getDrawable(R.drawable.bg_next_button_disable));
            }
        }

        // The enabled state is reapplied on every call, even when validity did not change.
        nextButton.setEnabled(phoneValid);
    }

    /**
     * Both objects are created on the first Next tap and reused for later taps.
     */
    private void initRequester() {
        if (httpRequester == null) {
            httpRequester = new RequestManager(this);
        }
        if (checkPhoneCallback == null) {
            checkPhoneCallback = new CheckPhoneCallback(this);
        }
    }

    final void dismissProcessing() {
        if (processingDialog != null && processingDialog.isVisible()) {
            // dismissAllowingStateLoss avoids an exception if the activity state has already been
            // saved.
            processingDialog.dismissAllowingStateLoss();
            processingDialog = null;
        }
    }

    @Override
    protected ComponentName getActivityComponentName() {
        return getComponentName();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getApplicationContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
    	// Requires a focused view, because getCurrentFocus returns null otherwise.
    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // In modify mode, the trimmed number is returned under "phone". Otherwise, the
                // child's result Intent is passed through unchanged. Both paths finish this
                // screen.
                case 201:
                    if (isModifyMode) {
                        Intent intent = new Intent();
                        intent.putExtra("phone", phoneNumber);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    }
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.e(TAG, "click id is " + id);
        switch (id) {
            case R.id.btn_next:
                // The dialog is kept in a field so dismissProcessing can close it. The request
                // also carries isModifyMode.
                processingDialog = DialogHelper.showProcessingDialog(this, R.string.phone_modified_submitting);
                initRequester();
                HttpRequest requestPhone = RequestFactory.createCheckPhoneRequest(this, phoneNumber, isModifyMode);
                httpRequester.sendRequest(DataRequestType.DATA_REQUEST_TYPE_CHECK_PHONE_NUM, requestPhone, checkPhoneCallback);

                break;
            case R.id.txt_agreement:
                Intent i = new Intent(this, PhpActivity.class);
                i.putExtra("php_title",
                        getString(R.string.agreement_text));
                i.putExtra("php_url", RequestFactory.AGREEMENT_URL);
                startActivity(i);

                break;
            // Clicks on phoneContainer are registered but land here and do nothing.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_num_verify_register);

        bindViews();
        bindListeners();

        // Read after the listeners are bound. Here it only picks the title, but it is also sent
        // with the check request and read in onActivityResult.
        isModifyMode = getIntent()
                .getBooleanExtra(ShareExtraKeys.EXTRA_IS_MODIFY, false);
        if (isModifyMode) {
            setActionBarTitles(null, getString(R.string.phone_bound_account));
        } else {
            setActionBarTitles(null, getString(R.string.phone_register_account));
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so coming back to this screen leaves no processing dialog
        // showing.
        dismissProcessing();
        super.onResume();
    }
}
